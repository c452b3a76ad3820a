package com.mm.android.playmodule.views.wheel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel of PTZ presets put at the top of a preset panel: it lists presets 1 to MAX_PRESET and
 * gives the chosen preset number.
 */
public class PresetWheel {
    public static final int MAX_PRESET = 255;
    private final WheelView wheel;

    public PresetWheel(Context context, View container) {
        wheel = new WheelView(context);
        List<String> presets = new ArrayList<String>();
        for (int i = 1; i <= MAX_PRESET; i++) {
            presets.add(String.valueOf(i));
        }
        wheel.setAdapter(new WheelAdapter(presets));
        wheel.setVisibleItems(3);
        wheel.setCyclic(true);
        if (container instanceof ViewGroup) {
            int height = (int) (120 * context.getResources().getDisplayMetrics().density);
            ((ViewGroup) container).addView(wheel, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    public WheelView getWheelView() {
        return wheel;
    }

    /** The chosen preset number (1 to MAX_PRESET). */
    public int getCurrentItem() {
        return wheel.getCurrentItem() + 1;
    }
}
