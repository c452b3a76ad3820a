/*
 * Lays out its children in one row with equal gaps between them. Every visible child keeps its
 * measured size and is centred vertically. The first child sits at the left padding, the child at
 * the last index is pinned to the right padding, and the leftover width is split evenly between
 * the gaps. onMeasure sizes the children first so that onLayout can read their measured sizes.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AverageLinearLayout extends ViewGroup {

    public AverageLinearLayout(Context context) {
        super(context);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children get this view's own measure specs, while this view's size comes from
        // super.onMeasure and not from its children.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        final int count = getChildCount();
        // 可见子控件之间的平均间距
        int averageLength = 0;
        int groupLength = 0;
        int lastIndex = count - 1;
        // 可见子控件之间的间隔数
        int gapCount = lastIndex;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                groupLength = groupLength + child.getMeasuredWidth();
            } else {
                gapCount--;
            }
        }
        // With one visible child or none, gapCount is zero or less, so the gap stays 0 and there
        // is no division by zero. Example: width 300, no padding and three visible children each
        // 50 wide give groupLength 150 and a gap of (300 - 150) / 2 = 75.
        if (gapCount > 0) {
            averageLength = (width - getPaddingLeft() - getPaddingRight()
                    - groupLength) / gapCount;
        }

        int left = getPaddingLeft();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // 子控件在垂直方向居中时的顶部坐标
                int top = getPaddingTop() + (height - getPaddingTop() - getPaddingBottom() - childHeight) / 2;

                // 计算子控件位置，最后一个子控件靠右对齐
                if (i != lastIndex) {
                    child.layout(left, top, left + childWidth, top + childHeight);
                    // Adding the gap and then the child's width starts the next child one gap
                    // after this one's right edge. In the example above the children start at 0
                    // and 125, and the last one starts at 300 - 50 = 250.
                    left = left + averageLength;
                } else {
                    // Uses this view's own width, so it shares the coordinates the other children
                    // use: offsets from this view's own left edge.
                    child.layout(width - getPaddingRight() - childWidth, top, width - getPaddingRight(), top
                            + childHeight);
                }
                left = left + childWidth;
            }
        }
    }
}
