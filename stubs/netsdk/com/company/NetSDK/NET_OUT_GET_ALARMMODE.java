// Stand-in for the device SDK struct NET_OUT_GET_ALARMMODE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Arm states of the areas of an alarm panel. */
public class NET_OUT_GET_ALARMMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArmModeRet;
    public NET_ARMMODE_INFO[] stuArmMode = new NET_ARMMODE_INFO[8];

    public NET_OUT_GET_ALARMMODE() {
        for (int i = 0; i < stuArmMode.length; i++) {
            stuArmMode[i] = new NET_ARMMODE_INFO();
        }
    }
}
