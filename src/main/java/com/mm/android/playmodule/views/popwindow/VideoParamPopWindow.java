/*
 * Finds the resolution, frame-rate and bit-rate wheels in the popup's content view and applies the
 * same value paint colour setting to each. No items or listeners are attached here, and the
 * constructor only passes the anchor and size to the base popup.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.view.View;

import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.views.wheel.WheelView;

public class VideoParamPopWindow extends BasePopWindow {

    protected VideoParamPopWindow(View anchor, int width, int height) {
        super(anchor, width, height);
    }

    @Override
    public void initViews(Activity activity) {
        View view = getContentView();
        WheelView wheel_resolution = (WheelView) view.findViewById(PlayModuleResources.Id.wheel_resolution);
        wheel_resolution.setValuePaintColor(100);
        WheelView wheel_fream_rate = (WheelView) view.findViewById(PlayModuleResources.Id.wheel_fream_rate);
        wheel_fream_rate.setValuePaintColor(100);
        WheelView wheel_bit_rate = (WheelView) view.findViewById(PlayModuleResources.Id.wheel_bit_rate);
        wheel_bit_rate.setValuePaintColor(100);
    }
}
