/*
 * Forwards every touch event a RecyclerView passes to it into a subclass-supplied
 * GestureDetectorCompat, leaving the RecyclerView's own scrolling untouched.
 */
package com.mm.android.base.views;

import android.view.MotionEvent;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    protected GestureDetectorCompat gestureDetector;



    /**
     * Returning false means the listener never takes over the touch stream.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
