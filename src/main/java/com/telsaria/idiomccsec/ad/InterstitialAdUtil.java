package com.telsaria.idiomccsec.ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.telsaria.idiomccsec.util.LogUtils;

//InterstitialAd ad
public class InterstitialAdUtil {

    /**
     * mAutoShowInterstitialAd serves load-and-show-at-once; mPreloadedInterstitialAd serves
     * preload-then-showIad.
     * Each is null while no loaded ad is waiting.
     */
    private static InterstitialAd mAutoShowInterstitialAd;
    private static InterstitialAd mPreloadedInterstitialAd;


    /**
     * Each call starts a new request with no guard. The result is shown on the given activity as
     * soon as it loads.
     */
    public static void loadIadAutoShow(final Activity activity) {
        InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mAutoShowInterstitialAd reference will be null until an ad is loaded.
                mAutoShowInterstitialAd = interstitialAd;
                LogUtils.w("onAdLoaded");

                mAutoShowInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LogUtils.d("The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        LogUtils.d("The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mAutoShowInterstitialAd = null;
                        LogUtils.d("The ad was shown.");
                    }
                });

                if (mAutoShowInterstitialAd != null) {
                    mAutoShowInterstitialAd.show(activity);
                    LogUtils.w("==============The interstitial ad was shown!");
                } else {
                    LogUtils.d("The interstitial ad wasn't ready yet.");
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                LogUtils.w(loadAdError.getMessage());
                // A failed load leaves the slot empty, so nothing is shown.
                mAutoShowInterstitialAd = null;
            }
        });

    }

    /**
     * Preloads without showing anything. A call made while a loaded ad is already waiting does
     * nothing.
     */
    public static void loadIadManual(final Activity activity) {

        // 防止多次加载广告。
        if (mPreloadedInterstitialAd != null) {
            return;
        }

        InterstitialAd.load(activity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mPreloadedInterstitialAd reference will be null until an ad is loaded.
                mPreloadedInterstitialAd = interstitialAd;
                LogUtils.w("onAdLoaded");

                mPreloadedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LogUtils.d("The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show. The spent ad is
                        // dropped, so the next showIad loads a new one.
                        mPreloadedInterstitialAd = null;
                        LogUtils.d("The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mPreloadedInterstitialAd = null;
                        LogUtils.d("The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                LogUtils.w(loadAdError.getMessage());
                mPreloadedInterstitialAd = null;
            }
        });

    }

    /**
     * 显示已加载的插屏广告，未就绪时开始加载
     */
    public static void showIad(final Activity activity) {
        LogUtils.w("showIad==============");
        // With no ad ready, this call shows nothing. It only starts a load that a later showIad
        // can use.
        if (mPreloadedInterstitialAd != null) {
            mPreloadedInterstitialAd.show(activity);
        } else {
            // The interstitial ad wasn't ready yet.
            InterstitialAdUtil.loadIadManual(activity);
        }
    }

    /**
     * Drops both references only. Loads still in progress fill their slot again when they finish.
     */
    public static void clearAd() {
        mAutoShowInterstitialAd = null;
        mPreloadedInterstitialAd = null;
    }

}
