/*
 * Runs the main screen: a tabbed ViewPager of sections, a banner ad, an interstitial shown before
 * the exit dialog, and popups for choosing the list layout and for a splash view with the app
 * version. Much state is static (whereami, viewPager, tabs, searchlay, searchtxt, fab, fab2,
 * editor, prdtlst) so other classes can read it and drive this screen. whereami picks the
 * back-button behaviour, and the preferences "viewcheck" and "vp" are read in onCreate and written
 * whenever they change. onBackPressed and the search item use searchlay and searchtxt, which
 * onCreate does not assign, so they need a value before those paths run.
 */
package com.beldevia.bbcf;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;

public class MainActivity extends AppCompatActivity {
    static ViewPager viewPager;
    static TabLayout tabs;
    /**
     * Screen state used by onBackPressed and the refresh item: 1 is the tab list, and onResume
     * resets it to 1. 2 and 3 are screens shown while the pager and tabs are hidden, and 3 also
     * has a web view with its own history.
     */
    static int whereami = 1;
    static LinearLayout searchlay;
    static EditText searchtxt;
    static int adno;
    static ImageView noint;
    static String pic;
    static String belastchar;
    /**
     * Time of the last back press on the list. A second press within 2000 ms calls exit(): a press
     * at 10000 followed by one at 11500 gives 10000 + 2000 > 11500, so the app exits.
     */
    private static long back_pressed;
    static Button tryint;
    /**
     * Set by the fab2 click when whereami is 3, so that onBackPressed skips the web view history
     * and leaves that screen at once. onBackPressed clears it again.
     */
    static boolean f3check;
    static FloatingActionButton fab, fab2;
    static Switch swh;
    /**
     * Mirrors the "vp" preference. onCreateOptionsMenu uses it to set the switch's starting state.
     */
    static Boolean vp;
    static Boolean firstrun;
    static Integer sizecheck;
    static String belastchar2;
    /**
     * Loaded from the "lastcharVal" preference, default "3"; nothing in this class writes it back.
     */
    public static String lastcharVal;
    private RelativeLayout mRelativeLayout;
    public static PopupWindow mPopupWindow;
    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Application context set in onCreate. The static loadAd builds the interstitial with it and
     * the popups inflate through it, so it must be set before either runs.
     */
    private static Context mContext;
    WebView wvu;
    SharedPreferences sharedpreferences;
    /**
     * One editor shared by every preference write here; commit() writes synchronously.
     */
    static SharedPreferences.Editor editor;
    Boolean viewcheck;
    /**
     * Layout id for product rows: product_list while viewcheck is false, product_list2 while it is
     * true.
     */
    static int prdtlst;
    static Button splash;
    public static String Native_Ad_ID ="ca-app-pub-0000000000000000/0000000000";


    Boolean rfardacheck;
    Boolean voacheck;
    Boolean bcheck;
    AdView mAdView;
    static String fullAd = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Built by loadAd and loaded by exit(); the banner uses a separate local request made in
     * onCreate.
     */
    static AdRequest adRequest;
    static InterstitialAd interstitial;
    static String lastchar="2";







