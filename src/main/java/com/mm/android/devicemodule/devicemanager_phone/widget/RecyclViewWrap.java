/*
 * A RecyclerView that tells a listener about each ACTION_DOWN it sees while deciding on touch
 * interception, without changing whether it intercepts. It also offers a helper that scrolls a
 * given RecyclerView so that a target position ends up at its top edge.
 */
package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclViewWrap extends RecyclerView {
    public RecyclViewWrap(@NonNull Context context) {
        super(context);
    }

    public RecyclViewWrap(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclViewWrap(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public interface OnActionDownListener {
        void onActionDown();
    }

    /**
     * onInterceptTouchEvent calls this directly on every ACTION_DOWN, so it needs to be set before
     * the view gets touches.
     */
    public OnActionDownListener actionDownListener;

    public void setOnActionDownListener(OnActionDownListener listener) {
        actionDownListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            actionDownListener.onActionDown();
        }
        // The superclass decides interception as usual; the listener only observes the down event.
        return super.onInterceptTouchEvent(event);
    }



    /**
     * Acts on the RecyclerView passed in, not on this view. It reads the adapter positions of the
     * first and last attached children. For a target outside that range it calls
     * smoothScrollToPosition. For one inside the range it scrolls by the target child's top
     * offset. Example: attached positions 10..15 and a target of 12 give child index 2; scrolling
     * by that child's top moves it to the top.
     */
    public void smoothScrollTo(RecyclerView mRecyclerView, int position) {
        int firstItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        int lastItemPosition = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItemPosition) {
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItemPosition) {
            int targetIndex = position - firstItemPosition;
            // Keeps the child index within the attached children before calling getChildAt.
            if (targetIndex >= 0 && targetIndex < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(targetIndex).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            mRecyclerView.smoothScrollToPosition(position);
        }
    }
}
