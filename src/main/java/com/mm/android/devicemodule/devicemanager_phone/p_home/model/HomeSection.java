/*
 * Read-only title and integer type; only getters exist, with no setters here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home.model;

public class HomeSection {
    private String title;
    private int type;

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
