/*
 * Keeps three matrices. mBaseMatrix fits the picture into the padded view, mSuppMatrix holds the
 * user's zoom and pan, and mDrawMatrix is the two combined and handed to the ImageView. Touch
 * events go to ScaleDragDetector, which calls back onDrag and onScale, and to a GestureDetector
 * for double taps. Every change to mSuppMatrix ends in checkAndDisplayMatrix, which clamps the
 * picture and updates the edge flags that onDrag reads to hand a drag back to the parent.
 */
package com.mm.android.mobilecommon.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.mm.android.mobilecommon.widget.photoview.gestures.OnGestureListener;
import com.mm.android.mobilecommon.widget.photoview.gestures.ScaleDragDetector;

/**
 * Gives an ImageView pinch zoom, drag and double-tap zoom. The picture is first fitted into the
 * view (centred); the zoom lies between 1 (fitted) and 3. While the picture cannot move further
 * sideways, a horizontal drag is left to the parent, so a ViewPager can still change pages.
 */
public class PhotoViewAttacher implements IPhotoView, View.OnTouchListener, OnGestureListener,
        View.OnLayoutChangeListener {

    /**
     * Limits on mSuppMatrix's scale: 1 is the fitted picture and 3 is three times the fitted size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView mImageView;
    private final GestureDetector mTapDetector;
    private final ScaleDragDetector mScaleDragDetector;
    /**
     * mDrawMatrix is rebuilt as base followed by supp on each display, so only base and supp carry
     * state.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array for Matrix.getValues, reused so no array is allocated per call.
     */
    private final float[] mValues = new float[9];
    /**
     * Written by checkAndDisplayMatrix: true when that side of the picture touches or lies inside
     * the view, so a drag that way cannot move it further.
     */
    private boolean mAtLeftEdge = true;
    private boolean mAtRightEdge = true;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        // The empty listener only drives the detector; double taps reach whatever
        // setOnDoubleTapListener installs.
        mTapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener());
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
    }

    @Override
    public float getMinimumScale() {
        return MIN_SCALE;
    }

    @Override
    public float getMaximumScale() {
        return MAX_SCALE;
    }

    @Override
    public float getScale() {
        mSuppMatrix.getValues(mValues);
        // The scale is the length of the X column of mSuppMatrix. Without rotation this is just
        // MSCALE_X, so after zooming from 1 by a factor of 2 it returns 2.
        return (float) Math.sqrt(mValues[Matrix.MSCALE_X] * mValues[Matrix.MSCALE_X]
                + mValues[Matrix.MSKEW_Y] * mValues[Matrix.MSKEW_Y]);
    }

    @Override
    public void setScale(float scale, float focalX, float focalY) {
        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
        // Worked example: current scale 1.5 and requested 3 give a factor of 2. postScale
        // multiplies the existing scale, so the result is exactly the clamped target.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    @Override
    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mTapDetector.setOnDoubleTapListener(listener);
    }

    /**
     * Refits the picture, for instance after the drawable changed, and drops any zoom.
     */
    public void update() {
        Drawable drawable = mImageView.getDrawable();
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        // With no drawable, a view not yet laid out, or a drawable without an intrinsic size, the
        // base matrix stays identity. onLayoutChange calls update again once the bounds change.
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            // CENTER scales evenly so the whole picture fits, then centres it. A 2000x1000 picture
            // in a 1000x1000 area becomes 1000x500 with its top at 250.
            mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        }
        checkAndDisplayMatrix();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds refits, so a layout pass with the same bounds keeps the
        // user's zoom.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            update();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable the touch is not consumed and goes on to the ImageView's own
        // handling.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            ViewParent parent = v.getParent();
            if (parent != null) {
                // A parent such as a pager is stopped from intercepting at the first touch. onDrag
                // lets it intercept again when the picture sits at an edge.
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        // Consuming the touch keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While a pinch is in progress, movement of the focus is not treated as a drag.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        ViewParent parent = mImageView.getParent();
        // A drag right at the left edge, or left at the right edge, releases the parent. A picture
        // narrower than the view has both flags set, so any horizontal drag is released.
        if (parent != null && ((dx > 0 && mAtLeftEdge) || (dx < 0 && mAtRightEdge))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // No fling animation: the picture stops where the drag ended.
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Nothing happens when already at a limit and the pinch pushes past it. At scale 3, a
        // factor of 1.1 is ignored while 0.9 zooms out.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            // Worked example: scale 2.8 and factor 1.2 give 3.36, which is clamped to 3, so the
            // applied factor is 3/2.8, about 1.071.
            float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
            float factor = target / scale;
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * Keeps the picture on screen (centred where it is smaller than the view, edge to edge where
     * larger) and applies the matrix.
     */
    private void checkAndDisplayMatrix() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The rectangle is now where the picture lands in view coordinates.
            mDrawMatrix.mapRect(mDisplayRect);
            int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            float deltaX = 0;
            float deltaY = 0;
            // A picture shorter than the view is centred; a taller one is pulled so no gap shows.
            // With view height 1000, picture height 500 and top 100, deltaY = 250 - 100 = 150.
            if (mDisplayRect.height() <= viewHeight) {
                deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
            } else if (mDisplayRect.top > 0) {
                deltaY = -mDisplayRect.top;
            } else if (mDisplayRect.bottom < viewHeight) {
                deltaY = viewHeight - mDisplayRect.bottom;
            }
            if (mDisplayRect.width() <= viewWidth) {
                deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
                mAtLeftEdge = true;
                mAtRightEdge = true;
            } else {
                if (mDisplayRect.left >= 0) {
                    deltaX = -mDisplayRect.left;
                } else if (mDisplayRect.right <= viewWidth) {
                    deltaX = viewWidth - mDisplayRect.right;
                }
                // Measured after the correction, so the flags describe the picture as it will be
                // shown.
                mAtLeftEdge = mDisplayRect.left + deltaX >= 0;
                mAtRightEdge = mDisplayRect.right + deltaX <= viewWidth;
            }
            // The correction is folded into mSuppMatrix so later drags and zooms start from the
            // clamped position. The draw matrix is then rebuilt from it.
            mSuppMatrix.postTranslate(deltaX, deltaY);
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
        } else {
            // Without a drawable, the ImageView gets an identity matrix.
            mDrawMatrix.reset();
        }
        mImageView.setImageMatrix(mDrawMatrix);
    }
}
