package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng share's UMShareAPI (library not served). There is no WeChat here:
 * getPlatformInfo answers with the union id set by {@link #setUnionId(String)} or, when none is
 * set, by the system property "umeng.unionid"; without either the sign-in is cancelled.
 */
public class UMShareAPI {

    /** Action code reported with platform info (as the share SDK reports it). */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;
    private static String unionId;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Sets the union id the next sign-ins report (null to clear). */
    public static void setUnionId(String id) {
        unionId = id;
    }

    /**
     * Reports on the main looper: onComplete with a map holding "unionid" when a union id is set,
     * otherwise onCancel.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String id = unionId != null ? unionId : System.getProperty("umeng.unionid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    listener.onCancel(platform, ACTION_GET_INFO);
                } else {
                    Map<String, String> data = new HashMap<>();
                    data.put("unionid", id);
                    listener.onComplete(platform, ACTION_GET_INFO, data);
                }
            }
        });
    }

    /** No effect: the stand-in starts no sign-in activity. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
