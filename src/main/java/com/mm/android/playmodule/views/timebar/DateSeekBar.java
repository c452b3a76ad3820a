package com.mm.android.playmodule.views.timebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time bar of one day. The progress is the seconds since the start date (0 to MAX_PROGRESS);
 * the play position stays in the middle of the bar and the day slides under it. The scale sets
 * how much of the day is visible: TOTAL_LENGTH / scale seconds across the width. Records are
 * filled segments (seconds from the start date); a cut is shown between its start and stop.
 */
public class DateSeekBar extends View {
    /** Seconds in the day the bar covers. */
    public static final int MAX_PROGRESS = 24 * 60 * 60;
    /** Seconds that scale 1 shows across the bar. */
    public static final int TOTAL_LENGTH = 24 * 60 * 60;
    private static final float DEFAULT_SCALE = 12;

    public interface OnSeekBarChangeListener {
        void onStartTrackingTouch(DateSeekBar bar, float progress, float scale);

        /** The drag ended at curSeconds (seconds since 1970) on window winIndex. */
        void onStopTrackingTouch(DateSeekBar bar, long curSeconds, int winIndex);

        void onSeekChanged(DateSeekBar bar, float progress);

        void onSeekMove(DateSeekBar bar, float progress, float scale);
    }

    private OnSeekBarChangeListener listener;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<TimeBarSegment> clipRects = new ArrayList<TimeBarSegment>();
    private Date startDate = startOfDay(new Date());
    private float progress;
    private float scale = DEFAULT_SCALE;
    private float cutStart = -1;
    private float cutStop = -1;
    private int winIndex;
    private boolean canTouch = true;
    private float lastX;

    public DateSeekBar(Context context) {
        this(context, null);
    }

    public DateSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.argb(0x99, 0x1e, 0x88, 0xe5));
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(3);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        cutPaint.setColor(Color.argb(0x66, 0xff, 0x98, 0x00));
    }

    private static Date startOfDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public int getWinIndex() {
        return winIndex;
    }

    /** The day the bar shows; progress 0 is its midnight. */
    public void setStartDate(Date date) {
        startDate = startOfDay(date == null ? new Date() : date);
        invalidate();
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setClipRects(ArrayList<TimeBarSegment> clipRects) {
        this.clipRects = clipRects == null ? new ArrayList<TimeBarSegment>() : clipRects;
        invalidate();
    }

    public ArrayList<TimeBarSegment> getClipRects() {
        return clipRects;
    }

    public void setFillColoe(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale <= 0 ? DEFAULT_SCALE : scale;
        invalidate();
    }

    public void setScale(int scale) {
        setScale((float) scale);
    }

    public float getScale() {
        return scale;
    }

    public void setProgress(float progress) {
        this.progress = clamp(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    /** The time at the given progress. */
    public Date getDate(float progress) {
        return new Date(startDate.getTime() + (long) (clamp(progress) * 1000));
    }

    public void setCutStartProgress(float progress) {
        cutStart = clamp(progress);
        cutStop = -1;
        invalidate();
    }

    public void setCutStopProgress(float progress) {
        cutStop = clamp(progress);
        invalidate();
    }

    public void clearCut() {
        cutStart = -1;
        cutStop = -1;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    /** Back to an empty bar at the start of the day. */
    public void reset() {
        clipRects = new ArrayList<TimeBarSegment>();
        progress = 0;
        scale = DEFAULT_SCALE;
        clearCut();
    }

    private static float clamp(float p) {
        return Math.max(0, Math.min(MAX_PROGRESS, p));
    }

    /** Seconds shown per pixel. */
    private float secondsPerPixel() {
        int w = Math.max(1, getWidth());
        return TOTAL_LENGTH / scale / w;
    }

    /** The x of a progress, the current progress being in the middle. */
    float xOf(float p) {
        return getWidth() / 2f + (p - progress) / secondsPerPixel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        for (TimeBarSegment seg : clipRects) {
            canvas.drawRect(xOf(seg.start), 0, xOf(seg.end), h, fillPaint);
        }
        if (cutStart >= 0) {
            float end = cutStop >= 0 ? cutStop : progress;
            canvas.drawRect(xOf(Math.min(cutStart, end)), 0, xOf(Math.max(cutStart, end)), h, cutPaint);
        }
        float span = TOTAL_LENGTH / scale;
        // a label (every fourth tick) takes its text's width and a gap; its time is in whole minutes
        float label = (textPaint.measureText("00:00") + 16) * secondsPerPixel();
        int step = label > 3600 ? 3600 : label > 240 ? 900 : label > 60 ? 60 : 15;
        long first = (long) ((progress - span / 2) / step) * step;
        for (long t = Math.max(0, first); t <= Math.min(MAX_PROGRESS, progress + span / 2); t += step) {
            float x = xOf(t);
            canvas.drawLine(x, h - 12, x, h, textPaint);
            if (t % (step * 4) == 0) {
                canvas.drawText(String.format(Locale.US, "%02d:%02d", t / 3600, (t % 3600) / 60), x + 4, h - 16, textPaint);
            }
        }
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canTouch || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this, progress, scale);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setProgress(progress - (event.getX() - lastX) * secondsPerPixel());
                lastX = event.getX();
                if (listener != null) {
                    listener.onSeekMove(this, progress, scale);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this, getDate(progress).getTime() / 1000, winIndex);
                }
                return true;
            default:
                return false;
        }
    }
}
