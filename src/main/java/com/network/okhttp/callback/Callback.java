package com.network.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求回调。除 parseNetworkResponse 在后台线程外，其余方法都在主线程调用。
 */
public abstract class Callback<T> {

    /**
     * 请求开始前调用
     */
    public void onBefore(Request request, int id) {
    }

    /**
     * onResponse 或 onError 之后调用
     */
    public void onAfter(int id) {
    }

    /**
     * 下载进度
     *
     * @param progress 0 到 1
     * @param total    总字节数
     */
    public void inProgress(float progress, long total, int id) {
    }

    /**
     * 在后台线程把响应解析成结果；抛出的异常交给 onError
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
