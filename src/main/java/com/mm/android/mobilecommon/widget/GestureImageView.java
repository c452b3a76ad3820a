/*
 * Shows one bitmap in the view and lets the user pan it with one finger and pinch-zoom it with
 * two, plus public zoomIn and zoomOut steps and a tap callback. setRect computes the resting
 * destination rectangle, fitted or stretched, stores it as the bound mWindowRectF and resets all
 * gesture state to scale 1; it runs on size changes, scale-type changes and bitmaps of new
 * dimensions. Each gesture snapshots the current rectangle into mNowRectF, and setMove and setZoom
 * derive a new mRectF from that snapshot, adjusted so the image keeps covering the bound. onDraw
 * then draws the whole bitmap scaled into mRectF.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class GestureImageView extends View {

    /**
     * DRAG after a one-finger press, ZOOM once a second finger is down, NONE after any finger
     * lifts.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private Bitmap mBitmap;

    // 放大缩小比例
    private float mCurrentScale = 1;
    private int mMode = NONE;
    private int mWidth;
    private int mHeight;
    /**
     * Resting rectangle set by setRect; the bound the image must keep covering and the center for
     * zoomIn and zoomOut.
     */
    private RectF mWindowRectF;
    /**
     * Base for setMove and setZoom, copied from mRectF at each press and release; each MOVE
     * applies the total offset since the press to this fixed base, so offsets do not compound.
     */
    private RectF mNowRectF;
    private float startX;
    private float startY;
    private float midX;
    private float midY;
    private float desx;
    private float desy;
    /**
     * Finger spacing at the second finger's press and during the pinch; ZoomScale keeps the last
     * ratio setZoom accepted.
     */
    private float ZoomStartdis;
    private float ZoomEnddis;
    private float ZoomScale;
    /**
     * Source region, the whole bitmap, that onDraw scales into mRectF.
     */
    private Rect mRect;
    private RectF mRectF;
    private Paint mPaint;
    private static final String NAMESPACE = "http://schemas.android.com/apk/res/android";
    private Context mContext;
    private OnGestureClickListener mListener;
    /**
     * Upper bound on mCurrentScale; setMaxScale ignores values of 1 or less.
     */
    private int mMaxScale = 8;
    private ScaleType mScaleType = ScaleType.center;

    public enum ScaleType {
        center, full
    }

    /**
     * attrs is read directly, so it must be non-null; these sizes are placeholders until
     * onSizeChanged supplies the measured size.
     */
    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPaint = new Paint();
        mPaint.clearShadowLayer();
        mPaint.setFilterBitmap(true);
        mWidth = attrs.getAttributeIntValue(NAMESPACE, "layout_width", 250);
        mHeight = attrs.getAttributeIntValue(NAMESPACE, "layout_height", 250);
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        mListener = listener;
    }

    /**
     * A first bitmap or one of new dimensions resets the layout through setRect; a same-size
     * bitmap or null keeps the current zoom and pan and only redraws, and onDraw skips a null
     * bitmap.
     */
    public void setBitmap(Bitmap bm) {
        if (mBitmap == null) {
            mBitmap = bm;
            setRect();
            return;
        }
        if ((bm != null)
                && ((bm.getWidth() != mBitmap.getWidth()) || (bm.getHeight() != mBitmap
                        .getHeight()))) {
            mBitmap = bm;
            setRect();
        } else {
            mBitmap = bm;
            invalidate();
        }
    }

    public void setImageResource(int id) {
        // With no bitmap yet the first decode lays the view out; the second has the same
        // dimensions, so setBitmap keeps that layout and only redraws.
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), id);
            setRect();
        }
        setBitmap(BitmapFactory.decodeResource(mContext.getResources(), id));
    }

    public void setScaleType(ScaleType type) {
        mScaleType = type;
        setRect();
    }

    public void setMaxScale(int maxScale) {
        if (maxScale <= 1) {
            return;
        }
        mMaxScale = maxScale;
    }

    /**
     * After this the bitmap is recycled and mContext is null, so setImageResource can no longer be
     * called.
     */
    public void release() {
        mContext = null;
        mPaint = null;
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        setRect();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        // Computed before the switch, so on a press they still refer to the previous start; only
        // MOVE and release use them.
        desx = event.getX() - startX;
        desy = event.getY() - startY;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            if (mCurrentScale < 1) {
                mCurrentScale = 1;
            }
            if (event.getPointerCount() <= 1) {
                mMode = DRAG;
            } else {
                mMode = ZOOM;
            }
            if (mMode == DRAG) {
                startX = event.getX();
                startY = event.getY();
            } else if (mMode == ZOOM) {
                ZoomStartdis = spacing(event);
                midPoint(event);
                ZoomScale = 1;
            }
            // Snapshot so this gesture's moves and zooms start from where the image is now.
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
            if (mMode == ZOOM) {
                // Commits the pinch: scale 2 with a last accepted ratio of 1.5 becomes 3, then is
                // clamped to 1 through mMaxScale.
                mCurrentScale = ZoomScale * mCurrentScale;
                if (mCurrentScale > mMaxScale) {
                    mCurrentScale = mMaxScale;
                } else if (mCurrentScale < 1) {
                    mCurrentScale = 1;
                }
            } else if (mMode == DRAG) {
                // A release that moved less than 10px horizontally and vertically counts as a
                // click.
                if (Math.abs(desx) < 10 && Math.abs(desy) < 10) {
                    if (mListener != null) {
                        mListener.onClick(this);
                    }
                }
            }
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
            // Any finger lifting ends the gesture, so a finger left down after a pinch does
            // nothing until another press.
            mMode = NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mMode == DRAG) {
                setMove(desx, desy);
            } else if (mMode == ZOOM) {
                ZoomEnddis = spacing(event);
                // Current over starting spacing: 200px grown to 300px gives 1.5; tried while the
                // result stays under mMaxScale (2 x 1.5 = 3 < 8) or whenever it shrinks, though
                // setZoom may still refuse it.
                float ZoomDertaScale = ZoomEnddis / ZoomStartdis;
                if ((mCurrentScale * ZoomDertaScale < mMaxScale) || (ZoomDertaScale < 1)) {
                    if (setZoom(ZoomDertaScale, midX, midY)) {
                        ZoomScale = ZoomDertaScale;
                    }
                }
            }
            break;
        }
        return true;

    }

    /**
     * Distance between the first two pointers, so at least two must be down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(MotionEvent event) {
        midX = event.getX(0) + event.getX(1);
        midY = event.getY(0) + event.getY(1);
        midX /= 2;
        midY /= 2;
    }

    /**
     * center fits the bitmap inside the view keeping its aspect ratio; full stretches it over the
     * whole view.
     */
    private void setRect() {
        if (mBitmap != null) {
            mRect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            if (mScaleType == ScaleType.center) {
                mRectF = getRectToFitView(mBitmap.getWidth(), mBitmap.getHeight(), mWidth, mHeight);
            } else {
                mRectF = new RectF(0, 0, mWidth, mHeight);
            }
        } else {
            mRect = new Rect(0, 0, mWidth, mHeight);
            mRectF = new RectF(0, 0, mWidth, mHeight);
        }
        mWindowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        startX = 0;
        startY = 0;
        midX = 0;
        midY = 0;
        desx = 0;
        desy = 0;
        ZoomStartdis = 0;
        ZoomEnddis = 0;
        ZoomScale = 0;
        mCurrentScale = 1;
        mMode = NONE;
        invalidate();
    }

    private RectF getRectToFitView(int imageWidth, int imageHeight, int viewWidth, int viewHeight) {
        RectF rect = new RectF();
        // The height-to-width ratio picks the limiting side: a 200x400 image in a 300x300 view is
        // height-limited (300 < 600), giving width 150 and rect 75,0,225,300; a 400x200 image
        // gives 0,75,300,225.
        float imageScale = (float) imageHeight / imageWidth;
        if (viewHeight < viewWidth * imageScale) {
            float widthRange = viewHeight / imageScale;
            rect.set((int) ((viewWidth - widthRange) / 2), 0, (int) ((viewWidth + widthRange) / 2),
                    viewHeight);
        } else {
            float heightRange = viewWidth * imageScale;
            rect.set(0, (int) ((viewHeight - heightRange) / 2), viewWidth,
                    (int) ((viewHeight + heightRange) / 2));
        }

        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Fills mRectF with the paint's color first, so it shows through transparent parts of
            // the bitmap.
            canvas.drawRect(mRectF, mPaint);
            canvas.drawBitmap(mBitmap, mRect, mRectF, mPaint);
        }
        super.onDraw(canvas);
    }

    public void zoomIn() {
        // Halves the scale about the bound's center; if the result would stop covering the bound,
        // as at scale 1, setZoom refuses and the view snaps back to the bound at scale 1.
        if (setZoom(0.5f, (mWindowRectF.left + mWindowRectF.right) / 2,
                (mWindowRectF.top + mWindowRectF.bottom) / 2)) {
            mCurrentScale = mCurrentScale * 0.5f;
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
        } else {
            mCurrentScale = 1;
            mRectF = new RectF(mWindowRectF.left, mWindowRectF.top, mWindowRectF.right,
                    mWindowRectF.bottom);
            invalidate();
        }
    }

    public void zoomOut() {
        if (mCurrentScale < 1) {
            mCurrentScale = 1;
        }
        float centerX = (mWindowRectF.left + mWindowRectF.right) / 2;
        float centerY = (mWindowRectF.top + mWindowRectF.bottom) / 2;
        // Doubles the scale, but a doubling past mMaxScale jumps straight to it by scaling the
        // bound about its center: bound 0..300 with max 8 gives -1050..1350, 2400 wide.
        if (mCurrentScale >= mMaxScale) {
            mCurrentScale = mMaxScale;
        } else if ((mCurrentScale * 2) > mMaxScale) {
            mCurrentScale = mMaxScale;
            float left = mWindowRectF.left * mCurrentScale + (1 - mCurrentScale) * centerX;
            float top = mWindowRectF.top * mCurrentScale + (1 - mCurrentScale) * centerY;
            float right = mWindowRectF.right * mCurrentScale + (1 - mCurrentScale) * centerX;
            float bottom = mWindowRectF.bottom * mCurrentScale + (1 - mCurrentScale) * centerY;
            mRectF = new RectF(left, top, right, bottom);
            mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
            invalidate();
        } else {
            if (setZoom(2, centerX, centerY)) {
                mCurrentScale = mCurrentScale * 2;
                mNowRectF = new RectF(mRectF.left, mRectF.top, mRectF.right, mRectF.bottom);
            }
        }
    }

    private boolean setZoom(float scale, float midx, float midy) {
        // Scales the snapshot about (midx, midy) as edge x scale + mid x (1 - scale): left 0 and
        // right 300 with mid 150 and scale 2 become -150 and 450.
        float new_left = mNowRectF.left * scale + midx * (1 - scale);
        float new_top = mNowRectF.top * scale + midy * (1 - scale);
        float new_right = mNowRectF.right * scale + midx * (1 - scale);
        float new_bottom = mNowRectF.bottom * scale + midy * (1 - scale);

        // Refused when both edges fall inside the bound, i.e. the image would be narrower than it;
        // mRectF stays unchanged.
        if ((mWindowRectF.left < new_left) && (mWindowRectF.right > new_right)) {
            return false;
        }
        float x_min = 0;
        float x_max = 0;
        float y_min = 0;
        float y_max = 0;

        // A gap on one side only is closed by shifting toward it: left 20, right 620 against a
        // bound 0..300 shifts by -20 to 0..600.
        if ((mWindowRectF.left < new_left) && (mWindowRectF.right < new_right)) {
            x_min = mWindowRectF.left - new_left;
        } else if ((mWindowRectF.right > new_right) && (mWindowRectF.left > new_left)) {
            x_max = mWindowRectF.right - new_right;
        }

        // at most one of the two offsets is non-zero
        new_left += x_min + x_max;
        new_right += x_min + x_max;
        // A gap still left, as when the other edge matches the bound exactly, is closed by moving
        // just that edge to the bound.
        if (new_left > mWindowRectF.left) {
            new_left = mWindowRectF.left;
        }
        if (new_right < mWindowRectF.right) {
            new_right = mWindowRectF.right;
        }

        // A vertical refusal still leaves mRectF untouched, since it is assigned only at the end.
        if ((mWindowRectF.top < new_top) && (mWindowRectF.bottom > new_bottom)) {
            return false;
        }

        if ((mWindowRectF.top < new_top) && (mWindowRectF.bottom < new_bottom)) {
            y_min = mWindowRectF.top - new_top;
        } else if ((mWindowRectF.bottom > new_bottom) && (mWindowRectF.top > new_top)) {
            y_max = mWindowRectF.bottom - new_bottom;
        }

        new_top += y_min + y_max;
        new_bottom += y_min + y_max;
        if (new_top > mWindowRectF.top) {
            new_top = mWindowRectF.top;
        }
        if (new_bottom < mWindowRectF.bottom) {
            new_bottom = mWindowRectF.bottom;
        }

        mRectF = new RectF(new_left, new_top, new_right, new_bottom);
        invalidate();
        return true;
    }

    private void setMove(float move_x, float move_y) {
        // Translates the gesture-start snapshot by the finger's total offset.
        float new_left = mNowRectF.left + move_x;
        float new_right = mNowRectF.right + move_x;
        float new_top = mNowRectF.top + move_y;
        float new_bottom = mNowRectF.bottom + move_y;

        // An axis whose move would open a gap keeps its current position, so at scale 1, where the
        // rectangle equals the bound, nothing can be dragged.
        if ((mWindowRectF.left < new_left) || (mWindowRectF.right > new_right)) {
            new_left = mRectF.left;
            new_right = mRectF.right;
        }
        if ((mWindowRectF.top < new_top) || (mWindowRectF.bottom > new_bottom)) {
            new_top = mRectF.top;
            new_bottom = mRectF.bottom;
        }

        mRectF = new RectF(new_left, new_top, new_right, new_bottom);
        invalidate();
    }

    /**
     * Receives taps: one-finger presses released within the 10px limit.
     */
    public interface OnGestureClickListener {
        public void onClick(View v);
    }
}
