/*
 * Static helpers for network state, drawable lookup by name, dp-to-pixel conversion and the
 * installed version code.
 */
package com.telsaria.idiomccsec.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telsaria.idiomccsec.R;

public class CommonUtil {

    // 网络是否可用
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // 根据图片名取得drawable的资源id
    public static int getResourceId(String name) {
        try {
            // Reflection reads the static field with this name from the generated R.drawable
            // class; an unknown name becomes an IllegalArgumentException.
            return R.drawable.class.getField(name).getInt(null);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("no drawable " + name, e);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 px.
        return (int) (dpValue * scale + 0.5f);
    }

    // 清单中的versionCode
    public static int getPackageVersionCode(Context context) {
        try {
            // Looks up the app's own package; a lookup failure is rethrown unchecked.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
