/*
 * A ViewPager whose swiping is switched off by one locked flag that both touch methods check. An
 * IllegalArgumentException thrown by the superclass while intercepting is caught and treated as
 * not intercepting.
 */
package com.evlezo.lifewzj.widget.ninegrid;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ================================================
 * 处理手势滑动时的异常
 * <p>
 * 可以手动锁定或者解锁滑动
 * <p>
 * ================================================
 */
public class HackyViewPager extends ViewPager {
    private boolean locked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When locked, the pager never intercepts, which leaves touches to its children.
        if (!locked)
            try {

                return super.onInterceptTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuiting skips the superclass while locked, so the pager ignores the event and
        // does not page.
        return !locked && super.onTouchEvent(ev);
    }


    /**
     * 切换锁定状态
     */
    public void toggleLocked() {
        locked = !locked;
    }

    /**
     * 锁定，禁止滑动
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

}
