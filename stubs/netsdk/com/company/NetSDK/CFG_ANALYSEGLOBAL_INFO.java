// Stand-in for the device SDK struct CFG_ANALYSEGLOBAL_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ANALYSEGLOBAL_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szSceneType = new byte[128];
    public byte[][] szSceneTypeList;

    public CFG_ANALYSEGLOBAL_INFO(int nMaxSceneType, int nMaxNameLen) {
        szSceneTypeList = new byte[nMaxSceneType][nMaxNameLen];
    }
}
