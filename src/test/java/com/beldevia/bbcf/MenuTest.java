/*
 * Exercises the options menu of the running app: the settings popup's line/card choice, the three
 * info screens, the store and share items, and exiting by menu and by the back key. Exit ends the
 * process, so one test installs a SecurityManager that turns System.exit into an exception it can
 * catch, then checks that a kill of its own pid was recorded. Back-press timing is driven by
 * moving the main looper's clock instead of waiting.
 */
package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppRun {

    @Test
    public void settingsSwitchesEveryTabToCards() throws Exception {
        showList();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertTrue(MainActivity.mPopupWindow.isShowing());
        // The line option shows as checked when "viewcheck" is unset; picking carti saves it as
        // true and rebuilds the rows as cards.
        RadioButton line = MainActivity.mPopupWindow.getContentView().findViewById(R.id.linei);
        assertTrue(line.isChecked());
        MainActivity.mPopupWindow.getContentView().findViewById(R.id.carti).performClick();
        idle(100);
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("viewcheck", false));
        // The class of the first row's view shows which layout the adapter inflated.
        assertTrue(fragment(FirstFragment.class, 0).recyclerView.getChildAt(0) instanceof CardView);
        line.performClick();
        idle(100);
        assertFalse(fragment(FirstFragment.class, 0).recyclerView.getChildAt(0) instanceof CardView);
    }

    @Test
    public void menuScreensOpenAndCloseBackToTheSameList() throws Exception {
        showList();
        // The items and screens are paired by index; Publishers closes through ib_close, while
        // Contact and About close through close.
        int[] items = {R.id.action_pubs, R.id.action_contact, R.id.action_about};
        Class<?>[] screens = {Publishers.class, Contact.class, About.class};
        for (int i = 0; i < 3; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i], intent).setup().get();
            // Each screen is built from the very intent the menu started, so its extras match what
            // the app sent.
            screen.findViewById(i == 0 ? R.id.ib_close : R.id.close).performClick();
            assertTrue(screen.isFinishing());
        }
        // the list comes back as it was, without its page added again
        controller.pause().stop();
        controller.start().resume();
        idle(100);
        assertEquals(17, fragment(FirstFragment.class, 0).adapter.getItemCount());
    }

    @Test
    public void updateFallsBackToTheWebPageAndTellAFriendShares() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.action_update);
        // Without activity checking, the first market: intent counts as started even though
        // nothing handles it.
        assertEquals(Uri.parse("market://details?id=com.beldevia.bbcf"), shadowOf(activity).getNextStartedActivity().getData());
        // no store app: only a browser answers
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.beldevia.bbcf");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // With checkActivities on, starting an intent that nothing resolves throws. The market:
        // intent then fails, and only the web address, which the added browser answers, can be
        // started.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.action_update);
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
        // Checking is turned off again so the chooser started by tell-a-friend is accepted.
        shadowOf(activity.getApplication()).checkActivities(false);
        shadowOf(activity).clickMenuItem(R.id.action_tell);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The tell-a-friend text ends with the store's web address.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(web.toString()));
    }

    @Test
    public void exitShowsAnAdThenTheDialogAndYesEndsTheProcess() throws Exception {
        showList();
        int toasts = ShadowToast.shownToastCount();
        shadowOf(activity).clickMenuItem(R.id.action_exit);
        // Exit shows an ad first, counted as one toast, and the dialog follows once the clock
        // moves on.
        idle(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // checkPermission does nothing, so only exit is blocked. checkExit throws with the status,
        // so the test thread survives System.exit and can read the exit code.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle(100);
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The manager is removed in finally so the test runner and later tests can exit
            // normally.
            System.setSecurityManager(null);
        }
        // The process kill is recorded by Robolectric alongside the exit attempt.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void backTwiceWithin2sExits() throws Exception {
        showList();
        // Reset drops the first-run dialog so getLatestDialog sees only a dialog opened by back.
        ShadowDialog.reset(); // the first-run text
        activity.onBackPressed();
        assertEquals("Press twice to exit!", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the first press has expired, so this press only starts a new two-second
        // window and no dialog appears.
        idle(2100);
        activity.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        // One second later the press falls inside the window, so it opens the exit dialog.
        idle(1000);
        activity.onBackPressed();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // with the search bar open on another tab, back still asks twice
        shadowOf(activity).clickMenuItem(R.id.action_search);
        // The search bar stays open on tab 0 while tab 3 is shown; the two quick presses must
        // still reach the exit dialog rather than closing the search.
        MainActivity.viewPager.setCurrentItem(3);
        idle(2100);
        ShadowDialog.reset();
        activity.onBackPressed();
        activity.onBackPressed();
        idle(100);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
