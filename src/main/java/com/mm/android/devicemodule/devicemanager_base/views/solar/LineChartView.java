package com.mm.android.devicemodule.devicemanager_base.views.solar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Line chart of the solar statistics: one y value per x label (hours of a day, days of a month
 * or months of a year). Points up to the begin point (the current hour, day or month) are joined
 * by the line; the begin point is marked.
 */
public class LineChartView extends View {
    private final Paint axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> xValues = new ArrayList<>();
    private List<Float> yValues = new ArrayList<>();
    private int beginPoint = -1;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setTextSize(24);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        setLineColors("#FF1E2C3C", "#FF2590FF");
    }

    /** fillColor shades the area under the line, lineColor draws the line and its points. */
    public void setLineColors(String fillColor, String lineColor) {
        fillPaint.setColor(Color.parseColor(fillColor));
        fillPaint.setAlpha(60);
        linePaint.setColor(Color.parseColor(lineColor));
        invalidate();
    }

    public void setXValues(List<String> xValues) {
        this.xValues = xValues == null ? new ArrayList<String>() : xValues;
        invalidate();
    }

    /** null clears the line. */
    public void setYValues(List<Float> yValues) {
        this.yValues = yValues == null ? new ArrayList<Float>() : yValues;
        invalidate();
    }

    /** Index of the last point drawn (the current hour, day or month). */
    public void setBeginPoint(int beginPoint) {
        this.beginPoint = beginPoint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = 48;
        float bottom = getHeight() - 32;
        float top = 16;
        float right = getWidth() - 16;
        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        int count = xValues.size();
        if (count == 0) {
            return;
        }
        float step = count > 1 ? (right - left) / (count - 1) : 0;
        int labelEvery = Math.max(1, count / 6);
        for (int i = 0; i < count; i += labelEvery) {
            canvas.drawText(xValues.get(i), left + i * step - 6, getHeight() - 4, axisPaint);
        }
        float max = 0;
        for (Float y : yValues) {
            if (y != null && y > max) max = y;
        }
        if (max <= 0) max = 1;
        canvas.drawText(String.valueOf(max), 0, top + 12, axisPaint);
        int last = Math.min(yValues.size(), count) - 1;
        if (beginPoint >= 0) {
            last = Math.min(last, beginPoint);
        }
        if (last < 0) {
            return;
        }
        Path line = new Path();
        Path fill = new Path();
        fill.moveTo(left, bottom);
        for (int i = 0; i <= last; i++) {
            Float value = yValues.get(i);
            float x = left + i * step;
            float y = bottom - (value == null ? 0 : value) / max * (bottom - top);
            if (i == 0) line.moveTo(x, y);
            else line.lineTo(x, y);
            fill.lineTo(x, y);
        }
        fill.lineTo(left + last * step, bottom);
        fill.close();
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);
        Float value = yValues.get(last);
        canvas.drawCircle(left + last * step, bottom - (value == null ? 0 : value) / max * (bottom - top), 6, linePaint);
    }
}
