/*
 * Reads two I/O control values and a channel's external alarm input configuration, then reports
 * them to a callback together. doTask queries with code 1 into ioState, then with code 2 into
 * ioMode, using the handle it receives. It then calls ExAlarmInputConfigLoader, which obtains its
 * own login, and that call's code becomes the task result. onPostExecute passes the code and the
 * fields to the callback.
 */
package com.mm.buss.cctv.exalarminput;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class ExAlarmInputQueryTask extends BaseTask {

	private CFG_EXALARMINPUT_INFO info;
	private Integer ioState;
	private Integer ioMode;
	private int channelId;
	private LoginHandle loginHandle;
	private ExAlarmInputQueryCallback callback;
	
	public ExAlarmInputQueryTask(Device device, int channelId, ExAlarmInputQueryCallback cb) {
		mLoginDevice = device;
		this.channelId = channelId;
		callback = cb;
		
		info = new CFG_EXALARMINPUT_INFO();
		ioState = new Integer(0);
		ioMode = new Integer(0);
	}
	
	protected void deliverResult(Integer errorCode) {
		if (callback != null) {
			// loginHandle is set only in doTask.
			callback.onQueryResult(errorCode, loginHandle, ioState, ioMode, info);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... para) {
		// Stored so the callback gets the handle that the I/O queries used.
		this.loginHandle = loginHandle;
		
		boolean result = INetSDK.QueryIOControlState(loginHandle.handle,
				1, null, ioState, 5000);
		// A failed first query ends the task with the SDK's last error; ioMode and info keep their
		// initial values.
		if (!result) {
			return INetSDK.GetLastError();
		}
		result = INetSDK.QueryIOControlState(loginHandle.handle,
				2, null, ioMode, 5000);
		
		// The loader's code is the task result: 0 on success, otherwise its error code.
		return ExAlarmInputConfigLoader.getInstance().getExAlarmInputConfig(info, mLoginDevice, channelId);
	}
	
	@Override
	protected void onPostExecute(Integer errorCode) {
		deliverResult(errorCode);
	}
	
	public interface ExAlarmInputQueryCallback {
		void onQueryResult(int errorCode, LoginHandle loginHandle, Integer ioState, Integer ioMode, CFG_EXALARMINPUT_INFO info);
	}
}
