package com.mm.android.devicemodule.devicemanager_phone.event;

import java.util.ArrayList;

/**
 * Posted by WeekDetectTimeListActivity with the edited week schedule: six entries a day, day by
 * day, each "open HH:mm - HH:mm" with open 1 for an enabled period.
 */
public class DetectTimeEvent {
    private final ArrayList<String> names;

    public DetectTimeEvent(ArrayList<String> names) {
        this.names = names;
    }

    public ArrayList<String> getNames() {
        return names;
    }
}
