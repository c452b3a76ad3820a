// Stand-in for the device SDK struct CFG_EXALARMOUTPUT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_EXALARMOUTPUT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public byte[] szChnName = new byte[64];
    public int nOutputMode;
}
