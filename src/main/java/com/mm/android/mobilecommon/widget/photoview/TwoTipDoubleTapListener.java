package com.mm.android.mobilecommon.widget.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Double tap with two steps: zooms a fitted picture in to the maximum scale around the tapped
 * point, and a zoomed picture back out to the fitted size.
 */
public class TwoTipDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    private final PhotoViewAttacher mAttacher;

    public TwoTipDoubleTapListener(PhotoViewAttacher attacher) {
        mAttacher = attacher;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mAttacher == null) {
            return false;
        }
        if (mAttacher.getScale() > mAttacher.getMinimumScale()) {
            mAttacher.setScale(mAttacher.getMinimumScale(), e.getX(), e.getY());
        } else {
            mAttacher.setScale(mAttacher.getMaximumScale(), e.getX(), e.getY());
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
