// Stand-in for the vendor SDK's logger (com.lorreno.common.log.Logger): writes to android.util.Log
// when the message's level passes the level set, and also appends to the log file when one is set.
package com.lorreno.common.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {
    /** Levels as the SDK numbers them: 1 error, 2 warning, 3 info, 4 debug, 5 verbose/all. */
    private static volatile int sLevel = 5;
    private static volatile String sModules = "";
    private static volatile int sPlaysdkLevel;
    private static volatile String sLogFile;
    private static volatile long sMaxSize;

    public static void setLogLevel(int level, String modules) {
        sLevel = level;
        sModules = modules == null ? "" : modules;
    }

    public static void setPlaysdkLogLevel(int level) {
        sPlaysdkLevel = level;
    }

    /** Messages are appended to logFile until it grows past size bytes; then it starts again. */
    public static void setLogFile(String logFile, int size, int maxNum) {
        sLogFile = logFile;
        sMaxSize = size;
    }

    public static void e(String tag, String msg) {
        if (sLevel >= 1) {
            Log.e(tag, String.valueOf(msg));
            toFile("E", tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLevel >= 3) {
            Log.i(tag, String.valueOf(msg));
            toFile("I", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (sLevel >= 4) {
            Log.d(tag, String.valueOf(msg));
            toFile("D", tag, msg);
        }
    }

    private static synchronized void toFile(String level, String tag, String msg) {
        String path = sLogFile;
        if (path == null || path.isEmpty()) {
            return;
        }
        File f = new File(path);
        if (f.getParentFile() != null) {
            f.getParentFile().mkdirs();
        }
        boolean append = sMaxSize <= 0 || f.length() < sMaxSize;
        try (FileWriter w = new FileWriter(f, append)) {
            w.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
            // A log line that cannot be written is dropped.
        }
    }
}
