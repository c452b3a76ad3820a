/*
 * Reads the "ExAlarm" configuration of one channel into a CFG_EXALARMINPUT_INFO that the caller
 * supplies. The private constructor prevents other instances, and the single instance lives in a
 * nested holder class. getExAlarmInputConfig logs in through LoginModule and runs the read through
 * CommonConfigServer with the caller's object as output. It then releases the login by device id
 * and returns 0 or an error code.
 */
package com.mm.buss.cctv.exalarminput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class ExAlarmInputConfigLoader {

	private ExAlarmInputConfigLoader() {
	}
	
	public static ExAlarmInputConfigLoader getInstance() {
		return InstanceHolder.instance;
	}
	
	public int getExAlarmInputConfig(CFG_EXALARMINPUT_INFO extalarmInputInfo,Device loginDevice, int nChannelID) {
		LoginHandle mLoginHandle = LoginModule.instance().getLoginHandle(loginDevice);
		// A zero handle means login failed, so its error code (-1 when it carries none) is returned
		// and nothing is released.
		if (mLoginHandle.handle == 0) {
			return mLoginHandle.errorCode == 0 ? -1 : mLoginHandle.errorCode;
		}
		
		//获取
		IN_GetNewDevConfig in = new IN_GetNewDevConfig();
		in.nStrCommand = "ExAlarm";
		in.nChannelID = nChannelID;
		OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
		// The method returns only a code, so the caller reads the configuration from the object it
		// passed in.
		out.outData = extalarmInputInfo;
		boolean result = CommonConfigServer.instance().getNewDevConfig(mLoginHandle.handle, in, out);
		
		// The release runs after the read whatever its outcome, so the handle stays valid during
		// the call.
		LoginManager.instance().release(String.valueOf(loginDevice.getId()));

		if (!result) {
			return out.nErrorCode;
		}
		return 0;
	}
	

	/**
	 * The JVM initializes this class once, when getInstance first touches it, so the instance is
	 * created lazily and only once without a lock.
	 */
	private static class InstanceHolder {
		private static final ExAlarmInputConfigLoader instance = new ExAlarmInputConfigLoader();
	}
}
