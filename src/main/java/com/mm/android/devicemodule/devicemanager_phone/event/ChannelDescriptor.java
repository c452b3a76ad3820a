/*
 * Bundles an int type, a name and an optional list of integer values, all set in a constructor
 * with no setters afterwards. Built with the two-argument constructor, getValues returns null.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.List;

public class ChannelDescriptor {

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

    /**
     * Leaves values null, so callers of getValues must handle null.
     */
    public ChannelDescriptor(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public ChannelDescriptor(int type, String name, List<Integer> values) {
        this.type = type;
        this.name = name;
        this.values = values;
    }
}
