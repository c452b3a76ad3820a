/*
 * Turns the scroll view's raw touches into three states for one listener. Each move reports
 * TOUCH_SCROLL; lifting or cancelling starts a poll on the handler given to setHandler. The poll
 * reports FLING while getScrollX keeps changing between checks 50 ms apart, and IDLE once two
 * checks see the same position. Without a handler no poll runs, so after a lift neither FLING nor
 * IDLE is reported; the handler must be set before touches arrive.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view that reports whether it is idle, scrolled by touch or flinging. After
 * the finger is lifted it checks on the given handler every CHECK_INTERVAL ms whether the
 * scroll position still moves.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    public enum ScrollType {
        IDLE,
        TOUCH_SCROLL,
        FLING
    }

    public interface OnScrollStateChangedListener {
        void onScrollStateChanged(ScrollType scrollType);
    }

    private static final long CHECK_INTERVAL = 50;

    private Handler handler;
    private OnScrollStateChangedListener listener;
    /**
     * -1 while no poll runs; otherwise the scroll x seen at the previous check, which the next
     * check compares against.
     */
    private int lastScrollX = -1;

    private final Runnable scrollCheck = new Runnable() {
        @Override
        public void run() {
            // An unchanged position means the scroll has settled: IDLE is reported once and the
            // poll ends by not reposting. E.g. lift at x 300, then checks see 340 and 340: the
            // first check reports FLING, the second IDLE.
            if (getScrollX() == lastScrollX) {
                notifyState(ScrollType.IDLE);
                lastScrollX = -1;
            } else {
                notifyState(ScrollType.FLING);
                lastScrollX = getScrollX();
                // Reposting keeps the poll alive, and FLING is reported again at every check that
                // still sees movement, so the listener gets repeated FLING calls.
                handler.postDelayed(this, CHECK_INTERVAL);
            }
        }
    };

    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        this.listener = listener;
    }

    private void notifyState(ScrollType type) {
        if (listener != null) {
            listener.onScrollStateChanged(type);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (handler != null) {
                    // A new drag drops a poll left from an earlier lift, so it cannot report IDLE
                    // or FLING in the middle of the drag.
                    handler.removeCallbacks(scrollCheck);
                }
                notifyState(ScrollType.TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (handler != null) {
                    // The position at lift lets the first check tell whether momentum carried the
                    // view on; with no momentum it reports IDLE straight away.
                    lastScrollX = getScrollX();
                    handler.postDelayed(scrollCheck, CHECK_INTERVAL);
                }
                break;
            default:
                break;
        }
        // The states are only observed here; the base class still does the scrolling and flinging.
        return super.onTouchEvent(ev);
    }
}
