/*
 * Carries a gateway's serial number, name and type, plus an optional capability string and a
 * parent serial number, as a Serializable value.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

public class GatewayInfo implements Serializable {
    private String sn;
    private String name;
    private int type;
    private String capType;
    private String xvrSN;// WiFi子设备所连接的ARC8000D的SN

    /**
     * Leaves every field null or 0, to be filled through the setters.
     */
    public GatewayInfo() {
    }

    /**
     * Leaves capType and xvrSN null; use the five-argument constructor when those values are
     * known.
     */
    public GatewayInfo(String sn, String name, int type) {
        this.sn = sn;
        this.name = name;
        this.type = type;
    }

    public GatewayInfo(String sn, String name, int type, String capType, String xvrSN) {
        this.sn = sn;
        this.name = name;
        this.type = type;
        this.capType = capType;
        this.xvrSN = xvrSN;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCapType() {
        return capType;
    }

    public void setCapType(String capType) {
        this.capType = capType;
    }

    public String getXvrSN() {
        return xvrSN;
    }

    public void setXvrSN(String xvrSN) {
        this.xvrSN = xvrSN;
    }
}
