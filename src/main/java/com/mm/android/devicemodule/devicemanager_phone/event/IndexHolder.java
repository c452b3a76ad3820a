/*
 * Carries a single int value, fixed at construction with no setter.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

public class IndexHolder {
    private int value;

    public int getValue() {
        return value;
    }

    public IndexHolder(int value) {
        this.value = value;
    }
}
