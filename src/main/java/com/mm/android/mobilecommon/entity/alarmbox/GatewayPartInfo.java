package com.mm.android.mobilecommon.entity.alarmbox;

/**
 * A part (sensor or accessory) attached to a gateway: serial number, name, part type (-1 for a
 * group header row) and online state (0 online, 1 offline).
 */
public class GatewayPartInfo {

    private String sn;
    private String name;
    private int type;
    private int online;

    public GatewayPartInfo(String sn, String name, int type, int online) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.online = online;
    }

    public String getSn() {
        return sn;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }
}
