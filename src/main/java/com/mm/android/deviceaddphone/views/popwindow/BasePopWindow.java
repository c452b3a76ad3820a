package com.mm.android.deviceaddphone.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable popup of the device-add screens that closes on an outside touch or the back key;
 * subclasses bind their views to the activity in attachActivity after construction.
 */
public abstract class BasePopWindow extends PopupWindow {

    BasePopWindow(View contentView, int widthPx, int heightPx) {
        super(contentView, widthPx, heightPx);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public abstract void attachActivity(Activity activity);
}
