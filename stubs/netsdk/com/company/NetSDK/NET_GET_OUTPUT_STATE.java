// Stand-in for the device SDK struct NET_GET_OUTPUT_STATE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

/** Query of the outputs of one group (emType in: 1 siren outputs, 2 plain outputs): open (true) or closed, by output number - 1. */
public class NET_GET_OUTPUT_STATE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int emType;
    public int nStateRet;
    public boolean[] arrStates = new boolean[64];
}
