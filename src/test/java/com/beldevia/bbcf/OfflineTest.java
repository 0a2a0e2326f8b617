package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppRun {

    @After
    public void online() {
        System.setProperty("bbcf.ping", ONLINE);
    }

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() throws Exception {
        // the phone's own command, which this machine lacks
        System.clearProperty("bbcf.ping");
        start();
        assertEquals(View.VISIBLE, MainActivity.noint.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.tryint.getVisibility());
        FirstFragment latest = fragment(FirstFragment.class, 0);
        MainActivity.tryint.performClick();
        assertFalse(latest.isLoaded);
        System.setProperty("bbcf.ping", ONLINE);
        MainActivity.tryint.performClick();
        assertEquals(View.GONE, MainActivity.noint.getVisibility());
        waitUntil(() -> latest.isLoaded);
        idle(5000);
        assertEquals(17, latest.adapter.getItemCount());
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/a5.php?offset=0"));
    }

    @Test
    public void offlineExitAsksAtOnceWithoutAnAd() throws Exception {
        System.clearProperty("bbcf.ping");
        start();
        idle(100);
        int toasts = ShadowToast.shownToastCount();
        ShadowDialog.reset();
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Press twice to exit!", ShadowToast.getTextOfLatestToast());
    }
}
