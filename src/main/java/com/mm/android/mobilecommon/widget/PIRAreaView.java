package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.R;

/**
 * PIR detection area: a half disc opening upwards from the bottom centre (where the sensor
 * sits), cut into as many equal sectors as there are states. An enabled sector is filled. The
 * detection range is a percentage of the full radius: setRadius gives the range the device
 * reported (drawn as an outline), setMotionAreaRadius the range being edited (the filled
 * length). A tap toggles the sector under it and reports the states to the listener, with
 * outRange true when the tap lies beyond the edited range.
 */
public class PIRAreaView extends View {

    public interface MotionAreaRingListener {
        void onMotionAreaRingChangeResult(SparseBooleanArray states, boolean outRange);
    }

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private SparseBooleanArray mStates = new SparseBooleanArray();
    private MotionAreaRingListener mListener;
    private int mRadius = 100;
    private int mMotionAreaRadius = 100;

    public PIRAreaView(Context context) {
        this(context, null);
    }

    public PIRAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PIRAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mLinePaint.setColor(getResources().getColor(R.color.pir_area_line_common_widget));
    }

    public void setListener(MotionAreaRingListener listener) {
        mListener = listener;
    }

    public void setStates(SparseBooleanArray states) {
        mStates = states == null ? new SparseBooleanArray() : states;
        invalidate();
    }

    public SparseBooleanArray getStates() {
        return mStates;
    }

    /** Range reported by the device, in percent of the full radius. */
    public void setRadius(int radius) {
        mRadius = clamp(radius);
        invalidate();
    }

    /** Range being edited, in percent of the full radius. */
    public void setMotionAreaRadius(int radius) {
        mMotionAreaRadius = clamp(radius);
        invalidate();
    }

    private static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }

    private float fullRadius() {
        return Math.min((getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                getHeight() - getPaddingTop() - getPaddingBottom());
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getHeight() - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = mStates.size();
        if (count == 0) {
            return;
        }
        float full = fullRadius();
        float cx = centerX();
        float cy = centerY();
        float sweep = 180f / count;
        float edited = full * mMotionAreaRadius / 100f;
        mOval.set(cx - edited, cy - edited, cx + edited, cy + edited);
        for (int i = 0; i < count; i++) {
            mFillPaint.setColor(getResources().getColor(mStates.valueAt(i)
                    ? R.color.pir_area_on_common_widget : R.color.pir_area_off_common_widget));
            canvas.drawArc(mOval, 180f + i * sweep, sweep, true, mFillPaint);
            canvas.drawArc(mOval, 180f + i * sweep, sweep, true, mLinePaint);
        }
        float reported = full * mRadius / 100f;
        mOval.set(cx - reported, cy - reported, cx + reported, cy + reported);
        canvas.drawArc(mOval, 180f, 180f, false, mLinePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = mStates.size();
        if (count == 0 || !isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - centerX();
        float dy = centerY() - event.getY();
        float full = fullRadius();
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (dy < 0 || distance > full) {
            return true;
        }
        // Angle from the left end of the half disc (0) to the right end (180).
        double angle = 180 - Math.toDegrees(Math.atan2(dy, dx));
        int index = Math.min(count - 1, (int) (angle / (180.0 / count)));
        int key = mStates.keyAt(index);
        mStates.put(key, !mStates.valueAt(index));
        boolean outRange = distance > full * mMotionAreaRadius / 100f;
        invalidate();
        if (mListener != null) {
            mListener.onMotionAreaRingChangeResult(mStates, outRange);
        }
        return true;
    }
}
