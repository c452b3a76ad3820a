// Stand-in for the device SDK struct NET_AREA_ZONES_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Zone numbers of one area. */
public class NET_AREA_ZONES_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int nZoneRet;
    public int[] arrZones = new int[64];
}
