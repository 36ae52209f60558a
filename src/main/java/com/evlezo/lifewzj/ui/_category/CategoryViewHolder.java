/*
 * Wraps an inflated category row as an expandable holder, with the same view in both generic
 * roles, and resizes it through the auto-layout helper.
 */
package com.evlezo.lifewzj.ui._category;

import com.evlezo.lifewzj.widget.expandable.ExpandableViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

public class CategoryViewHolder extends ExpandableViewHolder<CategoryItemView, CategoryItemView>
{

    public CategoryViewHolder(CategoryItemView itemView)
    {
        super(itemView);
        AutoUtils.autoSize(itemView);
    }
}
