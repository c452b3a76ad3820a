// Stand-in for the device SDK struct CFG_SCENE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_SCENE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emName;
    public int nRetAlarmInChannelsCount;
    public int[] pnAlarmInChannels;

    public CFG_SCENE_INFO(int nMaxAlarmInChannels) {
        pnAlarmInChannels = new int[nMaxAlarmInChannels];
    }
}
