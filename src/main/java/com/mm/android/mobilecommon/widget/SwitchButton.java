/*
 * mOpened is the only state and onDraw reads it; setOpened changes it and redraws without calling
 * the listener, so a listener can call it from toggleToOn or toggleToOff without looping. With a
 * listener set, a tap leaves the state unchanged until setOpened is called.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.mobilecommon.R;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap asks the listener to turn
 * the switch on or off (toggleToOn / toggleToOff); the listener applies the result through
 * setOpened, for example once the device has confirmed it. Without a listener a tap toggles
 * the switch directly.
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchButton view);

        void toggleToOff(SwitchButton view);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mOpened;
    private OnStateChangedListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own click listener; a caller's setOnClickListener replaces this and
        // stops the toggle logic.
        setOnClickListener(this);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // The callback follows the current state: an open switch asks toggleToOff, a closed one
        // asks toggleToOn.
        if (mListener == null) {
            setOpened(!mOpened);
        } else if (mOpened) {
            mListener.toggleToOff(this);
        } else {
            mListener.toggleToOn(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Default size is 50 by 30 dp, which resolveSize gives up to an exact or smaller parent
        // size.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // Half the height, so the rounded track has semicircular ends and the thumb fits its
        // height.
        float radius = h / 2;
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(getResources().getColor(mOpened ? R.color.switch_button_on_common_widget
                : R.color.switch_button_off_common_widget));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // Thumb centre sits one radius in from the end: 100 by 60 px with no padding gives radius
        // 30, so the centre is at x 30 when off and 70 when on.
        float thumbX = mOpened ? left + w - radius : left + radius;
        mPaint.setColor(getResources().getColor(R.color.switch_button_thumb_common_widget));
        // 2 dp smaller than the track radius, leaving a ring of track colour around the thumb.
        canvas.drawCircle(thumbX, top + radius, radius - 2 * getResources().getDisplayMetrics().density, mPaint);
    }
}
