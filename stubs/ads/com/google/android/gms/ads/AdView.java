// Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls; no network.
// A banner placeholder: a grey strip that says where the banner goes.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public void loadAd(AdRequest request) {
        setText("Ad banner");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
