// Stand-in for the device SDK struct SDKDEV_MMS_CFG (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_MMS_CFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwEnable;
    public int dwReceiverNum;
    public byte byType;
    public byte[][] SZReceiver = new byte[100][32];
    public byte[] SZTitle = new byte[32];
}
