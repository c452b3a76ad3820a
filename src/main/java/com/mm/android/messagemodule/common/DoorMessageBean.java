/*
 * A serializable holder of doorbell message fields. Two string constants, "call" and "alarm", are
 * defined alongside. Lock number and TCP port default to -1, and both boolean flags start false.
 */
package com.mm.android.messagemodule.common;

import java.io.Serializable;

/**
 * Description:门铃实体对象
 */

public class DoorMessageBean implements Serializable {
    public String mDeviceName;
    public String mMessageKey;
    public String mEventType;
    public String mDateTime;
    public String mMsg;
    public boolean mIsRead;
    public String mCallID;
    public boolean mAnswered;
    public int mDeviceId;
    public static final String EVENT_CALL = "call";
    public static final String EVENT_ALARM = "alarm";
    public boolean isSupportPass = false;
    public int mLockNum = -1;
    public int mTcpPort = -1;
    public boolean isEncryptedStream = false;
}
