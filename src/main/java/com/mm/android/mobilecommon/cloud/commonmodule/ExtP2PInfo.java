/*
 * One extra login endpoint for a device, holding destination port, type, user and password.
 * LoginSAASModule builds one or two of these per device and, for some devices, attaches them
 * through DeviceLoginParams.setExtP2PInfo.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

public class ExtP2PInfo {

    public int getDstPort() {
        return dstPort;
    }

    public void setDstPort(int dstPort) {
        this.dstPort = dstPort;
    }

    private int dstPort;

    private int Type;

    private String User;

    private String Pwd;

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        User = user;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        Pwd = pwd;
    }
}
