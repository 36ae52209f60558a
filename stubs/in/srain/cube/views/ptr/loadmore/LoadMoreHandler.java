package in.srain.cube.views.ptr.loadmore;

/**
 * Stand-in for ultra-ptr's LoadMoreHandler (not in the served AAR): loads the next page.
 */
public interface LoadMoreHandler {

    void onLoadMore(LoadMoreContainer container);
}
