/*
 * Shows a paged list of products fetched as JSON, mixes native ads into it, and offers
 * pull-to-refresh, a refresh button, search and scroll paging. Each of these rebuilds URL_PRODUCTS
 * from a base URL plus offset and calls lope. lope parses the response into productList and hands
 * it to insertAdsInMenuItems, which fills the adapter, opens or closes paging through ch, and
 * spends up to two ads from the shared static mNativeAds pool. onResume rebuilds the ad loader and
 * tops that pool up. On first creation, checkver reads a web page for a version string that can
 * change the feed host, show a first-run message or prompt for an update.
 */
package com.beldevia.bbcf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FirstFragment extends Fragment {

 /**
  * Base URL ending just before the offset value. Refresh, search and the refresh button rebuild
  * it, and paging appends the current offset to it.
  */
 private String URL_PRODUCTS000;
 /**
  * Full address of the next request lope sends: the base plus the current offset.
  */
 private String URL_PRODUCTS;
 private ViewPager viewPager;
 RecyclerView recyclerView;
 ProductsAdapter adapter;
 ProgressBar mProgress;
 /**
  * Rows of the latest response only; lope clears it before each parse, so pages never accumulate
  * here.
  */
 List<Product> productList;
 /**
  * Holds the single Loaditem(1) that is passed to adapter.setLoad whenever a full page of 14
  * arrives.
  */
 List<Loaditem> loadList;
 JSONArray array;
 SwipeRefreshLayout mSwipeRefreshLayout;
 /**
  * Offset of the page last requested. It steps by 14 per page and returns to 0 on refresh or
  * search, so the third page is requested with offset 28.
  */
 Integer offset = 0;
 /**
  * Paging gate: true only after a full page of 14 has been displayed and while no next-page
  * request is pending.
  */
 boolean ch = true;
 Integer cc=0;
 /**
  * Static, so ads loaded while one instance of the fragment is alive stay in the pool for the
  * next; insertAdsInMenuItems removes the ones it places.
  */
 public static List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
 /**
  * Set by whichever of the first response and the 5-second timer runs first; whichever runs second
  * then displays the first page.
  */
 boolean isLoaded=false;
 Button searchbtn;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The host part of the address is built from MainActivity.lastcharVal, which checkver may
        // replace later.
        URL_PRODUCTS000 = "https://feed"+MainActivity.lastcharVal+".example/bfa/a5.php?offset=";
        URL_PRODUCTS = URL_PRODUCTS000+offset;
        mProgress = getView().findViewById(R.id.progressBar);


        recyclerView = getView().findViewById(R.id.recylcerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Captured as a final local so the scroll listener below can read the last fully visible
        // position.
        final LinearLayoutManager layoutManager = ((LinearLayoutManager)recyclerView.getLayoutManager());
        recyclerView.addOnItemTouchListener( new RecyclerItemClickListener(getContext(),new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Only rows whose view contains a title open the detail screen; taps on any other
                // row are ignored.
                if (view.findViewById(R.id.textViewTitle)!=null) {
                    TextView textViewID = view.findViewById(R.id.textViewID);
                    // MainActivity.adno counts these taps. On the fifth it goes back to 0 and,
                    // when online, an interstitial is requested and shown as soon as it loads.
                    MainActivity.adno = MainActivity.adno + 1;
                    if (MainActivity.adno == 5) {
                        if (MainActivity.isOnline()){MainActivity.interstitial.loadAd(MainActivity.adRequest);
                        MainActivity.interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                // Code to be executed when an ad finishes loading.
                                MainActivity.displayInterstitial();


                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Code to be executed when an ad request fails.

                            }


                            @Override
                            public void onAdClosed() {
                                MainActivity.loadAd();
                            }
                        });}
                        MainActivity.adno = 0;
                    }
                    // The tapped row's ID text goes to SecondFragment as the "id" argument. That
                    // fragment replaces this one and is put on the back stack, so Back returns to
                    // the list.
                    Fragment someFragment = new SecondFragment();
                    Bundle args = new Bundle();
                    args.putString("id", String.valueOf(textViewID.getText()));


                    someFragment.setArguments(args);
                    // The hosting context must be a FragmentActivity for this cast to succeed.
                    FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_container, someFragment); // give your fragment container id in first parameter
                    transaction.addToBackStack("FirstFragment");  // if written, this transaction will be added to backstack
                    transaction.commit();
                }
            }

        }));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Paging fires when the last fully visible row is third from the end, and only
                    // while ch is true; ch is cleared here and set back only when a full page of
                    // 14 arrives or the request fails, so one scroll gesture cannot request the
                    // same page twice.
                    if (layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 3) {
                        if (ch) {
                            ch = false;
                            // For example, a scroll made while at offset 14 requests offset 28.
                            offset = offset + 14;
                            URL_PRODUCTS = URL_PRODUCTS000+offset;
                            lope();
                        }
                    }
                }

            }
        });
        productList = new ArrayList<>();
        loadList = new ArrayList<>();
        loadList.add(new Loaditem(1));
        adapter = new ProductsAdapter(getContext());
        recyclerView.setAdapter(adapter);
        MainActivity.splash.callOnClick();
        // A first page that lope has only stored is shown by this delayed call; an answer that
        // comes later is shown by lope, since isLoaded is then true. One that lope has shown
        // already (a reload, a Retry) is not added again.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isLoaded && adapter.getItemCount() == 0) {
                    insertAdsInMenuItems();
                }
                isLoaded = true;
            }
        },5000);
        // MainActivity's popup window is dismissed 7 seconds after the view is created, whether or
        // not any data has arrived.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MainActivity.mPopupWindow.dismiss();
            }
        },7000);
        // If fewer than 7 rows are showing after 15 seconds, the list is reloaded from offset 0
        // through the refresh button; a view destroyed meanwhile is left, and a new one has a
        // timer of its own.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getItemCount()<7 && getView() != null){Button refbtn = getView().findViewById(R.id.refbtn);
                    refbtn.callOnClick();
                }

            }
        },15000);
        // The first page load and the version check here run only on the first online view
        // creation of this fragment instance. The check starts only if no first page has been
        // displayed yet.
        if (fcheck && MainActivity.isOnline()) {
            lope();
            if (!isLoaded) {
                new checkver().execute();
            }
            fcheck = false;
        }
        if (MainActivity.isOnline()){
                mProgress.setVisibility(View.VISIBLE);
            MainActivity.noint.setVisibility(View.GONE);
            MainActivity.tryint.setVisibility(View.GONE);
            }else {
            mProgress.setVisibility(View.GONE);
            MainActivity.noint.setVisibility(View.VISIBLE);
            MainActivity.tryint.setVisibility(View.VISIBLE);
            MainActivity.tryint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (MainActivity.isOnline()){
                        mProgress.setVisibility(View.VISIBLE);
                        MainActivity.noint.setVisibility(View.GONE);
                        MainActivity.tryint.setVisibility(View.GONE);
                        // Setting isLoaded before lope makes the response display as soon as it
                        // arrives, instead of being held for the 5-second timer.
                        isLoaded = true;
                        lope();
                    }
                }
            });
        }



        mSwipeRefreshLayout= view.findViewById(R.id.refresh);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is emptied before offset goes back to 0, so the reload starts from
                // an empty list.
                adapter.remall();
                offset = 0;
                // Refresh rebuilds both URLs from the base address, so it also drops any search
                // term and feed host that later pages would otherwise keep.
                URL_PRODUCTS000 = "https://feed"+MainActivity.lastcharVal+".example/bfa/a5.php?offset=";
                URL_PRODUCTS = "https://feed"+MainActivity.lastcharVal+".example/bfa/a5.php?offset="+offset;
                lope();

            }
        });
        view.findViewById(R.id.refbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter.remall();
                offset = 0;
                URL_PRODUCTS000 = "https://feed"+MainActivity.lastcharVal+".example/bfa/a5.php?offset=";
                URL_PRODUCTS = "https://feed"+MainActivity.lastcharVal+".example/bfa/a5.php?offset="+offset;
                lope();

            }
        });


        // The search layout and text field are stored in MainActivity's static fields, where that
        // class can reach them.
        MainActivity.searchlay =  getView().findViewById(R.id.searchlay);
        MainActivity.searchtxt =  getView().findViewById(R.id.seachtxt);
        searchbtn =  getView().findViewById(R.id.searchbtn);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MainActivity.isOnline()) {
                    //Hide Keyboard
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

                    mProgress.setVisibility(View.VISIBLE);
                    adapter.remall();
                    offset = 0;
                    // The term is URL-encoded and sent as srch, and the base ends in &offset= so
                    // that later pages keep the search. For example, the term "a b" gives
                    // srch=a%20b&offset=0.
                    URL_PRODUCTS000 = "https://feed" + MainActivity.lastcharVal + ".example/bfa/a5.php?srch=" + Uri.encode(String.valueOf(MainActivity.searchtxt.getText())) + "&offset=";
                    URL_PRODUCTS = URL_PRODUCTS000 + offset;
                    lope();
                }

            }
        });

        MainActivity.searchtxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action runs the search button, and returning true consumes
                // the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchbtn.performClick();
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Cleared after the first online onViewCreated, so the load and version check there happen
     * once per fragment instance.
     */
    boolean fcheck=true;
    /**
     * Shows frstask in a cancelable dialog. Its Ok button stores "firstrun" as false through
     * MainActivity.editor. The button is styled after show() because AlertDialog creates its
     * buttons only when the dialog is shown.
     */
    private void firstrun(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setMessage(frstask);
        alertDialogBuilder.setCancelable(true);

        alertDialogBuilder.setNegativeButton("Ok",new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog,int id) {
                MainActivity.editor.putBoolean("firstrun",false);
                MainActivity.editor.commit();
                dialog.cancel();

            }

        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

        Button nbutton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.rgb(255,255,255));
        nbutton.setBackgroundColor(Color.rgb(34,77,195));
    }
    //Admob
    static AdLoader.Builder builder;
    /**
     * Static loader, replaced on each call of LoadAds or LoadAds2. Both read builder, which
     * onResume sets beforehand.
     */
    static AdLoader adLoader;

    /**
     * Asks for 5 native ads with no failure listener; each ad that loads is appended to the shared
     * pool.
     */
    private void LoadAds2(){
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                    }
                }).build();
        adLoader.loadAds(new AdRequest.Builder().build(), 5);

    }
    private void LoadAds(){

        // The failure listener is empty, so a failed load only leaves the pool short; the page
        // still shows without ads.
        adLoader = builder.forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        mNativeAds.add(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build();
        // insertAdsInMenuItems consumes two ads per page, so loading only happens below that
        // count. The page itself is shown by its load, not here, since this runs on every resume.
        if (mNativeAds.size()<2) {
            adLoader.loadAds(new AdRequest.Builder().build(), 2);
        }

    }

    /**
     * With an empty pool, productList is shown as plain rows; otherwise the rows and the pool go
     * to setmulti with 7 as the third argument, and one or two ads are then dropped from the pool.
     * Any exception, such as a view that is no longer valid, is swallowed.
     */
    private void insertAdsInMenuItems()  {
        try {
        if (mNativeAds.size() <= 0) {
            // On pages after the first, the adapter's last index is passed to remlast before the
            // new rows are added.
            if (offset != 0){
                adapter.remlast(adapter.getItemCount() - 1);
            }
            adapter.setData(productList);
            mSwipeRefreshLayout.setRefreshing(false);
            // A page of exactly 14 rows may have more after it, so loadList is appended and paging
            // reopens. A page of 9 closes paging until the next reload sets ch again.
            if (productList.size() == 14) {
                adapter.setLoad(loadList);
                ch = true;
            } else {
                ch = false;
            }
            mProgress.setVisibility(View.INVISIBLE);
        // The pool is refilled whenever fewer than 2 ads remain, so the next page has ads to
        // insert.
        if (mNativeAds.size() < 2) {
            LoadAds2();
        }
            return;
        }
                if (offset != 0){
                    adapter.remlast(adapter.getItemCount() - 1);
                }
                adapter.setmulti(productList, mNativeAds, 7);
                mSwipeRefreshLayout.setRefreshing(false);
                mProgress.setVisibility(View.INVISIBLE);
                if (productList.size() == 14) {
                    adapter.setLoad(loadList);
                    ch = true;
                } else {
                    ch = false;
                }
                // Index 1 (when there are two) is removed before index 0 so that removing the first
                // does not shift the second.
                if (mNativeAds.size() > 1) mNativeAds.remove(1);
                mNativeAds.remove(0);

        if (mNativeAds.size() < 2) {
            LoadAds2();
        }
        }catch (Exception e){
        }
    }
    /**
     * Sends a GET for URL_PRODUCTS through Volley. Volley.newRequestQueue creates a new queue on
     * each call, and getContext must not be null at that point.
     */
    private void lope(){
        StringRequest stringRequest = new StringRequest(Request.Method.GET, URL_PRODUCTS,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response){
                        try{
                            // Each element must carry id, titr, src, date and fol. A missing key,
                            // or a body that is not a JSON array, throws JSONException. That
                            // exception is logged, leaves isLoaded unchanged and displays nothing.
                            productList.clear();
                            array = new JSONArray(response);
                            for(int i=0; i<array.length(); i++){
                                JSONObject o = array.getJSONObject(i);
                                Product product = new Product(
                                  o.getInt("id"),
                                  o.getString("titr"),
                                  o.getString("src"),
                                  o.getString("date"),
                                  o.getString("fol")
                                );

                                productList.add(product);
                            }
                            // A first response before the 5-second delayed call in onViewCreated is
                            // only stored, and that call displays it; later answers (and a Retry's)
                            // are shown when they come.
                            if(isLoaded){
                            insertAdsInMenuItems();
                            }
                            isLoaded=true;

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        // The spinners stop, and a next page that failed is asked for again by
                        // the next scroll. A fragment no longer attached shows no toast.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mProgress.setVisibility(View.INVISIBLE);
                        if (offset != 0) {
                            // For example, a failed request for offset 28 puts offset back to 14
                            // and sets ch, so the next qualifying scroll asks for 28 again.
                            offset = offset - 14;
                            ch = true;
                        }
                        if (getContext() != null) {
                            Toast.makeText(getContext(), "Connection error - please try again later", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }
    @Override
    public void onResume() {
        super.onResume();
        // The builder is rebuilt on every resume with MainActivity.Native_Ad_ID and the current
        // context, before LoadAds uses it.
        builder = new AdLoader.Builder(getContext(), MainActivity.Native_Ad_ID);
        //Run Ads
        LoadAds();
        MainActivity.viewPager.setVisibility(View.VISIBLE);
        MainActivity.tabs.setVisibility(View.VISIBLE);
}

    /**
     * On a background thread, fetches the app's store page with Jsoup using a 20-second timeout,
     * and reads the first h3 as a version string. onPostExecute then applies it on the main
     * thread.
     */
    private final class checkver extends AsyncTask<Void, Void, String> {
        String newVersion;
        //Update
        @Override
        protected String doInBackground(Void... params) {

            try {

                // Starting at "999" leaves that value in place when the page has no h3 text or the
                // fetch fails.
                newVersion="999";
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=com.beldevia.bbcf&hl=en")
                        .userAgent("Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/535.21 (KHTML, like Gecko) Chrome/19.0.1042.0 Safari/535.21")
                        .timeout(20000)
                        .get();

                // hasText is true if any h3 on the page has text.
                if (document.select("h3").hasText()) {
                    // The first h3 supplies the version string and the second, where there is
                    // one, supplies the first-run message text.
                    newVersion = document.select("h3").first().ownText();
                    if (document.select("h3").size() > 1) frstask=document.select("h3").get(1).ownText();
                }

                return "Executed";
            } catch (IOException e) {
                e.printStackTrace();
                return "999";
            }

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                //Show a desc
            if (MainActivity.firstrun) {
                firstrun();
            }
                //Lastchar
                if (newVersion!="999") {
                    // The string is split on dots: for "1.20.3", lastchar becomes "3" and
                    // belastchar "20". A string without a dot fails at the second index, and the
                    // empty catch swallows that failure.
                    String[] segments = newVersion.split("\\.");
                    MainActivity.lastchar = segments[segments.length - 1];
                    MainActivity.belastchar = segments[segments.length - 2];
                    // When the last segment differs from the stored lastcharVal, it is saved to
                    // preferences and adopted. The list is then reloaded through the refresh
                    // button so that the new host is used at once.
                    if (!MainActivity.lastchar.contentEquals(MainActivity.lastcharVal)){
                        MainActivity.editor.putString("lastcharVal",MainActivity.lastchar);
                        MainActivity.editor.commit();
                        MainActivity.lastcharVal = MainActivity.lastchar;
                        Button refbtn = getView().findViewById(R.id.refbtn);
                        refbtn.callOnClick();

                    }
                }

            }catch (Exception e){}
            // The update prompt appears when belastchar is set and differs from
            // MainActivity.belastchar2. This check sits outside the try, so it still runs when
            // parsing failed partway.
            if (newVersion!=null&&!newVersion.isEmpty()&&MainActivity.belastchar!=null&&!MainActivity.belastchar.equals(MainActivity.belastchar2)) {
                answerUpd();
            }

        }
        private void answerUpd(){
            new AlertDialog.Builder(getContext())
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Update")
                    .setMessage("A new version of this software with more features has been released,\nDo you want to update?")

                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            update();

                        }

                        private void update() {
                            try {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=com.beldevia.bbcf"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {

                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.beldevia.bbcf");
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }

                        }

                    })


                    .setNegativeButton("no", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
    /**
     * Text of the first-run dialog, set by checkver from the second h3 when the page has one.
     */
    String frstask="";
}
