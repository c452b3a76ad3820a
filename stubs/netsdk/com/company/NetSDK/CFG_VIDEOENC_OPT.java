// Stand-in for the device SDK struct CFG_VIDEOENC_OPT (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_VIDEOENC_OPT implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bVideoEnable;
    public boolean bAudioEnable;
    public CFG_VIDEO_FORMAT stuVideoFormat = new CFG_VIDEO_FORMAT();
}
