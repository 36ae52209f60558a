package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Stand-in for AutoLayout's AutoUtils (library not served): scales a view from the design size
 * (application meta-data "design_width" / "design_height" in the manifest) to the screen size.
 * Horizontal values follow the width ratio, vertical values the height ratio; a size not
 * declared gives ratio 1.
 */
public class AutoUtils {

    /**
     * Views already scaled (weak keys). Not a view tag: setTag(int, ...) accepts only app ids,
     * which a library cannot name, and setTag(Object) holds the adapters' view holders.
     */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

    private static float ratioX;
    private static float ratioY;
    private static boolean ratiosRead;

    /**
     * Scales the view's layout width/height (values > 0), margins and padding once.
     */
    public static void autoSize(View view) {
        if (!SCALED.add(view)) {
            return;
        }
        readRatios(view.getContext());
        if (ratioX == 1f && ratioY == 1f) {
            return;
        }

        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = scale(lp.width, ratioX);
            if (lp.height > 0) lp.height = scale(lp.height, ratioY);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.leftMargin = scale(mlp.leftMargin, ratioX);
                mlp.rightMargin = scale(mlp.rightMargin, ratioX);
                mlp.topMargin = scale(mlp.topMargin, ratioY);
                mlp.bottomMargin = scale(mlp.bottomMargin, ratioY);
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(scale(view.getPaddingLeft(), ratioX), scale(view.getPaddingTop(), ratioY),
                scale(view.getPaddingRight(), ratioX), scale(view.getPaddingBottom(), ratioY));
    }

    private static int scale(int px, float ratio) {
        return Math.round(px * ratio);
    }

    /** Reads the design size from the manifest once; the screen size comes from the display. */
    private static synchronized void readRatios(Context context) {
        if (ratiosRead) {
            return;
        }
        ratiosRead = true;
        int designWidth = 0;
        int designHeight = 0;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                designWidth = meta.getInt("design_width", 0);
                designHeight = meta.getInt("design_height", 0);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no design size: ratio 1
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        ratioX = designWidth > 0 ? (float) dm.widthPixels / designWidth : 1f;
        ratioY = designHeight > 0 ? (float) dm.heightPixels / designHeight : 1f;
    }
}
