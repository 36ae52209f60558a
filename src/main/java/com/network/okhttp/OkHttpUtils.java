/*
 * Process-wide entry point for HTTP. It holds the one OkHttpClient that RequestCall.execute uses,
 * hands out a fresh GET or form-POST builder per request, and provides the main-thread dispatch
 * used for every callback. initClient must run before any execute, because client starts as null.
 */
package com.network.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.network.okhttp.builder.GetBuilder;
import com.network.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口：OkHttpUtils.post().url(..).addParams(..).build().execute(callback)
 */
public class OkHttpUtils {

    private static OkHttpClient client;
    /**
     * Bound to the main looper when the class loads; it queues runnables posted from background
     * threads.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 设置所有请求共用的 OkHttpClient，在 Application 中调用一次
     */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    /**
     * 在主线程执行 runnable：已在主线程时立即执行，否则 post 到主线程
     */
    public static void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs inline and in call order; from any other thread it
        // is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
