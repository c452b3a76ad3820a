/*
 * updateBar maps a score to a level from 1 to 3 and redraws; onDraw fills the first mLevel
 * segments with that level's colour and the rest with the empty colour. Before the first
 * updateBar, mLevel is 0 and all three segments are drawn empty.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mm.android.mobilecommon.R;

/**
 * Three segments showing a password's strength from the score of getPwdStrength (0 to 95):
 * below 50 weak (one red segment), below 70 medium (two orange), otherwise strong (three green).
 */
public class PwdStrengthBar extends View {

    private static final int SEGMENTS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;

    public PwdStrengthBar(Context context) {
        this(context, null);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PwdStrengthBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Upper bounds are exclusive: 49 gives level 1, 50 and 69 give 2, 70 and above give 3;
     * negative scores give 1.
     */
    public void updateBar(int score) {
        if (score < 50) {
            mLevel = 1;
        } else if (score < 70) {
            mLevel = 2;
        } else {
            mLevel = 3;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 6 dp tall bar plus vertical padding; resolveSize lets an exact or smaller
        // parent height win.
        int height = (int) (6 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int levelColor;
        if (mLevel == 1) {
            levelColor = getResources().getColor(R.color.pwd_strength_weak_common_widget);
        } else if (mLevel == 2) {
            levelColor = getResources().getColor(R.color.pwd_strength_middle_common_widget);
        } else {
            levelColor = getResources().getColor(R.color.pwd_strength_strong_common_widget);
        }
        int emptyColor = getResources().getColor(R.color.pwd_strength_empty_common_widget);
        float gap = 4 * getResources().getDisplayMetrics().density;
        float left = getPaddingLeft();
        // Width left after the two gaps, split three ways: 300 px at density 2.0 has 8 px gaps,
        // giving (300 - 16) / 3, about 94.7 px per segment.
        float width = (getWidth() - getPaddingLeft() - getPaddingRight() - gap * (SEGMENTS - 1)) / SEGMENTS;
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        for (int i = 0; i < SEGMENTS; i++) {
            // With level 2, segments 0 and 1 take the level colour and segment 2 the empty colour.
            mPaint.setColor(i < mLevel ? levelColor : emptyColor);
            canvas.drawRect(left, top, left + width, bottom, mPaint);
            left += width + gap;
        }
    }
}
