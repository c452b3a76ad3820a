// Stand-in for the device SDK struct NET_GET_CODEID_LIST (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_GET_CODEID_LIST implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nStartIndex;
    public int nQueryNum;
    public int nRetCodeIDNum;
    public NET_CODEID_INFO[] pstuCodeIDInfo;

    public NET_GET_CODEID_LIST(int nQueryNum) {
        this.nQueryNum = nQueryNum;
        pstuCodeIDInfo = new NET_CODEID_INFO[nQueryNum];
        for (int i = 0; i < pstuCodeIDInfo.length; i++) {
            pstuCodeIDInfo[i] = new NET_CODEID_INFO();
        }
    }
}
