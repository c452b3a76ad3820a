/*
 * Reads the network alarm-input configuration of one channel into an object the caller supplies.
 * The single shared instance logs in to the device through the login module and sends a "NetAlarm"
 * get-config request for the channel through the common config server. It then releases that
 * device's login. The return value is 0 on success, otherwise a login or config error code.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class AlarmConfigLoader {
	/**
	 * The holder class is initialised on the first getInstance call, so the JVM builds the
	 * instance lazily and only once.
	 */
	private static class AlarmConfigLoaderHolder {
		private final static AlarmConfigLoader INSTANCE = new AlarmConfigLoader();
	}

	private AlarmConfigLoader() {
	}

	public static AlarmConfigLoader getInstance() {
		return AlarmConfigLoaderHolder.INSTANCE;
	}

    /**
     * The result is written into info itself; the return value only reports success (0) or the
     * error code.
     */
    public int getAlarmConfig(CFG_NETALARMIN_INFO info, Device device, int alarmInChannel){
        // Login device.
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        long handle = loginHandle.handle;
        // A zero handle means login failed, so the login error (-1 when it carries none) is returned
        // and no release is done.
        if (handle == 0) {
            // For example, a failed login with errorCode 0 still yields -1, so callers never see 0
            // for a failure.
            return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
        }

        IN_GetNewDevConfig byNewDevConfig = new IN_GetNewDevConfig();
        byNewDevConfig.nStrCommand = "NetAlarm";
        byNewDevConfig.nChannelID = alarmInChannel;

        OUT_GetNewDevConfig ouByNewDevConfig = new OUT_GetNewDevConfig();
        // The server fills the caller's info object in place instead of returning a new one.
        ouByNewDevConfig.outData = info;

        boolean result = CommonConfigServer.instance().getNewDevConfig(handle, byNewDevConfig, ouByNewDevConfig);
        // The login is released by device id whether or not the request succeeded.
        LoginManager.instance().release(String.valueOf(device.getId()));
        return result ? 0 : ouByNewDevConfig.nErrorCode;
    }
}