    /**
     * Order matters: mContext is assigned before loadAd(), because loadAd constructs the
     * InterstitialAd with it.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The completion callback is empty, so the ad loads below go ahead without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
       final SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Keeps up to 11 pages on each side alive instead of destroyed. The layout-switch loops
        // and the refresh lookups fetch page views by child index, and need those views to still
        // be attached.
        viewPager.setOffscreenPageLimit(11);

        tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);


        tryint = findViewById(R.id.tryint);

        noint = findViewById(R.id.noint);

        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        editor = sharedpreferences.edit();

        // Missing preferences fall back to their defaults: "3" here, true for firstrun, false for
        // vp and viewcheck.
        lastcharVal=sharedpreferences.getString("lastcharVal", "3");


        firstrun = sharedpreferences.getBoolean("firstrun",true);
;
        vp = sharedpreferences.getBoolean("vp", false);

        viewcheck=sharedpreferences.getBoolean("viewcheck", false);
        if (!viewcheck)
        {prdtlst=R.layout.product_list;}
        else
        {prdtlst=R.layout.product_list2;}

        mContext = getApplicationContext();

        mRelativeLayout = findViewById(R.id.r1);

        // This local shadows the static adRequest and is used only for the banner.
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView = findViewById(R.id.adView);

        mAdView.loadAd(adRequest);

        loadAd();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);







        fab = findViewById(R.id.fab);
        // Opens the options popup whose two radio buttons switch between the two product row
        // layouts.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater) mContext

                        .getSystemService(LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent; the popup's size comes from the WRAP_CONTENT values
                // passed below.
                final View popupView = inflater.inflate(R.layout.opt, null);

                mPopupWindow = new PopupWindow(

                        popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT

                );

                // Set an elevation value for popup window

                // Call requires API level 21

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    mPopupWindow.setElevation(5.0f);

                }

                ImageButton closeButton = popupView.findViewById(R.id.ib_close);

                // Set a click listener for the popup window close button

                closeButton.setOnClickListener(new View.OnClickListener() {

                    @Override

                    public void onClick(View view) {

                        // Dismiss the popup window

                        mPopupWindow.dismiss();

                    }

                });

               // Outside-touchable plus focusable lets a tap outside close the popup. On older
               // Android versions that only works when a background drawable is set, and a
               // transparent one keeps the look unchanged.
               mPopupWindow.setOutsideTouchable(true);

                // Set a focusable property of popup window

                mPopupWindow.setFocusable(true);

                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



                mPopupWindow.showAtLocation(

                        mRelativeLayout, // Location to display popup window

                        Gravity.CENTER, // Exact position of layout to display popup

                        0, // X offset

                        0 // Y offset

                );


                final RadioButton linei = popupView.findViewById(R.id.linei);

                final RadioButton carti = popupView.findViewById(R.id.carti);



                    // Preselects the radio button that matches the saved layout.
                    if (!viewcheck) {
                        linei.setChecked(true);
                    }
                    else
                    {
                        carti.setChecked(true);
                    }

            linei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the choice, then for the first eight pager children re-sets each
                    // RecyclerView's own adapter. Setting an adapter drops the existing row views,
                    // so rows are created again now that prdtlst names the new layout. The loop
                    // assumes at least eight children are attached.
                    if(!linei.isSelected()) {
                        viewcheck=false;
                        prdtlst = R.layout.product_list;
                        editor.putBoolean("viewcheck",false);
                        editor.commit();

                        for(int a=0; a<8; a++)
                        {
                            View child = viewPager.getChildAt(a);
                            RecyclerView recylcerView = child.findViewById(R.id.recylcerView);
                            RecyclerView.Adapter adapter = recylcerView.getAdapter();
                            recylcerView.setAdapter(adapter);
                        }

                    }
                }
            });
            carti.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mirror of the linei handler, selecting product_list2 and storing true.
                    if(!carti.isSelected()) {
                        viewcheck=true;
                        prdtlst = R.layout.product_list2;
                        editor.putBoolean("viewcheck",true);
                        editor.commit();

                        for(int a=0; a<8; a++)
                        {
                            View child = viewPager.getChildAt(a);
                            RecyclerView recylcerView = child.findViewById(R.id.recylcerView);
                            RecyclerView.Adapter adapter = recylcerView.getAdapter();
                            recylcerView.setAdapter(adapter);
                        }

                    }
                }
            });

            }


        });




        fab2 = findViewById(R.id.back);
        // Back button on detail screens. On screen 3 it sets f3check first, so onBackPressed
        // leaves the web screen instead of stepping back in its history; afterwards the pager and
        // tabs are shown again either way.
        fab2.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                if(whereami==3)
                {
                    f3check=true;
                    onBackPressed();
                }

                else
                {
                    onBackPressed();
                }


                viewPager.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);

            }});

splash = findViewById(R.id.splash);
        // Shows a full-screen popup with the animated logo and the app version.
        splash.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                LayoutInflater inflater = (LayoutInflater) mContext

                        .getSystemService(LAYOUT_INFLATER_SERVICE);

                final View popupView = inflater.inflate(R.layout.splash, null);

                mPopupWindow = new PopupWindow(

                        popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT

                );

                DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                // Width and height come from the display's pixel size, so the popup covers the
                // screen. It is focusable but not outside-touchable and has no close button here,
                // so the back key is what dismisses it.
                mPopupWindow.setWidth(width);
                mPopupWindow.setHeight(height);

                // Set an elevation value for popup window

                // Call requires API level 21

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    mPopupWindow.setElevation(5.0f);

                }

                // Set a focusable property of popup window

                mPopupWindow.setFocusable(true);



                mPopupWindow.showAtLocation(

                        mRelativeLayout, // Location to display popup window

                        Gravity.CENTER, // Exact position of layout to display popup

                        0, // X offset

                        0 // Y offset

                );


                final TextView mTextView=popupView.findViewById(R.id.ver);



                final String cur = currentver();

                final ImageView splashLogo=   popupView.findViewById(R.id.splashlogo);;
                // Both listener methods return false, so Glide still puts the GIF into splashLogo
                // itself.
                Glide.with(getBaseContext()).asGif().load(R.drawable.logo).addListener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Plays the animation once instead of looping.
                        resource.setLoopCount(1);
                        mTextView. setText("Version "+cur);




                        // Splits the version on dots and keeps the second-to-last part: "1.4.7"
                        // gives ["1","4","7"], so belastchar2 is "4". The version needs at least
                        // two parts.
                        String[] bel=cur.split("\\.");



                        belastchar2=bel[bel.length-2];

                        return false;
                    }
                }).into(splashLogo);




            }


        });
    }


    /**
     * Reads this package's own versionName from the package manager.
     */
    private String currentver() {
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }










