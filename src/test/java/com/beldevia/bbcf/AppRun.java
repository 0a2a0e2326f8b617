package com.beldevia.bbcf;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import feed.FeedServer;

/**
 * Starts the feed stand-in and MainActivity as the app starts, and runs the main looper while real
 * network threads answer.
 */
abstract class AppRun {
    /** isOnline() pings this machine; the default command (no ping on this path) means offline. */
    static final String ONLINE = "ping -c 1 127.0.0.1";

    static boolean processStarted;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void feed() throws Exception {
        FeedServer.start();
        System.setProperty("bbcf.ping", ONLINE);
    }

    @SuppressWarnings("unchecked")
    MainActivity start() throws Exception {
        // Android creates the manifest's content providers when the app's process starts;
        // Robolectric waits for their first use, and ProcessLifecycleOwner is started by one of
        // them. Each test class runs in a process of its own (pom.xml).
        if (!processStarted) {
            processStarted = true;
            Context app = RuntimeEnvironment.getApplication();
            for (ProviderInfo info : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
            }
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app and waits for its first page, past the splash. */
    FirstFragment showList() throws Exception {
        start();
        FirstFragment latest = fragment(FirstFragment.class, 0);
        waitUntil(() -> latest.isLoaded);
        idle(7000);
        return latest;
    }

    /** Moves the app's clock on by ms, running what falls due. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, without moving the clock, until cond holds; fails after 20 s. */
    static void waitUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (!cond.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    <T extends Fragment> T fragment(Class<T> type, int index) {
        int seen = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && seen++ == index) {
                return (T) f;
            }
        }
        return null;
    }
}
