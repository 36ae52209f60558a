package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for Umeng push's PushAgent (library not served). There is no push server here:
 * register always reports onFailure on the main looper.
 */
public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /** No effect: the stand-in has no debug output beyond its log lines. */
    public void setDebugMode(boolean debugMode) {
    }

    public void register(final IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure("-1", "no push service in this build");
            }
        });
    }

    public void onAppStart() {
        Log.d(TAG, "onAppStart");
    }
}
