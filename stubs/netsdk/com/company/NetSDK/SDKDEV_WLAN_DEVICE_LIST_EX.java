// Stand-in for the device SDK struct SDKDEV_WLAN_DEVICE_LIST_EX (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_WLAN_DEVICE_LIST_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public int bWlanDevCount;
    public SDKDEV_WLAN_DEVICE_EX[] lstWlanDev = new SDKDEV_WLAN_DEVICE_EX[128];

    {
        for (int i = 0; i < lstWlanDev.length; i++) {
            lstWlanDev[i] = new SDKDEV_WLAN_DEVICE_EX();
        }
    }
}
