package com.mm.android.mobilecommon.entity;

/**
 * One entry of the home page menu, identified by its index into the menu name array. The list is
 * saved as JSON, so index is the only state.
 */
public class NewMenuItem {

    private int index;

    public NewMenuItem(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
