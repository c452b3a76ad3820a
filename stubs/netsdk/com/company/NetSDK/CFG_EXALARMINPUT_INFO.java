// Stand-in for the device SDK struct CFG_EXALARMINPUT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_EXALARMINPUT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public CFG_ALARMIN_INFO stuAlarmIn = new CFG_ALARMIN_INFO();
}
