// Stand-in for the device SDK struct NET_IN_SET_OUTPUT_STATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_SET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public int nChannel;
    public boolean action;
}
