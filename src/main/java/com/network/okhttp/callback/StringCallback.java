/*
 * Reads the whole body into a String on okhttp's thread, before RequestCall closes the response.
 */
package com.network.okhttp.callback;

import okhttp3.Response;

/**
 * 把响应体读成字符串
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
