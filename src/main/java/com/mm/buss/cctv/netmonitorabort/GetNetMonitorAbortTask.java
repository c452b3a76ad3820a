/*
 * Reads the states of IO control 1 and 2, then the "NetMonitorAbort" config for one channel, and
 * hands all of them with the result code to a callback. doTask runs the three reads in order and
 * stops at the first failure, returning INetSDK.GetLastError for a failed IO query. The config is
 * read through NetMonitorAbortConfig, which fills abortInfo in place.
 */
package com.mm.buss.cctv.netmonitorabort;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetNetMonitorAbortTask extends BaseTask {
	private CFG_NET_MONITOR_ABORT_INFO abortInfo;
	private int channelId;
	private GetNetMonitorAbortCallback listener;
	private LoginHandle loginHandle;
	private Integer ioStateOne;
	private Integer ioStateTwo;
	
	public GetNetMonitorAbortTask(Device loginDevice, int channelId, GetNetMonitorAbortCallback listener) {
		this.mLoginDevice = loginDevice;
		this.channelId = channelId;
		this.listener = listener;
		this.abortInfo = new CFG_NET_MONITOR_ABORT_INFO();
		// Both states start as 0 and are handed to the callback as they stand after doTask.
		ioStateOne = new Integer(0);
		ioStateTwo = new Integer(0);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		dispatchResult(result);
	}
	
	protected void dispatchResult(Integer result) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, ioStateOne, ioStateTwo, abortInfo);
		}
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... args) {
		this.loginHandle = loginHandle;
		boolean bRet = INetSDK.QueryIOControlState(loginHandle.handle, 
											1, null, ioStateOne, 5000);
		// A failure here skips the second query and the config read, so the callback gets the
		// abortInfo created in the constructor.
		if(!bRet) {
			return INetSDK.GetLastError();
		}
		
		bRet = INetSDK.QueryIOControlState(loginHandle.handle, 
				 							2, null, ioStateTwo, 5000);
		if(!bRet) {
			return INetSDK.GetLastError();
		}
		return NetMonitorAbortConfig.getInstance().getNetMonitorAbort(abortInfo, mLoginDevice, channelId);
	}

	public interface GetNetMonitorAbortCallback {
		public void onGetResult(int result, LoginHandle loginHandle, Integer ioOpenSatate, Integer ioCloseState, CFG_NET_MONITOR_ABORT_INFO abortInfo);
	}
}
