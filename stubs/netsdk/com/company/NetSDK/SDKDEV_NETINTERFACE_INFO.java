// Stand-in for the device SDK struct SDKDEV_NETINTERFACE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_NETINTERFACE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nEnable;
    public byte[] szName = new byte[260];
}
