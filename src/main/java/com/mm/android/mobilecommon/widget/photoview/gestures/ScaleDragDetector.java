/*
 * Every event goes first to a ScaleGestureDetector, whose scale factors are passed on through
 * onScale. The average position of all fingers is then tracked to report drags. A VelocityTracker
 * lives from the down event to the up or cancel event, and on release it decides whether a fling
 * is reported. A pan with two fingers therefore moves their midpoint, and the reference point is
 * reset whenever a finger is added or lifted so the average does not jump.
 */
package com.mm.android.mobilecommon.widget.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touch events into drag, fling and pinch-scale callbacks. A drag starts once the finger
 * has moved past the touch slop; a pinch is reported as relative scale factors.
 */
public class ScaleDragDetector implements GestureDetector {

    /**
     * isScaling reports this detector's isInProgress.
     */
    private final ScaleGestureDetector mScaleDetector;
    /**
     * Distance in pixels the average point must move from its last reference before a drag starts.
     */
    private final float mTouchSlop;
    /**
     * Minimum release speed, in pixels per second, for a fling.
     */
    private final float mMinimumVelocity;
    private OnGestureListener mListener;
    /**
     * Exists only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, then recycled and set to
     * null.
     */
    private VelocityTracker mVelocityTracker;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Once true, it stays true until the next ACTION_DOWN.
     */
    private boolean mIsDragging;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A factor that is not finite is dropped. Returning false leaves the detector's
                // reference span unchanged for the next step.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    /**
     * For example, fingers at x 100 and 300 give 200.
     */
    private static float averageX(MotionEvent ev) {
        float sum = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sum += ev.getX(i);
        }
        return sum / ev.getPointerCount();
    }

    private static float averageY(MotionEvent ev) {
        float sum = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            sum += ev.getY(i);
        }
        return sum / ev.getPointerCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees each event before drag handling, so isScaling is current when
        // onDrag runs.
        mScaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mLastTouchX = averageX(ev);
                mLastTouchY = averageY(ev);
                mIsDragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The average point jumps when a finger comes or goes; restart from it.
                mLastTouchX = averageX(ev);
                mLastTouchY = averageY(ev);
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // The lifted finger is still in this event; average only the remaining ones.
                int liftedIndex = ev.getActionIndex();
                float sumX = 0;
                float sumY = 0;
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (i != liftedIndex) {
                        sumX += ev.getX(i);
                        sumY += ev.getY(i);
                    }
                }
                // ACTION_POINTER_UP comes only with at least two pointers, so remaining is at
                // least one. For example, fingers at x 0, 100 and 200 with the middle one lifted
                // give (0 + 200) / 2 = 100.
                int remaining = ev.getPointerCount() - 1;
                mLastTouchX = sumX / remaining;
                mLastTouchY = sumY / remaining;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float x = averageX(ev);
                float y = averageY(ev);
                float dx = x - mLastTouchX;
                float dy = y - mLastTouchY;
                if (!mIsDragging) {
                    // With a slop of 8, a move of (6, 6) measures about 8.49, so dragging starts
                    // and that first move is reported in full.
                    mIsDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mIsDragging) {
                    if (mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    // The reference advances only while dragging, so before the slop is passed the
                    // distance keeps growing from the start point.
                    mLastTouchX = x;
                    mLastTouchY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mIsDragging && mVelocityTracker != null) {
                    mLastTouchX = averageX(ev);
                    mLastTouchY = averageY(ev);
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives pixels per second, the unit of mMinimumVelocity.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity();
                    float vy = mVelocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinimumVelocity && mListener != null) {
                        // The velocities are passed with their signs reversed.
                        mListener.onFling(mLastTouchX, mLastTouchY, -vx, -vy);
                    }
                }
                // Released on up and on cancel alike, so only a new ACTION_DOWN creates another
                // tracker.
                recycleTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                break;
            default:
                break;
        }
        return true;
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
