/*
 * Writes an external alarm input configuration supplied by the caller to one channel and reports
 * the code to a callback. doTask sends the "ExAlarm" command, the channel and the object through
 * CommonConfigServer, using the handle it is given. onPostExecute forwards the code to
 * deliverResult.
 */
package com.mm.buss.cctv.exalarminput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class ExAlarmInputSetTask extends BaseTask {

	private CFG_EXALARMINPUT_INFO info;
	private int channelId;
	private ExAlarmInputSetCallback callback;
	
	public ExAlarmInputSetTask(Device device, int channelId, CFG_EXALARMINPUT_INFO info, ExAlarmInputSetCallback cb) {
		mLoginDevice = device;
		this.channelId = channelId;
		callback = cb;
		// The object is held by reference, so edits the caller makes before doTask runs are
		// included in the write.
		this.info = info;
	}
	
	protected void deliverResult(Integer errorCode) {
		// With a null callback the outcome is discarded.
		if (callback != null) {
			callback.onSetResult(errorCode);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... para) {
		//设置
		IN_SetNewDevConfig in2 = new IN_SetNewDevConfig();
		in2.nCommand = "ExAlarm";
		in2.nChannelID = channelId;
		in2.nCommandObject = info;
		OUT_SetNewDevConfig out2 = new OUT_SetNewDevConfig();
		boolean setResult = CommonConfigServer.instance().setNewDevConfig(
				loginHandle.handle, in2, out2);
		// A failed write returns the server's code from out2; a successful write returns 0.
		if (!setResult) {
			return out2.nErrorCode;
		}
		return 0;
		
	}
	
	@Override
	protected void onPostExecute(Integer errorCode) {
		deliverResult(errorCode);
	}
	
	public interface ExAlarmInputSetCallback {
		void onSetResult(int errorCode);
	}
}
