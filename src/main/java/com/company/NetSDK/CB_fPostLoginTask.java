/*
 * Callback that receives each login attempt's result and device info.
 */
package com.company.NetSDK;

public interface CB_fPostLoginTask {
	void invoke(int nError, long lLoginHandle, String szIp, int nPort, boolean bIsReconnected, NET_DEVICEINFO_Ex stuDeviceInfo, int nLoginType);
}
