/*
 * Logs errors under the "OkHttp" tag only while debug is true; it starts false.
 */
package com.network.okhttp.utils;

import android.util.Log;

public class L {
    private static boolean debug = false;

    public static void e(String msg) {
        if (debug) {
            Log.e("OkHttp", msg);
        }
    }
}
