package com.beldevia.bbcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import feed.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ListTest extends AppRun {

    FirstFragment latest;

    /** Scrolls down as a finger would until the list ends. */
    static void scrollDown(RecyclerView list) {
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 40);
        }
    }

    void waitForRows(ProductsAdapter adapter, int rows) throws Exception {
        waitUntil(() -> adapter.getItemCount() == rows);
    }

    @Test
    public void scrollingLoadsThePagesUntilAShortOne() throws Exception {
        latest = showList();
        // a page that fails can be asked for again by scrolling once the feed answers
        FeedServer.stop();
        scrollDown(latest.recyclerView);
        waitUntil(() -> "Connection error - please try again later".equals(ShadowToast.getTextOfLatestToast()));
        FeedServer.start();
        latest.recyclerView.scrollBy(0, -200);
        scrollDown(latest.recyclerView);
        assertEquals(14, (int) latest.offset);
        // 17 rows less the loading row, 14 rows and 2 ads, a loading row
        waitForRows(latest.adapter, 33);
        scrollDown(latest.recyclerView);
        // the third page has 6 rows and no loading row
        waitForRows(latest.adapter, 38);
        scrollDown(latest.recyclerView);
        idle(1000);
        assertEquals(28, (int) latest.offset);
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/a5.php?offset=28"));
    }

    @Test
    public void searchFindsTitlesPagesThemAndBackEndsIt() throws Exception {
        latest = showList();
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(View.VISIBLE, MainActivity.searchlay.getVisibility());
        // Robolectric's getCurrentFocus() answers only what a test sets: the window's focus here
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        MainActivity.searchtxt.setText("in");
        MainActivity.searchtxt.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitForRows(latest.adapter, 14 + 2 + 1);
        scrollDown(latest.recyclerView);
        waitForRows(latest.adapter, 16 + 2);
        assertTrue(FeedServer.requests.contains("feed3.example/bfa/a5.php?srch=in&offset=14"));
        activity.onBackPressed();
        assertEquals(View.GONE, MainActivity.searchlay.getVisibility());
        waitForRows(latest.adapter, 17);
        scrollDown(latest.recyclerView);
        waitForRows(latest.adapter, 33);
    }

    @Test
    public void pullToolbarAndTimerRefreshReloadFromTheStart() throws Exception {
        latest = showList();
        int loads = count("feed3.example/bfa/a5.php?offset=0");
        // what a pull on the list ends in
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(latest.mSwipeRefreshLayout, "mListener")).onRefresh();
        waitUntil(() -> count("feed3.example/bfa/a5.php?offset=0") == loads + 1);
        waitForRows(latest.adapter, 17);
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        assertEquals(0, latest.adapter.getItemCount());
        waitForRows(latest.adapter, 17);
        // a search with 4 rows is still showing when the 15 s timer finds fewer than 7
        shadowOf(activity).clickMenuItem(R.id.action_search);
        MainActivity.searchtxt.setText("Tehran");
        // a tap on the button leaves no view focused
        latest.searchbtn.performClick();
        waitForRows(latest.adapter, 4);
        idle(8000);
        waitForRows(latest.adapter, 17);
        assertEquals(loads + 3, count("feed3.example/bfa/a5.php?offset=0"));
        // search again on this tab closes the bar
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(View.GONE, MainActivity.searchlay.getVisibility());
    }

    @Test
    public void aFirstPageThatComesAfterTheTimerIsShown() throws Exception {
        // the feed answers only once the 5 s timer has run
        synchronized (FeedServer.requests) {
            start();
            idle(5000);
        }
        waitForRows(fragment(FirstFragment.class, 0).adapter, 17);
    }

    @Test
    public void categoryTabsLoadTheirOwnNews() throws Exception {
        latest = showList();
        MainActivity.tabs.getTabAt(2).select();
        FirstFragment2 iran = fragment(FirstFragment2.class, 1);
        waitForRows(iran.adapter, 5);
        assertTrue(FeedServer.requests.contains("newsfeed3.example/bfa/aa5.php?cat=iran&&offset=0"));
        MainActivity.viewPager.setCurrentItem(5);
        FirstFragment2 sport = fragment(FirstFragment2.class, 4);
        // a swipe selects the page before the tab
        waitForRows(sport.adapter, 4);
        assertEquals("sport", StartTest.text(sport.recyclerView.getChildAt(0), R.id.textViewSrc));
        // a pull that fails stops spinning
        FeedServer.stop();
        sport.mSwipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(sport.mSwipeRefreshLayout, "mListener")).onRefresh();
        waitUntil(() -> !sport.mSwipeRefreshLayout.isRefreshing());
    }

    static int count(String request) {
        synchronized (FeedServer.requests) {
            return java.util.Collections.frequency(FeedServer.requests, request);
        }
    }
}
