// Stand-in for the device SDK struct CFG_MOTION_WINDOW (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_MOTION_WINDOW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMotionRow;
    public int nMotionCol;
    public byte[][] byRegion = new byte[32][32];
    public int nSenseLevel;
}
