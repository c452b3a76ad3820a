package com.mm.android.playmodule.views.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The labels a WheelView shows.
 */
public class WheelAdapter {
    private final List<String> items;

    public WheelAdapter(List<String> items) {
        this.items = items == null ? new ArrayList<String>() : items;
    }

    public int getItemsCount() {
        return items.size();
    }

    public String getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }
}
