/*
 * Background task that writes a caller-supplied "NetAlarm" configuration to one channel through
 * the common config server. It uses the login handle provided by the base task and reports 0 or
 * the server's error code to the callback in onPostExecute.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmConfigTask extends BaseTask {
	public interface AlarmConfigCallback {
		public void onResult(int result);
	}

	private AlarmConfigCallback callback;
	/**
	 * Holds the caller's object by reference, so changes made to it before doTask runs are what
	 * get written.
	 */
	private CFG_NETALARMIN_INFO alarmInfo;
	private int channel;

	public SetAlarmConfigTask(Device aDevice, int channel, CFG_NETALARMIN_INFO info, AlarmConfigCallback callback) {
		this.mLoginDevice = aDevice;
		this.channel = channel;
		this.callback = callback;
        this.alarmInfo = info;
	}

	@Override
	protected void onPostExecute(Integer result) {
		notifyResult(result);
	}

	protected void notifyResult(Integer result) {
		if (callback != null)
			callback.onResult(result);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		IN_SetNewDevConfig byNewDevConfig = new IN_SetNewDevConfig();
		// Same command name as the read in AlarmConfigLoader, so reads and writes address the same
		// configuration.
		byNewDevConfig.nCommand = "NetAlarm";
		byNewDevConfig.nChannelID = channel;
		byNewDevConfig.nCommandObject = this.alarmInfo;

		OUT_SetNewDevConfig ouByNewDevConfig = new OUT_SetNewDevConfig();
		boolean result = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, byNewDevConfig, ouByNewDevConfig);
		// The error code is only meaningful when the server reports failure.
		return result ? 0 : ouByNewDevConfig.nErrorCode;
	}
}
