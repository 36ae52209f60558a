/*
 * Wraps an inner RecyclerView.Adapter and lays out header views, then the inner items, then footer
 * views in one list. Header and footer rows get view types counted up from two very negative bases
 * and wrap the given views directly. Every other position and type goes to the inner adapter, with
 * the header count subtracted. An observer on the inner adapter forwards its change events shifted
 * by the header count; moves are reported as a full change.
 */
package com.evlezo.lifewzj.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 RecyclerView.Adapter：先显示头部视图，再显示内部适配器的项，最后显示底部视图。
 * 内部适配器的数据变化会被转发（位置加上头部数量）。
 */
public class HeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 头部/底部的 viewType 取很小的负数，避开内部适配器的类型
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Integer.MIN_VALUE / 2 is -1073741824. Header types run up from MIN_VALUE and footer types up
     * from here, so the two ranges stay apart while there are fewer than 1073741824 headers.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;

    private RecyclerView.Adapter<RecyclerView.ViewHolder> innerAdapter;
    private List<View> headerViews = new ArrayList<>();
    private List<View> footerViews = new ArrayList<>();

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with 2 headers, inner items 0 to 3 changing become rows 2 to 5 of this
            // list.
            notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // A move is not passed on as a move; a full refresh is sent instead.
            notifyDataSetChanged();
        }
    };

    @SuppressWarnings("unchecked")
    public HeaderViewAdapter(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
        // Without this observer, the inner adapter's notify calls would not reach the
        // RecyclerView, which observes only this wrapper.
        innerAdapter.registerAdapterDataObserver(dataObserver);
    }

    public void addHeaderView(View view) {
        checkLayoutParams(view);
        headerViews.add(view);
        // A full refresh, because adding a header shifts every later position by one.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        checkLayoutParams(view);
        footerViews.add(view);
        notifyDataSetChanged();
    }

    public void removeFooterViews() {
        footerViews.clear();
        notifyDataSetChanged();
    }

    /**
     * 头部/底部占满整行
     */
    private void checkLayoutParams(View view) {
        if (view.getLayoutParams() == null) {
            // Only views without layout params get full width and wrapped height. Views that
            // already have params keep them.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + innerAdapter.getItemCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headerCount = headerViews.size();
        int innerCount = innerAdapter.getItemCount();
        if (position < headerCount) {
            // Each header gets its own type; for example, position 1 gives MIN_VALUE + 1.
            // onCreateViewHolder can then map the type back to its view without a position.
            return TYPE_HEADER + position;
        }
        if (position < headerCount + innerCount) {
            return innerAdapter.getItemViewType(position - headerCount);
        }
        // Example: with 2 headers and 5 inner items, position 8 gives TYPE_FOOTER + 1, which is
        // the second footer.
        return TYPE_FOOTER + (position - headerCount - innerCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses getItemViewType: the type minus the base is the index into the header list, and
        // the same holds for footers below.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + headerViews.size()) {
            return new FixedViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        // Any type outside both ranges belongs to the inner adapter, so its own types must stay
        // outside them.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPosition = position - headerViews.size();
        // Fixed holders are skipped because their views are already built. Inner holders are bound
        // with the header count removed; for example, position 3 with 2 headers binds inner item
        // 1.
        if (!(holder instanceof FixedViewHolder)) {
            innerAdapter.onBindViewHolder(holder, innerPosition);
        }
    }

    /**
     * 头部/底部视图的 ViewHolder，不需要绑定
     */
    static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
