/*
 * Reads and writes int values in the private "SP" preferences file. Both methods cast their Object
 * argument to Integer, so a value of any other type throws ClassCastException.
 */
package com.telsaria.idiomccsec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 读写SharedPreferences中的整数值
 */
public class SPUtil {
    private static final String FILE_NAME = "SP";

    public static Object get(Context context, String key, Object defaultObject) {
        return getSp(context).getInt(key, (Integer) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        // commit writes synchronously, so the value is stored when put returns.
        getSp(context).edit().putInt(key, (Integer) object).commit();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
