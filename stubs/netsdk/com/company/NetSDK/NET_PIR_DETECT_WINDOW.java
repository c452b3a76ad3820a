// Stand-in for the device SDK struct NET_PIR_DETECT_WINDOW (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PIR_DETECT_WINDOW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nSensitive;
    public int nRegionRow;
    public int nRegionCol;
    public byte[][] byRegion = new byte[32][32];
}
