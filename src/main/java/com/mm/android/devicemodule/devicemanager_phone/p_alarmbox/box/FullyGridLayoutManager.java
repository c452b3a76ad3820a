package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * A grid that lays out all its rows at full height inside the alarm box page's scroll view: it
 * never scrolls itself, so the page scrolls as one.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
