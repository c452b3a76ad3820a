// Stand-in for the device SDK struct AV_CFG_VideoColor (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_VideoColor implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nBrightness;
    public int nContrast;
    public int nSaturation;
    public int nHue;
}
