/*
 * Acts as the single entry point for alarm work: each call starts a new task that either queries
 * alarm states and configuration or writes an alarm configuration. Both task types call back into
 * this object. It forwards each result to the one registered listener.
 */
package com.mm.buss.cctv.alarm;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmManager2 implements AlarmStateTask.AlarmStateCallback, SetAlarmConfigTask.AlarmConfigCallback {
	public interface AlarmListener {
		public void onAlarmState(int result, LoginHandle handle,
								 Integer ioAlarmInStates, Integer ioAlarmOutStates,
								 CFG_NETALARMIN_INFO alarmInInfo);

		public void onResult(int result);
	}

	private static class AlarmManagerHolder {
		private final static AlarmManager2 INSTANCE = new AlarmManager2();
	}

	/**
	 * Only one listener is held, and setListener replaces the previous one. Results that arrive
	 * while it is null are dropped.
	 */
	private AlarmListener listener = null;

	private AlarmManager2() {
	}

	public static AlarmManager2 getInstance() {
		return AlarmManagerHolder.INSTANCE;
	}

	public void setListener(AlarmListener listener) {
		this.listener = listener;
	}

	/**
	 * A fresh task is built per request, so overlapping queries each report separately through the
	 * same listener.
	 */
	public void queryAlarmState(Device device, int alarmInChannel) {
		AlarmStateTask task = new AlarmStateTask(device, alarmInChannel, this);
		task.execute();
	}

	public void setAlarmConfig(Device device, int alarmInChannel, CFG_NETALARMIN_INFO alarmInInfo) {
		SetAlarmConfigTask task = new SetAlarmConfigTask(device, alarmInChannel, alarmInInfo, this);
		task.execute();
	}

	/**
	 * Passes the query results through unchanged.
	 */
	@Override
	public void onAlarmState(int result, LoginHandle handle,
							 Integer ioAlarmInStates, Integer ioAlarmOutStates,
							 CFG_NETALARMIN_INFO alarmInInfo) {
		if (null != listener)
			listener.onAlarmState(result, handle, ioAlarmInStates, ioAlarmOutStates, alarmInInfo);
	}

	@Override
	public void onResult(int result) {
		if (null != listener)
			listener.onResult(result);
	}

}
