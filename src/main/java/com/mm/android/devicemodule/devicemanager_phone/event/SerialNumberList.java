/*
 * Carries a list of strings in its names field; the constructor keeps the given list itself, not a
 * copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

public class SerialNumberList {
    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    public SerialNumberList(ArrayList<String> names) {
        this.names = names;
    }
}
