/*
 * Hides the soft keyboard for the window that holds the activity's focused view.
 */
package com.evlezo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具类
 */
public class KeyboardUtils {

    /**
     * 收起软键盘；没有获得焦点的 View 时什么也不做
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The focused view's window token identifies which window's input method to hide.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
