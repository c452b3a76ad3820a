/*
 * Lays out children in a single row with equal gaps between them. onMeasure measures every child
 * with the parent's specs. onLayout then sums the widths of the visible children and spreads the
 * leftover inner width evenly between them, centering each one vertically within the padding. The
 * child at the last index is pinned to the right padding edge instead of being placed at the
 * running offset.
 */
package com.mm.android.messagemodule.ui.widget;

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

    public AverageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int viewW = getMeasuredWidth();
        int viewH = getMeasuredHeight();
        int visibleViewCount = getChildCount();
        int lastIndex = visibleViewCount - 1;
        // Gaps start at childCount - 1, and each hidden child removes one.
        int spaceCount = lastIndex;
        int visibleViewWidth =0;
        for(int i=0;i<visibleViewCount;i++){
            View child = getChildAt(i);
            if(child.getVisibility()==View.VISIBLE){
                visibleViewWidth += child.getMeasuredWidth();
            }else{
                spaceCount--;
            }
        }
        // Example: a 300px-wide layout with no padding and three visible 60px children gives
        // (300-180)/2 = 60, so the lefts are 0 and 120 and the last child sits at 240. Integer
        // division leaves any remainder just before the last child.
        int spaceWidth = spaceCount > 0 ? (viewW-getPaddingLeft()-getPaddingRight()-visibleViewWidth)/spaceCount : 0;
        int currentSpace = getPaddingLeft();
        for(int i=0 ; i<visibleViewCount;i++){
            View child = getChildAt(i);
            if(child.getVisibility()==View.VISIBLE){
                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                int cl = currentSpace;
                int ct = getPaddingTop() + (viewH-getPaddingTop()-getPaddingBottom()-ch)/2;
                // the last child is aligned to the right edge
                if(i!=lastIndex) {
                    child.layout(cl, ct, cl + cw, ct + ch);
                    currentSpace += spaceWidth;
                }else{
                    child.layout(viewW-getPaddingRight()-cw, ct, viewW-getPaddingRight(), ct + ch);
                }
                currentSpace+=cw;
            }
        }
    }
}
