// Stand-in for the device SDK struct CFG_TIME_SCHEDULE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_TIME_SCHEDULE implements Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new CFG_TIME_SECTION();
            }
        }
    }
}
