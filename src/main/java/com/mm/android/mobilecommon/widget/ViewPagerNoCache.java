/*
 * A ViewPager whose swiping can be switched off at run time. Both touch entry points check a
 * single flag before passing the event to ViewPager.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swipe can be turned off with slidePageEnable(false); pages then change only
 * through setCurrentItem.
 */
public class ViewPagerNoCache extends ViewPager {

    private boolean mSlideEnable = true;

    public ViewPagerNoCache(Context context) {
        super(context);
    }

    public ViewPagerNoCache(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slidePageEnable(boolean enable) {
        mSlideEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When swiping is off, this returns false without calling super, so child views keep their
        // touches and ViewPager never starts a drag.
        return mSlideEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlideEnable && super.onTouchEvent(ev);
    }
}
