/*
 * Singleton that starts local external alarm get and set tasks and relays their results to one
 * registered listener. It passes itself as each task's callback, so a result goes to whichever
 * listener is set when the result arrives. Set results come out through onSetResult4.
 */
package com.mm.buss.cctv.localextalarm;

import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class LocalExtAlarmManager implements GetLocalExtAlarmTask.GetLocalExtAlarmCallback, SetLocalExtAlarmTask.SetLocalExtAlarmCallback {
	public static LocalExtAlarmManager getInstance() {
		return SingletonHolder.instance;
	}

	private static class SingletonHolder {
		private static final LocalExtAlarmManager instance = new LocalExtAlarmManager();
	}

	private LocalExtAlarmManager() {

	}

	/**
	 * Only one listener is kept; setListener replaces it, and while it is null every result is
	 * dropped.
	 */
	private LocalExtAlarmListener listener = null;

	public void setListener(LocalExtAlarmListener listener) {
		this.listener = listener;
	}

	public interface LocalExtAlarmListener {
		public void onGetResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmExInfo);
		public void onSetResult4(int result);
	}

	public void queryLocalExtAlarm(Device loginDevice, int channelId) {
		GetLocalExtAlarmTask task = new GetLocalExtAlarmTask(loginDevice, channelId, this);
		// The tasks read no arguments, so an empty array is passed.
		task.execute(new String[0]);
	}

	public void setLocalExtAlarm(Device loginDevice, int channelId, CFG_LOCAL_EXT_ALARME_INFO alarmExInfo) {
		SetLocalExtAlarmTask task = new SetLocalExtAlarmTask(loginDevice, channelId, alarmExInfo, this);
		task.execute(new String[0]);
	}

	@Override
	public void onSetResult(int result) {
		if (listener != null) {
			listener.onSetResult4(result);
		}
	}

	@Override
	public void onGetResult(int result, LoginHandle loginHandle, CFG_LOCAL_EXT_ALARME_INFO alarmExInfo) {
		if (listener != null) {
			listener.onGetResult(result, loginHandle, alarmExInfo);
		}
	}
}
