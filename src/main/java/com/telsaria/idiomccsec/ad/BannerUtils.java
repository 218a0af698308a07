/*
 * Builds an adaptive banner AdView, adds it to the given container anchored bottom-centre, and
 * starts loading it. getAdSize sizes the banner to the screen width in dp; the listener makes the
 * container visible once an ad loads and logs click and open events, with the value from
 * IpUtil.getNetIp(), to Firebase Analytics.
 */
package com.telsaria.idiomccsec.ad;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telsaria.idiomccsec.MyApplication;
import com.telsaria.idiomccsec.util.IpUtil;

public class BannerUtils {
    //banner 广告
    @SuppressWarnings("deprecation")
    public static void loadBannerAd(final Activity activity, final ViewGroup bannerContainer) {
        final AdView adView = new AdView(activity);
        bannerContainer.addView(adView);

        // These RelativeLayout rules take effect only when bannerContainer is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView.setLayoutParams(layoutParams);

        final String bannerId = "YOUR_BANNER_AD_UNIT_ID";
        adView.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        // AdView needs both the unit id and the ad size set before loadAd is called.
        adView.setAdSize(getAdSize(activity));
        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                super.onAdLoaded();
                // The container is made visible only on a successful load; nothing here changes it
                // on failure.
                bannerContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                // onAdClicked and onAdOpened both log "click_event"; they differ only in the
                // bundle key, banner_clickIP or banner_openIP.
                String clickIP = IpUtil.getNetIp();
                Bundle bundle = new Bundle();
                bundle.putString("banner_ad_unit_id", bannerId);
                bundle.putString("banner_clickIP", clickIP);
                MyApplication.mFirebaseAnalytics.logEvent("click_event", bundle);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                String openIP = IpUtil.getNetIp();
                Bundle bundle = new Bundle();
                bundle.putString("banner_ad_unit_id", bannerId);
                bundle.putString("banner_openIP", openIP);
                MyApplication.mFirebaseAnalytics.logEvent("click_event", bundle);
            }
        });


    }

    private static AdSize getAdSize(Activity activity) {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Example: 1080 px at density 2.625 gives 411.4, truncated to 411 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }
}