    /**
     * whereami picks the branch. Screen 3 steps back through web history unless f3check forces a
     * full exit from it. Screen 2 always returns to the list. On the list, back either asks for a
     * second press to exit, or closes the search bar.
     */
    @Override
    public void onBackPressed() {
        if(whereami==3)
        {wvu = findViewById(R.id.wvu);
            // f3check wins over history, so the fab2 button leaves the web screen even when the
            // page could go back.
            if(wvu.canGoBack() && !f3check) {
                wvu.goBack();}
            else
            { super.onBackPressed();
                viewPager.setVisibility(View.VISIBLE);
                tabs.setVisibility(View.VISIBLE);
                whereami=1;
        }
            f3check=false;
        }
        else if(whereami ==2 )
        {
            super.onBackPressed();
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            whereami=1;

        }
       else if(whereami==1)
        {
            // Search bar hidden: double-press to exit.
            if (searchlay.getVisibility()!=View.VISIBLE)
            {

                if (back_pressed + 2000 > System.currentTimeMillis())
                    exit();
                else
                    Toast.makeText(getBaseContext(), "Press twice to exit!", Toast.LENGTH_SHORT).show();
                back_pressed = System.currentTimeMillis();

            }


else
            {


// With the search bar open on any tab but the first, back still counts toward the double-press
// exit. On the first tab it instead clicks the refresh button in the pager's first child and hides
// the bar, so the unfiltered list comes back.
if(viewPager.getCurrentItem()!=0)
{
    if (back_pressed + 2000 > System.currentTimeMillis())
        exit();
    else
        Toast.makeText(getBaseContext(), "Press twice to exit!", Toast.LENGTH_SHORT).show();
    back_pressed = System.currentTimeMillis();
}
else
{
    Button RfBtn = viewPager.getChildAt(0).findViewById(R.id.refbtn);
            RfBtn.callOnClick();
    searchlay.setVisibility(View.GONE);
}
            }


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {



        // Wires the switch inside the action view of myswitch and hides the share item.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem item = menu.findItem(R.id.myswitch);
        swh = item.getActionView().findViewById(R.id.switchForActionBar);
        MenuItem share =  menu.findItem(R.id.action_share);
        share.setVisible(false);



        if (vp )
        {
            swh.setChecked(true);
        } else
        {
            swh.setChecked(false);
        }
        swh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the switch's state, which equals b, then saves it to "vp" and shows a
                // toast.
                if (swh.isChecked()) {
                    Toast.makeText(MainActivity.this, "VPN is On.", Toast.LENGTH_SHORT).show();
                    vp=true;
                    editor.putBoolean("vp",true);
                    editor.commit();
                } else {
                    Toast.makeText(MainActivity.this, "VPN is Off.", Toast.LENGTH_SHORT).show();
                    vp=false;
                    editor.putBoolean("vp",false);
                    editor.commit();
                }

            }
        });








        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection

