// Stand-in for the device SDK struct NET_STREAM_CFG_CAPS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_STREAM_CFG_CAPS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int[] nResolutionFPSMax = new int[64];
    public int dwEncodeModeMask;
    public NET_RESOLUTION_INFO[] stuResolutionTypes = new NET_RESOLUTION_INFO[64];
    public int nResolutionTypeNum;
    public int nFPSMax;
    public int nMaxBitRateOptions;
    public int nMinBitRateOptions;
    public byte[] bH264ProfileRank = new byte[4];
    public int nH264ProfileRankNum;
    public boolean abIndivResolution;
    public NET_RESOLUTION_INFO[][] stuIndivResolutionTypes = new NET_RESOLUTION_INFO[16][64];
    public int[] nIndivResolutionNums = new int[16];

    {
        for (int i = 0; i < stuResolutionTypes.length; i++) {
            stuResolutionTypes[i] = new NET_RESOLUTION_INFO();
        }
        for (int i = 0; i < stuIndivResolutionTypes.length; i++) {
            for (int j = 0; j < stuIndivResolutionTypes[i].length; j++) {
                stuIndivResolutionTypes[i][j] = new NET_RESOLUTION_INFO();
            }
        }
    }
}
