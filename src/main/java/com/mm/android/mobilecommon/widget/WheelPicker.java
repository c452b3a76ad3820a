/*
 * The wheel keeps one selected index plus a pixel offset for the drag in progress; touch handling
 * changes both, and onDraw places the rows from them. A drag adds the finger movement to the
 * offset and turns each full item height into a one-step move of the index. On release, a leftover
 * of more than half an item counts as one more step, and then the offset is cleared. Row height is
 * fixed at construction from the text size. An empty list turns off both touch and drawing.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.mobilecommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items: the selected item sits in the middle row, two neighbours show above
 * and below it, and a drag scrolls the wheel and settles on the nearest item. With cyclic on,
 * the wheel wraps from the last item to the first. The indicator text (a unit) is drawn to the
 * right of the middle row.
 */
public class WheelPicker<T> extends View {

    /**
     * Rows shown on each side of the selected row; the measured height fits 2 * 2 + 1 = 5 rows.
     */
    private static final int HALF_VISIBLE = 2;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> mDataList = new ArrayList<>();
    private String mIndicatorText;
    private boolean mCyclic = true;
    private int mCurrentPosition;
    /**
     * Drag distance in pixels not yet turned into an index change. It is positive when the finger
     * moved down, which brings earlier items into the middle.
     */
    private float mScrollOffset;
    private float mLastY;
    private int mItemHeight;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(getResources().getColor(R.color.wheel_picker_text_common_widget));
        mSelectedPaint.setTextSize(textSize * 1.2f);
        mSelectedPaint.setTextAlign(Paint.Align.CENTER);
        mSelectedPaint.setColor(getResources().getColor(R.color.wheel_picker_selected_text_common_widget));
        // Row height is 2.5 times the 16sp text size, for example 40 px when the text size is 16
        // px.
        mItemHeight = (int) (textSize * 2.5f);
    }

    public void setDataList(List<T> dataList) {
        // A null list becomes an empty one. The list itself is kept, not a copy, and a selection
        // past its end resets to the first item.
        mDataList = dataList == null ? new ArrayList<T>() : dataList;
        if (mCurrentPosition >= mDataList.size()) {
            mCurrentPosition = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setIndicatorText(String indicatorText) {
        mIndicatorText = indicatorText;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * Selects the item at position (clamped to the list). The wheel has no scroll animation, so
     * smoothScroll changes nothing: the wheel jumps to the item either way.
     */
    public void setCurrentPosition(int position, boolean smoothScroll) {
        if (mDataList.isEmpty()) {
            return;
        }
        // The position is clamped into the list, so 7 on a five-item list selects 4. Any drag
        // offset is dropped.
        mCurrentPosition = Math.max(0, Math.min(position, mDataList.size() - 1));
        mScrollOffset = 0;
        invalidate();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus padding, for example 5 * 40 = 200 px with no padding; resolveSize still
        // honours an exact or at-most spec from the parent.
        int height = mItemHeight * (HALF_VISIBLE * 2 + 1) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // Whole items scrolled past move the selection; the remainder stays as offset.
                while (mScrollOffset >= mItemHeight) {
                    if (!moveBy(-1)) {
                        mScrollOffset = 0;
                        break;
                    }
                    mScrollOffset -= mItemHeight;
                }
                while (mScrollOffset <= -mItemHeight) {
                    if (!moveBy(1)) {
                        mScrollOffset = 0;
                        break;
                    }
                    mScrollOffset += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settling: with a 40 px row, an offset of 25 is more than 20, so the wheel moves
                // one more item back. An offset of 15 keeps the current item.
                if (mScrollOffset > mItemHeight / 2f) {
                    moveBy(-1);
                } else if (mScrollOffset < -mItemHeight / 2f) {
                    moveBy(1);
                }
                mScrollOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the selection by step. A cyclic wheel wraps, so -1 on five items gives ((-1 % 5) + 5)
     * % 5 = 4. It returns false, leaving the position unchanged, only when a non-cyclic wheel
     * would leave the list.
     */
    private boolean moveBy(int step) {
        int next = mCurrentPosition + step;
        int size = mDataList.size();
        if (mCyclic) {
            mCurrentPosition = ((next % size) + size) % size;
            return true;
        }
        if (next < 0 || next >= size) {
            return false;
        }
        mCurrentPosition = next;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        int size = mDataList.size();
        float centerX = getWidth() / 2f;
        // This is the middle of the third row, shifted by the current drag offset.
        float centerY = getPaddingTop() + mItemHeight * (HALF_VISIBLE + 0.5f) + mScrollOffset;
        // One extra row is drawn on each side, from -3 to 3, so items sliding in at the edges show
        // during a drag.
        for (int i = -HALF_VISIBLE - 1; i <= HALF_VISIBLE + 1; i++) {
            int index = mCurrentPosition + i;
            if (mCyclic) {
                index = ((index % size) + size) % size;
            } else if (index < 0 || index >= size) {
                continue;
            }
            Paint paint = i == 0 ? mSelectedPaint : mTextPaint;
            // Subtracting half of ascent plus descent centres the glyphs vertically on the row.
            // The selected row uses the larger paint.
            float y = centerY + i * mItemHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(mDataList.get(index)), centerX, y, paint);
        }
        if (mIndicatorText != null && mIndicatorText.length() > 0) {
            float textWidth = mSelectedPaint.measureText(String.valueOf(mDataList.get(mCurrentPosition)));
            // The indicator uses the unshifted row centre, so it stays still while the wheel is
            // dragged.
            float y = getPaddingTop() + mItemHeight * (HALF_VISIBLE + 0.5f)
                    - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            // The paint is centre-aligned, so the x of centre + half the selected text width + the
            // full indicator width puts the indicator's left edge half its own width past the
            // right end of the selected text.
            canvas.drawText(mIndicatorText, centerX + textWidth / 2 + mTextPaint.measureText(mIndicatorText), y, mTextPaint);
        }
    }
}
