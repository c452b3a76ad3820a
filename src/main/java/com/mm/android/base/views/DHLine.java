/*
 * A view that paints a solid bar over its whole area: the padding strips at both ends are drawn in
 * edgeColor and the part between them in centerColor. Both colours are read from the DHLine
 * styleable attributes when the view is built, defaulting to #ffffff and #dddddd. The size is
 * cached in onSizeChanged, and onDraw chooses a horizontal or vertical layout from whichever side
 * is longer.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.mm.android.direct.gdmssphone.ResourceIds;

public class DHLine extends View {
    private int edgeColor;// 边框颜色
    private int centerColor;// 中间颜色
    private Paint paint;// 画笔

    private int viewWidth;// View宽度
    private int viewHeight;// View高度

    public DHLine(Context context) {
        this(context, null);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DHLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载属性
        TypedArray obtainedAttributes = null;
        try {
            // Indices 0 and 1 are read as edge colour and then centre colour, and the TypedArray
            // is recycled in finally even if a read throws.
            obtainedAttributes = context.obtainStyledAttributes(attrs, ResourceIds.styleable.DHLine, 0, defStyleAttr);
            edgeColor = obtainedAttributes.getColor(0, Color.parseColor("#ffffff"));
            centerColor = obtainedAttributes.getColor
                    (1, Color.parseColor("#dddddd"));
        } finally {
            if (null != obtainedAttributes) {
                obtainedAttributes.recycle();
            }
        }

        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // View尺寸变化时记录宽高
        this.viewWidth = w;
        this.viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first size change sets viewHeight above 0.
        if (null != paint && 0 != viewHeight) {
            // Only a view strictly wider than tall is drawn horizontally; a square view takes the
            // vertical branch.
            if (viewWidth > viewHeight) {
                // 水平方向
                int h = viewHeight / 2;
                // The stroke is as thick as the view and runs along its middle, so each segment
                // fills the full height. For a 200x10 view with 20 px side padding, the segments
                // are 0-20 in edge colour, 20-180 in centre colour and 180-200 in edge colour.
                paint.setStrokeWidth(viewHeight);
                // 两边的颜色
                paint.setColor(edgeColor);
                canvas.drawLine(0, h, getPaddingLeft(), h, paint);
                // 中间的颜色
                paint.setColor(centerColor);
                canvas.drawLine(getPaddingLeft(), h, viewWidth - getPaddingRight(), h, paint);
                // 两边的颜色
                paint.setColor(edgeColor);
                canvas.drawLine(viewWidth - getPaddingRight(), h, viewWidth, h, paint);
            } else {
                // 垂直方向
                int w = viewWidth / 2;
                // This is the same layout turned on its side: the stroke equals the view width,
                // and the split points are the top and bottom padding.
                paint.setStrokeWidth(viewWidth);
                // 两边的颜色
                paint.setColor(edgeColor);
                canvas.drawLine(w, 0, w, getPaddingTop(), paint);
                // 中间的颜色
                paint.setColor(centerColor);
                canvas.drawLine(w, getPaddingTop(), w, viewHeight - getPaddingBottom(), paint);
                // 两边的颜色
                paint.setColor(edgeColor);
                canvas.drawLine(w, viewHeight - getPaddingBottom(), w, viewHeight, paint);
            }
        }
    }
}
