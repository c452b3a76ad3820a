/*
 * Singleton that reads the "NetMonitorAbort" config for one device channel. getNetMonitorAbort
 * gets a login handle from LoginModule and returns the login error when that handle is zero.
 * Otherwise CommonConfigServer writes the config into the caller's object, the login is released
 * by device id, and 0 or stuOut.nErrorCode is returned.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class NetMonitorAbortConfig {
	public static NetMonitorAbortConfig getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final NetMonitorAbortConfig instance = new NetMonitorAbortConfig();
	}

	private NetMonitorAbortConfig() {

	}

	public int getNetMonitorAbort(CFG_NET_MONITOR_ABORT_INFO netMonitorAbortInfo, Device loginDevice, int channelId) {
		LoginHandle loginHandle= LoginModule.instance().getLoginHandle(loginDevice);
		long lHandle = loginHandle.handle;
		// A zero handle means login failed, so the login error code (-1 when it carries none) is
		// returned without querying.
		if (lHandle == 0) {
			return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
		}

		IN_GetNewDevConfig stuIn = new IN_GetNewDevConfig();
		stuIn.nStrCommand = "NetMonitorAbort";
		stuIn.nChannelID = channelId;
		OUT_GetNewDevConfig stuOut = new OUT_GetNewDevConfig();
		// The caller's object receives the data, which is how GetNetMonitorAbortTask's abortInfo
		// gets filled.
		stuOut.outData = netMonitorAbortInfo;
		boolean ret = CommonConfigServer.instance().getNewDevConfig(lHandle, stuIn, stuOut);
		// Reached only with a nonzero handle, and runs whether or not the config request
		// succeeded.
		LoginManager.instance().release(String.valueOf(loginDevice.getId()));
		if (!ret) {
			return stuOut.nErrorCode;
		}
		return 0;
	}
}
