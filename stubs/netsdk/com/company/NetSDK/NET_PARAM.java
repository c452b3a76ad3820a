// Stand-in for the device SDK struct NET_PARAM (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PARAM implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nWaittime;
    public int nConnectTime;
    public int nSubConnectSpaceTime;
    public int nGetDevInfoTime;
    public int nGetConnInfoTime;
    public byte byNetType;
}
