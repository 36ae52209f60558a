package com.evlezo.utils;

import android.content.Context;
import android.content.Intent;

import com.evlezo.lifewzj.ui.activity.MainActivity;

/**
 * 跳转到首页的某个 Tab
 */
public class TabNavigator {

    /**
     * Opens MainActivity on the given tab (extra "tab_index", read in MainActivity.onNewIntent).
     * With clearTop true the activities above the running MainActivity are closed and that
     * MainActivity receives the intent instead of a new one being created.
     */
    public static void startMainTab(Context context, int tab, boolean clearTop) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_index", tab);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }
}
