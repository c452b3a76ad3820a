// Stand-in for the device SDK struct NET_WIRELESS_DEVICE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_WIRELESS_DEVICE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSerialNumber = new byte[32];
    public int emOnlineState;
    public int emPowerState;
}
