// Stand-in for the device SDK struct NET_GET_AREA_ZONES (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Query of the zones of some areas: nAreaNum and arrAreas in, stuAreaInfo (in the order of arrAreas) out. */
public class NET_GET_AREA_ZONES implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nAreaNum;
    public int[] arrAreas = new int[8];
    public NET_AREA_ZONES_INFO[] stuAreaInfo = new NET_AREA_ZONES_INFO[8];

    public NET_GET_AREA_ZONES() {
        for (int i = 0; i < stuAreaInfo.length; i++) {
            stuAreaInfo[i] = new NET_AREA_ZONES_INFO();
        }
    }
}
