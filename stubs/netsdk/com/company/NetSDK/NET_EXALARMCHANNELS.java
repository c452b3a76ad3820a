// Stand-in for the device SDK struct NET_EXALARMCHANNELS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_EXALARMCHANNELS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetExAlarmInCount;
    public int nRetExAlarmOutCount;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmInInfo;
    public NET_EXALARMCHANNELS_INFO[] pstuExAlarmOutInfo;

    public NET_EXALARMCHANNELS(int nMaxExAlarmIn, int nMaxExAlarmOut) {
        pstuExAlarmInInfo = new NET_EXALARMCHANNELS_INFO[nMaxExAlarmIn];
        for (int i = 0; i < pstuExAlarmInInfo.length; i++) {
            pstuExAlarmInInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
        pstuExAlarmOutInfo = new NET_EXALARMCHANNELS_INFO[nMaxExAlarmOut];
        for (int i = 0; i < pstuExAlarmOutInfo.length; i++) {
            pstuExAlarmOutInfo[i] = new NET_EXALARMCHANNELS_INFO();
        }
    }
}
