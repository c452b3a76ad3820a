/*
 * Groups enum constants for the device module: summer-time modes none, day and week, and device
 * types that name local, cloud, alarm-box, wired-alarm and door categories and their combinations.
 */
package com.mm.android.devicemodule.devicebase.helper;

/**
 * @功能描述: 设备模组枚举值
 */
public class DeviceConstantHelper {

    public enum SummerTimeMode {
        none, day, week
    }

    /**
     * @Description:设备类型
     */
    public enum DeviceType {
        all,
        local_common,
        cloud_common,
        local_alarmbox,
        local_wired_alarm,
        all_alarm,
        local_door,
        cloud_door,
        cloud_only_door,
        cloud,
        all_door,
        all_only_door,
        all_common,
        local_door_access,
        common_with_door
    }

}
