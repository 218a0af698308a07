/*
 * Shows an interstitial when the whole app comes back to the foreground. The constructor registers
 * for activity callbacks and for the process lifecycle. onActivityStarted records the activity in
 * front and onActivityDestroyed forgets it. onStart, reached on the process ON_START, shows the ad
 * on that activity only when ads are allowed and a network is connected.
 */
package com.telsaria.idiomccsec.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.telsaria.idiomccsec.util.CommonUtil;

/**
 * 应用回到前台时显示预加载的插屏广告。ProcessLifecycleOwner calls onStart on ON_START through the
 * generated AppOpenManager_LifecycleAdapter; the activity callbacks keep the activity in front.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * The last started activity; null before any start or once it is destroyed, and the ad is
     * never shown without it.
     */
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void onStart() {
        // The null check comes first because the network check reads a system service through this
        // activity.
        if (currentActivity != null && AdManager.isAdAllowed && CommonUtil.isNetworkAvailable(currentActivity)) {
            InterstitialAdUtil.showIad(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the recorded activity ends, so an activity destroyed behind it does not
        // drop the one in front.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
