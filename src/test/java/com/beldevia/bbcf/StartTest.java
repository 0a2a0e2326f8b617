/*
 * Checks what a user sees on start: the toolbar menu, eight tabs, the banner and the floating
 * button, the splash popup with its version and logo, and the first page of the Latest list, which
 * stays empty until a timer hides the splash. It uses AppRun's start, idle, waitUntil and fragment
 * helpers and MainActivity's static fields. It reads FeedServer.requests to see which URLs the app
 * fetched.
 */
package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppRun {

    @Test
    public void startShowsTabsSplashAndTheLatestNews() throws Exception {
        start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_exit));
        assertFalse(toolbar.getMenu().findItem(R.id.action_share).isVisible());
        assertEquals(8, MainActivity.tabs.getTabCount());
        assertEquals("Latest", MainActivity.tabs.getTabAt(0).getText());
        assertEquals("Knowledge", MainActivity.tabs.getTabAt(7).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, MainActivity.fab.getVisibility());

        // the splash popup: logo GIF, then the version
        final View splash = MainActivity.mPopupWindow.getContentView();
        assertTrue(MainActivity.mPopupWindow.isShowing());
        // The version text is filled in after start returns, so the test waits for a non-empty
        // TextView before comparing.
        waitUntil(() -> ((TextView) splash.findViewById(R.id.ver)).length() > 0);
        assertEquals("Version 1.20.3", ((TextView) splash.findViewById(R.id.ver)).getText().toString());
        assertNotNull(((ImageView) splash.findViewById(R.id.splashlogo)).getDrawable());

        // the first page waits for the 5 s timer
        FirstFragment latest = fragment(FirstFragment.class, 0);
        // isLoaded turns true while the adapter still holds 0 items, so the data is there but held
        // back until the timer fires.
        waitUntil(() -> latest.isLoaded);
        assertEquals(0, latest.adapter.getItemCount());
        // At 5000 ms the splash still shows; after 2000 ms more, 7 s in all, it is gone and the
        // rows are in.
        idle(5000);
        assertTrue(MainActivity.mPopupWindow.isShowing());
        idle(2000);
        assertFalse(MainActivity.mPopupWindow.isShowing());
        // 14 rows, 2 native ads after the 7th and 14th, the loading row
        assertEquals(17, latest.adapter.getItemCount());
        RecyclerView list = latest.recyclerView;
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tehran book fair draws a million visitors", text(first, R.id.textViewTitle));
        assertEquals("iran", text(first, R.id.textViewSrc));
        assertEquals("۲۰۲۶/۱۲/۱۷ ۱۵:۵۱", text(first, R.id.textViewDate));
        assertEquals(activity.getColor(R.color.colorPrimary),
                ((ColorDrawable) first.findViewById(R.id.textViewSrc).getBackground()).getColor());
        // Scrolling first gets row 7 bound, so its view holder is not null. Items fill positions
        // 0–6, so 7 is the first ad row, and its headline is what UnifiedNativeAd.getHeadline
        // returns.
        list.scrollToPosition(7);
        idle(100);
        assertEquals("Sponsored", text(list.findViewHolderForAdapterPosition(7).itemView, R.id.ad_headline));
        // The picture path is an item's folder and id under /bfa/pics/. It is fetched after the
        // rows bind, so the test waits for it, while the offset=0 list request must already be
        // logged.
        waitUntil(() -> FeedServer.requests.contains("feed3.example/bfa/pics/2026-12/134.jpg"));
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/a5.php?offset=0"));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
