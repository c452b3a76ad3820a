// Stand-in for the device SDK struct DISKCTRL_PARAM (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class DISKCTRL_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIndex;
    public int ctrlType;
    public NET_DEV_DISKSTATE stuDisk = new NET_DEV_DISKSTATE();
}
