/*
 * Shows one article in a WebView after asking a server for two addresses of it, one direct and one
 * routed through a proxy page. onViewCreated builds the request from the id argument and
 * MainActivity.lastcharVal, configures the WebView and runs the fetch once per fragment instance.
 * The response then loads whichever address MainActivity.vp selects. The menu switch flips vp,
 * saves it and reloads the other address, and the lifecycle callbacks toggle MainActivity's
 * floating buttons, pager and tabs.
 */
package com.beldevia.bbcf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class SecondFragment extends Fragment {

    View rootView;
    /**
     * Static, so the WebView is shared by every instance of this fragment and the switch listener
     * loads into whichever view was assigned last.
     */
    static WebView wvu ;
    String urln, urleng, urlvp;
    /**
     * Instance flag, so the fetch is not repeated when this same fragment instance recreates its
     * view.
     */
    Boolean isloaded=false;
    ProgressBar mProgress;
    FloatingActionButton fab2;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_third, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.setHasOptionsMenu(true);

        //progressbar
        mProgress = view.findViewById(R.id.progressBar);

        //fab
        MainActivity.showfab();

        //webview
        urln = "https://feed"+ MainActivity.lastcharVal+".example/bfa/b5.php?offset="+getArguments().getString("id");
        // getArguments must be non-null for the URL above; a missing "id" string is appended to it
        // as the text "null".
        wvu = rootView.findViewById(R.id.wvu);
        wvu.setWebViewClient(new WebViewClient());
        wvu.getSettings().setJavaScriptEnabled(true);
        wvu.getSettings().setBuiltInZoomControls(true);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen, starting at 100 percent scale.
        wvu.getSettings().setLoadWithOverviewMode(true);
        wvu.getSettings().setUseWideViewPort(true);
        wvu.setInitialScale(100);

        if (isloaded == false) {
            geur();
            isloaded = true;
        }
    }

    // fetches the direct and proxied article urls, separated by "####"
    private void geur(){
        // The response must look like "direct####proxied". Without the separator cParts[1] throws,
        // the exception is caught, nothing loads and the progress bar stays visible. A network
        // error hides the progress bar and says so, while this fragment is still attached.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, urln.toString(),
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
            try {
                String[] cParts = response.split("#{4}");
                urleng=cParts[0];
                urlvp=cParts[1];
                // Only the second part goes through the proxy page; the first is loaded and shared
                // unchanged.
                urlvp="https://feed"+ MainActivity.lastcharVal+".example/bfa/browse.php?u="+urlvp;

                // vp is read once here; later changes reach the WebView only through the menu
                // switch listener.
                if( MainActivity.vp==false ) wvu.loadUrl(urleng); else wvu.loadUrl(urlvp);
                mProgress.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mProgress.setVisibility(View.INVISIBLE);
                    if (getContext() != null) {
                        Toast.makeText(getContext(), "Connection error - please try again later", Toast.LENGTH_LONG).show();
                    }
                }
            });
        // A new Volley queue is created on each call; getContext must be non-null, which holds
        // while the fragment is attached.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Undoes what onViewCreated and onResume did to the floating buttons once this view is
        // torn down.
        MainActivity.hidefab();
        MainActivity.showfab2();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Records this screen as 3 in MainActivity.whereami and hides the pager and tabs while the
        // article is shown.
        MainActivity.whereami=3;
        MainActivity.viewPager.setVisibility(View.GONE);
        MainActivity.tabs.setVisibility(View.GONE);
        MainActivity.hidefab2();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        menu.findItem(R.id.action_share).setVisible(true);
        menu.findItem(R.id.action_settings).setVisible(false);
        menu.findItem(R.id.action_search).setVisible(false);

        // The switch is synced to vp before the new listener is attached, so this call does not
        // trigger the listener installed below.
        if ( MainActivity.vp == true) MainActivity.swh.setChecked(true); else MainActivity.swh.setChecked(false);
        MainActivity.swh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (MainActivity.swh.isChecked()) {
                    Toast.makeText(getContext(), "VPN is On.", Toast.LENGTH_SHORT).show();
                    MainActivity.vp = true;
                    // commit writes the preference synchronously; clearing the cache before
                    // loading makes the other address load afresh.
                    MainActivity.editor.putBoolean("vp", true);
                    MainActivity.editor.commit();
                    wvu.clearCache(true);
                    wvu.clearView();
                    wvu.loadUrl(urlvp);
                } else {
                    Toast.makeText(getContext(), "VPN is Off.", Toast.LENGTH_SHORT).show();
                    MainActivity.vp = false;
                    MainActivity.editor.putBoolean("vp", false);
                    MainActivity.editor.commit();
                    wvu.clearCache(true);
                    wvu.clearView();
                    wvu.loadUrl(urleng);
                }
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
                // The shared text always carries urleng, the direct address, whatever vp is,
                // together with the current page title.
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        wvu.getTitle()+"\n"+
                        urleng+"\n-------------------------\n"+
                        "Sent by BBC App\nLatest news from BBC News Agency (even in Iran)"+"\n-------------------------\n"+
                        "Download from Google Play:\n"+
                        "https://play.google.com/store/apps/details?id=com.example.newsreader"+"\n");
            startActivity(Intent.createChooser(sendIntent, "Select the software to send this news"));
        }
        // super is reached for every item, share included, and its result is returned.
        return super.onOptionsItemSelected(item);
    }
}
