/*
 * A hand-drawn horizontal seek bar: a rounded background track, highlighted rounded segments for
 * the ranges in clipRects, and a thumb bitmap on top. Positions map linearly from progress units
 * (0 to max) onto the track width, which is the view width minus horizontalPadding on each side.
 * Callers set max and segments, then place the thumb with setProgress; touches move the thumb
 * directly and report down, move and up to a SeekBarChangeListener. Drawing relies on the size
 * recorded in onSizeChanged and on the thumb decoded from layout attributes, and onDraw draws
 * nothing while thumb is null.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;

public class DVRSeekBar extends View {

    /**
     * Track thickness in pixels; the attribute constructor replaces this default with the
     * seekbar_height dimension resource.
     */
    private int barHeight = UIUtils.dip2px(getContext(), 3);
    private Bitmap thumb;
    /**
     * Pixel inset on both sides of the track, taken from android:padding only when that attribute
     * names a dimension resource; otherwise 0.
     */
    private float horizontalPadding = 0;
    /**
     * Recomputed on every draw so the thumb and the track stay vertically centered.
     */
    private float thumbTop = 0;
    private float barTop = 0;
    private float viewWidth = 0;
    private float viewHeight = 0;
    /**
     * Progress value at the right end of the track; setMax keeps it above 0 so the divisions by
     * max stay finite.
     */
    private float max = 100;
    /**
     * Where the thumb bitmap is drawn; rebuilt by setProgress, touch moves and size changes, and
     * used as is by onDraw.
     */
    private RectF thumbRect;
    private Rect thumbSrcRect;
    /**
     * Left edge of the thumb in pixels, kept next to thumbRect so a size change can rescale it.
     */
    private float thumbX = horizontalPadding;
    /**
     * Ranges to highlight, with start and end in the same units as progress and max; null or empty
     * draws none.
     */
    private ArrayList<TimeBarSegment> clipRects;
    /**
     * Start and end times are only stored and returned here; no drawing or touch code reads them.
     */
    private long startTime;
    private long endTime;
    private float progress = 0;
    /**
     * When false, setProgress centers the thumb on the progress position instead of putting its
     * left edge there.
     */
    private boolean dvrEnabled = true;
    private Paint paint;
    /**
     * When false, touches are consumed without moving the thumb or notifying the listener.
     */
    private boolean canTouch = true;

    private SeekBarChangeListener seekBarListener;

    public DVRSeekBar(Context context) {
        super(context);
    }

    public DVRSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attributes are read from the Android namespace as resource references, so a literal
        // dimension written for padding is not picked up.
        int thumbResourceId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "thumb", 0);
        thumb = BitmapFactory.decodeResource(getResources(), thumbResourceId);

        int paddingResourceId = attrs.getAttributeResourceValue(
                "http://schemas.android.com/apk/res/android", "padding", 0);
        if (paddingResourceId != 0) {
            horizontalPadding = context.getResources().getDimensionPixelOffset(paddingResourceId);
        }
        barHeight = context.getResources().getDimensionPixelOffset(PlayModuleResources.DimenRes.seekbar_height);
        paint = new Paint();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
        // Zero or negative maxima become 1.
        if (this.max <= 0) {
            this.max = 1;
        }
    }

    public ArrayList<TimeBarSegment> getClipRects() {
        return clipRects;
    }

    /**
     * Usable track length: a 220 px view with 10 px padding gives 200.
     */
    public float getSeekBarWidth() {
        return viewWidth - horizontalPadding * 2;
    }

    public void setClipRects(ArrayList<TimeBarSegment> clipRects) {
        this.clipRects = clipRects;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumb != null) {
            // Each centering offset is clamped at 0 when the thumb or bar is taller than the view.
            thumbTop = (((viewHeight - thumb.getHeight()) / 2) > 0) ? ((viewHeight - thumb.getHeight()) / 2) : 0;
            barTop = (((viewHeight - barHeight) / 2) > 0) ? ((viewHeight - barHeight) / 2) : 0;

            // 总长度
            drawBackground(canvas);
            drawClipRects(canvas);
            // On the first draw the source rect is built and thumbRect is rebuilt from thumbX with
            // the now-known thumbTop; later draws reuse thumbRect as set elsewhere.
            if (thumbSrcRect == null) {
                thumbSrcRect = new Rect(0, 0, thumb.getWidth(), thumb.getHeight());
                thumbRect = new RectF(thumbX, thumbTop, thumbX + thumb.getWidth(), thumbTop + thumb.getHeight());
            }

            canvas.drawBitmap(thumb, thumbSrcRect, thumbRect, paint);
        }
    }

    /**
     * Clears the segments and returns the thumb to progress 0.
     */
    public void reset() {
        clipRects = null;
        setProgress(0);
        invalidate();
    }

    private void drawClipRects(Canvas canvas) {
        if (clipRects == null || clipRects.size() <= 0) {
            return;
        } else {
            // Each segment becomes a pill: a left half-disc, a middle rectangle and a right
            // half-disc. Example with 0 padding, a 200 px track and max 100: a segment from 25 to
            // 50 gives left 50 and right 100.
            for (int i = 0; i < clipRects.size(); i++) {
                float left = getSeekBarWidth() * clipRects.get(i).start / max + horizontalPadding;
                float right = getSeekBarWidth() * clipRects.get(i).end / max + horizontalPadding;

                // The left cap's square is inset half a pixel top and bottom; sweeping 180 degrees
                // from 90 draws the left half of the circle.
                RectF arcLeft = new RectF(left, (float) (barTop + 0.5), barHeight + left, (float) (barHeight + barTop - 0.5));
                Paint arcPaint = new Paint();
                arcPaint.setAntiAlias(true);
                arcPaint.setStyle(Paint.Style.FILL);
                // Both gradient stops use the same color, so the fill is uniform.
                arcPaint.setShader(new LinearGradient(0, 0, 0, barHeight,
                        getResources().getColor(PlayModuleResources.ColorRes.color_common_progress_bar_default_bg_h), getResources().getColor(PlayModuleResources.ColorRes.color_common_progress_bar_default_bg_h), Shader.TileMode.CLAMP));
                canvas.drawArc(arcLeft, 90, 180, true, arcPaint);

                // The middle rectangle starts one pixel left of the left cap's center, so the two
                // overlap.
                float middleRectLeft = (left + (barHeight + left)) / 2 - 1;
                // barHeight / 2 is integer division: a height of 5 gives 2.
                float middleRectRight = right - barHeight / 2 - horizontalPadding;
                canvas.drawRect(middleRectLeft, (float) (barTop + 0.5), middleRectRight, (float) (barTop + barHeight - 0.5), arcPaint);

                // The right cap sweeps from 270 degrees, drawing the right half of a circle that
                // ends at right minus horizontalPadding.
                RectF arcRight = new RectF(right - barHeight - horizontalPadding, barTop, right - horizontalPadding, barTop
                        + barHeight);
                canvas.drawArc(arcRight, 270, 180, true, arcPaint);
            }
        }
    }

    /**
     * Draws the full track, from horizontalPadding to viewWidth minus horizontalPadding, as the
     * same three-part pill in the default color.
     */
    private void drawBackground(Canvas canvas) {
        RectF arcLeft = new RectF(horizontalPadding, barTop, horizontalPadding + barHeight + 1, barTop + barHeight);
        Paint arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.FILL);
        arcPaint.setShader(new LinearGradient(0, 0, 0, barHeight,
                getResources().getColor(PlayModuleResources.ColorRes.color_common_progress_bar_default_bg_n), getResources().getColor(PlayModuleResources.ColorRes.color_common_progress_bar_default_bg_n), Shader.TileMode.CLAMP));
        canvas.drawArc(arcLeft, 90, 180, true, arcPaint);

        float middleRectLeft = (horizontalPadding + (horizontalPadding + barHeight)) / 2;
        float middleRectRight = viewWidth - barHeight / 2 - horizontalPadding;
        canvas.drawRect(middleRectLeft, barTop, middleRectRight, barTop + barHeight, arcPaint);

        RectF arcRight = new RectF(viewWidth - barHeight - horizontalPadding, barTop, viewWidth - horizontalPadding, barTop
                + barHeight);
        canvas.drawArc(arcRight, 270, 180, true, arcPaint);
    }

    /**
     * Example with a 200 px track, max 100 and a 20 px thumb: progress 50 gives x 100, or 90 with
     * DVR off; progress 100 gives 200, capped to 180.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }

        this.progress = progress;

        float xPositionInBar = progress / max * getSeekBarWidth();

        // With DVR off the thumb is centered on the position and floored at 0; progress 0 skips
        // the shift and lands at x 0 either way.
        if (!dvrEnabled && progress != 0) {
            xPositionInBar -= thumb.getWidth() / 2;
            if (xPositionInBar < 0) {
                xPositionInBar = 0;
            }
        }

        // Caps the left edge so the thumb's right edge never passes the track end.
        if (xPositionInBar > getSeekBarWidth() - thumb.getWidth()) {
            xPositionInBar = getSeekBarWidth() - thumb.getWidth();
        }

        // thumbTop comes from the last onDraw, so before the first draw this rect sits at top 0
        // until onDraw rebuilds it.
        thumbRect = new RectF(xPositionInBar, thumbTop, xPositionInBar + thumb.getWidth(), thumbTop + thumb.getHeight());
        thumbX = xPositionInBar;
        invalidate();
    }

    public void setDVR(boolean isDVR) {
        dvrEnabled = isDVR;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getProgress() {
        return progress;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is disabled the view still claims the gesture but ignores it.
        if (!canTouch) {
            return true;
        }

        // x is clamped to the view bounds, and progress uses the full view width, not the padded
        // track: a touch at 110 in a 220 px view with max 100 gives 50.
        float touchX = event.getX();
        if (touchX < 0) {
            touchX = 0;
        }

        if (touchX > viewWidth) {
            touchX = viewWidth;
        }

        progress = touchX / viewWidth * max;

        switch (event.getAction()) {

            // A press marks the view pressed and reports the raw x, but does not move the thumb.
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (seekBarListener != null) {
                    seekBarListener.onTouchDown(this, touchX, viewHeight);
                }
                break;

            // Up and cancel notify the listener before the pressed state is cleared.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (seekBarListener != null) {
                    seekBarListener.onTouchUp(this);
                }
                setPressed(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // During a drag the thumb's left edge follows the finger, clamped between
                // horizontalPadding and the point where its right edge meets the far padding.
                if (touchX <= horizontalPadding) {
                    touchX = horizontalPadding;
                } else {
                    if (touchX > viewWidth - horizontalPadding - thumb.getWidth()) {
                        touchX = viewWidth - horizontalPadding - thumb.getWidth();
                    }
                }
                thumbRect = new RectF(touchX, thumbTop, touchX + thumb.getWidth(), thumbTop + thumb.getHeight());
                thumbX = touchX;
                invalidate();

                // The listener gets the clamped x, which can differ from the x used for progress.
                if (seekBarListener != null) {
                    seekBarListener.onTouchMove(this, touchX, viewHeight);
                }

                break;
        }

        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;

        // The old thumb x is scaled from the old track width to the new one, e.g. 50 on a 200 px
        // track becomes 100 on a 400 px track; setProgress then places the thumb again from the
        // stored progress.
        int position = (int) (thumbX / (oldw - horizontalPadding * 2) * (viewWidth - horizontalPadding * 2));
        thumbRect = new RectF(position, thumbTop, position + thumb.getWidth(), thumbTop + thumb.getHeight());

        thumbX = position;
        setProgress(progress);
        invalidate();
    }

    /**
     * Called from onTouchEvent on press, on each drag step and on release or cancel, with x in
     * view pixels and the current view height.
     */
    public interface SeekBarChangeListener {

        void onTouchUp(DVRSeekBar seekBar);

        void onTouchMove(DVRSeekBar seekBar, float touchX, float viewHeight);

        void onTouchDown(DVRSeekBar seekBar, float touchX, float viewHeight);
    }

}
