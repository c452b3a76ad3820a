// Stand-in for the device SDK struct CFG_ENCODE_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ENCODE_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannelID;
    public CFG_VIDEOENC_OPT[] stuMainStream = new CFG_VIDEOENC_OPT[]{new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
    public CFG_VIDEOENC_OPT[] stuExtraStream = new CFG_VIDEOENC_OPT[]{new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT(), new CFG_VIDEOENC_OPT()};
}
