/*
 * Feeds a list of category entries into an expandable recycler list in which every row is
 * expandable. setCategories stores the list and asks for a full rebind, and the row count follows
 * whatever list is stored. Rows are inflated from one layout as category item views and wrapped in
 * holders. Each row is bound by handing its view the category at that position, the expanded flag
 * and the height supplied by the base adapter.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.CategoryInfo;
import com.evlezo.utils.ListUtils;
import com.evlezo.lifewzj.widget.expandable.ExpandableAdapter;

import java.util.List;

public class CategoryAdapter extends ExpandableAdapter<CategoryItemView, CategoryItemView, CategoryViewHolder>
{

    /**
     * Used only to get the inflater when rows are created.
     */
    private Context context;

    private List<CategoryInfo.CateGoryData> categories;

    public CategoryAdapter(Context context)
    {
        super();
        this.context = context;
    }

    public void setCategories(List<CategoryInfo.CateGoryData> categories)
    {
        // A null or empty list is ignored, so rows from an earlier call stay on screen; this
        // method cannot clear the list.
        if (ListUtils.isEmpty(categories)) return;
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isChildSelectable(int position)
    {
        // Every row may be selected.
        return true;
    }

    @Override
    protected CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        // The cast needs the root of item_category_layout to be a CategoryItemView; any other root
        // throws a ClassCastException here.
        CategoryItemView cellView = (CategoryItemView) LayoutInflater.from(context)
                .inflate(R.layout.item_category_layout, parent, false);
        return new CategoryViewHolder(cellView);
    }

    @Override
    protected RecyclerView.ViewHolder createNonExpandableViewHolder(ViewGroup parent, int viewType)
    {
        // Throws if the base adapter ever asks for a plain row; this adapter only builds
        // expandable rows.
        throw new RuntimeException("Unreachable cause we don't have nonexpandableitems");
    }

    @Override
    protected void bindItemViewHolder(CategoryViewHolder viewHolder, boolean expanded, int height,
                                      int position)
    {
        // position indexes the category list. height, the collapsed row height, is passed through
        // to the item view.
        viewHolder.getItem().bind(categories.get(position), expanded, height);
    }

    @Override
    protected void bindNonExpandableViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        throw new RuntimeException("Unreachable cause we don't have nonexpandableitems");
    }

    @Override
    public int getItemCount()
    {
        // categories stays null until setCategories gets a non-empty list; until then there are
        // no rows.
        return categories == null ? 0 : categories.size();
    }
}
