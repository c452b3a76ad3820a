package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;

import java.io.Serializable;

/**
 * One output of an alarm box: its number (box index * 6 + output index) and the output
 * configuration read from the device.
 */
public class AlarmboxAlarmOutInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int num;
    private CFG_EXALARMOUTPUT_INFO exalarmoutput_info;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public CFG_EXALARMOUTPUT_INFO getExalarmoutput_info() {
        return exalarmoutput_info;
    }

    public void setExalarmoutput_info(CFG_EXALARMOUTPUT_INFO exalarmoutput_info) {
        this.exalarmoutput_info = exalarmoutput_info;
    }
}
