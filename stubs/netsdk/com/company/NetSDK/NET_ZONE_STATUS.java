// Stand-in for the device SDK struct NET_ZONE_STATUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Alarm status of one zone: 0 unknown, 1 open, 2 tamper, 3 anti-mask, 4 short circuit. */
public class NET_ZONE_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nIndex;
    public int emStatus;
}
