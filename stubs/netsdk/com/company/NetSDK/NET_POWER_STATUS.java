// Stand-in for the device SDK struct NET_POWER_STATUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_POWER_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int nCount;
    public NET_BATTERY_INFO[] stuBatteries = new NET_BATTERY_INFO[16];

    public NET_POWER_STATUS() {
        for (int i = 0; i < stuBatteries.length; i++) {
            stuBatteries[i] = new NET_BATTERY_INFO();
        }
    }
}
