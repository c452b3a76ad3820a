// Stand-in for the device SDK struct NET_OUT_FIND_GROUP_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_FIND_GROUP_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nRetGroupNum;
    public NET_FACERECONGNITION_GROUP_INFO[] pGroupInfos;

    public NET_OUT_FIND_GROUP_INFO(int nMaxGroupNum) {
        pGroupInfos = new NET_FACERECONGNITION_GROUP_INFO[nMaxGroupNum];
        for (int i = 0; i < pGroupInfos.length; i++) {
            pGroupInfos[i] = new NET_FACERECONGNITION_GROUP_INFO();
        }
    }
}
