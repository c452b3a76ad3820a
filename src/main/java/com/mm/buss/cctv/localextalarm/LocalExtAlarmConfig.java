/*
 * Singleton that reads the "LocalExtAlarm" config for one device channel. getLocalExtAlarm looks
 * up a login handle through LoginModule and stops with the login error when that handle is zero.
 * Otherwise CommonConfigServer writes the config into the caller's object, the login is released
 * by device id, and 0 or an error code is returned.
 */
package com.mm.buss.cctv.localextalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.LogUtil;

public class LocalExtAlarmConfig {
	public static LocalExtAlarmConfig getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final LocalExtAlarmConfig instance = new LocalExtAlarmConfig();
	}

	private LocalExtAlarmConfig() {

	}

	public int getLocalExtAlarm(CFG_LOCAL_EXT_ALARME_INFO alarmExInfo, Device loginDevice, int channelId) {
		LoginHandle loginHandle= LoginModule.instance().getLoginHandle(loginDevice);
		long lHandle = loginHandle.handle;
		// A zero handle means login failed, so the login error code (-1 when it carries none) is
		// returned and the config is not requested.
		if (lHandle == 0) {
			return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
		}

		IN_GetNewDevConfig stuIn = new IN_GetNewDevConfig();
		stuIn.nStrCommand = "LocalExtAlarm";
		stuIn.nChannelID = channelId;
		OUT_GetNewDevConfig stuOut = new OUT_GetNewDevConfig();
		// The caller's object is the output target, so the config arrives in it rather than as a
		// return value.
		stuOut.outData = alarmExInfo;
		boolean ret = CommonConfigServer.instance().getNewDevConfig(lHandle, stuIn, stuOut);
		LogUtil.i("info", "ret="+ret+","+INetSDK.GetLastError());
		// Runs whether or not the request succeeded; the zero-handle path returns earlier and
		// never reaches it.
		LoginManager.instance().release(String.valueOf(loginDevice.getId()));
		if (!ret) {
			return stuOut.nErrorCode;
		}
		return 0;
	}
}
