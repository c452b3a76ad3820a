/*
 * Status snapshot for one device: its id, a countdown value, two light switch states and a
 * client-side timestamp. Each value is stored and returned exactly as given through plain
 * accessors, with no conversion or checks.
 */
package com.mm.android.mobilecommon.entity;

public class SoundCameraStatusInfo extends DataInfo {
    private String deviceId; //设备Id
    private int countDownTime;
    private boolean isWhiteLightOn; //白光灯开关
    private boolean isSearchLightOn; //追光灯开关
    private long clientLocalTime;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public boolean isWhiteLightOn() {
        return isWhiteLightOn;
    }

    /**
     * The boolean accessors follow JavaBean naming: isWhiteLightOn() and setWhiteLightOn() read
     * and write the isWhiteLightOn field, and the search-light pair does the same.
     */
    public void setWhiteLightOn(boolean whiteLightOn) {
        isWhiteLightOn = whiteLightOn;
    }

    public boolean isSearchLightOn() {
        return isSearchLightOn;
    }

    public void setSearchLightOn(boolean searchLightOn) {
        isSearchLightOn = searchLightOn;
    }

    public long getClientLocalTime() {
        return clientLocalTime;
    }

    public void setClientLocalTime(long clientLocalTime) {
        this.clientLocalTime = clientLocalTime;
    }

    @Override
    public String toString() {
        // Prints the countdown, the two light states and the timestamp.
        return "SoundCameraStatusInfo{" +
                "countDownTime=" + countDownTime +
                ", isWhiteLightOn=" + isWhiteLightOn +
                ", isSearchLightOn=" + isSearchLightOn +
                ", clientLocalTime=" + clientLocalTime +
                '}';
    }
}
