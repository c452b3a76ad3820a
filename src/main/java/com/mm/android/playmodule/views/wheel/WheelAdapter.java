package com.mm.android.playmodule.views.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels a WheelView shows.
 */
public class WheelAdapter<T> {
    private final List<T> items;

    /** The items are shown as their text (labels, numbers). */
    public WheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : "";
    }
}
