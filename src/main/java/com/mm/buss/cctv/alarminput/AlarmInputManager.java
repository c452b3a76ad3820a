/*
 * Single entry point for reading and writing a channel's alarm input settings. queryAlarmInput and
 * setAlarmInput each start a new task with this manager as its callback. The tasks report back
 * through onQueryResult and onSetResult, which forward to the one registered AlarmInputListener.
 * There is one shared instance with one listener slot, so replacing the listener also redirects
 * results of tasks already started.
 */
package com.mm.buss.cctv.alarminput;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.buss.cctv.alarminput.AlarmInputQueryTask.AlarmInputQueryCallback;
import com.mm.buss.cctv.alarminput.AlarmInputSetTask.AlarmInputSetCallback;

public class AlarmInputManager implements AlarmInputQueryCallback,
		AlarmInputSetCallback {

	private static AlarmInputManager instance;
	/**
	 * Null until setListener is called; while it is null, every result is dropped.
	 */
	private AlarmInputListener listener = null;
	
	public interface AlarmInputListener {
		public void onQueryResult(int errorCode, LoginHandle halLoginHandle, Integer ioState, Integer ioMode, CFG_ALARMIN_INFO alarmIn);
		public void onSetResult(int errorCode);
	}

	public static synchronized AlarmInputManager getInstance() {
		if (instance == null) {
			instance = new AlarmInputManager();
		}
		return instance;
	}

	public void setListener(AlarmInputListener listener) {
		this.listener = listener;
	}

	
	/**
	 * 查询报警配置
	 * @param device
	 * @param channel
	 */
	public void queryAlarmInput(Device device, int channel) {
		// Each call builds its own task and result objects, so results from different channels do
		// not share state.
		AlarmInputQueryTask queryTask = new AlarmInputQueryTask(device,
				channel, this);
		queryTask.execute();
	}
	
	/**
	 * 配置报警配置
	 * @param device
	 * @param channel
	 * @param alarm
	 */
	public void setAlarmInput(Device device, int channel, CFG_ALARMIN_INFO alarm) {
		AlarmInputSetTask setTask = new AlarmInputSetTask(device,
				channel, alarm, this);
		setTask.execute();
	}
	
	@Override
	public void onSetResult(int errorCode) {
		// A result is forwarded only if a listener is set at the moment it arrives, not when the
		// task started.
		if (null != listener){
			listener.onSetResult(errorCode);
		}
	}

	@Override
	public void onQueryResult(int errorCode, LoginHandle halLoginHandle,
			Integer ioState, Integer ioMode, CFG_ALARMIN_INFO alarmIn) {
		if (null != listener){
			listener.onQueryResult(errorCode, halLoginHandle, ioState, ioMode, alarmIn);
		}
	}


}
