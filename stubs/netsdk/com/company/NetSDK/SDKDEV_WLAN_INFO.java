// Stand-in for the device SDK struct SDKDEV_WLAN_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_WLAN_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int bEnable;
    public byte[] szSSID = new byte[36];
    public int nEncryption;
    public byte[][] szKeys = new byte[4][32];
    public byte[] szWPAKeys = new byte[128];
    public byte byConnectedFlag;
}
