/*
 * Base for popup windows that subclasses fill in: drawContent binds the content view to an
 * activity, and updateContent refreshes it.
 */
package com.mm.android.mobilecommon.widget.popwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {
    BasePopWindow(View v, int width, int height) {
        super(v, width, height);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // A transparent background together with outside touchability lets a tap outside the popup
        // dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public abstract void drawContent(Activity activity);

    public void drawContent(Activity activity, boolean isFull) {
    }

    public abstract void updateContent(Activity activity, boolean isAutoLogin);
}
