/*
 * Turns on NTP in a logged-in device's configuration and sets its time-zone field from the phone's
 * default zone. setNtpConfig reads the current NTP block first, changes only the enable flag and
 * the time-zone code, and writes the same object back. Each failing step only logs the SDK's last
 * error.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.os.Handler;

import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.TimeZone;

public class NtpTimeZoneSetter {

    private Handler handler;

    public NtpTimeZoneSetter(Handler handler) {
        this.handler = handler;
    }

    //设置NTP时间
    public void setNtpConfig(LoginHandle loginHandle) {
        // Filled by the read below and then reused as the write payload, so fields not touched
        // here keep the device's values.
        final CFG_NTP_INFO cfg_ntp_info = new CFG_NTP_INFO();
        IN_GetNewDevConfig getInParam = new IN_GetNewDevConfig();
        getInParam.nChannelID = -1;
        getInParam.nStrCommand = "NTP";
        OUT_GetNewDevConfig getOutParam = new OUT_GetNewDevConfig();
        getOutParam.outData = cfg_ntp_info;

        // If the read fails, nothing is written.
        if (ConfigManager.instance().getNewDevConfig(loginHandle.handle, getInParam, getOutParam)) {
            cfg_ntp_info.bEnable = true;
            // An offset missing from the table yields -1, which is written all the same.
            cfg_ntp_info.emTimeZoneType = getTimeZoneCode();

            IN_SetNewDevConfig setInParam = new IN_SetNewDevConfig();
            setInParam.nChannelID = -1;
            setInParam.nCommand = "NTP";
            setInParam.nCommandObject = cfg_ntp_info;
            OUT_SetNewDevConfig setOutParam = new OUT_SetNewDevConfig();
            // The write result only decides which log line is written; callers are not told either
            // way.
            boolean setNewDevConfig = ConfigManager.instance().setNewDevConfig(loginHandle.handle, setInParam, setOutParam);
            if(setNewDevConfig){
                LogHelper.i("info", "ntp ok", null);
            }else {
                LogHelper.i("info", "error2:" + INetSDK.GetLastError(), null);
            }
        } else {
            LogHelper.i("info", "error1:" + INetSDK.GetLastError(), null);
        }
    }

    /**
     * Maps the default zone's raw offset, converted from milliseconds to seconds, to the device's
     * zone code; daylight saving is left out because getRawOffset excludes it. For example, UTC+8
     * gives 28800 seconds and code 13, and UTC-5 gives -18000 and code 25. Positive offsets map to
     * 1 through 19, negative ones to 20 through 32, and 0 gives 0. An offset such as 50400 matches
     * no case and returns -1.
     */
    private int getTimeZoneCode() {
        int id = TimeZone.getDefault().getRawOffset() / 1000;
        int code = -1;
        switch (id) {
            case -43200:
                code = 32;
                break;
            case -39600:
                code = 31;
                break;
            case -36000:
                code = 30;
                break;
            case -32400:
                code = 29;
                break;
            case -28800:
                code = 28;
                break;
            case -25200:
                code = 27;
                break;
            case -21600:
                code = 26;
                break;
            case -18000:
                code = 25;
                break;
            case -14400:
                code = 24;
                break;
            // Half-hour offsets have their own codes; this one is UTC-3:30.
            case -12600:
                code = 23;
                break;
            case -10800:
                code = 22;
                break;
            case -7200:
                code = 21;
                break;
            case -3600:
                code = 20;
                break;
            case 0:
                code = 0;
                break;
            case 3600:
                code = 1;
                break;
            case 7200:
                code = 2;
                break;
            case 10800:
                code = 3;
                break;
            case 12600:
                code = 4;
                break;
            case 14400:
                code = 5;
                break;
            case 16200:
                code = 6;
                break;
            case 18000:
                code = 7;
                break;
            case 19800:
                code = 8;
                break;
            case 20700:
                code = 9;
                break;
            case 21600:
                code = 10;
                break;
            case 23400:
                code = 11;
                break;
            case 25200:
                code = 12;
                break;
            case 28800:
                code = 13;
                break;
            case 32400:
                code = 14;
                break;
            case 34200:
                code = 15;
                break;
            case 36000:
                code = 16;
                break;
            case 39600:
                code = 17;
                break;
            case 43200:
                code = 18;
                break;
            case 46800:
                code = 19;
                break;
        }
        return code;
    }
}
