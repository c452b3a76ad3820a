package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * An alarm horn found on a channel: the channel, its display name and the bell mode it is in.
 */
public class AlarmHornInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int channel;
    private String name;
    private int state;

    public AlarmHornInfo(int channel, String name, int state) {
        this.channel = channel;
        this.name = name;
        this.state = state;
    }

    public int getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
