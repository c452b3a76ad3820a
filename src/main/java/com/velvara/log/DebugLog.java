/*
 * Static logger gated by the enabled flag. Each call writes to logcat and, when fileLogging is
 * set, appends a timestamped line to a file under logDir. All calls share one open stream and one
 * byte counter. Once more than 100 KiB has been written, the stream is reopened, and the file is
 * rebuilt through getLogFilePath().
 */
package com.velvara.log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DebugLog {

	private static String defaultTag = "DSS";
	private static boolean enabled;
	private static boolean fileLogging;
	/**
	 * Built once from defaultTag when the class loads.
	 */
	private static String logDir = "/sdcard/" + defaultTag + "/log/";

	private static long bytesWritten = 0;
	private static File logFile = null;
	private static FileOutputStream logStream = null;
	private static boolean useFixedFileName = true;

	public static void debug(String tag, String msg, Throwable tr) {
		if (enabled) {
			// A null or empty tag falls back to defaultTag.
			if (TextUtils.isEmpty(tag)) {
				tag = defaultTag;
			}
			Log.d(tag, msg, tr);
			if (fileLogging) {
				writeToFile("tag:" + tag + "	" + "log:" + msg + "\n" + android.util.Log.getStackTraceString(tr));
			}
		}
	}

	public static void info(String tag, String msg, Throwable tr) {
		if (enabled) {
			if (TextUtils.isEmpty(tag)) {
				tag = defaultTag;
			}
			Log.i(tag, msg, tr);
			if (fileLogging) {
				writeToFile("tag:" + tag + "	" + "log:" + msg + "\n" + Log.getStackTraceString(tr));
			}
		}
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (enabled) {
			if (TextUtils.isEmpty(tag)) {
				tag = defaultTag;
			}
			Log.e(tag, msg, tr);
			if (fileLogging) {
				writeToFile("tag:" + tag + "	" + "log:" + msg + "\n" + Log.getStackTraceString(tr));
			}
		}
	}

	public static void debug(String tag, String msg) {
		debug(tag, msg, null);
	}

	public static void info(String tag, String msg) {
		info(tag, msg, null);
	}

	public static void error(String tag, String msg) {
		error(tag, msg, null);
	}

	private static void writeToFile(String msg) {
		// On the first file write, the path is resolved and any missing directories are created.
		if (logFile == null) {
			String logFilePath = getLogFilePath();
			File f = new File(logDir);
			if (!f.exists()) {
				createDirectories(null, logDir);
			}

			logFile = new File(logFilePath);
		}
		try {
			// Example: once bytesWritten reaches 102,401, the next write closes the stream. With
			// useFixedFileName the same DSS.log path is reopened, and a FileOutputStream without
			// append mode truncates it, so logging restarts on an empty file. The first open in a
			// process truncates it too.
			if (bytesWritten > 100 * 1024) {
				if (logStream != null)
					logStream.close();
				logFile = new File(getLogFilePath());
				logStream = null;
				bytesWritten = 0;
			}

			if (logStream == null) {
				logStream = new FileOutputStream(logFile);
			}
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String timeStamp = dateFormat.format(new Date(System.currentTimeMillis()));
			msg = timeStamp + "	" + msg;
			// The counter adds encoded bytes, not characters, so multi-byte text fills the limit
			// faster.
			byte[] data = msg.getBytes();
			logStream.write(data);
			bytesWritten += data.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String getLogFilePath() {
		String log_path = null;
		if (useFixedFileName) {
			log_path = logDir + defaultTag + ".log";
		} else {
			log_path = logDir + System.currentTimeMillis() + ".log";
		}
		return log_path;
	}

	/**
	 * Recursive: each call takes the text up to the first slash as one directory and creates it
	 * under parent if absent. Given "/sdcard/DSS/log/", the leading slash is dropped, then
	 * "sdcard", "DSS" and "log" are handled in turn. A path with no slash or a failed mkdir
	 * returns false.
	 */
	private static boolean createDirectories(File parent, String subDir) {
		String dirName = null;
		int pos = subDir.indexOf("/");

		if (pos == -1) {
			return false;
		}

		if (pos == 0) {
			subDir = subDir.substring(pos + 1, subDir.length());
			pos = subDir.indexOf("/");
		}
		dirName = subDir.substring(0, pos);

		File subF = null;

		if (parent == null) {
			subF = new File(dirName);
		} else {
			subF = new File(parent.getPath() + "/" + dirName);
		}
		if (!subF.exists())
			if (!subF.mkdir())
				return false;

		// The recursion stops when the slash is the last character. For "log/", pos 3 equals
		// length minus 1, so there is no further call.
		if (pos < subDir.length() - 1) {
			createDirectories(subF, subDir.substring(pos + 1, subDir.length()));
		}

		return true;
	}

}
