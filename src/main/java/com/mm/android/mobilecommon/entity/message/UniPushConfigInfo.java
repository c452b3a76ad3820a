package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;
import java.util.List;

/**
 * Push settings of this client as the server keeps them. status 1 means pushes are on, 0 off;
 * receiveTime holds periods like "08:00-20:00". Saved whole in the preferences.
 */
public class UniPushConfigInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int status;
    private String language;
    private String timeFormat;
    private String sound;
    private int timezoneOffset;
    private List<String> receiveTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setTimeFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public List<String> getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(List<String> receiveTime) {
        this.receiveTime = receiveTime;
    }
}
