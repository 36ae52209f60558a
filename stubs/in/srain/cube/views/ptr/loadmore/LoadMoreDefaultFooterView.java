/*
 * Fixed Chinese texts are used here, where ultra-ptr reads them from string resources, and a
 * finished page with more to come hides the footer with GONE, where ultra-ptr's footer turns
 * INVISIBLE and keeps its height.
 */
package in.srain.cube.views.ptr.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for ultra-ptr's LoadMoreDefaultFooterView (not in the served AAR): one centred
 * TextView, built in code, showing the load-more state. It starts hidden; when hidden the text
 * view is gone too, so the footer takes no height inside a ListView.
 */
public class LoadMoreDefaultFooterView extends LinearLayout implements LoadMoreUIHandler {

    private static final String TEXT_LOADING = "加载中...";
    private static final String TEXT_CLICK_TO_LOAD = "点击加载更多";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_ERROR = "加载失败，点击重试";

    private final TextView textView;

    public LoadMoreDefaultFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreDefaultFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hide();
    }

    @Override
    public void onLoading(LoadMoreContainer container) {
        show(TEXT_LOADING);
    }

    @Override
    public void onWaitToLoadMore(LoadMoreContainer container) {
        show(TEXT_CLICK_TO_LOAD);
    }

    @Override
    public void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore) {
        if (hasMore) {
            hide();
        } else {
            show(empty ? TEXT_EMPTY : TEXT_NO_MORE);
        }
    }

    @Override
    public void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage) {
        show(TEXT_ERROR);
    }

    private void hide() {
        setVisibility(GONE);
        textView.setVisibility(GONE);
    }

    private void show(String text) {
        setVisibility(VISIBLE);
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }
}
