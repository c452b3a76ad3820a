package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The full-screen day/month/year chooser of the solar statistics. Shown below its anchor, it
 * covers only the screen below the anchor, so the anchor row stays visible on Android 7 and
 * later too (where a MATCH_PARENT popup would cover it).
 */
public class SolarDatePopupWindow extends PopupWindow {

    public SolarDatePopupWindow(int width, int height) {
        super(width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - visible.bottom);
        }
        super.showAsDropDown(anchor);
    }
}
