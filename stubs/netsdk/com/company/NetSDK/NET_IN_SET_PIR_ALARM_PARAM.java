// Stand-in for the device SDK struct NET_IN_SET_PIR_ALARM_PARAM (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_PIR_ALARM_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public int nPirAlarmNum;
    public NET_PIR_ALARM_INFO[] stPirAlarmInfoEx = new NET_PIR_ALARM_INFO[8];

    {
        for (int i = 0; i < stPirAlarmInfoEx.length; i++) {
            stPirAlarmInfoEx[i] = new NET_PIR_ALARM_INFO();
        }
    }
}