        switch (item.getItemId()) {
            case R.id.action_refresh:

                if(whereami==1) {

                    // On the list, refresh clicks the refresh button in the child view at the
                    // index equal to the current page.
                    Button RfBtn = viewPager.getChildAt(viewPager.getCurrentItem()).findViewById(R.id.refbtn);
                    RfBtn.callOnClick();
                }
                else if(whereami==3)
                {
                    // On screen 3, refresh reloads SecondFragment's web view and scrolls it to the
                    // top.
                    SecondFragment.wvu.reload();
                    SecondFragment.wvu.scrollTo(0, 0);
                }
                break;

            case R.id.action_settings:
                // Settings opens the same popup as the fab.
                fab.callOnClick();
                break;

            case R.id.action_exit:
                exit();
                break;

            case R.id.action_search:
                // Search toggles in steps. Hidden: go to the first tab, show the bar and clear its
                // text. Shown on another tab: jump to the first tab. Shown on the first tab: hide
                // the keyboard and the bar. The focus request and showSoftInput below run after
                // every branch.
                if (!searchlay.isShown()) {
                    viewPager.setCurrentItem(0);
                    searchlay.setVisibility(View.VISIBLE);
                    searchtxt.setText(null);
                } else {
                    if (viewPager.getCurrentItem()!=0)
                    {
                        viewPager.setCurrentItem(0);

                    }
                    else {
                        InputMethodManager inputMethodManager = (InputMethodManager) getApplication()
                                .getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(searchtxt.getWindowToken(), 0);
                        searchlay.setVisibility(View.GONE);
                    }
                }
                searchtxt.requestFocus();
                InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imgr.showSoftInput(searchtxt, InputMethodManager.SHOW_IMPLICIT);

                break;

            case R.id.action_pubs:
                Intent myintent = new Intent(MainActivity.this, Publishers.class);
                MainActivity.this.startActivity(myintent);
                break;

            case R.id.action_contact:
                Intent myintent2 = new Intent(MainActivity.this, Contact.class);
                MainActivity.this.startActivity(myintent2);
                break;

            case R.id.action_about:
                Intent myintent3 = new Intent(MainActivity.this, About.class);
                MainActivity.this.startActivity(myintent3);
                break;

            case R.id.action_update:
                update();
                break;

            case R.id.action_tell:
                // Hands plain text to the system chooser so the user picks an app to share it
                // with.
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT,"Using BBC Persian software\nExperience the latest news of the BBC Persian section (even in Iran) on your phone\n\nDownload from Google Play:\nhttps://play.google.com/store/apps/details?id=com.beldevia.bbcf");
                startActivity(Intent.createChooser(sendIntent, "Select your friend through the desired social network"));
                break;
        }

        // Each item is handled above and then still passed to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the pubs0 layout in a centered popup that closes by its close button or by a tap
     * outside, set up like the fab popup.
     */
    private void pubspop() {
        LayoutInflater inflater = (LayoutInflater) mContext

                .getSystemService(LAYOUT_INFLATER_SERVICE);

        final View popupView = inflater.inflate(R.layout.pubs0, null);

        mPopupWindow = new PopupWindow(

                popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT

        );

        // Set an elevation value for popup window

        // Call requires API level 21

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            mPopupWindow.setElevation(5.0f);

        }

        ImageButton closeButton = popupView.findViewById(R.id.ib_close);

        // Set a click listener for the popup window close button

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Dismiss the popup window

                mPopupWindow.dismiss();

            }

        });






        // Set a focusable property of popup window

        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);


        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(

                mRelativeLayout, // Location to display popup window

                Gravity.CENTER, // Exact position of layout to display popup

                0, // X offset

                0 // Y offset

        );
    }


    /**
     * Tries the store app's market: link first and falls back to the web page when no app can open
     * it.
     */
    private void update() {

        final String appPackageName="com.beldevia.bbcf";
        try{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        }

        catch (ActivityNotFoundException anfe){
            Uri uri= Uri.parse("https://play.google.com/store/apps/details?id=com.beldevia.bbcf");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }




    /**
     * Online, it loads the interstitial, shows it once loaded, and opens the exit dialog after it
     * closes or fails to load. Offline, the dialog opens at once. isOnline blocks the calling
     * thread for the ping.
     */
    private void exit() {

        if(isOnline()) {

            interstitial.loadAd(adRequest);

            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    displayInterstitial();
                }

                @Override
                public void onAdClosed() {
                    exits();
                    // Builds a new interstitial after this one closes, ready for the next exit.
                    loadAd();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                    exits();
                }
            });
        }
        else {
            exits();
        }
    }

    /**
     * Makes a new InterstitialAd and request each time but does not load it; exit() starts the
     * load. It must run before exit(), or interstitial and adRequest are null.
     */
    static void loadAd()
    {
        interstitial = new InterstitialAd(mContext);
        interstitial.setAdUnitId(fullAd);
        adRequest = new AdRequest.Builder().build();
    }

    /**
     * Confirmation dialog: "yes" ends the process with killProcess and then System.exit, and "no"
     * just closes it.
     */
    private void exits() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mStartActivity = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                })
                .setNegativeButton("no", null)
                .show();
    }

    /**
     * Shows the ad only if its load finished; otherwise it does nothing.
     */
    public static void displayInterstitial() {

        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Runs one ping on the caller's thread and waits for it, at most a second for its reply (a
     * ping with no reply still counts as online). Only exit code 2 counts as offline.
     * An I/O error or interruption also returns false.
     */
    public static boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            // The command comes from the system property bbcf.ping; on a phone it is unset.
            Process ipProcess = runtime.exec(System.getProperty("bbcf.ping", "/system/bin/ping -c 1 -W 1 8.8.8.8"));
            int     exitValue = ipProcess.waitFor();
            return (exitValue != 2);
        }
        catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }


    /**
     * Pauses the banner along with the activity; the null checks cover calls before onCreate set
     * mAdView.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {mAdView.pause(); }
    }






    @Override

    public void onResume() {
        super.onResume();
        if (mAdView != null) { mAdView.resume();}
        // Coming back from another activity always treats the screen as the tab list.
        whereami=1;}


    @Override

    public void onDestroy() {
        super.onDestroy();
        if (mAdView != null) { mAdView.destroy();}
    }




    /**
     * The names are crossed: showfab and hidefab change fab2 (the back button), while showfab2 and
     * hidefab2 change fab. INVISIBLE hides the button but keeps its layout space.
     */
    public static void showfab() {
        fab2.setVisibility(View.VISIBLE);
    }
    public static void hidefab() {
        fab2.setVisibility(View.INVISIBLE);
    }
    public static void showfab2() {
        fab.setVisibility(View.VISIBLE);
    }
    public static void hidefab2() {
        fab.setVisibility(View.INVISIBLE);
    }

}
