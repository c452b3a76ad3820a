package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A list that lays out all its rows at full height inside the alarm box page's scroll view: it
 * never scrolls itself, so the page scrolls as one.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {
    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
