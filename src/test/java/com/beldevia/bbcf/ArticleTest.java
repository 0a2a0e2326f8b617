/*
 * Drives the running app through the article screen. Tapping a row in the latest list makes the
 * app ask the feed for the article's address and load it into SecondFragment's static web view.
 * The tests cover back navigation inside the page and out through fab2, a failed fetch, the VPN
 * switch choosing between the direct and the proxied address, the five-article ad counter, and
 * sharing. In these runs a full-screen ad is seen as a toast.
 */
package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppRun {
    /**
     * The first row's article loads DIRECT when VPN is off. With VPN on it loads PROXIED, the same
     * address URL-encoded as the u parameter of browse.php.
     */
    static final String DIRECT = "https://news.example.org/articles/134";
    static final String PROXIED = "https://feed3.example/bfa/browse.php?u=https%3A%2F%2Fnews.example.org%2Farticles%2F134";

    FirstFragment latest;

    /** Taps the first row and waits for its article's address. */
    ShadowWebView openFirstArticle() throws Exception {
        // Clearing the static web view first makes the wait below see only the view made for this
        // tap, not one left from an earlier article.
        SecondFragment.wvu = null;
        tap(latest.recyclerView, 0);
        // Advancing the clock 100 ms lets the posted fragment change run before the wait polls for
        // the network answer.
        idle(100);
        // The wait needs both a web view and a loaded address, because the address arrives from a
        // network thread some time after the fragment appears.
        waitUntil(() -> SecondFragment.wvu != null && shadowOf(SecondFragment.wvu).getLastLoadedUrl() != null);
        return shadowOf(SecondFragment.wvu);
    }

    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The tap is aimed at the row's centre in list coordinates, which is what
        // findChildViewUnder matches against.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down followed 50 ms later by an up at the same spot counts as a single tap for
        // GestureDetector, which RecyclerItemClickListener turns into onItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingARowOpensItsArticleAndBackSteps() throws Exception {
        latest = showList();
        ShadowWebView web = openFirstArticle();
        // The address is fetched by a request carrying offset=134, the same number that ends
        // DIRECT.
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/b5.php?offset=134"));
        assertEquals(DIRECT, web.getLastLoadedUrl());
        // whereami is 3 on the article and 1 on the list, as the asserts after fab2 show.
        assertEquals(3, MainActivity.whereami);
        assertEquals(View.GONE, MainActivity.viewPager.getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab2.getVisibility());
        // a link followed inside the article: back steps back in the page first
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertEquals(3, MainActivity.whereami);
        // fab2 leaves the article at once, without another goBack.
        MainActivity.fab2.performClick();
        idle(100);
        assertEquals(1, MainActivity.whereami);
        assertEquals(View.VISIBLE, MainActivity.viewPager.getVisibility());
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void anArticleThatCannotBeFetchedSaysSo() throws Exception {
        latest = showList();
        // The feed stops only after the list has loaded, so only the article request fails; the
        // spinner ends INVISIBLE, not GONE.
        FeedServer.stop();
        tap(latest.recyclerView, 0);
        waitUntil(() -> "Connection error - please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, fragment(SecondFragment.class, 0).mProgress.getVisibility());
    }

    @Test
    public void vpnSwitchSavesAndReloadsTheOtherAddress() throws Exception {
        latest = showList();
        // setChecked fires the switch listener at once: it shows a toast and saves "vp" in
        // MyPrefs.
        MainActivity.swh.setChecked(true);
        assertEquals("VPN is On.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("vp", false));
        ShadowWebView web = openFirstArticle();
        assertEquals(PROXIED, web.getLastLoadedUrl());
        // Turning the switch off reloads the open article from DIRECT without another tap.
        MainActivity.swh.setChecked(false);
        assertEquals("VPN is Off.", ShadowToast.getTextOfLatestToast());
        assertEquals(DIRECT, web.getLastLoadedUrl());
        assertFalse(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("vp", true));
    }

    @Test
    public void everyFifthArticleShowsAnInterstitial() throws Exception {
        latest = showList();
        // adno is static and survives activities, so it is reset here to make the fifth open from
        // now the one that shows the ad.
        MainActivity.adno = 0;
        int ads = ShadowToast.shownToastCount();
        for (int i = 1; i <= 5; i++) {
            openFirstArticle();
            MainActivity.fab2.performClick();
            idle(1000);
            // The toast count stays the same after opens 1-4 and grows by one after the fifth
            // return to the list.
            assertEquals(i == 5 ? ads + 1 : ads, ShadowToast.shownToastCount());
        }
        assertEquals("Full-screen ad " + MainActivity.fullAd, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheDirectAddress() throws Exception {
        latest = showList();
        openFirstArticle();
        // Sharing wraps an ACTION_SEND in a chooser, and its text carries the direct address on a
        // line of its own.
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + DIRECT + "\n"));
    }
}
