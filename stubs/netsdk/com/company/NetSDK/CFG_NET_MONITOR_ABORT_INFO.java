// Stand-in for the device SDK struct CFG_NET_MONITOR_ABORT_INFO (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_NET_MONITOR_ABORT_INFO implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean bEnable;
    public CFG_ALARM_MSG_HANDLE stuEventHandler = new CFG_ALARM_MSG_HANDLE();
}
