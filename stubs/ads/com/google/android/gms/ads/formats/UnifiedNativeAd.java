// Stand-in for the Google Mobile Ads SDK (not served here): only the members this app calls; no network.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return "Sponsored";
    }
}
