/*
 * An image view that fits a bitmap into itself and lets the user pan with one finger, pinch with
 * two, zoom in or out by steps, and tap. baseRect is the unzoomed layout from resetView;
 * displayRect is where the bitmap is drawn now; snapshotRect is displayRect as captured at a
 * gesture's start or after a zoom step, and both pan and scaleAbout compute from it. Pan and zoom
 * refuse or clamp any result that would leave part of baseRect uncovered, so the image cannot be
 * dragged or shrunk inside its fitted area.
 */
package com.mm.android.playmodule.views;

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
    private static final int DEFAULT_MAX_SCALE = 8;
    /**
     * Fallback size in pixels until onSizeChanged reports the real one.
     */
    private static final int DEFAULT_IMAGE_WIDTH = 250;
    private static final int DEFAULT_IMAGE_HEIGHT = 250;
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_DRAG = 1;
    /**
     * Any two-finger gesture uses TOUCH_ZOOM_IN, whether the fingers spread or close.
     */
    private static final int TOUCH_ZOOM_IN = 2;
    private ScaleType scaleType = ScaleType.center;
    private Bitmap bitmap;
    private Context context;
    private Rect srcRect;
    private RectF displayRect;
    /**
     * The layout from resetView before any zoom or pan; every later transform must keep it
     * covered.
     */
    private RectF baseRect;
    /**
     * displayRect as it stood when the current gesture or last zoom step began, so pan offsets and
     * pinch ratios are applied to a fixed start, not step by step.
     */
    private RectF snapshotRect;
    private Paint paint;
    /**
     * Zoom factor over baseRect; zoomOut can leave it below 1, and the next touch down or zoomIn
     * raises it back to 1.
     */
    private float scale = 1.0f;
    private int touchMode = TOUCH_NONE;
    private float touchStartX;
    private float touchStartY;
    private float pinchCenterX;
    private float pinchCenterY;
    /**
     * Finger offset from the drag start, recomputed on every event and also used to tell a tap
     * from a drag.
     */
    private float deltaX;
    private float deltaY;
    private float pinchStartDistance;
    private float pinchDistance;
    /**
     * Ratio last accepted during the current pinch, folded into scale when a finger lifts.
     */
    private float pinchScale;
    private int maxScale = DEFAULT_MAX_SCALE;
    private OnGestureClickListener clickListener;
    private int viewWidth;
    private int viewHeight;

    public enum ScaleType {

        center,

        full

    }

    public interface OnGestureClickListener {
        public void onClick(View v);

    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.clearShadowLayer();
        paint.setFilterBitmap(true);
        // Read as integers from the layout attributes with a fallback of 250; onSizeChanged
        // replaces them with the measured size.
        viewWidth = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_width", DEFAULT_IMAGE_WIDTH);
        viewHeight = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "layout_height", DEFAULT_IMAGE_HEIGHT);
    }

    public void setOnGestureClickListener(OnGestureClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * A null bitmap or one the size of the current bitmap only replaces the pixels and redraws, so
     * zoom and pan are kept; the first bitmap or a size change rebuilds the layout through
     * resetView.
     */
    public void setBitmap(Bitmap bitmap) {

        if (this.bitmap == null) {

            this.bitmap = bitmap;

            resetView();

            return;
        }

        do {

            if ((null == bitmap) || ((bitmap.getWidth() == this.bitmap.getWidth()) && (bitmap.getHeight() == this.bitmap.getHeight()))) {

                this.bitmap = bitmap;

                invalidate();

                return;
            }

        } while (false);

        this.bitmap = bitmap;

        resetView();

    }

    /**
     * With no current bitmap the resource is decoded and laid out first; it is then decoded again
     * and passed to setBitmap, which, as the sizes match, only swaps and redraws.
     */
    public void setImageResource(int resId) {

        if (null == this.bitmap) {

            this.bitmap = BitmapFactory.decodeResource(this.context.getResources(), resId);

            resetView();
        }

        setBitmap(BitmapFactory.decodeResource(this.context.getResources(), resId));

    }

    /**
     * Changing the scale type discards any zoom and pan.
     */
    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;

        resetView();
    }

    /**
     * Values of 1 or less are ignored, keeping the previous limit.
     */
    public void setMaxScale(int maxScale) {
        if (maxScale <= 1) {
            return;
        }
        this.maxScale = maxScale;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        resetView();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, touches are not consumed and go on to other views.
        if (null == bitmap) {
            return false;
        }

        // Offsets are measured from the point recorded when the drag began, not from the previous
        // event.
        deltaX = event.getX() - touchStartX;
        deltaY = event.getY() - touchStartY;

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

            case MotionEvent.ACTION_POINTER_DOWN:

                // A second finger turns a drag into a pinch, which records the starting finger
                // distance and midpoint; that midpoint stays the zoom center for the whole pinch.
                if (scale < 1.0f) {
                    scale = 1.0f;
                }

                if (event.getPointerCount() <= 1) {
                    touchMode = TOUCH_DRAG;
                } else {
                    touchMode = TOUCH_ZOOM_IN;
                }
                if (touchMode == TOUCH_DRAG) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                } else if (touchMode == TOUCH_ZOOM_IN) {
                    pinchStartDistance = spacing(event);
                    updatePinchCenter(event);
                    pinchScale = 1.0f;
                }
                snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
                break;

            case MotionEvent.ACTION_POINTER_UP:

            case MotionEvent.ACTION_UP:

                // A pinch folds its last accepted ratio into scale, clamped to 1..maxScale: scale
                // 2 with a ratio of 1.5 becomes 3. A drag that moved under 10 px on both axes
                // counts as a tap.
                if (touchMode == TOUCH_ZOOM_IN) {
                    scale = pinchScale * scale;
                    if (scale > maxScale) {
                        scale = maxScale;
                    } else if (scale < 1.0f) {
                        scale = 1.0f;
                    }
                } else if (touchMode == TOUCH_DRAG && Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // nothing until a finger touches down again.
                snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
                touchMode = TOUCH_NONE;
                break;

            case MotionEvent.ACTION_MOVE:

                if (touchMode == TOUCH_DRAG) {
                    pan(deltaX, deltaY);
                } else if (touchMode == TOUCH_ZOOM_IN) {

                    pinchDistance = spacing(event);

                    // Example: fingers 100 px apart at the start and 150 px now give 1.5.
                    float realScale = pinchDistance / pinchStartDistance;

                    // Growth is refused once it would reach maxScale, e.g. scale 6 times 1.5 is 9,
                    // past a limit of 8; shrinking is still allowed.
                    if (scale * realScale >= maxScale && realScale >= 1.0) {
                        break;
                    }

                    // A refused step leaves both displayRect and pinchScale unchanged.
                    if (scaleAbout(realScale, pinchCenterX, pinchCenterY)) {
                        pinchScale = realScale;
                    }

                }
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * Distance between the first two pointers; only called while at least two are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void updatePinchCenter(MotionEvent event) {
        pinchCenterX = event.getX(0) + event.getX(1);
        pinchCenterY = event.getY(0) + event.getY(1);
        pinchCenterX /= 2;
        pinchCenterY /= 2;
    }

    /**
     * With no bitmap the source and display rects both span the view; center fits the bitmap with
     * its aspect ratio kept, and full stretches it over the whole view. All gesture state is
     * cleared and scale returns to 1.
     */
    private void resetView() {
        do {
            if (null == bitmap) {

                srcRect = new Rect(0, 0, viewWidth, viewHeight);

                displayRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);

                break;
            }

            srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if (scaleType == ScaleType.center) {

                displayRect = computeFitRect(bitmap.getWidth(), bitmap.getHeight(), viewWidth, viewHeight);

                break;

            } else {
                displayRect = new RectF(0.0f, 0.0f, viewWidth, viewHeight);
            }

        } while (false);

        // The fresh layout becomes both the base every transform must cover and the snapshot the
        // next gesture starts from.
        baseRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);
        touchStartX = 0;
        touchStartY = 0;
        pinchCenterX = 0;
        pinchCenterY = 0;
        deltaX = 0;
        deltaY = 0;
        pinchStartDistance = 0;
        pinchDistance = 0;
        pinchScale = 0;
        scale = 1.0f;

        touchMode = TOUCH_NONE;

        invalidate();
    }


    /**
     * The ratio is source height over width. If the destination is too short for the image at full
     * width, height limits it and it is centered horizontally; otherwise it spans the width and is
     * centered vertically. Example in 300x300: a 200x400 source (ratio 2) gives (75, 0, 225, 300),
     * a 400x200 source (ratio 0.5) gives (0, 75, 300, 225).
     */
    private RectF computeFitRect(int nSrcWidth, int nSrcHeight, int nDesWidth, int nDesHeight) {

        RectF rectF = new RectF();

        float xScale = (float) nSrcHeight / (float) nSrcWidth;

        if ((float) nDesHeight < xScale * (float) nDesWidth) {

            // Offsets and sizes are truncated to whole pixels.
            int positionX = (int) ((float) nDesWidth - (float) nDesHeight / xScale) / 2;

            rectF.set(positionX, 0, (nDesWidth + (int) ((float) nDesHeight / xScale)) / 2, nDesHeight);

        } else {

            int positionY = (int) ((float) nDesHeight - (float) nDesWidth * xScale) / 2;

            rectF.set(0, positionY, nDesWidth, (nDesHeight + (int) ((float) nDesWidth * xScale)) / 2);

        }

        return rectF;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null) {

            // The rect is filled with the paint before the bitmap is drawn over it.
            canvas.drawRect(displayRect, this.paint);
            canvas.drawBitmap(bitmap, srcRect, displayRect, this.paint);

        }

        super.onDraw(canvas);

    }

    /**
     * Halves the zoom around the center of baseRect. If scaleAbout refuses because the halved rect
     * would lie inside baseRect on an axis, the view snaps back to baseRect with scale 1.
     */
    public void zoomOut() {

        if (scaleAbout(0.5f, (baseRect.left + baseRect.right) / 2, (baseRect.top + baseRect.bottom) / 2)) {

            scale = scale * 0.5f;
            snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);

        } else {
            scale = 1.0f;

            displayRect = new RectF(baseRect.left, baseRect.top, baseRect.right, baseRect.bottom);

            invalidate();
        }

    }

    /**
     * Doubles the zoom around the center of baseRect; with a limit of 8, scale 4 doubles to 8
     * through scaleAbout while scale 6 jumps to 8. The jump rebuilds from baseRect, so unlike
     * doubling, which scales the snapshot, it discards any pan.
     */
    public void zoomIn() {

        if (scale < 1.0f) {
            scale = 1.0f;
        }

        float midX = (baseRect.left + baseRect.right) / 2;

        float midY = (baseRect.top + baseRect.bottom) / 2;

        do {

            if (scale >= maxScale) {
                scale = maxScale;
                break;
            }

            // If doubling would pass maxScale, it jumps straight to maxScale around the base
            // center, computed from baseRect. snapshotRect is updated to match.
            if (scale * 2.0f > maxScale) {
                scale = maxScale;

                float newLeft = baseRect.left * scale + (1.0f - scale) * midX;
                float newTop = baseRect.top * scale + (1.0f - scale) * midY;
                float newRight = baseRect.right * scale + (1.0f - scale) * midX;
                float newBottom = baseRect.bottom * scale + (1.0f - scale) * midY;

                displayRect = new RectF(newLeft, newTop, newRight, newBottom);
                snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);

                invalidate();
                break;
            }

            // scale and the snapshot advance only when scaleAbout accepts the new rect.
            if (scaleAbout(2.0f, midX, midY)) {

                scale = scale * 2.0f;
                snapshotRect = new RectF(displayRect.left, displayRect.top, displayRect.right, displayRect.bottom);

            }

        } while (false);

    }

    /**
     * Moves each snapshot edge to edge*factor + (1 - factor)*center and returns false, changing
     * nothing, when the result lies strictly inside baseRect on either axis. Otherwise an edge
     * left inside baseRect is shifted out to baseRect's edge, and the clamps keep left and top at
     * or beyond baseRect's and right and bottom likewise, so the result always covers baseRect.
     */
    private boolean scaleAbout(float scale, float centerX, float centerY) {

        float newLeft = snapshotRect.left * scale + (1.0f - scale) * centerX;
        float newTop = snapshotRect.top * scale + (1.0f - scale) * centerY;
        float newRight = snapshotRect.right * scale + (1.0f - scale) * centerX;
        float newBottom = snapshotRect.bottom * scale + (1.0f - scale) * centerY;

        if ((baseRect.left < newLeft) && (baseRect.right > newRight)) {
            return false;
        }

        float hOffset = 0;
        float vOffset = 0;

        // Example with baseRect 0..100: a snapshot of -100..100 scaled by 0.75 about x 90 gives
        // -52.5..97.5; the right edge is inside, so the rect shifts by 2.5 to -50..100.
        if ((baseRect.left < newLeft) && (baseRect.right < newRight)) {
            hOffset = baseRect.left - newLeft;
        } else if ((baseRect.right > newRight) && (baseRect.left > newLeft)) {
            hOffset = baseRect.right - newRight;
        }

        newLeft = newLeft + hOffset;

        // After the shift the clamps can still widen the rect on one side, as when it was narrower
        // than baseRect but hanging off one edge.
        if (newLeft > baseRect.left) {
            newLeft = baseRect.left;
        }

        newRight = newRight + hOffset;

        if (newRight < baseRect.right) {
            newRight = baseRect.right;
        }

        // The vertical check comes after the horizontal math, but a refusal here still leaves
        // displayRect untouched.
        if ((baseRect.top < newTop) && (baseRect.bottom > newBottom)) {
            return false;
        }

        if ((baseRect.top < newTop) && (baseRect.bottom < newBottom)) {
            vOffset = baseRect.top - newTop;
        } else if ((baseRect.bottom > newBottom) && (baseRect.top > newTop)) {
            vOffset = baseRect.bottom - newBottom;
        }

        newTop = newTop + vOffset;

        if (newTop > baseRect.top) {
            newTop = baseRect.top;
        }

        newBottom = newBottom + vOffset;

        if (newBottom < baseRect.bottom) {
            newBottom = baseRect.bottom;
        }

        displayRect = new RectF(newLeft, newTop, newRight, newBottom);

        invalidate();

        return true;

    }

    /**
     * Moves the gesture-start rect by the finger's total offset. Each axis is tested on its own,
     * so a diagonal drag can still slide along the axis that stays in bounds. While snapshotRect
     * equals baseRect, any non-zero offset on an axis is refused.
     */
    private void pan(float deltaX, float deltaY) {

        float newLeft = snapshotRect.left + deltaX;
        float newRight = snapshotRect.right + deltaX;
        float newTop = snapshotRect.top + deltaY;
        float newBottom = snapshotRect.bottom + deltaY;

        // 超出边界时保持当前位置
        if ((baseRect.left < newLeft) || (baseRect.right > newRight)) {
            newLeft = displayRect.left;
            newRight = displayRect.right;
        }

        if (baseRect.top < newTop || baseRect.bottom > newBottom) {
            newTop = displayRect.top;
            newBottom = displayRect.bottom;
        }

        displayRect = new RectF(newLeft, newTop, newRight, newBottom);

        invalidate();
    }
}
