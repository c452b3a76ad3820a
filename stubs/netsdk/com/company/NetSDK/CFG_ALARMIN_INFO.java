// Stand-in for the device SDK struct CFG_ALARMIN_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ALARMIN_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public boolean bEnable;
    public int nAlarmType;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    {
        for (int i = 0; i < stuTimeSection.length; i++) {
            for (int j = 0; j < stuTimeSection[i].length; j++) {
                stuTimeSection[i][j] = new CFG_TIME_SECTION();
            }
        }
    }
}
