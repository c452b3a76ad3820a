/*
 * Mutable login request for one device that LoginSAASModule fills from cloud or local device
 * records, serializes to JSON with Gsoner and hands to the SDK login manager. The constructor sets
 * serial, type, port, user and password and starts an empty extra-endpoint list. IP, the TCP relay
 * flag, LoginType and deviceID keep their defaults (null, false, 0, 0) until a setter runs.
 */
package com.mm.android.mobilecommon.cloud.commonmodule;

import java.util.ArrayList;
import java.util.List;

public class DeviceLoginParams {

    String Sn;
    int Type;
    int Port;
    String User;
    String Pwd;
    String IP;
    boolean isTcpRelay;
    /**
     * LoginSAASModule sets this before serialization. It is either the mode from DeviceManager or
     * a caller-forced mode, or the common or VTO type for local devices.
     */
    int LoginType;
    int deviceID;
    List<ExtP2PInfo> extP2PInfo;

    public DeviceLoginParams(String sn, int type, int port, String user, String pwd) {
        this.Sn = sn;
        this.Type = type;
        this.Port = port;
        this.User = user;
        this.Pwd = pwd;
        extP2PInfo = new ArrayList<>();
    }

    public List<ExtP2PInfo> getExtP2PInfo() {
        return extP2PInfo;
    }

    /**
     * Replaces the list rather than appending to it, so entries in the old list no longer belong
     * to this object.
     */
    public void setExtP2PInfo(List<ExtP2PInfo> extP2PInfo) {
        this.extP2PInfo = extP2PInfo;
    }

    public String getSn() {
        return Sn;
    }

    public void setSn(String sn) {
        Sn = sn;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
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

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setTcpRelay(boolean tcpRelay) {
        isTcpRelay = tcpRelay;
    }

    public int getLoginType() {
        return LoginType;
    }

    public void setLoginType(int loginType) {
        LoginType = loginType;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }
}
