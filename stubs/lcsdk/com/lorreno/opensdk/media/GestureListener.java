// Stand-in for the vendor SDK's touch handling of a play window
// (com.lorreno.opensdk.media.GestureListener): turns touches on the window into the gesture
// callbacks of LCOpenSDK_EventListener (tap, double tap, long press, slip in one of eight
// directions, pinch zoom), tagged with the window's index.
package com.lorreno.opensdk.media;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorreno.opensdk.LCOpenSDK_EventListener;
import com.lorreno.opensdk.LCOpenSDK_EventListener.Direction;
import com.lorreno.opensdk.LCOpenSDK_EventListener.ZoomType;
import com.lorreno.opensdk.LCOpenSDK_PlayWindow;

public class GestureListener implements View.OnTouchListener {
    private final LCOpenSDK_EventListener mListener;
    private final LCOpenSDK_PlayWindow mWindow;
    private GestureDetector mGestures;
    private ScaleGestureDetector mScale;
    private View mView;
    private boolean mLongPress;
    private boolean mSlipping;
    private boolean mZooming;
    private float mZoom = 1f;
    private Direction mSlipDir = Direction.Left;
    private float mSlipPercent;
    private float mSlipSpeed;

    public GestureListener(LCOpenSDK_EventListener listener, LCOpenSDK_PlayWindow window) {
        mListener = listener;
        mWindow = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mListener == null) {
            return false;
        }
        if (mGestures == null || mView != v) {
            mView = v;
            mGestures = new GestureDetector(v.getContext(), new Gestures());
            mScale = new ScaleGestureDetector(v.getContext(), new Scale());
        }
        mScale.onTouchEvent(event);
        if (!mZooming) {
            mGestures.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int index = mWindow.getIndex();
            if (mLongPress) {
                mLongPress = false;
                mListener.onWindowLongPressEnd(index);
            }
            if (mSlipping) {
                mSlipping = false;
                mListener.onSlipEnd(index, mSlipDir, mSlipPercent, mSlipSpeed);
            }
        }
        return true;
    }

    private static Direction direction(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        if (angle < 0) {
            angle += 360;
        }
        int sector = (int) Math.round(angle / 45) % 8;
        switch (sector) {
            case 0: return Direction.Right;
            case 1: return Direction.Right_up;
            case 2: return Direction.Up;
            case 3: return Direction.Left_up;
            case 4: return Direction.Left;
            case 5: return Direction.Left_down;
            case 6: return Direction.Down;
            default: return Direction.Right_down;
        }
    }

    private final class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            mListener.onControlClick(mWindow.getIndex(), e.getX(), e.getY());
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            mListener.onWindowDBClick(mWindow.getIndex(), e.getX(), e.getY());
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            mLongPress = true;
            Direction dir = direction(e.getX() - mView.getWidth() / 2f, e.getY() - mView.getHeight() / 2f);
            mListener.onWindowLongPressBegin(mWindow.getIndex(), dir, e.getX(), e.getY());
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
            if (down == null || mLongPress) {
                return false;
            }
            float dx = e.getX() - down.getX();
            float dy = e.getY() - down.getY();
            float size = Math.max(1, Math.max(mView.getWidth(), mView.getHeight()));
            mSlipDir = direction(dx, dy);
            mSlipPercent = (float) Math.hypot(dx, dy) / size;
            float seconds = Math.max(1, e.getEventTime() - down.getEventTime()) / 1000f;
            mSlipSpeed = mSlipPercent / seconds;
            int index = mWindow.getIndex();
            if (!mSlipping) {
                mSlipping = mListener.onSlipBegin(index, mSlipDir, mSlipPercent, mSlipSpeed);
            } else {
                mListener.onSlipping(index, mSlipDir, mSlipPercent, mSlipSpeed, e.getX(), e.getY());
            }
            return true;
        }
    }

    private final class Scale extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mZooming = true;
            mZoom = 1f;
            mListener.onZoomBegin(mWindow.getIndex());
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mZoom *= detector.getScaleFactor();
            mListener.onZooming(mWindow.getIndex(), detector.getScaleFactor());
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            mZooming = false;
            mListener.onZoomEnd(mWindow.getIndex(), mZoom >= 1f ? ZoomType.ZOOM_IN : ZoomType.ZOOM_OUT);
        }
    }
}
