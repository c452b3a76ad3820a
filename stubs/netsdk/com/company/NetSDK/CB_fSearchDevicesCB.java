// Stand-in for the device SDK callback CB_fSearchDevicesCB (com.company.NetSDK), which is not available here.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX pDevNetInfo);
}
