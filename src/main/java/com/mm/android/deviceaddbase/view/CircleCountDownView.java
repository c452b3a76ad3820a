/*
 * Counts down from 120 seconds once a second and draws the ring and number from the count.
 * startCountDown resets the count, tells the listener and schedules the first tick one second
 * later through the view's own postDelayed. Each tick reposts itself until the count reaches zero.
 * stopCountDown, or detaching the view, clears the running flag and drops the pending tick. onDraw
 * reads secondsLeft on every redraw to size the arc and print the number.
 */
package com.mm.android.deviceaddbase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the configuration time while the seconds left are shown in its
 * middle; the listener hears when the count starts and when it runs out.
 */
public class CircleCountDownView extends View {

    public interface CountDownListener {
        void onCountDownStart();

        void onCountDownFinished();
    }

    /**
     * The full count. onDraw divides secondsLeft by it, so the arc shrinks from 360 degrees at the
     * start to 0 at the end.
     */
    private static final int TOTAL_SECONDS = 120;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private CountDownListener countDownListener;
    private int secondsLeft = TOTAL_SECONDS;
    /**
     * The tick returns at once while this is false, so a tick that runs after stopCountDown
     * neither counts nor reposts.
     */
    private boolean running;

    /**
     * Each run takes one second off and redraws. It then reposts itself 1000 ms later, or stops
     * and reports finished when the count reaches zero.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            secondsLeft--;
            invalidate();
            // After 120 ticks secondsLeft is 0: the arc is empty, "0s" is shown and the listener
            // hears onCountDownFinished once.
            if (secondsLeft <= 0) {
                running = false;
                if (countDownListener != null) {
                    countDownListener.onCountDownFinished();
                }
            } else {
                postDelayed(this, 1000);
            }
        }
    };

    public CircleCountDownView(Context context) {
        this(context, null);
    }

    public CircleCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are in dp scaled by density, so 4 dp is a 12 px stroke at
        // density 3.
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(4 * density);
        progressPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.countDownListener = listener;
    }

    /** Starts again from the full time. */
    public void startCountDown() {
        // Removing a pending tick first keeps a restart from running two tick chains, which would
        // take two seconds off per second.
        removeCallbacks(tick);
        secondsLeft = TOTAL_SECONDS;
        running = true;
        invalidate();
        if (countDownListener != null) {
            countDownListener.onCountDownStart();
        }
        // The first decrement comes one second after the start, so "120s" stays up for a full
        // second.
        postDelayed(tick, 1000);
    }

    public void stopCountDown() {
        running = false;
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCountDown();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = ringPaint.getStrokeWidth();
        // The ring's square is the shorter side minus the stroke, so half the stroke fits on each
        // side. In a 200 x 300 view with a 12 px stroke: size 188, left 6, top 56.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise 360 * secondsLeft /
        // 120 degrees, so 270 degrees at 90 seconds left.
        canvas.drawArc(oval, -90, 360f * secondsLeft / TOTAL_SECONDS, false, progressPaint);
        // Ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down far enough to centre the digits vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(secondsLeft + "s", getWidth() / 2f, y, textPaint);
    }
}
