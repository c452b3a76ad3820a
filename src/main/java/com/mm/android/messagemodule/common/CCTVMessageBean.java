/*
 * A serializable holder of public String fields describing one alarm message. It has no behaviour.
 */
package com.mm.android.messagemodule.common;

import java.io.Serializable;

public class CCTVMessageBean implements Serializable {
    public String alarmTime;
    public String smallImage;
    public String bigImage;
    public String alarmRead;
    public String value;
    public String alarmMsg;
    public String deviceId;
    public String objectType;
    public String alarmId;
    public String alarmType;
    public String alarmKey;
    public String alarmKeyType;
    public String alarmPushType;
    public String channelNum;
    public String cloud;
    public String mPart;
    public String vmTYpe;
    public String alarmDevice;
}
