// Stand-in for the device SDK struct OPR_RIGHT_NEW (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class OPR_RIGHT_NEW implements Serializable {
    private static final long serialVersionUID = 1L;
    public int dwID;
    public char[] name = new char[32];
}
