package com.evlezo.lifewzj.widget.expandable;

import android.view.View;

/**
 * ================================================
 * RecyclerView 某一个 展开或者折叠的Item
 * <p>
 * T 表示 展开折叠内容的 View
 * <p>
 * <p>
 * ================================================
 */
public interface ExpandableItem<T extends View> {

    /**
     * 拿项布局
     */
    View getContainer();

    void setExpanded(boolean expanded);

    View getCollapsedStateView();

    View getExpandedStateView();

    /**
     * This receives the expanded-state view of type T so that data can be bound into it.
     */
    void showExpanded(T expandedStateView);
}
