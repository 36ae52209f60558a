/*
 * Static helpers that forward header and footer changes to a RecyclerView's adapter when that
 * adapter is a HeaderViewAdapter.
 */
package com.evlezo.lifewzj.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给使用 {@link HeaderViewAdapter} 的 RecyclerView 添加头部、底部视图。
 * 适配器不是 HeaderViewAdapter 时什么也不做。
 */
public class RecyclerViewUtils {

    public static void addHeaderView(RecyclerView recyclerView, View view) {
        // The adapter is read at call time, so it must be set on the RecyclerView first; a null
        // adapter fails the instanceof check and nothing is added.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderViewAdapter) {
            ((HeaderViewAdapter) adapter).addHeaderView(view);
        }
    }

    public static void addFooter(RecyclerView recyclerView, View view) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderViewAdapter) {
            ((HeaderViewAdapter) adapter).addFooterView(view);
        }
    }

    public static void removeFooter(RecyclerView recyclerView) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Removes footers as a group; there is no helper here that removes a single view.
        if (adapter instanceof HeaderViewAdapter) {
            ((HeaderViewAdapter) adapter).removeFooterViews();
        }
    }
}
