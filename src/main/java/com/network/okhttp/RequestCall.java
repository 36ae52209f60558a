/*
 * Wraps one built okhttp Request and runs it asynchronously on OkHttpUtils' shared client, turning
 * okhttp's background callbacks into main-thread calls on a Callback. execute hops to the main
 * thread, calls onBefore and enqueues the request. The okhttp thread then checks the status and
 * parses the body with parseNetworkResponse. sendResponse or sendError posts the outcome back, and
 * each ends with onAfter.
 */
package com.network.okhttp;

import com.network.okhttp.callback.Callback;
import com.network.okhttp.utils.L;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一个已构建好的请求。execute 异步执行，回调都在主线程：
 * onBefore，然后 onResponse 或 onError，最后 onAfter
 */
public class RequestCall {

    /**
     * Every callback receives id 0.
     */
    private static final int ID = 0;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // onBefore runs before the request is enqueued, so it always comes before
                // onResponse or onError.
                callback.onBefore(request, ID);
                OkHttpUtils.getClient().newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        sendError(call, e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            // A non-2xx status such as 404 goes to onError as an IOException
                            // carrying the code, and the body is never parsed.
                            if (!response.isSuccessful()) {
                                sendError(call, new IOException("request failed , reponse's code is : " + response.code()), callback);
                                return;
                            }
                            // 解析在后台线程进行
                            sendResponse(callback.parseNetworkResponse(response, ID), callback);
                        } catch (Exception e) {
                            // Anything thrown while parsing, including FileCallBack's I/O errors,
                            // reaches onError instead of escaping the okhttp thread.
                            sendError(call, e, callback);
                        } finally {
                            // The finally block closes the response on every path, so a parser
                            // must have read everything it needs before it returns.
                            response.close();
                        }
                    }
                });
            }
        });
    }

    private <T> void sendError(final Call call, final Exception e, final Callback<T> callback) {
        L.e("onError , e = " + e);
        OkHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, ID);
                callback.onAfter(ID);
            }
        });
    }

    private <T> void sendResponse(final T result, final Callback<T> callback) {
        OkHttpUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(result, ID);
                callback.onAfter(ID);
            }
        });
    }
}
