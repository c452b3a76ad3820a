/*
 * Bundles an int type, a name and a list of integer values, all set once in the constructor; there
 * are no setters, and the list is kept as given.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.List;

public class ChannelConfigInfo {

    private int type;
    private String name;
    private List<Integer> values;

    public List<Integer> getValues() {
        return values;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public ChannelConfigInfo(int type, String name, List<Integer> values) {
        this.type = type;
        this.name = name;
        this.values = values;
    }
}
