// Stand-in for the device SDK struct NET_SCADA_INFO_BY_ID (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_SCADA_INFO_BY_ID implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSensorID = new byte[64];
    public int nIDs;
    public boolean bIsHandle;
    public int nRetCount;
    public NET_SCADA_POINT_BY_ID_INFO[] pstuInfo;

    public NET_SCADA_INFO_BY_ID(int nMaxCount) {
        pstuInfo = new NET_SCADA_POINT_BY_ID_INFO[nMaxCount];
        for (int i = 0; i < pstuInfo.length; i++) {
            pstuInfo[i] = new NET_SCADA_POINT_BY_ID_INFO();
        }
    }
}
