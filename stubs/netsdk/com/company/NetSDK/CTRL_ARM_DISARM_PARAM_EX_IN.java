// Stand-in for the device SDK struct CTRL_ARM_DISARM_PARAM_EX_IN (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CTRL_ARM_DISARM_PARAM_EX_IN implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emSceneMode;
    public int emState;
    public String szDevPwd;
    public String szDevID;
}
