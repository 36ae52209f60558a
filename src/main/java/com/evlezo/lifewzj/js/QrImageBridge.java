/*
 * JavaScript-exposed downloader that saves a web page image into the storage image directory. It
 * names the file from the URL, reports success without downloading when that file already exists,
 * rejects addresses UrlUtils does not accept, then fetches through OkHttpUtils into that file and
 * toasts success or failure.
 */
package com.evlezo.lifewzj.js;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.network.okhttp.OkHttpUtils;
import com.network.okhttp.callback.FileCallBack;
import com.evlezo.lifewzj.R;
import com.evlezo.utils.StorageUtils;
import com.evlezo.utils.ToastUtils;
import com.evlezo.utils.UrlUtils;

import java.io.File;

import okhttp3.Call;

/**
 * H5页面 下载二维码图片 接口
 */

public class QrImageBridge {

    private Context context;

    public QrImageBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void doanloadQRcodeImage(String url) {
        final String saveDir = StorageUtils.getImageSaveDir();
        // The name is the URL's hashCode plus everything from its last dot after the last slash
        // (nothing when there is none), so one URL always maps to one file, e.g. "-1234567.png".
        final int dot = url.lastIndexOf(".");
        final String fileName = String.valueOf(url.hashCode()) + (dot > url.lastIndexOf("/") ? url.substring(dot) : "");
        File file = new File(saveDir, fileName);
        // This check precedes URL validation, so a URL saved earlier reports success without being
        // validated again.
        if (file.exists()) {
            ToastUtils.show(context, context.getString(R.string.prompt_saveimage));
            return;
        }
        if (!UrlUtils.isUrl(url)) {
            ToastUtils.show(context, context.getString(R.string.picture_address_is_not_correct));
            return;
        }
        // FileCallBack gets the same directory and name checked above, so a later call for this
        // URL stops at the existence check.
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(saveDir, fileName) {
            @Override
            public void onResponse(File response, int id) {
                handleFile(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(context, context.getString(R.string.prompt_saveimage_error));
            }

            public void handleFile(File file, int id) {
                // Only an existing regular file counts as success; otherwise no toast appears.
                if (file != null && file.exists() && file.isFile()) {
                    ToastUtils.show(context, context.getString(R.string.prompt_saveimage));
                }
            }
        });
    }
}
