// Stand-in for the device SDK struct NET_AREA_STATUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Status of one area and of its zones. */
public class NET_AREA_STATUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int nZoneRet;
    public NET_ZONE_STATUS[] stuZoneStatus = new NET_ZONE_STATUS[64];

    public NET_AREA_STATUS() {
        for (int i = 0; i < stuZoneStatus.length; i++) {
            stuZoneStatus[i] = new NET_ZONE_STATUS();
        }
    }
}
