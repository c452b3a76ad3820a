/*
 * Sends a pull-stream report through Login right away and then every 10 seconds until stopped,
 * then sends one stop report on a new thread. The client id is static and shared by all instances.
 */
package com.cloud.saas.login;

import com.mm.android.dahua.utility.LogHelper;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {

	private static final String tag = "LCSDK";

	private static String mClientId = "";

	private Timer mTimer;
	private TimerTask mTask;
	private String mDeviceId;
	private int mChannelId;
	private int mStreamMode;
	
	public ReportService() {

	}

	public static void setClientId(String clientId) {
		mClientId = clientId;
	}

	public void startReport(final String deviceId, final int channelId,
			final int streamMode, final int streamType) {
		mDeviceId = deviceId;
		mChannelId = channelId;
		mStreamMode = streamMode;
		// Cancelling the previous timer keeps one repeating report per instance when startReport
		// is called again.
		if(mTimer!=null)
			mTimer.cancel();
		mTimer = new Timer();
		mTask = new TimerTask() {
			
			@Override
			public void run() {
				LogHelper.d(tag, "reportPullStream",null);
				// Reads the static client id on every run, so a setClientId call takes effect at
				// the next tick.
				Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
			}
		};
		mTimer.schedule(mTask, 0, 10000);
	}
	public void stopReport() {
		LogHelper.d(tag, "stop Report", null);
		if(mTimer==null && mTask==null)
			return;
		if(mTimer!=null){
			mTimer.cancel();
			mTimer=null;
		}
		if(mTask!=null){
			mTask.cancel();
			mTask=null;
		}
		LogHelper.d(tag, "reportStopPullStream",null);
		// Copies are taken so a startReport right after this cannot change what the stop report
		// sends.
		final String clientId = mClientId;
		final String deviceId = mDeviceId;
		final int channelId = mChannelId;
		final int streamMode = mStreamMode;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Login.getInstance().reportStopPullStream(clientId, deviceId, channelId, streamMode);				
			}
		}).start();
	}
}
