/*
 * Supplies the expandable list's item containers by inflating item_category_layout and sizing each
 * one with AutoUtils.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.widget.expandable.ExpandableRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

public class CategoryExpandableRecyclerView extends ExpandableRecyclerView {
    public CategoryExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContainerView(Context context, ViewGroup parent) {
        return inflateItemView(context, parent);
    }

    protected CategoryItemView inflateItemView(Context context, ViewGroup parent) {
        CategoryItemView itemView;
        // The cast requires the root of item_category_layout to be a CategoryItemView. With a
        // non-null parent and attachToRoot false, the view gets layout params from parent, which
        // CategoryItemView.bind later resizes.
        itemView = (CategoryItemView) LayoutInflater.from(context).inflate(R.layout.item_category_layout,
                parent, false);
        AutoUtils.autoSize(itemView);
        return itemView;
    }
}
