/*
 * Mutable bean describing a device after login: counts of channels, disks and in/out ports, the
 * device type code, login-attempt and lock counters, and the login handle. Every field starts at 0
 * or null and is filled one setter at a time.
 */
package com.mm.android.mobilecommon.login;

public class DevLoginInfo {
    private int ChanNum;
    private int DVRType;
    private int DiskNum;
    private int InPortNum;
    private int LeftLogTimes;
    private int LimitLoginTime;
    private int LockLeftTime;
    private int OutPortNum;

    /**
     * Handle kept as a String, unlike the numeric fields around it.
     */
    private String LoginHandler;

    /**
     * Empty constructor so the object can be created first and filled through setters.
     */
    public DevLoginInfo() {

    }

    //通道数量
    public int getChanNum() {
        return ChanNum;
    }

    public void setChanNum(int chanNum) {
        this.ChanNum = chanNum;
    }

    public int getDVRType() {
        return DVRType;
    }

    public void setDVRType(int DVRType) {
        this.DVRType = DVRType;
    }

    public int getDiskNum() {
        return DiskNum;
    }

    public void setDiskNum(int diskNum) {
        this.DiskNum = diskNum;
    }

    public int getInPortNum() {
        return InPortNum;
    }

    public void setInPortNum(int inPortNum) {
        this.InPortNum = inPortNum;
    }

    //登录允许的剩余次数
    public int getLeftLogTimes() {
        return LeftLogTimes;
    }

    public void setLeftLogTimes(int leftLogTimes) {
        this.LeftLogTimes = leftLogTimes;
    }

    //登录失败后锁定时间
    public int getLimitLoginTime() {
        return LimitLoginTime;
    }

    public void setLimitLoginTime(int limitLoginTime) {
        this.LimitLoginTime = limitLoginTime;
    }

    /**
     * Lock remaining time sits beside LimitLoginTime; both are stored and returned as plain ints
     * with no conversion.
     */
    public int getLockLeftTime() {
        return LockLeftTime;
    }

    public void setLockLeftTime(int lockLeftTime) {
        this.LockLeftTime = lockLeftTime;
    }

    public int getOutPortNum() {
        return OutPortNum;
    }

    public void setOutPortNum(int outPortNum) {
        this.OutPortNum = outPortNum;
    }

    //登录句柄
    public String getLoginHandler() {
        return LoginHandler;
    }

    public void setLoginHandler(String loginHandler) {
        this.LoginHandler = loginHandler;
    }
}
