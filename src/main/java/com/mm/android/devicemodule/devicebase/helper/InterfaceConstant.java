/*
 * Holds enum constants for the device module: record stream types, the device's phone-hotspot link
 * state, alarm sound types, days of the week and gear type. They carry no values or behaviour
 * beyond their constant names.
 */
package com.mm.android.devicemodule.devicebase.helper;

public class InterfaceConstant {
    /**
     * @Description:播放相关枚举
     */
    public enum RecordStreamType {
        main, extra1
    }

    /**
     * @Description: 设备连接手机热点状态
     */
    public enum DeviceWifiLink {
        connect, disconnect
    }

    /**
     * @Description: 报警铃声
     */
    public enum AlarmSoundType {
        alert, notice, mute
    }

    /**
     * @Description: 星期
     */
    public enum Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    /**
     * @Description: 增益类型
     */
    public enum GearType {
        bright
    }
}
