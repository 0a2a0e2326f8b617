package com.beldevia.bbcf;

import android.app.Application;

/**
 * The app's Application: starts the app-open ad manager.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
