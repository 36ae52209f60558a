package in.srain.cube.views.ptr.loadmore;

import android.view.View;
import android.widget.AbsListView;

/**
 * Stand-in for ultra-ptr's LoadMoreContainer (not in the served AAR): a list container that asks
 * its handler for the next page when the list reaches its end.
 */
public interface LoadMoreContainer {

    void setShowLoadingForFirstPage(boolean showLoading);

    void setAutoLoadMore(boolean autoLoadMore);

    void setOnScrollListener(AbsListView.OnScrollListener l);

    void setLoadMoreView(View view);

    void setLoadMoreUIHandler(LoadMoreUIHandler handler);

    void setLoadMoreHandler(LoadMoreHandler handler);

    /** A page arrived: emptyResult for an empty first page, hasMore when another page exists. */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
