package com.mm.android.playmodule.views;

import android.graphics.RectF;

/**
 * One cell of the motion-detection grid: where it is drawn and whether it is part of the
 * detection area.
 */
class MotionCell {
    final RectF bounds;
    boolean selected;

    MotionCell(RectF bounds, boolean selected) {
        this.bounds = bounds;
        this.selected = selected;
    }
}
