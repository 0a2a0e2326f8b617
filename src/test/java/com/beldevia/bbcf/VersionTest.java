/*
 * Tests the version check against the store page from FeedServer, whose answer the system
 * properties feed.version and feed.welcome set; storeVersion clears both after each test, so the
 * next test gets the server's defaults. check starts the app and waits for its first alert dialog.
 * The tests cover the same version with the first-run text, a new last version segment, which
 * changes the feed host and the stored lastcharVal, and a new middle segment, which asks to update
 * through the store.
 */
package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class VersionTest extends AppRun {

    @After
    public void storeVersion() {
        System.clearProperty("feed.version");
        System.clearProperty("feed.welcome");
    }

    /** Starts the app and waits for the store page's answer. */
    AlertDialog check() throws Exception {
        // Clears dialogs recorded by an earlier test, so the wait below only ends on a dialog from
        // this start.
        ShadowAlertDialog.reset();
        start();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstRunTextShowsOnceAndTheSameVersionAsksNothing() throws Exception {
        AlertDialog welcome = check();
        assertEquals("Welcome! Pull a list down to refresh it; the VPN switch opens articles through the proxy.",
                shadowOf(welcome).getMessage().toString());
        // The negative button closes the welcome text, after which firstrun reads false.
        welcome.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        SharedPreferences prefs = activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        assertFalse(prefs.getBoolean("firstrun", true));
        // A second later the latest dialog is still the welcome one, so the same version 1.20.3
        // put up no further dialog.
        idle(1000);
        assertEquals(welcome, ShadowAlertDialog.getLatestAlertDialog());
        // The default "3" makes this hold both when lastcharVal is stored as "3" and when it is
        // absent.
        assertEquals("3", prefs.getString("lastcharVal", "3"));
    }

    @Test
    public void aNewLastSegmentMovesTheFeedToItsHost() throws Exception {
        // 1.20.3 to 1.20.4 changes only the last segment, so the feed moves to host feed4.example
        // and lastcharVal becomes "4".
        System.setProperty("feed.version", "1.20.4");
        // a store page with the version alone
        System.setProperty("feed.welcome", "");
        check();
        FirstFragment latest = fragment(FirstFragment.class, 0);
        waitUntil(() -> FeedServer.requests.contains("feed4.example/bfa/a5.php?offset=0"));
        assertEquals("4", activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("lastcharVal", null));
        waitUntil(() -> latest.adapter.getItemCount() == 17);
        // past the timer that shows the first page: the reloaded page stands once
        idle(5000);
        assertEquals(17, latest.adapter.getItemCount());
        // Scrolling to the end asks for the next page, offset 14 = FeedServer.PAGE, on the new
        // host.
        ListTest.scrollDown(latest.recyclerView);
        waitUntil(() -> FeedServer.requests.contains("feed4.example/bfa/a5.php?offset=14"));
    }

    @Test
    public void aNewMiddleSegmentAsksToUpdate() throws Exception {
        // 1.20.3 to 1.21.3 changes the middle segment, which leads to the Update dialog rather
        // than a host change.
        System.setProperty("feed.version", "1.21.3");
        check();
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Update"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Uri.parse("market://details?id=com.beldevia.bbcf"), shadowOf(activity).getNextStartedActivity().getData());
    }
}
