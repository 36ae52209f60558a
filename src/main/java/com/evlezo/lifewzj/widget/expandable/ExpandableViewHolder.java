/*
 * Wraps an ExpandableItem as a RecyclerView holder: the item's container becomes itemView and the
 * item itself is kept for getItem, so code holding the holder can reach the item's collapsed and
 * expanded views.
 */
package com.evlezo.lifewzj.widget.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * ================================================
 * ViewHolder
 * <p>
 * <p>
 * 这里展开/折叠后，itemView 还是返回原来的itemView对象。
 * 内部的 expandableItem 成员变量代表的是展开或者折叠Item组件。当展开或者折叠完成后，
 * 你可以通过该item组件拿到对应的 ExpandedState、CollapseState (你可以在ExpandedState及CollapseState组件里面设置相对应的数据源)。
 * ================================================
 */
public class ExpandableViewHolder<V extends View, EV extends ExpandableItem<V>> extends RecyclerView.ViewHolder {

    private EV item;
    public EV getItem() {
        return item;
    }

    public ExpandableViewHolder(EV item) {
        super(item.getContainer());
        this.item = item;
    }

}
