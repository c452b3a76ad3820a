/*
 * Carries a list of module name strings; the constructor keeps the given list itself, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

public class ModuleNameList {
    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    public ModuleNameList(ArrayList<String> names) {
        this.names = names;
    }
}
