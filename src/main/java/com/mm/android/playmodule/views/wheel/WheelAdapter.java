package com.mm.android.playmodule.views.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels a WheelView shows.
 */
public class WheelAdapter {
    private final List<?> items;

    /** The items are shown as their text (labels, numbers). */
    public WheelAdapter(List<?> items) {
        this.items = items == null ? new ArrayList<Object>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : "";
    }
}
