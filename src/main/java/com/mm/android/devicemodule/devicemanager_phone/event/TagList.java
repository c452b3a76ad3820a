/*
 * Carries a list of tag strings in its names field; the constructor keeps the given list itself,
 * not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

public class TagList {

    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    public TagList(ArrayList<String> names) {
        this.names = names;
    }

}
