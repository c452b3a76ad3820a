/*
 * Reads two I/O control values and the channel's alarm input configuration in turn, then reports
 * all three together. doTask runs QueryIOControlState with codes 1 and 2 into ioState and ioMode,
 * using the handle it is given. It then calls AlarmInputConfigLoader, which gets a login of its
 * own. Any failure ends the sequence early with that error code. onPostExecute then hands the code
 * and the fields to the callback.
 */
package com.mm.buss.cctv.alarminput;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class AlarmInputQueryTask extends BaseTask {

	private CFG_ALARMIN_INFO info;
	private Integer ioState;
	private Integer ioMode;
	private int channelId;
	private LoginHandle loginHandle;
	private AlarmInputQueryCallback callback;
	
	public AlarmInputQueryTask(Device device, int channelId, AlarmInputQueryCallback cb) {
		mLoginDevice = device;
		this.channelId = channelId;
		callback = cb;
		
		info = new CFG_ALARMIN_INFO();
		ioState = new Integer(0);
		ioMode = new Integer(0);
	}
	
	protected void deliverResult(Integer errorCode) {
		if (callback != null) {
			// loginHandle is assigned only in doTask, so the callback gets whatever handle that
			// method stored.
			callback.onQueryResult(errorCode, loginHandle, ioState, ioMode, info);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... para) {
		// Stored so the callback receives the handle that the I/O queries used.
		this.loginHandle = loginHandle;
		
		boolean result = INetSDK.QueryIOControlState(loginHandle.handle,
				1, null, ioState, 5000);
		// The SDK's last error becomes the task result and the later steps are skipped; ioMode and
		// info keep their initial values.
		if (!result) {
			return INetSDK.GetLastError();
		}
		// A failed mode query also stops the task and returns the SDK's last error.
		result = INetSDK.QueryIOControlState(loginHandle.handle,
				2, null, ioMode, 5000);
		if (!result) {
			return INetSDK.GetLastError();
		}
		
		// Runs only after both I/O queries succeed; its code, 0 on success, becomes the task
		// result.
		return AlarmInputConfigLoader.getInstance().getAlarmInputConfig(info, mLoginDevice, channelId);
	}
	
	@Override
	protected void onPostExecute(Integer errorCode) {
		deliverResult(errorCode);
	}
	
	public interface AlarmInputQueryCallback {
		void onQueryResult(int errorCode, LoginHandle loginHandle, Integer ioState, Integer ioMode, CFG_ALARMIN_INFO info);
	}
}
