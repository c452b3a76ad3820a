/*
 * Gives a TextView and a RelativeLayout a rounded background built in code. Each view creates a
 * RoundViewDelegate in its constructor. The delegate reads the styled attributes once and sets a
 * StateListDrawable background straight away. Each setter stores one value and rebuilds the whole
 * background, and the text colours of a TextView. When the radius follows the view height, both
 * views rebuild the background after a layout that changed their bounds.
 */
package com.mm.android.mobilecommon.widget.roundview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Views with a rounded background drawn from attributes (rv_backgroundColor,
 * rv_backgroundPressColor, rv_cornerRadius, rv_strokeWidth, rv_strokeColor, rv_textPressColor,
 * rv_isRadiusHalfHeight). RoundTextView's colours can be changed later through getDelegate().
 */
public final class RoundView {

    /**
     * Holds only the nested classes and is never instantiated.
     */
    private RoundView() {
    }

    /**
     * Holds the attributes of one view and rebuilds its background when one changes.
     */
    public static class RoundViewDelegate {
        private final View view;
        private final float density;
        private int backgroundColor;
        private int backgroundPressColor;
        private int cornerRadius;
        private int strokeWidth;
        private int strokeColor;
        private int textPressColor;
        private boolean isRadiusHalfHeight;

        public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
            this.view = view;
            this.density = context.getResources().getDisplayMetrics().density;
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
            // The default 0 is a fully transparent fill.
            backgroundColor = a.getColor(R.styleable.RoundView_rv_backgroundColor, 0);
            // Integer.MAX_VALUE means no pressed colour, so no pressed state is added. A colour
            // equal to that value is treated the same way.
            backgroundPressColor = a.getColor(R.styleable.RoundView_rv_backgroundPressColor, Integer.MAX_VALUE);
            // Dimensions are read as whole pixels, so cornerRadius and strokeWidth are in px.
            cornerRadius = a.getDimensionPixelSize(R.styleable.RoundView_rv_cornerRadius, 0);
            strokeWidth = a.getDimensionPixelSize(R.styleable.RoundView_rv_strokeWidth, 0);
            strokeColor = a.getColor(R.styleable.RoundView_rv_strokeColor, 0);
            textPressColor = a.getColor(R.styleable.RoundView_rv_textPressColor, Integer.MAX_VALUE);
            isRadiusHalfHeight = a.getBoolean(R.styleable.RoundView_rv_isRadiusHalfHeight, false);
            // The TypedArray is handed back here and must not be read afterwards.
            a.recycle();
        }

        public void setBackgroundColor(int color) {
            backgroundColor = color;
            setBgSelector();
        }

        public void setBackgroundColorPressed(int color) {
            backgroundPressColor = color;
            setBgSelector();
        }




        /**
         * Rebuilds through setBgSelector, which also sets the text colours.
         */
        public void setTextColorPressed(int color) {
            textPressColor = color;
            setBgSelector();
        }

        public boolean isRadiusHalfHeight() {
            return isRadiusHalfHeight;
        }

        /**
         * Each state gets its own GradientDrawable. The states share radius and stroke and differ
         * only in fill.
         */
        private GradientDrawable shape(int color) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            // Half the height gives round ends: a view 48 px tall gets radius 24. Before layout
            // the height is 0, so the radius is 0 until onLayout rebuilds.
            drawable.setCornerRadius(isRadiusHalfHeight ? view.getHeight() / 2f : cornerRadius);
            drawable.setStroke(strokeWidth, strokeColor);
            return drawable;
        }

        public void setBgSelector() {
            StateListDrawable bg = new StateListDrawable();
            // The pressed entry is added first because StateListDrawable uses the first state that
            // matches. The empty state matches everything, so it must come last.
            if (backgroundPressColor != Integer.MAX_VALUE) {
                bg.addState(new int[]{android.R.attr.state_pressed}, shape(backgroundPressColor));
            }
            bg.addState(new int[]{}, shape(backgroundColor));
            view.setBackground(bg);
            if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
                TextView textView = (TextView) view;
                int normal = textView.getTextColors().getDefaultColor();
                // Same ordering rule: the pressed colour comes before the empty state that catches
                // everything else.
                textView.setTextColor(new ColorStateList(
                        new int[][]{{android.R.attr.state_pressed}, {}},
                        new int[]{textPressColor, normal}));
            }
        }
    }

    public static class RoundTextView extends TextView {
        private final RoundViewDelegate delegate;

        public RoundTextView(Context context) {
            this(context, null);
        }

        public RoundTextView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundTextView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            // The delegate is built after super, so the view it styles already exists when the
            // background is set.
            delegate = new RoundViewDelegate(this, context, attrs);
            delegate.setBgSelector();
        }

        /**
         * The setters of the delegate change the colours after inflation.
         */
        public RoundViewDelegate getDelegate() {
            return delegate;
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Only the half-height mode depends on size. Other modes keep the background built in
            // the constructor.
            if (changed && delegate.isRadiusHalfHeight()) {
                delegate.setBgSelector();
            }
        }
    }

    public static class RoundRelativeLayout extends RelativeLayout {
        private final RoundViewDelegate delegate;

        public RoundRelativeLayout(Context context) {
            this(context, null);
        }

        public RoundRelativeLayout(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            delegate = new RoundViewDelegate(this, context, attrs);
            delegate.setBgSelector();
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Same rebuild as RoundTextView.onLayout, for the layout variant.
            if (changed && delegate.isRadiusHalfHeight()) {
                delegate.setBgSelector();
            }
        }
    }
}
