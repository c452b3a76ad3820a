// Stand-in for the device SDK struct NET_OUT_PWD_SPECI (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_OUT_PWD_SPECI implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nMaxPwdLen;
    public int nMinPwdLen;
    public int nCombine;
    public byte[] szType = new byte[128];
    public byte[] szCharList = new byte[128];
}
