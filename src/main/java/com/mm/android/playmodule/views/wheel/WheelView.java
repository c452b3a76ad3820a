/*
 * Draws labels from a WheelAdapter in a column: the current item at the centre in valuePaint, and
 * visibleItems/2+1 rows above and below in itemPaint, so rows cut by the edges are drawn as well.
 * Every change of selection goes through setCurrentItem, which wraps the index on a cyclic wheel,
 * clamps it otherwise, and tells the change listener only when the item really changes. While
 * dragging, dragOffset shifts all rows with the finger. When the offset reaches a whole item
 * height the selection moves and the offset shrinks by that amount; on release the rows snap back
 * to the centre.
 */
package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical wheel of labels: the current item is drawn in the middle in the value colour, the
 * neighbours above and below it; dragging moves by whole items, and on a cyclic wheel the last
 * item is followed by the first.
 */
public class WheelView extends View {
    public interface OnChangeListener {
        void onChanged(int position);
    }

    /**
     * Never null: a null adapter is replaced by an empty one, so counts and labels can be read
     * without checks.
     */
    private WheelAdapter adapter = new WheelAdapter(null);
    private OnChangeListener changeListener;
    private int currentItem;
    /**
     * The view's height is split evenly among these rows; each row is getHeight()/visibleItems
     * tall.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(36);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter == null ? new WheelAdapter(null) : adapter;
        // A new adapter starts at its first item, and the listener is not told.
        currentItem = 0;
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setChangeListener(OnChangeListener listener) {
        this.changeListener = listener;
    }

    public void setTextSize(int size) {
        itemPaint.setTextSize(size);
        valuePaint.setTextSize(size);
        invalidate();
    }

    public void setValuePaintColor(int color) {
        valuePaint.setColor(color);
        invalidate();
    }

    public void setVisibleItems(int count) {
        // At least 1, so itemHeight never divides by zero.
        visibleItems = Math.max(1, count);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Selects the item (kept inside the list, or wrapped on a cyclic wheel) and tells the listener. */
    public void setCurrentItem(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return;
        }
        // The double modulo also maps negative indexes. On a 255-item cyclic wheel, -1 gives ((-1
        // % 255) + 255) % 255 = 254, the last item; a plain wheel clamps -1 to 0.
        int item = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        // Only a real change reaches the listener, so dragging past either end of a plain wheel
        // fires nothing.
        if (item != currentItem) {
            currentItem = item;
            if (changeListener != null) {
                changeListener.onChanged(currentItem);
            }
        }
        // Redraws even when nothing changed, because the drag offset may have moved.
        invalidate();
    }

    private float itemHeight() {
        return Math.max(1, getHeight()) / (float) visibleItems;
    }

    private String label(int index) {
        int count = adapter.getItemsCount();
        if (count == 0) {
            return "";
        }
        // On a cyclic wheel the rows above the first item show the last items; a plain wheel
        // leaves rows beyond its ends blank.
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else if (index < 0 || index >= count) {
            return "";
        }
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = itemHeight();
        float centerY = getHeight() / 2f + dragOffset;
        // One row more than half on each side, so rows sliding in during a drag are already drawn;
        // e.g. 3 visible items draws rows -2 to 2.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            float y = centerY + i * h - (itemPaint.descent() + itemPaint.ascent()) / 2;
            canvas.drawText(label(currentItem + i), getWidth() / 2f, y, i == 0 ? valuePaint : itemPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                int steps = (int) (dragOffset / itemHeight());
                if (steps != 0) {
                    // A finger moving down (positive offset) selects earlier items, so the labels
                    // follow the finger. E.g. item height 40 and offset 90 give 2 steps: item 10
                    // becomes 8, downY moves 80, and 10 px of offset is left.
                    setCurrentItem(currentItem - steps);
                    downY += steps * itemHeight();
                    dragOffset = event.getY() - downY;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // There is no fling or settling animation; on release the rows simply snap back to
                // the current item.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return false;
        }
    }
}
