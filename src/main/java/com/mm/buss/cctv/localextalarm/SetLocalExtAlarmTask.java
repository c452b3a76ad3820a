/*
 * Writes a caller-supplied local external alarm config to one device channel and reports the
 * result code to a callback. doTask uses the login handle it is given directly, without the
 * LoginModule lookup and release done when reading.
 */
package com.mm.buss.cctv.localextalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetLocalExtAlarmTask extends BaseTask {
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	private int channelId;
	private SetLocalExtAlarmCallback listener;

	public SetLocalExtAlarmTask(Device loginDevice, int channelId, CFG_LOCAL_EXT_ALARME_INFO alarmInfo, SetLocalExtAlarmCallback listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// Kept by reference, so doTask's change to stuEventHandler lands in the caller's object.
		this.alarmInfo = alarmInfo;
	}

	@Override
	protected void onPostExecute(Integer result) {
			dispatchResult(result);
	}
	
	protected void dispatchResult(Integer result) {
		if (listener != null) {
			listener.onSetResult(result);
		}
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		// Set before sending, so this flag is always true in the config that is sent.
		alarmInfo.stuEventHandler.abExAlarmOutMask = true;

		IN_SetNewDevConfig stuIn = new IN_SetNewDevConfig();
		stuIn.nCommand = "LocalExtAlarm";
		stuIn.nChannelID = channelId;
		stuIn.nCommandObject = alarmInfo;
		
		OUT_SetNewDevConfig stuOut = new OUT_SetNewDevConfig();
		// A failed request yields stuOut.nErrorCode and success yields 0; dispatchResult passes
		// either value to the callback.
		if (!CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, stuIn, stuOut)) {
			return stuOut.nErrorCode;
		}
		return 0;
	}
	public interface SetLocalExtAlarmCallback {
		public void onSetResult(int result);
	}
}
