package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Small red count badge over the top right corner of a target view. The constructor puts the
 * target and the badge together in a FrameLayout that takes the target's place in its parent.
 * The badge starts hidden; show() and hide() switch it.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density);
        int padV = (int) (1 * density);
        setPadding(padH, padV, padH, padV);
        setMinWidth((int) (16 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(getResources().getColor(R.color.badge_bg_common_widget));
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        setLayoutParams(lp);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(context, target);
        }
    }

    private void attachTo(Context context, View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.setClipChildren(false);
        container.setClipToPadding(false);
        group.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        group.setClipChildren(false);
    }

    /**
     * Offsets of the badge from the target's top right corner, in dp; negative values move it
     * out over the edge.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        float density = getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        lp.rightMargin = (int) (horizontal * density);
        lp.topMargin = (int) (vertical * density);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
