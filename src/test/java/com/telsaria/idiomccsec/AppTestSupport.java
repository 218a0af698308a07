package com.telsaria.idiomccsec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telsaria.idiomccsec.ad.InterstitialAdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part: what a device does around the app, and activities taken down after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        // A device creates the lifecycle-process provider before the app starts.
        app.getContentResolver().acquireContentProviderClient("com.telsaria.idiomccsec.lifecycle-process").close();
        // A new process holds no loaded ad.
        InterstitialAdUtil.clearAd();
        // The device's media decoder: the app's sounds report a length.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDownHost() {
        for (ActivityController<?> controller : controllers) {
            controller.close();
        }
        // ProcessLifecycleOwner outlives the test; its ON_STOP comes 700 ms after the last stop.
        idleFor(1000);
    }

    protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> activityClass) {
        return start(activityClass, new Intent(app, activityClass));
    }

    protected ActivityController<?> controllerOf(Activity activity) {
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) return controller;
        }
        throw new IllegalArgumentException();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the splash, which installs the database off the main thread, to open the menu. */
    protected static void finishSplash(Activity splash) throws InterruptedException {
        for (int i = 0; i < 200 && !splash.isFinishing(); i++) {
            Thread.sleep(20);
            idleFor(100);
        }
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }
}
