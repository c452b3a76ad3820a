// Stand-in for the device SDK struct NET_PIR_ALARM_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class NET_PIR_ALARM_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public int nDetectWindowCount;
    public NET_PIR_DETECT_WINDOW[] stDetectWindow = new NET_PIR_DETECT_WINDOW[4];
    public NET_PIR_LINK_INFO stPirLink = new NET_PIR_LINK_INFO();

    {
        for (int i = 0; i < stDetectWindow.length; i++) {
            stDetectWindow[i] = new NET_PIR_DETECT_WINDOW();
        }
    }
}
