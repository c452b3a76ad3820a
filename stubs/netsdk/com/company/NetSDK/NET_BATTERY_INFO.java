// Stand-in for the device SDK struct NET_BATTERY_INFO (com.company.NetSDK), which is not available here:
// one battery of a device's power status (NET_POWER_STATUS.stuBatteries).
package com.company.NetSDK;

import java.io.Serializable;

public class NET_BATTERY_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nPercent;
}
