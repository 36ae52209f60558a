/*
 * Shows short Toasts. The plain-text overloads, the error-code overload and showError all end in
 * show, so the duration is set in one place.
 */
package com.evlezo.utils;

import android.content.Context;
import android.widget.Toast;

import com.evlezo.lifewzj.R;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String message) {
        show(context, message);
    }

    /**
     * 显示服务器返回的错误码，如 "错误码：1001"
     */
    public static void showToast(Context context, int errorCode) {
        // The code is formatted into R.string.toast_error_code; CategoryTest expects 401 to read
        // 错误码：401.
        show(context, context.getString(R.string.toast_error_code, errorCode));
    }

    public static void showError(Context context, int errorCode) {
        showToast(context, errorCode);
    }
}
