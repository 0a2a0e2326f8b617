/*
 * Shows a full-screen ad every time the whole process comes to the foreground. The constructor
 * registers the object with the process lifecycle, so creating one is enough to start it. On each
 * ON_START a new interstitial is built with MainActivity's shared ad unit id, requested, and shown
 * once its load callback reports it ready.
 */
package com.beldevia.bbcf;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows a full-screen ad whenever the app comes to the foreground. It observes the process
 * lifecycle; ON_START reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver {
    private final Application myApplication;
    private InterstitialAd appOpenAd;

    public AppOpenManager(Application myApplication) {
        this.myApplication = myApplication;
        // App creates one instance per process, so there is one observer for the whole process.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The field is replaced on every start, so the listener below checks and shows the newest
        // ad, not one from an earlier start.
        appOpenAd = new InterstitialAd(myApplication);
        appOpenAd.setAdUnitId(MainActivity.AD_UNIT_ID);
        appOpenAd.loadAd(new AdRequest.Builder().build());
        appOpenAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The show happens only after isLoaded confirms that the load finished.
                if (appOpenAd.isLoaded()) {
                    appOpenAd.show();
                }
            }
        });
    }
}
