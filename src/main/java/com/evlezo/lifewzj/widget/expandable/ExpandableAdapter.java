/*
 * Adapter base in which each selectable row has a fixed collapsed height and expands in place when
 * clicked. Subclasses sort rows into expandable and plain ones through isChildSelectable and
 * supply the create and bind methods for both kinds. Expansion state is a set of adapter positions
 * that both onBindViewHolder and the click handler read, so a recycled holder is rebound to the
 * stored state without animation. Before the first expand, containerView must be assigned and the
 * adapter attached to a RecyclerView, because toggle measures with both.
 */
package com.evlezo.lifewzj.widget.expandable;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

/**
 * ================================================
 * 可展开/折叠的 RecyclerView 适配器
 * <p>
 * 点击一项时在原位展开：先把展开内容绑定到隐藏的 containerView 上测量出展开高度，
 * 再用 {@link ExpandableAnimations} 做展开动画；再次点击折叠。
 * ================================================
 */
public abstract class ExpandableAdapter<V extends View, EV extends ExpandableItem<V>, EVH extends ExpandableViewHolder<V, EV>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onCreateViewHolder treats any view type other than TYPE_ITEM as non-expandable.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_NON_EXPANDABLE = 1;

    /**
     * 折叠时的行高（分类横幅图片的高度）
     */
    private static final int COLLAPSED_HEIGHT_DP = 150;

    /**
     * 用来测量展开高度的隐藏容器，由 ExpandableRecyclerView 设置
     */
    public V containerView;
    /**
     * Optional. When it is set, toggle passes it the changed position and the row view after the
     * animation starts.
     */
    public OnChildChangedListener expandableView;

    private RecyclerView recyclerView;
    /**
     * COLLAPSED_HEIGHT_DP in pixels; for example, 150dp at density 3.0 gives 450. It stays 0 until
     * the adapter is attached.
     */
    private int collapsedHeight;
    /**
     * A position enters this set only through toggle and leaves it only through toggle.
     */
    private Set<Integer> expandedPositions = new HashSet<>();

    public interface OnChildChangedListener {
        void onChildChanged(int index, View child);
    }

    protected abstract boolean isChildSelectable(int position);

    protected abstract EVH createItemViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder createNonExpandableViewHolder(ViewGroup parent, int viewType);

    /**
     * @param expanded 该项是否展开
     * @param height   折叠时的行高（px）
     * @param position 列表位置
     */
    protected abstract void bindItemViewHolder(EVH holder, boolean expanded, int height, int position);

    protected abstract void bindNonExpandableViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, COLLAPSED_HEIGHT_DP,
                recyclerView.getResources().getDisplayMetrics());
    }

    @Override
    public int getItemViewType(int position) {
        return isChildSelectable(position) ? TYPE_ITEM : TYPE_NON_EXPANDABLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_ITEM) {
            // The view type is passed through unchanged to the subclass.
            return createNonExpandableViewHolder(parent, viewType);
        }
        final EVH holder = createItemViewHolder(parent, viewType);
        // 可点击的行默认可获得焦点，非触摸模式下展开时会抢焦点让列表跳动
        holder.itemView.setFocusable(false);
        // The listener captures the holder, not a position, so toggle reads the holder's current
        // adapter position at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) != TYPE_ITEM) {
            bindNonExpandableViewHolder(viewHolder, position);
            return;
        }
        // 复用的 holder 按记录的状态直接恢复，不做动画
        EVH holder = (EVH) viewHolder;
        EV item = holder.getItem();
        // State is keyed by position, so whichever holder binds this position takes on its stored
        // state.
        boolean expanded = expandedPositions.contains(position);
        bindItemViewHolder(holder, expanded, collapsedHeight, position);
        View expandedView = item.getExpandedStateView();
        // Clears the zero height that toggle sets on the expanded view, and any translation,
        // before the recycled holder is shown again.
        expandedView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        expandedView.setTranslationY(0);
        if (expanded) {
            // Binds into the row's own container, not the hidden measuring one.
            item.showExpanded((V) item.getContainer());
        } else {
            item.getCollapsedStateView().setVisibility(View.VISIBLE);
            expandedView.setVisibility(View.GONE);
        }
    }

    private void toggle(final EVH holder) {
        final int position = holder.getAdapterPosition();
        // NO_POSITION is returned while the holder is being removed or adapter changes are
        // pending; the click is then ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        final EV item = holder.getItem();
        final View itemView = holder.itemView;
        View expandedView = item.getExpandedStateView();

        if (!expandedPositions.contains(position)) {
            // 在隐藏容器中绑定展开内容，测量展开后的高度
            item.showExpanded(containerView);
            // An exact width and an unspecified height give the expanded content's natural height.
            // For example, in a 1080px-wide list whose content measures 900px, animateExpand
            // receives collapsedHeight and 900.
            containerView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int desiredHeight = containerView.getMeasuredHeight();

            expandedPositions.add(position);
            item.setExpanded(true);
            // The row wraps its content, and the expanded view starts at height 0 and is made
            // visible before the animation is handed both heights.
            itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandedView.getLayoutParams().height = 0;
            expandedView.setVisibility(View.VISIBLE);
            ExpandableAnimations.animateExpand(itemView, expandedView, item.getContainer(), true,
                    collapsedHeight, desiredHeight);
            // 展开完成后隐藏折叠视图
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The position is checked again when the runnable runs, so a collapse started
                    // within the animation duration leaves the collapsed view visible.
                    if (expandedPositions.contains(holder.getAdapterPosition())) {
                        item.getCollapsedStateView().setVisibility(View.GONE);
                    }
                }
            }, ExpandableAnimations.ANIMATION_DURATION);
        } else {
            expandedPositions.remove(position);
            // The collapsed view becomes visible before the animation, and the start height is the
            // expanded view's current laid-out height.
            item.getCollapsedStateView().setVisibility(View.VISIBLE);
            item.setExpanded(false);
            ExpandableAnimations.animateExpand(itemView, expandedView, item.getContainer(), false,
                    collapsedHeight, expandedView.getHeight());
            // 折叠完成后恢复固定行高
            itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The row is restored to collapsedHeight only if it was not expanded again
                    // during the animation.
                    if (!expandedPositions.contains(holder.getAdapterPosition())) {
                        itemView.getLayoutParams().height = collapsedHeight;
                        itemView.requestLayout();
                    }
                }
            }, ExpandableAnimations.ANIMATION_DURATION);
        }
        // Applies the layout-parameter changes made in either branch.
        itemView.requestLayout();

        if (expandableView != null) {
            expandableView.onChildChanged(position, itemView);
        }
    }
}
