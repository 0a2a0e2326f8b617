package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineTest extends AppRun {

    @Test
    public void offlineShowsRetryWhichLoadsOnceOnline() throws Exception {
        // the phone's own command, which this machine lacks; the feed does not answer meanwhile
        System.clearProperty("bbcf.ping");
        FeedServer.stop();
        start();
        assertEquals(View.VISIBLE, MainActivity.noint.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.tryint.getVisibility());
        FirstFragment latest = fragment(FirstFragment.class, 0);
        MainActivity.tryint.performClick();
        assertEquals(View.VISIBLE, MainActivity.noint.getVisibility());
        // back online after the app's 5 and 15 s timers have run, the latter's reload unanswered
        idle(16000);
        waitUntil(() -> "Connection error - please try again later".equals(ShadowToast.getTextOfLatestToast()));
        FeedServer.start();
        System.setProperty("bbcf.ping", ONLINE);
        MainActivity.tryint.performClick();
        assertEquals(View.GONE, MainActivity.noint.getVisibility());
        waitUntil(() -> latest.adapter.getItemCount() == 17);
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/a5.php?offset=0"));
    }

    @Test
    public void turningThePhoneWhileTheListLoadsKeepsTheApp() throws Exception {
        // the feed holds its answers until the lists' requests from before and after the turn time out
        synchronized (FeedServer.requests) {
            start();
            controller.recreate();
            activity = controller.get();
            waitUntil(() -> "Connection error - please try again later".equals(ShadowToast.getTextOfLatestToast()));
        }
        // past the 15 s timers of both lists: the new one reloads
        idle(16000);
        waitUntil(() -> fragment(FirstFragment.class, 0).adapter.getItemCount() == 17);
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
