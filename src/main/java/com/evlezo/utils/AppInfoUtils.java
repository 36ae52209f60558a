/*
 * Package-manager lookups for this app's version name and for whether one named package is
 * installed.
 */
package com.evlezo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppInfoUtils {

    /**
     * @return 本应用的 versionName，取不到时返回 ""
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra PackageInfo fields; only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return true 当微信（com.tencent.mm）已安装
     */
    public static boolean isWeChatInstalled(Context context) {
        try {
            // Only whether an exception is thrown matters here; the returned PackageInfo is
            // discarded.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
