/*
 * Shows one news category as a paged list, fetched as JSON from a URL chosen by the pager's
 * current position, with native ads from the pool in FirstFragment's static fields mixed into the
 * rows. The first fetch starts in setMenuVisibility, which also sets URL_PRODUCTS0, so the scroll
 * and refresh paths rely on it having run first. Each fetch rebuilds URL_PRODUCTS from
 * URL_PRODUCTS0 plus offset and calls lope. lope parses the page into productList and hands it to
 * insertAdsInMenuItems, which fills the adapter, decides whether paging continues and refills the
 * ad pool. Tapping an item row opens SecondFragment and counts toward an interstitial.
 */
package com.beldevia.bbcf;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstFragment2 extends Fragment {
    /**
     * URL_PRODUCTS0 ends in "offset=" and is built once in setMenuVisibility; URL_PRODUCTS is it
     * with the current offset appended, so offset 28 gives a URL ending "offset=28".
     */
    private String URL_PRODUCTS, URL_PRODUCTS0;
    /**
     * Holds only the latest page, since lope clears it on each response; rows already shown live
     * in the adapter.
     */
    List<Product> productList;
    /**
     * Its one Loaditem is passed to adapter.setLoad after a full page and becomes the trailing row
     * that remlast removes when the next page arrives.
     */
    List<Loaditem> loadList;
    ProgressBar mProgress;
    RecyclerView recyclerView;
    JSONArray array;
    ProductsAdapter adapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ViewPager viewPager;
    /**
     * Start of the page being requested: it grows by 14 per page, goes back to 0 on refresh and
     * steps back by 14 when a request fails.
     */
    Integer offset=0;
    /**
     * Gate for paging: cleared when a next-page request starts and set again only when a full page
     * of 14 arrives or the request fails, so one scroll cannot fire several requests.
     */
    boolean ch=true;
    Integer cc=0;
    boolean isLoading = false;
    /**
     * Set after the first fetch so later visibility changes do not fetch again.
     */
    Boolean isLoaded =false;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgress = view.findViewById(R.id.progressBar);

        recyclerView = view.findViewById(R.id.recylcerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Kept in a final local so the anonymous scroll listener can read it.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override public void onItemClick(View view, int position) {
                        // Rows without a title view are ignored; only rows with one open the
                        // detail page.
                        if (view.findViewById(R.id.textViewTitle)==null){} else {

                            final TextView id,title,pic;
                            id=view.findViewById(R.id.textViewID);
                            title=view.findViewById(R.id.textViewTitle);
                            pic=view.findViewById(R.id.textViewPicSrc);

                            // The shared tap counter runs up to 5; on the fifth tap an
                            // interstitial load starts (only when online) and the counter resets
                            // to 0.
                            MainActivity.adno = MainActivity.adno + 1;
                            if (MainActivity.adno == 5) {
                                if (MainActivity.isOnline()) {
                                    MainActivity.interstitial.loadAd(MainActivity.adRequest);
                                    // The ad is shown only once onAdLoaded fires; after it is
                                    // closed MainActivity.loadAd is called, and a failed load does
                                    // nothing.
                                    MainActivity.interstitial.setAdListener(new AdListener() {
                                        public void onAdLoaded() {
                                            MainActivity.displayInterstitial();
                                        }

                                        @Override
                                        public void onAdClosed() {
                                            MainActivity.loadAd();
                                        }

                                        @Override
                                        public void onAdFailedToLoad(int i) {

                                        }
                                    });
                                }
                                MainActivity.adno = 0;
                            }

                            Fragment fragment = new SecondFragment();
                            Bundle args = new Bundle();

                            // The detail page gets the text now shown in the row's id, title and
                            // picture views, under the keys "id", "titr" and "pic".
                            args.putString("id", String.valueOf(id.getText()));
                            args.putString("titr", String.valueOf(title.getText()));
                            args.putString("pic", String.valueOf(pic.getText()));
                            fragment.setArguments(args);
                            FragmentTransaction ft = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                            ft.replace(R.id.fragment_container, fragment);
                            // Kept on the back stack so Back returns to this list.
                            ft.addToBackStack("FirstFragment");
                            ft.commit();
                        }}
                })
        );
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Fires only while scrolling down and only when the last fully visible
                    // position equals the row count minus 3; with 15 rows that is position 12.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 3 && ch) {
                        ch = false;
                        // Steps by 14, the page size that insertAdsInMenuItems checks for.
                        offset=offset+14;
                        URL_PRODUCTS = URL_PRODUCTS0+offset;
                        lope();
                    }
                }
            }
        });
        productList = new ArrayList<>();
        loadList = new ArrayList<>();
        loadList.add(new Loaditem(1));
        adapter = new ProductsAdapter(getContext());
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Both refresh paths empty the adapter and restart at offset 0, so
                        // insertAdsInMenuItems will not remove a last row for this page.
                        adapter.remall();
                        offset=0;
                        URL_PRODUCTS = URL_PRODUCTS0+offset;
                        lope();
                    }
                }
        );
        view.findViewById(R.id.refbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.remall();
                offset=0;
                URL_PRODUCTS = URL_PRODUCTS0+offset;
                lope();
            }
        });

    }
    /**
     * Rebuilds FirstFragment's shared loader so each loaded native ad is appended to
     * FirstFragment.mNativeAds, then asks for 5 ads in one request.
     */
    private void LoadAds2(){
        FirstFragment.adLoader = FirstFragment.builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener(){
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                FirstFragment.mNativeAds.add(nativeAd);
            }
        })
                .build();
        FirstFragment.adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }
    /**
     * With an empty ad pool the page goes in through setData; otherwise setmulti gets the page,
     * the pool and 7, and pooled ads are then removed.
     */
    private void insertAdsInMenuItems() {
        try {
        if (FirstFragment.mNativeAds.size() <= 0) {

            // For later pages the load row added by the previous full page is removed before new
            // rows go in.
            if (offset!=0){adapter.remlast(adapter.getItemCount()-1);}
            adapter.setData(productList);
            mSwipeRefreshLayout.setRefreshing(false);

            // A page of 14 adds a load row and reopens paging; a page of 9 leaves ch false, so
            // scrolling fetches nothing until a refresh returns a full page.
            if (productList.size()==14){adapter.setLoad(loadList); ch=true;}else ch=false;
            mProgress.setVisibility(View.INVISIBLE);
            // The pool is refilled whenever it holds fewer than two ads, so later pages have ads
            // to mix in.
            if (FirstFragment.mNativeAds.size() < 2) {
                LoadAds2();
            }
            return;
        }
        if (offset!=0){adapter.remlast(adapter.getItemCount()-1);}
            // Receives the whole shared pool, of which at most the first two entries are dropped
            // below.
            adapter.setmulti(productList,FirstFragment.mNativeAds,7);
        mSwipeRefreshLayout.setRefreshing(false);
        mProgress.setVisibility(View.INVISIBLE);
        if (productList.size()==14){adapter.setLoad(loadList); ch=true;}else ch=false;

        // The two ads just used (or the one) are dropped, highest index first, so index 0 stays
        // valid.
        if (FirstFragment.mNativeAds.size() > 1) FirstFragment.mNativeAds.remove(1);
        FirstFragment.mNativeAds.remove(0);

        // Refill after removal, e.g. a pool of 3 drops to 1 and triggers another request for 5.
        if (FirstFragment.mNativeAds.size() < 2) {
            LoadAds2();

        }}catch (Exception e){}

    }



    /**
     * Sends one GET for URL_PRODUCTS on a new Volley queue; the listeners run on the main thread,
     * as Volley delivers there.
     */
    private void lope() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                        // Cleared first so productList holds just this page, which the size check
                        // of 14 relies on.
                        productList.clear();
                        array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        // Each element needs an int "id" and strings "titr", "src", "date" and
                        // "fol"; a missing key throws JSONException and the page is not shown.
                        JSONObject jsonObject = array.getJSONObject(i);
                        Product p = new Product(
                                jsonObject.getInt("id"),
                                jsonObject.getString("titr"),
                                jsonObject.getString("src"),
                                jsonObject.getString("date"),
                                jsonObject.getString("fol"));
                                productList.add(p);
                    }
                    insertAdsInMenuItems();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The refresh spinner stops, and a next page that failed is asked for
                        // again by the next scroll.
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A failed request for offset 28 sets offset back to 14, so the next
                        // trigger rebuilds the URL for 28.
                        if (offset!=0){offset=offset-14; ch=true;}
                    }
                }
        );

        //Adding the string request to the queue
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }
    /**
     * Shows MainActivity's shared pager and tabs each time this list comes back to the foreground.
     */
    public void onResume(){
        super.onResume();
        MainActivity.viewPager.setVisibility(View.VISIBLE);
        MainActivity.tabs.setVisibility(View.VISIBLE);
    }
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if( menuVisible && !isLoaded ) {
            String chk="other";
            // The pager already holds the new page here; the tabs follow it only afterwards when
            // the page is swiped.
            switch(MainActivity.viewPager.getCurrentItem()){
                // Positions 1 to 7 map to named categories; 0 and any other position use "other".
                case 1:chk="world"; break;
                case 2:chk="iran"; break;
                case 3:chk="afghanistan"; break;
                case 4:chk="arts"; break;
                case 5:chk="sport"; break;
                case 6:chk="business"; break;
                case 7:chk="science"; break;
                default:chk="other"; break;
            }
            // The host includes MainActivity.lastcharVal, and the URL ends in "offset=" so the
            // offset number can be appended.
            URL_PRODUCTS0="https://newsfeed"+ MainActivity.lastcharVal + ".example/bfa/aa5.php?cat="+chk+"&&offset=";
            URL_PRODUCTS = URL_PRODUCTS0+offset;
            lope();
            isLoaded=true;
        }
    }

}
