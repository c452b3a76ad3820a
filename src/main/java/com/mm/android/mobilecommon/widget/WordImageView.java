package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.mm.android.mobilecommon.R;

/**
 * An image button with its word (the content description) written under its image in the
 * view itself, so the word is tapped, hidden and dimmed with the button.
 */
public class WordImageView extends ImageView {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WordImageView);
        wordPaint.setColor(a.getColor(R.styleable.WordImageView_wordColor, 0xFF424242));
        a.recycle();
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) Math.ceil(wordPaint.getFontSpacing()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word != null) {
            canvas.drawText(word, 0, word.length(), getWidth() / 2f, getHeight() - wordPaint.descent() - 2, wordPaint);
        }
    }
}
