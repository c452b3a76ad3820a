/*
 * Carries a list of channel name strings; the constructor keeps the given list itself, not a copy.
 */
package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

public class ChannelNameList {

    private ArrayList<String> names;

    public ArrayList<String> getNames() {
        return names;
    }

    public ChannelNameList(ArrayList<String> names) {
        this.names = names;
    }
}
