// Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls; no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
