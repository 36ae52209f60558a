/*
 * RelativeLayout that shows one of three things: its own content children, a centered spinner, or
 * a centered panel with an image, title, message and optional button. The spinner and panel are
 * added during construction, so they are the first two children and any children added after that
 * count as content. Every public show method ends in switchState, which records the state and sets
 * the visibility of the spinner, the panel and every other child. The is methods read only that
 * recorded state. The error and empty states share one panel and differ only in whether the button
 * is shown.
 */
package com.evlezo.lifewzj.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlezo.lifewzj.R;

/**
 * 状态布局：显示自身的子视图（内容）、居中的加载圈，或 图片 + 标题 + 提示 + 可选按钮 的状态视图。
 * showState 为错误状态，showStateWithAction 为空状态。
 */
public class ProgressLayout extends RelativeLayout {

    /**
     * ERROR and EMPTY show the same panel; the only difference is which show method set the state.
     */
    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    /**
     * The constructor does not call switchState, so content children keep their own visibility
     * until the first show call.
     */
    private int state = STATE_CONTENT;

    private ProgressBar loadingView;
    private LinearLayout stateView;
    private ImageView stateImage;
    private TextView stateTitle;
    private TextView stateMessage;
    private Button stateButton;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStateViews(context);
    }

    /**
     * 状态视图在构造时加入，XML 中的子视图随后加入，其余的子视图都是内容。
     */
    private void initStateViews(Context context) {
        loadingView = new ProgressBar(context);
        loadingView.setId(R.id.progress_loading);
        LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingParams.addRule(CENTER_IN_PARENT);
        // Starts hidden so that only content is visible before any show call.
        loadingView.setVisibility(GONE);
        addView(loadingView, loadingParams);

        stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER_HORIZONTAL);
        // For example, 20dp at density 3.0 gives 60px on each side.
        int padding = dp(20);
        stateView.setPadding(padding, padding, padding, padding);

        stateImage = new ImageView(context);
        stateImage.setId(R.id.progress_state_image);
        stateView.addView(stateImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // createText appends to stateView, so the order of these calls sets the vertical order:
        // image, title, message, then button.
        stateTitle = createText(context, R.id.progress_state_title, 16, 0xFF333333);
        stateMessage = createText(context, R.id.progress_state_message, 14, 0xFF666666);

        stateButton = new Button(context);
        stateButton.setId(R.id.progress_state_button);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(16);
        stateView.addView(stateButton, buttonParams);

        // The panel spans the full width and is centered vertically; its CENTER_HORIZONTAL gravity
        // centers each child within that width.
        LayoutParams stateParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        stateParams.addRule(CENTER_IN_PARENT);
        stateView.setVisibility(GONE);
        addView(stateView, stateParams);
    }

    /**
     * Adds the TextView to stateView itself, so stateView must already exist. Each text gets a
     * 10dp top margin.
     */
    private TextView createText(Context context, int id, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        stateView.addView(textView, params);
        return textView;
    }

    /**
     * applyDimension returns a float and the cast truncates it: 20dp at density 2.625 is 52.5,
     * which gives 52.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void showContent() {
        switchState(STATE_CONTENT);
    }

    public void showLoading() {
        switchState(STATE_LOADING);
    }

    /**
     * 错误状态，无按钮
     */
    public void showState(Drawable drawable, String title, String message) {
        fillState(drawable, title, message);
        // Hides the button but leaves the text and listener from any earlier showStateWithAction
        // call on it.
        stateButton.setVisibility(GONE);
        switchState(STATE_ERROR);
    }

    /**
     * 空状态，带操作按钮
     */
    public void showStateWithAction(Drawable drawable, String title, String message, String actionText,
                                    View.OnClickListener listener) {
        fillState(drawable, title, message);
        // Replaces the text and listener set by any earlier call.
        stateButton.setText(actionText);
        stateButton.setOnClickListener(listener);
        stateButton.setVisibility(VISIBLE);
        switchState(STATE_EMPTY);
    }

    private void fillState(Drawable drawable, String title, String message) {
        stateImage.setImageDrawable(drawable);
        stateTitle.setText(title);
        // A null or empty title is set to GONE, so its top margin takes no space in the
        // LinearLayout; the same applies to the message below.
        stateTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        stateMessage.setText(message);
        stateMessage.setVisibility(message == null || message.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * For example, showLoading makes the spinner visible and hides the panel and every content
     * child; showContent hides both state views and makes all other children visible.
     */
    private void switchState(int newState) {
        state = newState;
        loadingView.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        stateView.setVisibility(state == STATE_ERROR || state == STATE_EMPTY ? VISIBLE : GONE);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The state views are matched by identity, so they are skipped wherever they sit among
            // the children.
            if (child != loadingView && child != stateView) {
                child.setVisibility(state == STATE_CONTENT ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Reports the last state passed to switchState, not the children's actual visibility.
     */
    public boolean isContent() {
        return state == STATE_CONTENT;
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    public boolean isError() {
        return state == STATE_ERROR;
    }

    public boolean isEmpty() {
        return state == STATE_EMPTY;
    }
}
