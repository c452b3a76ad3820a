package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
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

        // Focusable plus outside touchable lets a tap outside dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);

        // A non-null background is needed for outside taps to dismiss on older platform levels.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public void prepare(Activity activity, boolean isVerticalScreen) {

    }

    public abstract void initViews(Activity activity);

    @Override
    public void showAsDropDown(View anchor) {
        // From API 24 the height is set so the popup ends at the bottom of the visible frame below
        // the anchor.
        if (Build.VERSION.SDK_INT >= 24) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            Rect rectVisible = new Rect();
            anchor.getWindowVisibleDisplayFrame(rectVisible);

            //设置弹框高度
            this.setHeight(rectVisible.bottom - rect.bottom);
        }

        super.showAsDropDown(anchor);
        // Set after showing, so the style applies to the dismiss animation and later shows.
        setAnimationStyle(PlayModuleResources.Style.pop_animation);
    }
}
