// Stand-in for the device SDK struct SDK_HARDDISK_STATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_HARDDISK_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwDiskNum;
    public NET_DEV_DISKSTATE[] stDisks = new NET_DEV_DISKSTATE[256];

    {
        for (int i = 0; i < stDisks.length; i++) {
            stDisks[i] = new NET_DEV_DISKSTATE();
        }
    }
}
