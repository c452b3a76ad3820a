/*
 * Reads the "Alarm" configuration of one channel into a CFG_ALARMIN_INFO that the caller supplies.
 * getAlarmInputConfig gets its own login handle for the device from LoginModule and passes the
 * command and channel to CommonConfigServer, with the caller's object as the output. It then
 * releases that login by device id and returns 0 or an error code. The AlarmInput get and query
 * tasks both call this one shared instance.
 */
package com.mm.buss.cctv.alarminput;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmInputConfigLoader {

	private static AlarmInputConfigLoader instance;
	
	/**
	 * Creates the shared instance on first use; the synchronized modifier stops two first callers
	 * from each building one.
	 */
	public static synchronized AlarmInputConfigLoader getInstance() {
        if (instance == null) {
            instance = new AlarmInputConfigLoader();
        }
        return instance;
    }
	
	public int getAlarmInputConfig(CFG_ALARMIN_INFO alarmInputInfo, Device loginDevice, int nChannelID) {
		LoginHandle mLoginHandle = LoginModule.instance().getLoginHandle(loginDevice);
		// A zero handle means login failed, so its error code (-1 when it carries none) is returned
		// and nothing is released.
		if (mLoginHandle.handle == 0) {
			return mLoginHandle.errorCode == 0 ? -1 : mLoginHandle.errorCode;
		}
		
		//获取
		IN_GetNewDevConfig in = new IN_GetNewDevConfig();
		in.nStrCommand = "Alarm";
		in.nChannelID = nChannelID;
		OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
		// The method returns only a code, so the caller reads any configuration from the object it
		// passed in.
		out.outData = alarmInputInfo;
		boolean result = CommonConfigServer.instance().getNewDevConfig(mLoginHandle.handle, in, out);
		
		// The release runs whether the read succeeded or not, and only after it, so the handle
		// stays valid for the whole call.
		LoginManager.instance().release(String.valueOf(loginDevice.getId()));

		if (!result) {
			// A failed read returns the server's code from out; a successful read falls through to
			// 0.
			return out.nErrorCode;
		}
		return 0;
	}
	
}
