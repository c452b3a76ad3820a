// Stand-in for the device SDK struct NET_EXALARMCHANNELS_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_EXALARMCHANNELS_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nExAlarmBoxNum;
    public int nChannelNum;
    public byte[] szChnName = new byte[128];
}
