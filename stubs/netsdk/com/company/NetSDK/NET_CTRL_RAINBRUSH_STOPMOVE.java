// Stand-in for the device SDK struct NET_CTRL_RAINBRUSH_STOPMOVE (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_CTRL_RAINBRUSH_STOPMOVE implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
}
