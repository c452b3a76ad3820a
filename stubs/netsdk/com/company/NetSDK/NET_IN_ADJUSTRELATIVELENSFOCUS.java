// Stand-in for the device SDK struct NET_IN_ADJUSTRELATIVELENSFOCUS (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_IN_ADJUSTRELATIVELENSFOCUS implements Serializable {
    private static final long serialVersionUID = 1L;
    public int nChannel;
    public NET_LENS_FOCUS_CMD stuCmdInfo = new NET_LENS_FOCUS_CMD();
}
