/*
 * Singleton that starts net monitor abort get and set tasks and relays their results to one
 * registered listener. Each task gets this manager as its callback, so results go to whichever
 * listener is set when they arrive. Set results leave through onSetResult3.
 */
package com.mm.buss.cctv.netmonitorabort;

import com.company.NetSDK.CFG_NET_MONITOR_ABORT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class NetMonitorAbortManager implements GetNetMonitorAbortTask.GetNetMonitorAbortCallback, SetNetMonitorAbortTask.SetNetMonitorAbortCallback {
	
	public static NetMonitorAbortManager getInstance() {
		return SingletonHolder.instance;
	}
	
	private static class SingletonHolder {
		private static final NetMonitorAbortManager instance = new NetMonitorAbortManager();
	}
	
	private NetMonitorAbortManager() {
		
	}
	
	/**
	 * A single listener; setListener overwrites it, and a null listener drops every result.
	 */
	private NetMonitorAbortListener listener = null;

	public void setListener(NetMonitorAbortListener listener) {
		this.listener = listener;
	}
	
	public interface NetMonitorAbortListener {
		public void onGetResult(int result, LoginHandle loginHandle, Integer ioOpenSatate, Integer ioCloseState, CFG_NET_MONITOR_ABORT_INFO abortInfo);
		public void onSetResult3(int result);
	}
	
	public void queryNetMonitorAbort(Device loginDevice, int channelId) {
		GetNetMonitorAbortTask task = new GetNetMonitorAbortTask(loginDevice, channelId, this);
		// The task reads no arguments, so the array is empty.
		task.execute(new String[0]);
	}
	
	public void setNetMonitorAbort(Device loginDevice, int channelId, CFG_NET_MONITOR_ABORT_INFO abortInfo) {
		SetNetMonitorAbortTask task = new SetNetMonitorAbortTask(loginDevice, channelId, abortInfo, this);
		task.execute(new String[0]);
	}

	@Override
	public void onSetResult(int result) {
		if (listener != null) {
			listener.onSetResult3(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle loginHandle, Integer ioOpenState, Integer ioCloseState, CFG_NET_MONITOR_ABORT_INFO abortInfo) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, ioOpenState, ioCloseState, abortInfo);
		}
	}

}
