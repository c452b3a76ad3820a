/*
 * Draws a straight line along the view's longer axis, as thick as the view, with the padding at
 * both ends painted in a background color. Colors come from XML attributes or setLineBgColor, and
 * the size cached in onSizeChanged drives onDraw.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;

public class DHLine extends View {

    private Paint mPaint;
    private int mLineColor;
    private int mBgColor;
    private int mViewWidth;
    private int mViewHeight;

    public DHLine(Context context) {
        this(context,null);
    }

    public DHLine(Context context,@Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DHLine(Context context,@Nullable AttributeSet attrs,int defStyleAttr) {
        super(context,attrs,defStyleAttr);

        TypedArray typedArray = null;
        try {
            // Missing attributes fall back to a white background and a light grey line; the
            // finally block recycles the TypedArray even if reading throws.
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.DHLine,0,defStyleAttr);
            mBgColor = typedArray.getColor(R.styleable.DHLine_line_bg_color, Color.parseColor("#ffffff"));
            mLineColor = typedArray.getColor(R.styleable.DHLine_line_color, Color.parseColor("#dddddd"));
        }finally {
            if(null != typedArray){
                typedArray.recycle();
            }
        }

        init(context);

    }

    private void init(Context context) {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    public void setLineBgColor(int lineBgColor,int lineColor){
        mBgColor = lineBgColor;
        mLineColor = lineColor;
        // Both colors are replaced together and shown on the next draw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before the first size change, while the cached height is still 0.
        if(null == mPaint || 0 == mViewHeight){
            return;
        }
        // A square view takes the vertical branch.
        if(mViewWidth > mViewHeight){
            int lineY = mViewHeight/2;
            mPaint.setStrokeWidth(mViewHeight);
            mPaint.setColor(mBgColor);
            canvas.drawLine(0,lineY,getPaddingLeft(),lineY,mPaint);
            mPaint.setColor(mLineColor);
            canvas.drawLine(getPaddingLeft(),lineY,mViewWidth - getPaddingRight(),lineY,mPaint);

            mPaint.setColor(mBgColor);
            canvas.drawLine(mViewWidth - getPaddingRight(),lineY,mViewWidth,lineY,mPaint);
        }else {
            int lineX = mViewWidth/2;
            mPaint.setStrokeWidth(mViewWidth);
            mPaint.setColor(mBgColor);
            // Mirrors the horizontal case, using top and bottom padding and the view width as
            // stroke.
            canvas.drawLine(lineX, 0, lineX, getPaddingTop(), mPaint);
            mPaint.setColor(mLineColor);
            canvas.drawLine(lineX, getPaddingTop(), lineX, mViewHeight - getPaddingBottom(), mPaint);

            mPaint.setColor(mBgColor);
            canvas.drawLine(lineX, mViewHeight - getPaddingBottom(), lineX, mViewHeight, mPaint);
        }

    }
}
