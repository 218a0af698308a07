/*
 * Shows a splash screen while the database is prepared, then opens MenuActivity. onCreate first
 * records the installed version code and, when it has changed, flags the run through SharedPrefers
 * and broadcasts a launcher shortcut. It then runs DBUtil.init on a worker thread and posts the
 * screen switch back to the main thread, so the splash lasts at least about three seconds.
 * onDestroy clears that posted switch.
 */
package com.telsaria.idiomccsec.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.telsaria.idiomccsec.R;
import com.telsaria.idiomccsec.db.DBUtil;
import com.telsaria.idiomccsec.util.SharedPrefers;

public class LoadActivity extends BaseActivity {
    /**
     * Main-looper handler, so the worker thread can post the screen switch onto the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.index);

        setIsAppFstRun();
        Toast.makeText(this, getString(R.string.loading), Toast.LENGTH_SHORT).show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long start = System.currentTimeMillis();
                DBUtil.init(getApplicationContext());
                long costTime = System.currentTimeMillis() - start;
                //等待闪屏
                long waitTime = 3000 - costTime;
                // Pads the splash to 3 s. Init taking 1200 ms waits 1800 ms more; init taking 3500
                // ms gives -500, which is clamped to 0 so the switch is posted at once.
                waitTime = waitTime <= 0 ? 0 : waitTime;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Posted after onDestroy cleared the queue: the closed splash opens nothing.
                        if (isDestroyed()) return;
                        startActivity(new Intent(LoadActivity.this, MenuActivity.class));
                        finish();
                    }
                }, waitTime);
            }
        }).start();
    }

    /**
     * A missing stored code reads as 0. Whenever it differs from the installed version code,
     * isThisVerFstRun is set and the shortcut is created. The current code is written on every
     * run, so later runs of the same version skip both.
     */
    private void setIsAppFstRun() {
        Context thisContext = getApplicationContext();
        SharedPreferences settings = thisContext.getSharedPreferences("SP", Context.MODE_PRIVATE);
        int beforeVersionCode = settings.getInt("versionCode", 0);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("mytag", e.getMessage());
        }
        int afterVersionCode = packageInfo.versionCode;
        if (beforeVersionCode != afterVersionCode) {
            SharedPrefers.isThisVerFstRun = true;
            createShortCut();//创建快捷方式
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("versionCode", afterVersionCode);
        editor.commit();
    }

    /**
     * 创建快捷方式
     */
    private void createShortCut() {
        // Uses the launcher's install-shortcut broadcast, and the shortcut starts the splash
        // screen LoadActivity.
        Intent shortcutintent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutintent.putExtra("duplicate", false); // 不允许重复创建
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));// 快捷方式的标题
        Parcelable icon = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.drawable.ic_launcher);// 快捷方式的图标
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        Intent intent = new Intent(getApplicationContext(), LoadActivity.class);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        sendBroadcast(shortcutintent);// 发送广播
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed switch if it is still queued, so a splash closed early opens no
        // menu.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
