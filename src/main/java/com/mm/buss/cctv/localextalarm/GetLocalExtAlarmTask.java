/*
 * Reads one channel's local external alarm config and hands the result code, the login handle and
 * the filled config to a callback. doTask records the handle it is given. LocalExtAlarmConfig then
 * fills alarmInfo in place and returns 0 or an error code, which onPostExecute passes on through
 * dispatchResult.
 */
package com.mm.buss.cctv.localextalarm;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetLocalExtAlarmTask extends BaseTask {
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;
	private int channelId;
	private GetLocalExtAlarmCallback listener;
	private LoginHandle loginHandle;

	public GetLocalExtAlarmTask(Device loginDevice, int channelId, GetLocalExtAlarmCallback listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// Created here because getLocalExtAlarm writes into this same object, and the callback
		// later receives that object.
		this.alarmInfo = new CFG_LOCAL_EXT_ALARME_INFO();
	}

	@Override
	protected void onPostExecute(Integer result) {
		dispatchResult(result);
	}
	
	protected void dispatchResult(Integer result) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, alarmInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		this.loginHandle = loginHandle;
		return LocalExtAlarmConfig.getInstance().getLocalExtAlarm(alarmInfo, mLoginDevice, channelId);
	}

	public interface GetLocalExtAlarmCallback {
		public void onGetResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmExInfo);
	}

}
