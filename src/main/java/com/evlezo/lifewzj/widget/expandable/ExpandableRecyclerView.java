/*
 * Stacks a RecyclerView on top of a hidden ScrollView inside one FrameLayout; the ScrollView holds
 * a container view created by the subclass. The container is made in the constructor through
 * createContainerView, so subclass fields are not yet set when it runs. setAdapter then hands that
 * container and this view to the adapter before attaching it to the list.
 */
package com.evlezo.lifewzj.widget.expandable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

/**
 * ================================================
 * 展开/折叠RecyclerView 组件
 *
 * <p>
 * 描述：包含了RecyclerView 的RecyclerView组件，在RecyclerView中布局一个展开/折叠的容器View.
 * <p>
 * ================================================
 */
public abstract class ExpandableRecyclerView<V extends View, EV extends ExpandableItem<V>, EVH extends ExpandableViewHolder<V, EV>> extends FrameLayout implements ExpandableAdapter.OnChildChangedListener {

    private V container;
    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    public ExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);


        ScrollView scrollView = new ScrollView(context);
        container = createContainerView(context, scrollView);
        scrollView.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // INVISIBLE rather than GONE keeps the scroll view and its container measured and laid out
        // while hidden.
        scrollView.setVisibility(INVISIBLE);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView = new RecyclerView(context);
        // Added after the scroll view, so the list draws above it.
        addView(recyclerView, layoutParams);

        layoutManager = new LinearLayoutManager(context);
        // A LinearLayoutManager lays items out vertically by default.
        recyclerView.setLayoutManager(layoutManager);

    }

    public void setAdapter(ExpandableAdapter<V, EV, EVH> adapter){
        // Both fields are set before the adapter is attached, so they are in place when the list
        // first uses it.
        adapter.containerView = container;
        adapter.expandableView = this;
        recyclerView.setAdapter(adapter);
    }

    protected abstract V createContainerView(Context context, ViewGroup parent);


    @Override
    public void onChildChanged(int index, View child) {

    }
}
