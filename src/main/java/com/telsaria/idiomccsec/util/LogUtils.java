/*
 * Writes warning and debug messages under one fixed tag, which AdsTest filters on to count shown
 * ads.
 */
package com.telsaria.idiomccsec.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "idiomccsec";

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
