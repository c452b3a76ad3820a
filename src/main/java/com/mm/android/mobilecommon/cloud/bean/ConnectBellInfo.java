/*
 * Serializable bean that pairs a doorbell's serial number with an associated bell's serial number
 * and name, along with an integer id. It consists only of fields and their plain getters and
 * setters.
 */
package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

public class ConnectBellInfo implements Serializable {
    /**类ConnectBellInfo的序列化ID*/

    private static final long serialVersionUID = 1L;

    /**
     * Like every field here, id keeps Java's default value (0 for numbers, null for strings) until
     * its setter is called.
     */
    private int id;
    /**
     * 门铃设备sn
     */
    private String doorbellSN;
    /**
     * 情景铃设备sn
     */
    private String bellSN;
    /**
     * 情景铃名称
     */
    private String bellName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDoorbellSN() {
        return doorbellSN;
    }

    public void setDoorbellSN(String doorbellSN) {
        this.doorbellSN = doorbellSN;
    }

    public String getBellSN() {
        return bellSN;
    }

    public void setBellSN(String bellSN) {
        this.bellSN = bellSN;
    }

    public String getBellName() {
        return bellName;
    }

    public void setBellName(String bellName) {
        this.bellName = bellName;
    }

}
