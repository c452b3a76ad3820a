// Stand-in for the device SDK struct NET_ARMMODE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Arm state of one area of an alarm panel: 1 all armed, 2 PA1, 3 PA2, 4 PA1+PA2, 5 alarm arm, 6 disarmed. */
public class NET_ARMMODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nArea;
    public int emArmState;
}
