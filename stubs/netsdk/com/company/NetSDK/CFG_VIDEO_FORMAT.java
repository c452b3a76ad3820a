// Stand-in for the device SDK struct CFG_VIDEO_FORMAT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEO_FORMAT implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emCompression;
    public int nWidth;
    public int nHeight;
    public int emBitRateControl;
    public int nBitRate;
    public float nFrameRate;
    public int nIFrameInterval;
    public int emImageQuality;
    public boolean abProfile;
    public int emProfile;
}
