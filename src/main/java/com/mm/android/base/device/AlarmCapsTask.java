/*
 * Runs off the UI thread to gather a device's alarm capabilities through its login handle, then
 * reports them on the UI thread. queryCaps fills the instance fields in this order: IO port count,
 * external alarm input and output counts, channel numbers from up to four alarm boxes, and the
 * flashlight flag. onQueryFinished then releases the device's login and passes those fields, with
 * the result code, to the callback. A query that fails leaves its field at the default, and the
 * result is 0 unless login itself failed.
 */
package com.mm.android.base.device;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;

import java.util.ArrayList;

public class AlarmCapsTask extends AsyncTask<String, Integer, Integer> {

	private Device device;
	private CapsCallback callback;

	/**
	 * These defaults are what the callback receives for any query that fails, and for every query
	 * after a failed login.
	 */
	private int ioCount = 0;
	private int exAlarmInCount = 0;
	private int exAlarmOutCount = 0;
	/**
	 * Channel numbers collected across all boxes, in box order; see the box loop in queryCaps for
	 * how each number is formed.
	 */
	private ArrayList<Integer> alarmInChannels = new ArrayList<>();
	private ArrayList<Integer> alarmOutChannels = new ArrayList<>();
	private boolean hasFlashLight = false;

	public AlarmCapsTask(Device device, CapsCallback callback) {
		this.device = device;
		this.callback = callback;
	}

	@Override
	protected Integer doInBackground(String... params) {
		return queryCaps(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onQueryFinished(result);
	}

	/**
	 * Returns -1 or the login error code when no handle is obtained, and 0 otherwise, even if
	 * later queries fail; params is not read.
	 */
	protected Integer queryCaps(String... params) {
		LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
		// A zero handle means login failed; its error code (-1 when it carries none) becomes the
		// result and every count stays at its default.
		if (loginHandle.handle == 0) {
			return loginHandle.errorCode == 0 ? -1 : loginHandle.errorCode;
		}
		OUT_QueryIOControl queryIOControl = new OUT_QueryIOControl();
		// On failure ioCount is set back to 0 explicitly, so the callback sees no IO ports.
		if (CommonConfigServer.instance().queryIOStatus(loginHandle.handle, 1, queryIOControl)) {
			ioCount = queryIOControl.nIOCount;
		} else {
			ioCount = 0;
		}
		// These bounds size the query structure and also cap the counts the device reports: a
		// reported 80 inputs is stored as 64, while 10 outputs stays 10.
		int MAX_EXALARM_IN = 64;
		int MAX_EXALARM_OUT = 24;
		NET_EXALARMCHANNELS net_exalarmchannels = new NET_EXALARMCHANNELS(MAX_EXALARM_IN, MAX_EXALARM_OUT);
		// When this query fails, both external counts keep their earlier values, which are 0 on a
		// fresh task.
		if (INetSDK.QueryDevState(loginHandle.handle, 341, net_exalarmchannels, 5000)) {
			this.exAlarmInCount = net_exalarmchannels.nRetExAlarmInCount <= MAX_EXALARM_IN ? net_exalarmchannels.nRetExAlarmInCount : MAX_EXALARM_IN;
			this.exAlarmOutCount = net_exalarmchannels.nRetExAlarmOutCount <= MAX_EXALARM_OUT ? net_exalarmchannels.nRetExAlarmOutCount : MAX_EXALARM_OUT;
		}

		// Each alarm box owns 16 input and 6 output channel numbers
		for(int i=0;i< 4;i++) {
			CFG_CAP_EXALARMBOX_INFO info = new CFG_CAP_EXALARMBOX_INFO();
			// A fresh info object and buffer per box keep one box's parsed data out of the next.
			char[] buffer = new char[1024];

			Integer error = new Integer(0);
			if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "alarm.getExAlarmBoxCaps",
					i, buffer, error, 5000)) {
				// A box is added only when both the query and the parse succeed; other boxes are
				// still tried.
				if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", buffer, info, null))
				{
					// Box i, input j gets i*16+j, and output j gets i*6+j. Example: box 2 with 3
					// inputs adds 32, 33 and 34, and with 2 outputs adds 12 and 13.
					for(int j=0;j<info.nAlarmInCount;j++){
						this.alarmInChannels.add(i*16 + j);
					}
					for(int j=0;j<info.nAlarmOutCount;j++){
						this.alarmOutChannels.add(i*6 + j);
					}
				}
			}
		}


		IN_GetNewDevConfig in_getNewDevConfig = new IN_GetNewDevConfig();
		in_getNewDevConfig.nChannelID = 0;
		in_getNewDevConfig.nStrCommand = "alarm.getAlarmCaps";
		OUT_GetNewDevConfig out_getNewDevConfig = new OUT_GetNewDevConfig();
		CFG_CAP_ALARM_INFO info = new CFG_CAP_ALARM_INFO();
		out_getNewDevConfig.outData = info;
		// Only a successful query updates hasFlashLight; otherwise it stays false.
		if (CommonConfigServer.instance().queryNewSystemInfo(loginHandle.handle, in_getNewDevConfig, out_getNewDevConfig)) {
			hasFlashLight = ((CFG_CAP_ALARM_INFO)out_getNewDevConfig.outData).bFlashLight;
		}
		return 0;
	}

	protected void onQueryFinished(Integer result) {
		// The release runs whatever the result, even after a failed login, and is keyed by the
		// device id as a string.
		LoginManager.instance().release(String.valueOf(this.device.getId()));
		// A null callback only skips the report; the login is still released.
		if (this.callback != null) {
			this.callback.onCapsQueried(result, ioCount, hasFlashLight, exAlarmInCount, exAlarmOutCount, alarmInChannels, alarmOutChannels);
		}

	}

	/**
	 * Receives the result code, the counts and the task's own channel lists, called from
	 * onPostExecute.
	 */
	public interface CapsCallback {

		void onCapsQueried(int result, int ioCount, boolean hasFlashLight, int exAlarmInCount, int exAlarmOutCount,
				ArrayList<Integer> alarmInChannels, ArrayList<Integer> alarmOutChannels);
	}
}
