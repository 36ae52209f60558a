package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for ultra-ptr's LoadMoreUIHandler (not in the served AAR): shows the load-more state.
 */
public interface LoadMoreUIHandler {

    void onLoading(LoadMoreContainer container);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
