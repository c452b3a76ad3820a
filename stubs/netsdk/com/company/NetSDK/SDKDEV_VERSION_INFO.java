// Stand-in for the device SDK struct SDKDEV_VERSION_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_VERSION_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szDevType = new byte[32];
    public byte[] szSoftWareVersion = new byte[128];
}
