// Stand-in for the device SDK struct SDK_PRODUCTION_DEFNITION (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class SDK_PRODUCTION_DEFNITION implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nVideoInChannel;
    public int nMaxRemoteInputChannels;
    public boolean bTalkTransfer;
    public boolean bRainBrushControl;
}
