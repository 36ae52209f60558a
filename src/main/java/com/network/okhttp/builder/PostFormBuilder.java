/*
 * Accumulates URL-encoded form fields and builds a POST RequestCall from them, checking the URL
 * first.
 */
package com.network.okhttp.builder;

import com.network.okhttp.RequestCall;
import com.network.okhttp.utils.Exceptions;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 表单 POST 请求
 */
public class PostFormBuilder {

    private String url;
    /**
     * There is one FormBody.Builder per PostFormBuilder. Adding a key twice sends two fields
     * rather than replacing the first.
     */
    private final FormBody.Builder form = new FormBody.Builder();

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        form.add(key, value);
        return this;
    }

    public RequestCall build() {
        if (url == null) {
            Exceptions.illegalArgument("url can not be null.");
        }
        // The body contains the fields added up to this call; a null URL is reported to
        // Exceptions.illegalArgument first.
        return new RequestCall(new Request.Builder().url(url).post(form.build()).build());
    }
}
