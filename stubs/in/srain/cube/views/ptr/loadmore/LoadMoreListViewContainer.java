/*
 * The paging flags, their starting values and the load rules match ultra-ptr's container; this one
 * differs in how the list is found and when reaching the end of the list is acted on.
 */
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Stand-in for ultra-ptr's LoadMoreListViewContainer (not in the served AAR): a LinearLayout
 * around a ListView that adds a load-more footer to the list and asks its handler for the next
 * page when the list reaches its last item while more is known to exist. Same logic as
 * LoadMoreContainerRecyclerView.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private boolean hasMore = false;
    private boolean hasMoreFirstPage = true;
    private boolean showLoadingForFirstPage = false;
    private boolean autoLoadMore = true;
    private boolean loading;
    private boolean loadError;

    private ListView listView;
    private View loadMoreView;
    private LoadMoreUIHandler loadMoreUIHandler;
    private LoadMoreHandler loadMoreHandler;
    private AbsListView.OnScrollListener scrollListener;

    public LoadMoreListViewContainer(Context context) {
        super(context);
    }

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Ultra-ptr takes the first child as the list; here the first ListView among the children
        // is used, wherever it sits.
        for (int i = 0; i < getChildCount() && listView == null; i++) {
            if (getChildAt(i) instanceof ListView) {
                listView = (ListView) getChildAt(i);
            }
        }
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollListener != null) {
                    scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The last item (the footer) is on screen.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    // Ultra-ptr waits for the scroll to go idle before acting on the end; here
                    // every onScroll at the end calls onScrollEnd, and only the loading flag stops
                    // repeated requests.
                    onScrollEnd();
                }
            }
        });
        if (loadMoreView != null) {
            listView.addFooterView(loadMoreView, null, false);
        }
    }

    /**
     * 使用默认的 Footer {@link LoadMoreDefaultFooterView}
     */
    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    private void tryLoadMore() {
        // no more content and also not load for first page
        if (loading || (!hasMore && (!hasMoreFirstPage || !showLoadingForFirstPage))) {
            return;
        }
        loading = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoading(this);
        }
        if (loadMoreHandler != null) {
            loadMoreHandler.onLoadMore(this);
        }
    }

    private void onScrollEnd() {
        // After an error only a footer click retries.
        if (loadError) {
            return;
        }
        if (autoLoadMore) {
            tryLoadMore();
        } else if (hasMore && loadMoreUIHandler != null) {
            loadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    @Override
    public void setShowLoadingForFirstPage(boolean showLoading) {
        showLoadingForFirstPage = showLoading;
    }

    @Override
    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        scrollListener = l;
    }

    /**
     * 设置 LoadMore 视图，作为 ListView 的 footer；点击它重新加载
     */
    @Override
    public void setLoadMoreView(View view) {
        if (listView != null && loadMoreView != null) {
            listView.removeFooterView(loadMoreView);
        }
        loadMoreView = view;
        loadMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryLoadMore();
            }
        });
        if (listView != null) {
            listView.addFooterView(loadMoreView, null, false);
        }
    }

    @Override
    public void setLoadMoreUIHandler(LoadMoreUIHandler handler) {
        loadMoreUIHandler = handler;
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loadError = false;
        loading = false;
        hasMoreFirstPage = emptyResult;
        this.hasMore = hasMore;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        loading = false;
        loadError = true;
        if (loadMoreUIHandler != null) {
            loadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }
}
