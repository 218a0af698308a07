/*
 * Stand-in for Google Mobile Ads' AdListener: the banner events that AdView reports.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
