// Stand-in for the device SDK struct NET_GET_WIRELESS_DEVICE_STATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_WIRELESS_DEVICE_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartIndex;
    public int nQueryNum;
    public int nRetQueryNum;
    public NET_WIRELESS_DEVICE_INFO[] pstuDeviceInfo;

    public NET_GET_WIRELESS_DEVICE_STATE(int nQueryNum) {
        this.nQueryNum = nQueryNum;
        pstuDeviceInfo = new NET_WIRELESS_DEVICE_INFO[nQueryNum];
        for (int i = 0; i < pstuDeviceInfo.length; i++) {
            pstuDeviceInfo[i] = new NET_WIRELESS_DEVICE_INFO();
        }
    }
}
