/*
 * Fetches one channel's alarm input configuration in a task and hands it to a callback. doTask
 * fills a new CFG_ALARMIN_INFO through AlarmInputConfigLoader. It ignores the handle it is given,
 * because the loader gets its own login. onPostExecute passes the resulting code to deliverResult.
 */
package com.mm.buss.cctv.alarminput;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmInputGetTask extends BaseTask {

	private CFG_ALARMIN_INFO info;
	private AlarmInputGetCallback callback;
	private int channelId;
	
	public AlarmInputGetTask(Device device, int channelId, AlarmInputGetCallback cb) {
		mLoginDevice = device;
		callback = cb;
		this.channelId = channelId;
		info = new CFG_ALARMIN_INFO();
	}
	
	@Override
	protected Integer doTask(LoginHandle loginHandle, String... para) {
		return AlarmInputConfigLoader.getInstance().getAlarmInputConfig(info, mLoginDevice, channelId);
	}
	
	@Override
	protected void onPostExecute(Integer errorCode) {
		deliverResult(errorCode);
	}
	
	/**
	 * A null callback drops the result. The info object is passed even when errorCode is nonzero,
	 * so callers must check the code before reading it.
	 */
	protected void deliverResult(Integer errorCode) {
		if (callback != null) {
			callback.onGetResult(errorCode, info);
		}
	}
	
	public interface AlarmInputGetCallback {
		void onGetResult(int errorCode, CFG_ALARMIN_INFO info);
	}
}
