/*
 * Filters log messages against a settable threshold and passes those that get through to Android's
 * Log under one fixed tag. Each method prints only when the threshold is at least that method's
 * severity, so a higher level lets more output through and OFF (0) lets none through.
 */
package com.telberen.client;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger {

	private static final String TAG = "Telberen";

	public enum LOGLEVEL {
		OFF(0),
		ERROR(1),
		WARN(2),
		INFO(3),
		DEBUG(4),
		VERBOSE(5);

		private int level;

		public int getLevel() {
			return level;
		}

		LOGLEVEL(int level) {
			this.level = level;
		}
	};

	/**
	 * Defaults to ERROR, so only e() prints until setLogLevel is called. For example, with WARN
	 * (2), w() prints and i() (3) is dropped.
	 */
	private int logLevel = LOGLEVEL.ERROR.getLevel();

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	public void setLogLevel(LOGLEVEL level) {
		logLevel = level.getLevel();
	}

	private String localDate() {
		return sdf.format(new Date());
	}

	public void e(String msg) {
		if (logLevel >= LOGLEVEL.ERROR.getLevel()) {
			Log.e(TAG, msg);
		}
	}

	public void w(String msg) {
		if (logLevel >= LOGLEVEL.WARN.getLevel()) {
			Log.w(TAG, msg);
		}
	}

	public void i(String msg) {
		if (logLevel >= LOGLEVEL.INFO.getLevel()) {
			Log.i(TAG, msg);
		}
	}

	public void d(String msg) {
		if (logLevel >= LOGLEVEL.DEBUG.getLevel()) {
			Log.d(TAG, msg);
		}
	}

	public void v(String msg) {
		if (logLevel >= LOGLEVEL.VERBOSE.getLevel()) {
			Log.v(TAG, msg);
		}
	}
}
