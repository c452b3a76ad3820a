// Stand-in for the device SDK struct CFG_COMMGLOBAL_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_COMMGLOBAL_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int emCurrentScene;
    public CFG_SCENE_INFO[] stuScense;

    public CFG_COMMGLOBAL_INFO(int nMaxAlarmInChannels) {
        stuScense = new CFG_SCENE_INFO[16];
        for (int i = 0; i < stuScense.length; i++) {
            stuScense[i] = new CFG_SCENE_INFO(nMaxAlarmInChannels);
        }
    }
}
