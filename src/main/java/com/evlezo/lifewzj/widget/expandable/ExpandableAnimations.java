/*
 * Animates a content view open or closed and builds an animator that scrolls a list item to the
 * top. animateExpand plays a height change and a vertical slide together, blocking clicks on the
 * trigger view while they run and hiding the content after a collapse; createScrollAnimator
 * returns its animator unstarted.
 */
package com.evlezo.lifewzj.widget.expandable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.orhanobut.logger.Logger;

/**
 * ================================================
 * 展开或者折叠的动画
 *
 * <p>
 * ================================================
 */
public class ExpandableAnimations {

    public static final int ANIMATION_DURATION = 300;


    public static void animateExpand(final View clickView,final View contentView, final View containerView, final boolean isOpen, int currentHeight, int desiredHeight) {

        // The target never falls below the current height: a current height of 200 with a desired
        // height of 150 animates to 200.
        if(desiredHeight < currentHeight){
            desiredHeight = currentHeight;
        }

        Logger.d("isOpen:" + isOpen + "\tcurrentHeight:" + currentHeight + "\tdesiredHeight:" + desiredHeight);

        containerView.setVisibility(View.VISIBLE);

        ValueAnimator valueAnimator;
        ObjectAnimator objectAnimator;


        // Any failure while clearing an old view animation is ignored so the new animators still
        // run.
        try {
            contentView.clearAnimation();
            contentView.getAnimation().reset();
        } catch (Exception e) {
        }


        if (isOpen) {
            // Opening grows the height from 0 and slides Y from half the current height to 0;
            // integer division makes a current height of 201 start Y at 100.
            valueAnimator = ValueAnimator.ofInt(0, desiredHeight);
//            postion 折叠时在屏幕外的一半，相对于itemView。展开时在itemView上
            objectAnimator = ObjectAnimator.ofFloat(contentView, "Y", currentHeight / 2, 0);

        } else {
            // Closing reverses both, so the height ends at 0.
            valueAnimator = ValueAnimator.ofInt(desiredHeight, 0);
            objectAnimator = ObjectAnimator.ofFloat(contentView, "Y", 0, currentHeight / 2);
        }

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer height = (Integer) animation.getAnimatedValue();
                // Writing the params alone does not re-measure the view, so each frame also
                // requests a layout.
                contentView.getLayoutParams().height = height;
                contentView.requestLayout();
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.setDuration(ANIMATION_DURATION);
        animatorSet.playTogether(valueAnimator, objectAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Logger.d("----->>>> onAnimationStart");
                contentView.setVisibility(View.VISIBLE);
                // Blocking clicks while the set runs stops a second tap from starting an
                // overlapping animation.
                clickView.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.d("----->>>> onAnimationEnd");
                clickView.setClickable(true);
                if (!isOpen) {
                    // After a collapse the content is set to GONE so it takes no space.
                    contentView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.d("----->>>> onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Logger.d("----->>>> onAnimationRepeat");
            }
        });
        animatorSet.start();
    }


    public static Animator createScrollAnimator(final LinearLayoutManager layoutManager, final View view, final int position) {

        // Starts at the view's top minus its top margin and falls to 0, so a top of 300 with a
        // margin of 16 starts at 284; the view's params must be MarginLayoutParams or the cast
        // fails.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getTop() - ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int offsetVal = (Integer) animation.getAnimatedValue();

                // Each frame pins the item at position to the animated offset from the top of the
                // list.
                layoutManager.scrollToPositionWithOffset(position, offsetVal);

            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION);
        return valueAnimator;
    }

}
