package com.telsaria.idiomccsec;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.telsaria.idiomccsec.ad.AdManager;
import com.telsaria.idiomccsec.ad.AppOpenManager;

import net.sqlcipher.database.SQLiteDatabase;

public class MyApplication extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        // DBUtil opens the database with the cipher library, so it is loaded before any screen.
        SQLiteDatabase.loadLibs(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // 记录开启次数，判断是否显示广告
        AdManager.setAdAllowed(this);
        new AppOpenManager(this);
    }
}
