/*
 * Static get and put helpers for strings and ints, all going through the same private
 * SharedPreferences file.
 */
package com.evlezo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlezo.lifewzj.app.AppConstants;

/**
 * SharedPreferences 工具类，所有值存在同一个文件（AppConstants.APP_NAME）里
 */
public class PrefsUtils {

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE restricts the file to this app; every helper opens it through this method.
        return context.getSharedPreferences(AppConstants.APP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return 保存的字符串，没有时返回 ""
     */
    public static String getString(Context context, String key) {
        // The missing-key default is the empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    /**
     * Same as the one-argument getString.
     */
    public static String readString(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes synchronously on the calling thread, and its boolean result is not
        // returned; putInt does the same.
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).commit();
    }
}
