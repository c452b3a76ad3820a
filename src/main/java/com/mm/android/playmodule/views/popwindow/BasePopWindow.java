/*
 * Base class for the play module's popups: the constructor makes each one focusable, dismissible
 * by touches outside it, transparent-backed and resized for the soft keyboard. Subclasses must
 * supply initViews, and prepare is an empty hook they may override. On Android N and later,
 * showAsDropDown stretches the popup from the anchor's bottom to the bottom of the visible window
 * frame.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mm.android.playmodule.PlayModuleResources;

/**
 * Description: 弹框基类
 */

public abstract class BasePopWindow extends PopupWindow {

    protected BasePopWindow(View contentView, int width, int height) {
        super(contentView, width, height);

        setFocusable(true);
        setOutsideTouchable(true);

        // Dismissal by outside touches needs a background drawable set, so a transparent one is
        // used.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void prepare(Activity activity, boolean isVerticalScreen) {

    }

    public abstract void initViews(Activity activity);

    /**
     * Dims what lies behind the popup while it is shown; call after showing. The dim goes with the
     * popup's own window, so dismissing it restores the screen.
     */
    public void dimBackground(Activity activity) {
        View container = getContentView().getRootView();
        // The root only has WindowManager.LayoutParams once the popup window exists; otherwise
        // nothing is dimmed.
        if (!(container.getLayoutParams() instanceof WindowManager.LayoutParams)) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.dimAmount = 0.5f;
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.updateViewLayout(container, params);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            Rect rectVisible = new Rect();
            anchor.getWindowVisibleDisplayFrame(rectVisible);

            //设置弹框高度
            this.setHeight(rectVisible.bottom - rect.bottom);
        }

        super.showAsDropDown(anchor);
        setAnimationStyle(PlayModuleResources.Style.pop_animation);
    }
}
