// Stand-in for the device SDK struct CFG_IVS_LETRACK_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_IVS_LETRACK_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bRuleEnable;
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][10];

    {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new CFG_TIME_SECTION();
            }
        }
    }
}
