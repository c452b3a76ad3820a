/*
 * Draws a list of strings in one row, with the selected one centred in a larger blue paint and the
 * others one item width apart to each side. Each item width is one fifth of the view width, so two
 * neighbours fit fully on each side. A drag moves the selection by whole item widths, clamped at
 * both ends. No listener is told of a change; callers read getSelectedIndex or getSelectedString.
 */
package com.mm.android.playmodule.views.scrollview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal picker: the selected item is drawn in the middle, its neighbours at its sides;
 * dragging left or right by an item's width selects the next or previous item.
 */
public class HorizontalselectedView extends View {
    private static final int SHOWN_ITEMS = 5;

    private List<String> data = new ArrayList<String>();
    /**
     * Index into data; setData and the drag keep it in range, and it is 0 when data is empty.
     */
    private int selected;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float size = 14 * context.getResources().getDisplayMetrics().scaledDensity;
        paint.setTextSize(size);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setTextSize(size * 1.2f);
        selectedPaint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
        selectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        // Keeps the old selection when it still fits the new list, else clamps to the last item;
        // e.g. selected 7 with a 4-item list becomes 3.
        selected = this.data.isEmpty() ? 0 : Math.min(selected, this.data.size() - 1);
        invalidate();
    }

    /** The selected item, empty when there is no data. */
    public String getSelectedString() {
        return data.isEmpty() ? "" : data.get(selected);
    }

    public int getSelectedIndex() {
        return selected;
    }

    private float itemWidth() {
        // Max with 1 keeps the width non-zero before layout, so the drag's division never divides
        // by zero.
        return Math.max(1, getWidth()) / (float) SHOWN_ITEMS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Moving the baseline by half of ascent plus descent centres the text vertically in the
        // view.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float x = getWidth() / 2f + (i - selected) * itemWidth();
            canvas.drawText(data.get(i), x, y, i == selected ? selectedPaint : paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                // Stops a scrolling parent from taking the drag over once it has begun here.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag to the left (smaller x) gives positive steps and moves to later items.
                // The cast truncates toward zero, so only full item widths count. E.g. width 500
                // gives item width 100, and a 250 px drag left is 2 steps.
                int steps = (int) ((downX - event.getX()) / itemWidth());
                if (steps != 0 && !data.isEmpty()) {
                    selected = Math.max(0, Math.min(data.size() - 1, selected + steps));
                    // Moving the reference point by the steps used carries the leftover 50 px into
                    // the next move instead of dropping it or counting it twice.
                    downX -= steps * itemWidth();
                    invalidate();
                }
                return true;
            default:
                // Every event is consumed, so this view keeps getting the rest of a gesture it
                // started.
                return true;
        }
    }
}
