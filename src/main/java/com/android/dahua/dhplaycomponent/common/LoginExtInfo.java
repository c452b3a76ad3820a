/*
 * Holds the parameters for logging in to a device (serial, credentials, address, port, type, relay
 * flag and login mode) as a plain bean whose setters store values unchecked and whose getters
 * return them as stored.
 */
package com.android.dahua.dhplaycomponent.common;

/**
 * 登入设备的信息
 */

public class LoginExtInfo {

    private String deviceSN;// 设备SN
    private String userName;// 用户名
    private String pwd;// 密码
    /**
     * Numeric fields and isTcpRelay start at 0 or false, and the string fields at null, until
     * their setters are called.
     */
    private int port;
    private int deviceType;
    private String IP;// ip
    private boolean isTcpRelay;
    private int loginType;// 登陆方式

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSN() {
        return this.deviceSN;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        return this.pwd;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getIP() {
        return this.IP;
    }

    /**
     * The setter is named setIsTcpRelay while its getter is isTcpRelay.
     */
    public void setIsTcpRelay(boolean isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }

    public boolean isTcpRelay() {
        return this.isTcpRelay;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return this.loginType;
    }

}
