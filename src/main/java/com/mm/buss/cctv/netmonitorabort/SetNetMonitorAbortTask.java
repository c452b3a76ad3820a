/*
 * Writes a caller-supplied net monitor abort config to one device channel and reports the result
 * code to a callback. Unlike the local external alarm set task, it sends the object without
 * changes, using the login handle passed to doTask.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetNetMonitorAbortTask extends BaseTask {
	private CFG_NET_MONITOR_ABORT_INFO abortInfo;
	private int channelId;
	private SetNetMonitorAbortCallback listener;

	public SetNetMonitorAbortTask(Device loginDevice, int channelId, CFG_NET_MONITOR_ABORT_INFO abortInfo, SetNetMonitorAbortCallback listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// Stored by reference and sent as it stands when doTask runs.
		this.abortInfo = abortInfo;
	}

	@Override
	protected void onPostExecute(Integer result) {
		dispatchResult(result);
	}

	/**
	 * Does nothing when no callback was given.
	 */
	protected void dispatchResult(Integer result) {
		if (listener != null) {
			listener.onSetResult(result);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		IN_SetNewDevConfig stuIn = new IN_SetNewDevConfig();
		stuIn.nCommand = "NetMonitorAbort";
		stuIn.nChannelID = channelId;
		stuIn.nCommandObject = abortInfo;

		OUT_SetNewDevConfig stuOut = new OUT_SetNewDevConfig();
		// Failure returns stuOut.nErrorCode and success returns 0; dispatchResult then passes that
		// value to the callback.
		if (!CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, stuIn, stuOut)) {
			return stuOut.nErrorCode;
		}
		return 0;
	}

	public interface SetNetMonitorAbortCallback {
		public void onSetResult(int result);
	}
}
