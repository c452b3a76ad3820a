// Stand-in for the device SDK struct NET_OUT_SCADA_DO_FIND (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_SCADA_DO_FIND implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetNum;
    public int nMaxNum;
    public NET_SCADA_POINT_BY_ID_INFO[] pstuInfo;

    public NET_OUT_SCADA_DO_FIND(int nMaxNum) {
        this.nMaxNum = nMaxNum;
        pstuInfo = new NET_SCADA_POINT_BY_ID_INFO[nMaxNum];
        for (int i = 0; i < pstuInfo.length; i++) {
            pstuInfo[i] = new NET_SCADA_POINT_BY_ID_INFO();
        }
    }
}
