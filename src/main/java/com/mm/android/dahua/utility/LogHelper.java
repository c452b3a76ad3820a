package com.mm.android.dahua.utility;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static logging switches shared by the whole process; nothing is logged or written until
 * setLogMode turns enableLog on.
 */
public class LogHelper {
    /**
     * Boxed Boolean fields are only assigned from primitive booleans here, so they are never null
     * when unboxed.
     */
    private static Boolean enableLog = false;
    private static Boolean enableWriteToFile = false;
    // 是否打印
    private static Boolean enablePrint = false;
    //默认打印等级位最高
    private static LogType outPutLogType = LogType.VERBOSE;
    /**
     * Appended to the day stamp, so each day gets its own file, for example "2024-01-05Log.txt".
     */
    private static final String LOG_FILE_NAME = "Log.txt";//日志文件名
    // 要保留文件的天数
    private static int days = 1;
    // 输出到文件日期的格式
    private static SimpleDateFormat logSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // log日志的文件名的日期的格式
    private static SimpleDateFormat logFile = new SimpleDateFormat("yyyy-MM-dd");
    // 不输出的tag列表
    private static ArrayList<String> filterTagList = new ArrayList<String>();
    // 默认存放日志文件夹
    private static String logDesPath = Environment.getExternalStorageDirectory().getPath();

    /**
     * Only ERROR, WARN, DEBUG, INFO and VERBOSE exist; log compares them by identity, never by
     * ordinal.
     */
    private enum LogType {
        ERROR,
        WARN,
        DEBUG,
        INFO,
        VERBOSE
    }

    /**
     * 警告信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void w(String tag, Object msg,StackTraceElement caller) {
        // msg.toString() throws NullPointerException when msg is null, before any enable check
        // runs.
        log(tag, msg.toString(),LogType.WARN,caller);
    }

    /**
     * 错误信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void e(String tag, Object msg,StackTraceElement caller) {
        log(tag, msg.toString(),LogType.ERROR,caller);
    }

    /**
     * 调试信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void d(String tag, Object msg,StackTraceElement caller) {
        log(tag, msg.toString(),LogType.DEBUG,caller);
    }

    /**
     * 一般信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void i(String tag, Object msg,StackTraceElement caller) {
        log(tag, msg.toString(),LogType.INFO,caller);
    }

    /**
     * 详细信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void v(String tag, Object msg,StackTraceElement caller) {
        log(tag, msg.toString(),LogType.VERBOSE,caller);
    }

    /**
     * 警告信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void w(String tag, String msg,StackTraceElement caller) {
        log(tag, msg,LogType.WARN,caller);
    }

    /**
     * 错误信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void e(String tag, String msg,StackTraceElement caller) {
        log(tag, msg,LogType.ERROR,caller);
    }

    /**
     * 调试信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void d(String tag, String msg,StackTraceElement caller) {
        log(tag, msg,LogType.DEBUG,caller);
    }

    /**
     * 一般信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void i(String tag, String msg,StackTraceElement caller) {
        log(tag, msg,LogType.INFO,caller);
    }

    /**
     * 详细信息
     *
     * @param tag 标签
     * @param msg 信息
     */
    public static void v(String tag, String msg,StackTraceElement caller) {
        log(tag, msg,LogType.VERBOSE,caller);
    }

    // 输出日志
    private static void log(String tag, String msg,LogType logType,StackTraceElement caller) {
        //如果没有开启，直接返回
        if (!enableLog) {
            // Disabled logging returns before the caller prefix is built or any file is touched.
            return;
        }
        //如果在过滤列表里，直接返回
        if (filterTagList.contains(tag)) {
            // Matching is exact string equality through contains, and a null tag matches only if
            // the list holds null.
            return;
        }

        // With a null caller the prefix is empty, so msg is left unchanged.
        msg = getCaller(caller)+msg;

        // A level is emitted when outPutLogType equals it or is VERBOSE; any other combination
        // falls through to the final branch.
        if (LogType.ERROR == logType
                && (LogType.ERROR == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.e(tag, msg);
            }
            if (enableWriteToFile) {
                writeLogtoFile(logType + "", tag, msg,caller);
            }
        } else if (LogType.WARN == logType
                && (LogType.WARN == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.w(tag, msg);
            }
            if (enableWriteToFile) {
                writeLogtoFile(logType + "", tag, msg,caller);
            }
        } else if (LogType.DEBUG == logType
                && (LogType.DEBUG == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.d(tag, msg);
            }
            if (enableWriteToFile) {
                writeLogtoFile(logType + "", tag, msg,caller);
            }
        } else if (LogType.INFO == logType
                && (LogType.INFO == outPutLogType || LogType.VERBOSE == outPutLogType)) {
            if (enablePrint) {
                Log.i(tag, msg);
            }
            if (enableWriteToFile) {
                writeLogtoFile(logType + "", tag, msg,caller);
            }
        } else {
            if (enablePrint) {
                Log.v(tag, msg);
            }
            if (enableWriteToFile) {
                writeLogtoFile(logType + "", tag, msg,caller);
            }
        }
    }


