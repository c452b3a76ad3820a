/*
 * Writes log messages under one fixed tag through LogUtil, passing each one only when its level is
 * at or below the configured threshold.
 */
package com.cloud.saas.common.rest.utils;

import com.mm.android.mobilecommon.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseLogger_inside {
	
    private static final String TAG = "Telberen";
    /**
     * Starts at ERROR, so only e() prints until setLogLevel changes it; OFF silences every method.
     */
    private int logLevel = LOGLEVEL.ERROR.getLevel();
 
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    
    /**
     * Verbosity grows with the number, and each logging method compares the threshold against its
     * own level's number.
     */
    public enum LOGLEVEL{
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
        private LOGLEVEL(int level){
            this.level = level;
        }
    }
 
    public void setLogLevel(LOGLEVEL level) {
        logLevel = level.getLevel();
    }
 
    private String localDate() {
        return sdf.format(new Date());
    }
 
    public void e(String msg) {
        // Example: with the threshold at WARN (2), e and w pass while i, d and v are dropped.
        if (logLevel >= LOGLEVEL.ERROR.getLevel()) {
            LogUtil.e(TAG, msg);
        }
    }
 
    public void w(String msg) {
        if (logLevel >= LOGLEVEL.WARN.getLevel()) {
            LogUtil.w(TAG,  msg);
        }
    }
 
    public void i(String msg) {
        if (logLevel >= LOGLEVEL.INFO.getLevel()) {
            LogUtil.i(TAG,  msg);
        }
    }
 
    public void d(String msg) {
        if (logLevel >= LOGLEVEL.DEBUG.getLevel()) {
            LogUtil.d(TAG, msg);
        }
    }
 
    public void v(String msg) {
        if (logLevel >= LOGLEVEL.VERBOSE.getLevel()) {
            LogUtil.v(TAG,  msg);
        }
    }
}
