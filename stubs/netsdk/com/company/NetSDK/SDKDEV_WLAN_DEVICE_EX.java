// Stand-in for the device SDK struct SDKDEV_WLAN_DEVICE_EX (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_WLAN_DEVICE_EX implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSSID = new byte[36];
    public byte byAuthMode;
    public byte byEncrAlgr;
    public int nRSSIQuality;
}