    /**
     * 日志写入文件
     *
     * @param type 日志的类型: ERROR、WARN、DEBUG、INFO、VERBOSE
     * @param tag  日志的标签
     * @param msg  日志内容
     */
    private static void writeLogtoFile(String type, String tag, String msg,StackTraceElement caller) {
        Date now = new Date();

        // 日志格式为：日期 类型 标签 内容
        String needWriteFile = logFile.format(now);
        // Fields are separated by four spaces, for example "2024-01-05 10:00:00    WARN    tag
        // msg".
        String needWriteMessage = logSdf.format(now) + "    " + type + "    " + tag
                + "    " + msg;
        //自定义写入文件位置
        createFilePath(null, logDesPath);
        File file = new File(logDesPath, needWriteFile + LOG_FILE_NAME);

        FileWriter filerWriter = null;
        BufferedWriter bufWriter = null;
        try {
            // Append mode keeps earlier lines of the same day's file.
            filerWriter = new FileWriter(file, true);
            bufWriter = new BufferedWriter(filerWriter);
            bufWriter.write(needWriteMessage);
            bufWriter.newLine();
        } catch (IOException e) {
        	// Write failures are only printed, never passed back to the logging caller.
        	e.printStackTrace();
        } finally {
            // Closing the buffered writer flushes the line; both writers are closed even after an
            // exception.
            try {
                if (bufWriter != null) {
                    bufWriter.close();
                }
                if (filerWriter != null) {
                    filerWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除制定的日志文件
     */
    public static void delFile() {
        // Deletes the single file dated days before today, not every file older than that.
        String needDelFile = logFile.format(getDateBefore());
        File file = new File(logDesPath, needDelFile + LOG_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 得到现在时间前的几天日期，用来得到需要删除的日志文件名
     */
    private static Date getDateBefore() {
        Date nowtime = new Date();
        Calendar now = Calendar.getInstance();
        now.setTime(nowtime);
        // Calendar normalises negative days, so with days = 3 on the 2nd the result is the 30th or
        // 31st of the previous month.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - days);
        return now.getTime();
    }

    /**
     * 自定义日志输出文件位置
     *
     * @param logDesPath 日志路径
     */
    public static void setLogSavePath(String logDesPath) {
        // Used unchanged by later writes; createFilePath needs a '/' in it before it creates any
        // folder.
        LogHelper.logDesPath = logDesPath;
    }

    /**
     * 设置Log的模式
     *
     * @param enableLog        是否开启打印
     * @param enablePrint      是否打印
     * @param enableWriteToFile 是否写入文件
     */
    public static void setLogMode( boolean enableLog,boolean enablePrint,
                                  boolean enableWriteToFile) {
        LogHelper.enableLog = enableLog;
        LogHelper.enablePrint = enablePrint;
        LogHelper.enableWriteToFile = enableWriteToFile;
    }

    /**
     * 设置需要过滤的tag
     *
     * @param tags 过滤的标签
     */
    public static void setFilterTagList(ArrayList<String> tags) {
        if (tags == null)
            return;
        // The caller's list is stored by reference, so later changes to it change the filter.
        filterTagList = tags;
    }


    /**
     * 创建日志文件夹
     *
     * @param root 父目录
     * @param path 文件夹路径
     */
    private static boolean createFilePath(File root, String path) {
        // Creates one folder per '/'-separated segment, walking down recursively from the root.
        int index = path.indexOf("/");
        if (index == -1) {
            if (root == null) {
                // At the top level, a path without '/' creates nothing, even when it names one
                // folder.
                return false;
            }
            index = path.length();
        } else if (index == 0) {
            path = path.substring(1, path.length());
            // After dropping a leading slash, a path with no further '/' is taken as one segment.
            index = path.indexOf("/");
            if (index == -1) {
                index = path.length();
            }
        }
        String rp = path.substring(0, index);
        File file;
        if (root == null) {
            file = new File(rp);
        } else {
            // A relative first segment resolves against the process working directory, not the
            // storage root.
            file = new File(root.getPath() + "/" + rp);
        }
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        // A trailing segment that is not followed by '/' is created as the last folder, for
        // example "b" in "/a/b".
        if (index < path.length() - 1) {
            // The child's result is ignored, so true only means the first segment exists.
            createFilePath(file, path.substring(index + 1, path.length()));
        }
        return true;
    }


    /**
     * 输出调用者信息
     */
    public static String getCaller(StackTraceElement caller){
        if(caller == null){
            return "";
        }
        // Labels are in Chinese: class name, method name and line number, with no separator before
        // the message.
        return "类名："+caller.getClassName()+",方法名："+caller.getMethodName()+",行数："+caller.getLineNumber();
    }
}
