/*
 * PhotoView that animates between a thumbnail's on-screen rectangle and its own full display,
 * drawing a black backdrop whose opacity follows the animation. Callers pass the thumbnail's size
 * and screen position through setOriginalInfo, then call transformIn or transformOut. Both run a
 * ValueAnimator that moves fraction between 0 (thumbnail) and 1 (full view) and invalidates on
 * each frame. While a transform is active, onDraw turns fraction into a clip rectangle plus a
 * scale and translation around the image's drawn bounds. When an animation ends, the listener
 * receives the state code that started it.
 */
package com.evlezo.lifewzj.widget.ninegrid;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import uk.co.senab.photoview.PhotoView;

/**
 * ================================================
 * 可从缩略图位置平滑放大到全屏（以及缩回）的 PhotoView，背后画一层黑色背景。
 * ================================================
 */
public class SmoothImageView extends PhotoView {

    /**
     * These codes are also what onTransformComplete receives.
     */
    public static final int STATE_TRANSFORM_IN = 1;
    public static final int STATE_TRANSFORM_OUT = 2;

    /**
     * Animation length in milliseconds.
     */
    private static final int DURATION = 300;

    public interface OnTransformListener {
        /**
         * @param status 1 进入完成，2 退出完成
         */
        void onTransformComplete(int status);
    }

    /**
     * 缩略图在屏幕上的位置和大小
     */
    private int originalWidth;
    private int originalHeight;
    private int originalX;
    private int originalY;

    /**
     * Read only when transformState is 0; the end of each animation overwrites it with 255 or 0.
     */
    private int mBgAlpha = 0;
    /**
     * 0 不在变换中，否则为 STATE_TRANSFORM_IN / STATE_TRANSFORM_OUT
     */
    private int transformState = 0;
    /**
     * 0 为缩略图位置，1 为全屏
     */
    private float fraction;
    private OnTransformListener transformListener;
    private final RectF contentRect = new RectF();

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        originalWidth = width;
        originalHeight = height;
        originalX = locationX;
        originalY = locationY;
    }

    public void setmBgAlpha(int alpha) {
        // Has a visible effect only while no transform is active.
        mBgAlpha = alpha;
        invalidate();
    }

    public void setOnTransformListener(OnTransformListener listener) {
        transformListener = listener;
    }

    public void transformIn() {
        transformState = STATE_TRANSFORM_IN;
        // Starting at 0 means a frame drawn before the animator runs shows the thumbnail framing.
        fraction = 0;
        // A width of 0 means the view has not been laid out. onDraw needs the view's size and
        // screen location, so the start waits for a layout that gives a width.
        if (getWidth() > 0) {
            startTransform();
            return;
        }
        // 还没有布局时，等布局完成再开始
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWidth() > 0) {
                    // The listener removes itself the first time it sees a width, so the animation
                    // starts once.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    startTransform();
                }
            }
        });
    }

    public void transformOut() {
        transformState = STATE_TRANSFORM_OUT;
        fraction = 1;
        // Starts immediately, with no check for layout.
        startTransform();
    }

    private void startTransform() {
        // Copied into a final local so that the end callback reports the state that launched this
        // animator.
        final int state = transformState;
        ValueAnimator animator = state == STATE_TRANSFORM_IN ? ValueAnimator.ofFloat(0, 1) : ValueAnimator.ofFloat(1, 0);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat animators return a boxed Float here.
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_TRANSFORM_IN) {
                    // 进入完成后正常显示；退出完成后保持在缩略图位置
                    transformState = 0;
                    mBgAlpha = 255;
                } else {
                    // After transformOut, transformState stays OUT, so onDraw keeps drawing the
                    // fraction-0 thumbnail framing over a clear backdrop.
                    mBgAlpha = 0;
                }
                invalidate();
                if (transformListener != null) {
                    transformListener.onTransformComplete(state);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (transformState == 0) {
            // No transform is active: backdrop at mBgAlpha, then PhotoView draws as usual.
            canvas.drawColor(Color.argb(mBgAlpha, 0, 0, 0));
            super.onDraw(canvas);
            return;
        }
        int width = getWidth();
        int height = getHeight();
        // The backdrop fades with fraction; for example, 0.5 gives alpha 127.
        canvas.drawColor(Color.argb((int) (255 * fraction), 0, 0, 0));

        // 缩略图相对本控件的位置
        int[] location = new int[2];
        getLocationOnScreen(location);
        // originalX and originalY are screen coordinates, so subtracting this view's screen
        // position gives view coordinates; for example, a thumbnail at screen y 500 in a view at
        // screen y 75 gives startTop 425.
        float startLeft = originalX - location[0];
        float startTop = originalY - location[1];

        // 图片当前显示的区域（没有图片时用整个控件）
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            contentRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The current image matrix maps the drawable's intrinsic bounds to the area PhotoView
            // actually draws within the view.
            getImageMatrix().mapRect(contentRect);
        } else {
            contentRect.set(0, 0, width, height);
        }

        // 缩略图位置时按 centerCrop 填满缩略图，全屏时不变换
        float startScale = Math.max(originalWidth / contentRect.width(), originalHeight / contentRect.height());
        // Linear from startScale at fraction 0 to 1 at fraction 1.
        float scale = startScale + (1 - startScale) * fraction;
        float startCenterX = startLeft + originalWidth / 2f;
        float startCenterY = startTop + originalHeight / 2f;
        // The center moves linearly from the thumbnail's center to the content's center.
        float centerX = startCenterX + (contentRect.centerX() - startCenterX) * fraction;
        float centerY = startCenterY + (contentRect.centerY() - startCenterY) * fraction;

        canvas.save();
        // The clip grows from the thumbnail rectangle to the whole view. With startLeft 100,
        // originalWidth 300, width 1080 and fraction 0.5, left is 50 and right is 740.
        canvas.clipRect(startLeft * (1 - fraction), startTop * (1 - fraction),
                (startLeft + originalWidth) * (1 - fraction) + width * fraction,
                (startTop + originalHeight) * (1 - fraction) + height * fraction);
        // Scales around the content's center and moves that center to (centerX, centerY); at
        // fraction 1 the three steps cancel out.
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.translate(-contentRect.centerX(), -contentRect.centerY());
        super.onDraw(canvas);
        canvas.restore();
    }
}
