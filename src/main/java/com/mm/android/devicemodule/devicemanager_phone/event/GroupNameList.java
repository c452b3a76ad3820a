/*
 * Carries a list of group name strings; the constructor keeps the given list itself, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

public class GroupNameList {
    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    public GroupNameList(ArrayList<String> names) {
        this.names = names;
    }

}
