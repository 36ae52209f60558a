/*
 * Renders one top-level category in the expandable list as two alternate layouts. The collapsed
 * layout has a background image; the expanded one has a title and a grid of second-level names.
 * bind stores the category, fills whichever layout matches the expanded flag and sets the row
 * height. setExpanded refills the same way without touching height or visibility, while
 * showExpanded switches visibility and lets the row wrap its content. Tapping a child name opens
 * GoodsListActivity with the parent and child ids as string extras.
 */
package com.evlezo.lifewzj.ui._category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evlezo.lifewzj.R;
import com.evlezo.lifewzj.model.bean.CategoryInfo;
import com.evlezo.utils.NestedGridView;
import com.evlezo.utils.StringUtils;
import com.evlezo.lifewzj.widget.expandable.ExpandableItem;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import static com.evlezo.lifewzj.app.AppConstants.MAIN_ID;
import static com.evlezo.lifewzj.app.AppConstants.SUB_ID;

public class CategoryItemView extends AutoFrameLayout implements ExpandableItem<CategoryItemView> {
    private ImageView backgroundImage;

    private LinearLayout expandedLayout;
    private TextView titleView;
    private NestedGridView subGrid;

    private LinearLayout collapsedLayout;

    /**
     * Category last passed to bind; setExpanded, showExpanded and the child click handler all read
     * it, so bind must run before any of them.
     */
    private CategoryInfo.CateGoryData data;

    public CategoryItemView(Context context) {
        super(context);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        collapsedLayout = (LinearLayout) findViewById(R.id.layout_item_category_collapsed);
        backgroundImage = (ImageView) findViewById(R.id.image_item_category_background);

        expandedLayout = (LinearLayout) findViewById(R.id.layout_item_category_expanded);
        titleView = (TextView) findViewById(R.id.text_item_category_title);
        subGrid = (NestedGridView) findViewById(R.id.grid_item_category_sub);
    }

    @Override
    public View getContainer() {
        return this;
    }

    @Override
    public View getExpandedStateView() {
        return expandedLayout;
    }

    @Override
    public View getCollapsedStateView() {
        return collapsedLayout;
    }

    /**
     * Writes into the given view, which may differ from this; the adapter it builds still belongs
     * to this item.
     */
    private void bindExpanded(CategoryInfo.CateGoryData data, CategoryItemView view) {
        view.subGrid.setAdapter(new ChildAdapter(view.getContext(), data.getChildren()));
        view.titleView.setText(data.getFirstCategoryName());
    }

    public void bind(CategoryInfo.CateGoryData data, boolean expanded, int size) {
        this.data = data;

        if (expanded) {
            bindExpanded(data, this);
        } else {
            loadBackground(data);
        }
        // getLayoutParams() is non-null only once the view has layout params, as inflation with a
        // parent provides; size is in pixels.
        getLayoutParams().height = size;
    }

    private void loadBackground(CategoryInfo.CateGoryData data) {
        // With an address, Glide shows the loading banner while fetching and on failure; without
        // one, the banner is set directly, so a reused row does not keep the previous category's
        // image.
        if (!StringUtils.isEmpty(data.getFirstCategoryImage())) {
            Glide.with(getContext()).load(data.getFirstCategoryImage())
                    .placeholder(R.mipmap.image_loading_process_banner)
                    .error(R.mipmap.image_loading_process_banner)
                    .into(backgroundImage);
        } else {
            backgroundImage.setImageResource(R.mipmap.image_loading_process_banner);
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        if (expanded) {
            bindExpanded(data, this);
        } else {
            loadBackground(data);
        }
    }

    @Override
    public void showExpanded(CategoryItemView view) {
        view.expandedLayout.setVisibility(View.VISIBLE);
        view.collapsedLayout.setVisibility(View.GONE);
        // Uses this item's data but fills the passed view's grid and title.
        bindExpanded(data, view);
        view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
    }

    public class ChildAdapter extends BaseAdapter {
        private List<CategoryInfo.ChildRen> children;

        private Context context;
        private LayoutInflater inflater;

        /**
         * A null children list is replaced with an empty one, so getCount returns 0 instead of
         * failing.
         */
        public ChildAdapter(Context context, List<CategoryInfo.ChildRen> children) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            if (children != null) {
                this.children = children;
            } else {
                this.children = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return children.size();
        }

        @Override
        public CategoryInfo.ChildRen getItem(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            // Recycled rows reuse the holder stored in the view tag; new rows are inflated and
            // tagged once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.childitem_category_layout, parent, false);
                holder = new ChildViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            holder.nameView.setText(StringUtils.valueOf(children.get(position).getSecondCategoryName()));
            // The listener is set on every call so a recycled row points at its new position; the
            // first-level id is read from the enclosing item at click time.
            holder.nameView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    intent.putExtra(MAIN_ID, String.valueOf(data.getFirstCategoryId()));
                    intent.putExtra(SUB_ID, String.valueOf(children.get(position).getSecondCategoryId()));
                    context.startActivity(intent);
                }
            });

            AutoUtils.autoSize(convertView);
            return convertView;

        }
    }

    static class ChildViewHolder {
        private TextView nameView;

        public ChildViewHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.text_childitem_category_name);
        }
    }
}
