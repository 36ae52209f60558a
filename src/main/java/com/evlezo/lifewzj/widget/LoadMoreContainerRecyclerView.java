/*
 * Wraps a RecyclerView, which must be the first child in the inflated layout, and turns scrolling
 * to the end into load-more requests for the LoadMoreContainer interface. After inflation, a
 * scroll listener marks whether the list is near the end. When scrolling stops there, it calls
 * tryLoadMore, which sets loading and notifies the UI handler, then the load handler. The caller
 * must answer with loadMoreFinish or loadMoreError to clear loading. The footer is added through
 * RecyclerViewUtils and can also start a load when clicked, while hasMore, loadError and the
 * first-page flags decide whether another load may start.
 */
package com.evlezo.lifewzj.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import in.srain.cube.views.ptr.loadmore.LoadMoreDefaultFooterView;
import in.srain.cube.views.ptr.loadmore.LoadMoreContainer;
import in.srain.cube.views.ptr.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.loadmore.LoadMoreUIHandler;

/**
 * 基于RecyclerView的上拉加载组件
 */
public class LoadMoreContainerRecyclerView extends LinearLayout implements LoadMoreContainer{

    private boolean hasMore = false;//数据元素是否还有更多
    private boolean autoLoadMore = true;
    private boolean loading;
    private boolean loadError = false;

    private View loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    private LoadMoreHandler loadMoreHandler;
    private boolean hasMoreFirstPage = true;
    private RecyclerView.OnScrollListener scrollListener;
    private int[] staggeredPositions;
    private boolean showLoadingForFirstPage = false;
    private RecyclerView recyclerView;

    public LoadMoreContainerRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreContainerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreContainerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Order matters: the RecyclerView must be found before setupScrollListener. A footer set
        // before inflation is only attached there, since setLoadMoreView just stores it while
        // recyclerView is null.
        recyclerView = findRecyclerView();
        setupScrollListener();
    }

    /**
     * {@link #createDefaultFooter()}
     */
    @Deprecated
    public void enableDefaultFooter() {
        createDefaultFooter();
    }

    /**
     * 创建默认的 Footer {@link LoadMoreDefaultFooterView}
     */
    public void createDefaultFooter() {
        // Starts hidden; the same view serves as footer and as UI handler, so the load callbacks
        // reach it directly.
        LoadMoreDefaultFooterView defaultFooterView = new LoadMoreDefaultFooterView(getContext());
        defaultFooterView.setVisibility(View.GONE);
        setLoadMoreView(defaultFooterView);
        setLoadMoreUIHandler(defaultFooterView);
    }

    /**
     * 添加scrollListener
     */
    private void setupScrollListener() {
        if (loadMoreView != null) {
            // Running setLoadMoreView again now that recyclerView is set attaches the stored
            // footer and gives it its click listener.
            setLoadMoreView(loadMoreView);
        }

        // This replaces any scroll listener set on the RecyclerView directly. Outside listeners go
        // through setOnScrollListener(RecyclerView.OnScrollListener) and are called before this
        // class's own checks.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean isAtBottom = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }

                // Loading is only tried when scrolling comes to rest near the end, using the flag
                // computed in onScrolled, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isAtBottom) {
                    onScrollEnd();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager  = (StaggeredGridLayoutManager) layoutManager;
                    // The array is sized once from the span count and reused; only the first
                    // span's last visible position is used.
                    if (staggeredPositions == null) {
                        staggeredPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                    }
                    lastVisibleItem = staggeredGridLayoutManager.findLastVisibleItemPositions(staggeredPositions)[0];
                }
                // Example: 20 items, 6 on screen and last visible position 13 gives 19 >= 19, so
                // the list counts as at the bottom; with last visible 12 the sum is 18, so it does
                // not.
                if (visibleItemCount + lastVisibleItem >= totalItemCount - 1) {
                    isAtBottom = true;
                } else {
                    isAtBottom = false;
                }
            }
        });
    }

    /**
     * 开始加载更多数据
     */
    private void tryLoadMore() {
        // no more content and also not load for first page
        if (loading || (!hasMore && (!hasMoreFirstPage || !showLoadingForFirstPage))) {
            return;
        }

        // A load goes ahead when none is running and either more data exists, or the first page
        // came back empty and first-page loading is on. Setting loading first keeps scroll-end and
        // footer clicks from starting a second load until loadMoreFinish or loadMoreError.
        loading = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoading(this);
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    private void onScrollEnd() {
        // After an error, reaching the end by scrolling does nothing until loadMoreFinish clears
        // loadError; a footer click still reaches tryLoadMore directly.
        if (loadError) {
            // do nothing
        } else if (autoLoadMore) {
            tryLoadMore();
        } else {
            if (hasMore) {
                // In manual mode the UI handler is asked to show a wait-to-load state, so this
                // path expects a UI handler to have been set.
                loadMoreUIHandler.onWaitToLoadMore(this);
            }
        }
    }

    /**
     * 是否显示第一页加载提示
     */
    @Override
    public void setShowLoadingForFirstPage(boolean value) {
        showLoadingForFirstPage = value;
    }

    /**
     * 是否自动加载更多
     */
    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * 设置LoadMore视图
     */
    @Override
    public void setLoadMoreView(View view) {
        if (recyclerView == null) {
            loadMoreView = view;
        } else {
            // Swapping in a different view removes the current footer first, so only one footer
            // stays attached.
            if (loadMoreView != null && loadMoreView != view) {
                detachFooter(view);
            }
            loadMoreView = view;
            loadMoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tryLoadMore();
                }
            });
            attachFooter(view);
        }
    }

    /**
     * 设置loadMore view 切换处理器，{@link LoadMoreUIHandler}
     */
    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUIHandler = handler;
    }

    /**
     * 设置加载更多的逻辑处理器，{@link LoadMoreHandler}
     */
    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    /**
     * 加载完成
     */
    @Override
    public void loadMoreFinish(boolean emptyResultOfFirstPage, boolean hasMore) {
        loadError = false;
        // The first-page flag takes the empty-first-page value, which tryLoadMore combines with
        // showLoadingForFirstPage.
        hasMoreFirstPage = emptyResultOfFirstPage;
        loading = false;
        this.hasMore = hasMore;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadFinish(this, emptyResultOfFirstPage, hasMore);
        }
    }

    /**
     * 加载错误
     */
    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        // loading is cleared so a retry can start, while loadError stops automatic retries on
        // scroll.
        loadError = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    private void attachFooter(View footerView) {
        RecyclerViewUtils.addFooter(recyclerView, footerView);
    }

    private void detachFooter(View footerView) {
        RecyclerViewUtils.removeFooter(recyclerView);
    }

    private RecyclerView findRecyclerView() {
        // The cast needs the first child to be a RecyclerView; any other view there throws
        // ClassCastException during onFinishInflate.
        return (RecyclerView) getChildAt(0);
    }
}
