// Stand-in for the device SDK struct SDKDEV_SYSTEM_ATTR_CFG (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDKDEV_SYSTEM_ATTR_CFG implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte byVideoCaptureNum;
    public byte byAlarmOutNum;
    public byte byVideoStandard;
    public byte byDevType;
    public byte[] szDevType = new byte[32];
}
