/*
 * Animates its own layout height between 0 and a stored expand height. A posted runnable sets that
 * height after construction, and animateExpand runs a ValueAnimator whose frames write each value
 * into the view's layout params. The expanded flag changes as soon as the animation starts.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.playmodule.base.BaseView;

public class ExpandView extends BaseView {
    private int expandHeight;
    private long animDuration = 300L;
    private boolean expanded;

    public ExpandView(Context context){
        super(context);
        initExpandHeight();
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initExpandHeight();
    }

    public ExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initExpandHeight();
    }

    /**
     * The runnable runs on a later UI pass; the measured height is read but then replaced, so
     * animations run between 0 and 200. A call to animateExpand before it runs animates from or to
     * 0.
     */
    private void initExpandHeight() {
        post(new Runnable() {
            @Override
            public void run() {
                expandHeight = getMeasuredHeight();
                expandHeight = 200;
            }
        });

    }

    /**
     * The view must already have layout params, as it does once added to a parent; otherwise the
     * height cannot be set.
     */
    public void setViewHeight(View v, int h) {
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        layoutParams.height = h;
        v.setLayoutParams(layoutParams);
        v.requestLayout();
    }

    public void setAnimDurationTime(long durationTime) {
        animDuration = durationTime;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Example: expand true animates 0 to 200 over animDuration, 300 ms by default. A new call
     * while one runs starts a second animator, and both write the height until they end.
     */
    public void animateExpand(boolean expand) {
        LogHelper.i("devlog" , "expandHeight:" + expandHeight, null);
        ValueAnimator animator = ValueAnimator.ofFloat(expand ? new float[]{0 , expandHeight} : new float[]{expandHeight, 0} );
        animator.setDuration(animDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float h = (float) animation.getAnimatedValue();
                setViewHeight(ExpandView.this , (int)h);
                LogHelper.i("devlog","expandAnimHeight:" + h,null);
            }
        });
        animator.start();
        expanded = expand;
    }
}
