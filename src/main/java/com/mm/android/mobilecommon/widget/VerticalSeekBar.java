/*
 * Turns a horizontal SeekBar on its side by swapping width and height during measuring and size
 * changes, then rotating the canvas before the stock drawing. Touch is handled here instead of by
 * SeekBar. The vertical touch position is mapped to progress, with the bottom as 0, and the stored
 * listener gets start and stop tracking calls around each drag. After each progress change, in
 * code or by touch, onSizeChanged is called again with the current size, so SeekBar gets the
 * swapped dimensions once more.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar laid out vertically: the minimum is at the bottom and the maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept here as well as handed to SeekBar, because onTouchEvent calls onStartTrackingTouch and
     * onStopTrackingTouch on it directly.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar lays its track along the width it is given, so it receives the view's height as
        // width and the other way round.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // SeekBar measures as if horizontal with swapped specs, and the result is swapped back: a
        // 300 x 40 measurement becomes 40 wide and 300 high.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The canvas is turned a quarter turn counter-clockwise and then shifted down by the view
        // height. This brings the horizontal drawing back into view with its start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // The listener set on SeekBar hears this change as onProgressChanged.
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so it does not consume the touch.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                setPressed(true);
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                trackTouch(event);
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            // A cancelled gesture ends tracking without moving the progress.
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        // Without any height between the paddings there is nothing to map, and returning here also
        // avoids dividing by zero below.
        if (available <= 0) {
            return;
        }
        // The touch position is clamped into the padded area and flipped so the top gives max. For
        // example, available 200, top padding 10, touch at 60: y becomes 50, and progress is
        // round(100 * 150 / 200) = 75 when max is 100.
        float y = Math.max(0, Math.min(available, event.getY() - getPaddingTop()));
        int progress = Math.round(getMax() * (available - y) / available);
        super.setProgress(progress);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }
}
