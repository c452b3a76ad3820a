// Stand-in for the device SDK struct AV_CFG_ChannelVideoColor (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class AV_CFG_ChannelVideoColor implements Serializable {
    private static final long serialVersionUID = 1L;
    public AV_CFG_VideoColor[] stuColor = new AV_CFG_VideoColor[]{new AV_CFG_VideoColor(), new AV_CFG_VideoColor(), new AV_CFG_VideoColor()};
}
