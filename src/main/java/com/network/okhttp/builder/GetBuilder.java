/*
 * Holds a URL and builds a GET RequestCall. A null URL is handed to Exceptions.illegalArgument
 * before okhttp ever sees it.
 */
package com.network.okhttp.builder;

import com.network.okhttp.RequestCall;
import com.network.okhttp.utils.Exceptions;

import okhttp3.Request;

/**
 * GET 请求
 */
public class GetBuilder {

    private String url;

    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        // Request.Builder.url throws IllegalArgumentException for a string that is not an http or
        // https URL.
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
