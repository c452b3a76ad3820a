/*
 * Serializable bean carrying one device's add-time details: serial strings, family and code
 * strings, existence and code-match values kept as strings, a list of users, integer platform,
 * online and pairing values, an AP flag and a class string. Its accessors only read and write the
 * fields, with no checks or conversion. toString prints all twelve fields on one line.
 */
package com.mm.android.mobilecommon.cloud.buss;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so instances can go through Java object serialization. Every field is a
 * String, a List of String or a primitive.
 */
public class AddDeviceInfo implements Serializable {
    private String deviceSN;                 
    private String deviceSerial;             
    private String deviceFamily;             
    private String deviceCode;               
    /**
     * The existence and code-match results are held as strings, not booleans, so callers compare
     * them as text. An unset value is null.
     */
    private String devExist;                 
    private String devCodeMatch;             
    /**
     * The setter stores the caller's list itself, so later changes to that list show through
     * getUsers and toString.
     */
    private List<String> users;              
    /**
     * The three int fields read 0 until set.
     */
    private int platForm;                    
    private int onOffLine;                   
    private int pairMode;                    
    private boolean isAP;
    private String mClass;

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceFamily() {
        return deviceFamily;
    }

    public void setDeviceFamily(String deviceFamily) {
        this.deviceFamily = deviceFamily;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDevExist() {
        return devExist;
    }

    public void setDevExist(String devExist) {
        this.devExist = devExist;
    }

    public String getDevCodeMatch() {
        return devCodeMatch;
    }

    public void setDevCodeMatch(String devCodeMatch) {
        this.devCodeMatch = devCodeMatch;
    }

    public List<String> getUsers() {
        return users;
    }

    public void setUsers(List<String> users) {
        this.users = users;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }

    public int getOnOffLine() {
        return onOffLine;
    }

    public void setOnOffLine(int onOffLine) {
        this.onOffLine = onOffLine;
    }

    public int getPairMode() {
        return pairMode;
    }

    public void setPairMode(int pairMode) {
        this.pairMode = pairMode;
    }

    public boolean getIsAP() {
        return isAP;
    }

    public void setIsAP(boolean isAP) {
        this.isAP = isAP;
    }

    public String getmClass() {
        return mClass;
    }

    public void setmClass(String mClass) {
        this.mClass = mClass;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes, and a null prints as null. The users list
        // prints through the list's own toString.
        return "AddDeviceInfo{" +
                "deviceSN='" + deviceSN + '\'' +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", deviceFamily='" + deviceFamily + '\'' +
                ", deviceCode='" + deviceCode + '\'' +
                ", devExist='" + devExist + '\'' +
                ", devCodeMatch='" + devCodeMatch + '\'' +
                ", users=" + users +
                ", platForm=" + platForm +
                ", onOffLine=" + onOffLine +
                ", pairMode=" + pairMode +
                ", isAP=" + isAP +
                ", mClass='" + mClass + '\'' +
                '}';
    }
}
