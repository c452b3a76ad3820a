// Stand-in for the device SDK struct NET_OUT_GET_BYPASSMODE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Bypass mode of every zone, indexed by zone number - 1: 1 off, 2 active, 3 bypassed, 4 isolated, 5 test. */
public class NET_OUT_GET_BYPASSMODE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nZoneRet;
    public int[] arrModes = new int[256];
}
