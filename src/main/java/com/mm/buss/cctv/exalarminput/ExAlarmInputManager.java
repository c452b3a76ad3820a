/*
 * Routes queries and writes of external alarm input settings to tasks, and routes their results to
 * one listener. queryExAlarmInput and setExAlarmInput each start a new task with this manager as
 * callback. The callbacks forward to the registered ExAlarmInputListener if one is set. The single
 * instance comes from a nested holder class, and the private constructor prevents others.
 */
package com.mm.buss.cctv.exalarminput;

import com.company.NetSDK.CFG_EXALARMINPUT_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.exalarminput.ExAlarmInputQueryTask.ExAlarmInputQueryCallback;
import com.mm.buss.cctv.exalarminput.ExAlarmInputSetTask.ExAlarmInputSetCallback;

public class ExAlarmInputManager implements ExAlarmInputQueryCallback,
		ExAlarmInputSetCallback {

	/**
	 * Null until setListener is called; while it is null, results are dropped. A new listener also
	 * receives results of tasks already running.
	 */
	private ExAlarmInputListener listener = null;
	
	public interface ExAlarmInputListener {
		public void onQueryResult(int errorCode, LoginHandle halLoginHandle, Integer ioState, Integer ioMode, CFG_EXALARMINPUT_INFO alarmIn);
		public void onSetResult2(int errorCode);
	}

	private ExAlarmInputManager() {
	}

	public static ExAlarmInputManager getInstance() {
		return InstanceHolder.instance;
	}

	public void setListener(ExAlarmInputListener listener) {
		this.listener = listener;
	}

	
	/**
	 * 查询外部报警配置
	 * @param device
	 * @param channel
	 */
	public void queryExAlarmInput(Device device, int channel) {
		// Each call gets its own task with fresh result objects, so separate queries share no
		// state.
		ExAlarmInputQueryTask queryTask = new ExAlarmInputQueryTask(device,
				channel, this);
		queryTask.execute();
	}
	
	/**
	 * 配置外部报警配置
	 * @param device
	 * @param channel
	 * @param alarm
	 */
	public void setExAlarmInput(Device device, int channel, CFG_EXALARMINPUT_INFO alarm) {
		ExAlarmInputSetTask setTask = new ExAlarmInputSetTask(device,
				channel, alarm, this);
		setTask.execute();
	}
	
	@Override
	public void onSetResult(int errorCode) {
		if (null != listener){
			// The task's onSetResult is passed on under the listener's onSetResult2 name.
			listener.onSetResult2(errorCode);
		}
	}

	@Override
	public void onQueryResult(int errorCode, LoginHandle halLoginHandle,
			Integer ioState, Integer ioMode, CFG_EXALARMINPUT_INFO alarmIn) {
		if (null != listener){
			// Forwarded only when a listener is present at the moment the result arrives.
			listener.onQueryResult(errorCode, halLoginHandle, ioState, ioMode, alarmIn);
		}
	}

	/**
	 * The JVM creates the instance once, on the first getInstance call.
	 */
	private static class InstanceHolder {
		private static final ExAlarmInputManager instance = new ExAlarmInputManager();
	}
}
