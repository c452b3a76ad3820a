// Stand-in for the device SDK struct NET_DEV_DISKSTATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_DEV_DISKSTATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte bDiskNum;
    public int dwVolume;
    public int dwFreeSpace;
    public int dwStatus;
}
