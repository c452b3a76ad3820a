/*
 * Sends a pull-stream report for one stream through Login at once and then every 10 seconds on a
 * Timer; stopping cancels the timer and sends a stop report on a new thread. The client id is
 * static, so one setClientId value applies to every instance. stopReport uses the fields saved by
 * the last startReport and returns early if nothing was started.
 */
package com.lorreno.opensdk.login;

import com.lorreno.common.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ReportService {
	private static final String tag = "LCSDK";
    private Timer mTimer;
    private TimerTask mTask;
    private String mDeviceId;
    private int mChannelId;
    private int mStreamMode;
    private static String mClientId = "";

    public static void setClientId(String clientId) {
    	mClientId = clientId;
    }

    /**
     * The fourth argument passed to reportPullStream is streamType, which is autoboxed into the
     * Integer errNo parameter. Calling this twice without stopping cancels the first timer.
     */
    public void startReport(final String deviceId, final int channelId, final int streamMode, final int streamType) {
    	mDeviceId = deviceId;
    	mChannelId = channelId;
    	mStreamMode = streamMode;
    	if (mTimer != null) {
    		mTimer.cancel();
    	}
    	mTimer = new Timer();
    	mTask = new TimerTask() {
			@Override
			public void run() {
				Logger.d(tag, "reportPullStream");
				Login.getInstance().reportPullStream(mClientId, deviceId, channelId, streamMode, streamType);
			}
        };
    	// Delay 0 and period 10 * 1000 ms: the first report goes out immediately, then one every
    	// 10 seconds.
    	mTimer.schedule(mTask, 0, 10 * 1000);
    }
    
    public void stopReport() {
    	Logger.d(tag, "stop Report");
    	if (mTimer == null && mTask == null) {
    		return ;
    	}
    	if (mTimer != null) {
    		mTimer.cancel();
            mTimer = null;
    	}
    	if (mTask != null) {
    		mTask.cancel();
            mTask = null;
    	}
    	Logger.d(tag, "reportStopPullStream");
    	// Copies the fields before the thread starts, so a following startReport cannot change
    	// what this stop report sends.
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
