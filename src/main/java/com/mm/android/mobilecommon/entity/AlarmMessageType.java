/*
 * Enumerates the kinds of push and alarm messages and maps a numeric push code to one of them.
 * Only convertFromPushCode ties codes to constants. The declaration order, and so each ordinal,
 * has no relation to the codes, so reordering constants does not change the mapping, but each new
 * code needs its own case.
 */
package com.mm.android.mobilecommon.entity;

public enum AlarmMessageType {
    PIR, DI, UnKnow, LV, ZBPIR, MV, UnMV, UnZBPIR, DOOR, HEADER_DETECT,//心跳包事件
    ALARM_MAGNETOMER, ALARM_DEFENCE, ALARM_LOW_POWER, ALARM_TAMPER,  //报警主机事件
    ALARM_CURTAIN_SENSOR,  // 门磁传感器报警
    ALARM_MOBILE_SENSOR,  // 移动侦测报警
    PUSH_CLOUD_PACKAGE,//云套餐推送
    PUSH_RECORD_PLAN,//录像设备变更
    PUSH_MOTION_PLAN,//云检测告警
    DEVICE_SHARE, DEVICE_AUTHOR,
    FRIEND_RESULT_ADD,//添加好友T
    OPEN_DOOR_MALICIOUSLY, OPEN_DOOR, NEW_VISITOR, EMERGENCY_BUTTON,//Itsee报警
    FLOODING,//水浸
    EQUIPMENT_FAULT,//设备故障
    ALARM_CHECK,//遮挡报警
    SMOKE;//SMOKE

    public static AlarmMessageType convertFromPushCode(int pushCode) {
        // UnKnow is the fallback: any code with no case, such as 9, 42 or a negative number,
        // returns it.
        AlarmMessageType alarmType = AlarmMessageType.UnKnow;
        switch (pushCode){
            case 0://0
                alarmType = PIR;
                break;
            case 1://1
                alarmType = DI;
                break;
            // Code 2 maps to UnKnow explicitly, so the result alone cannot tell it apart from an
            // unlisted code.
            case 2://2
                alarmType = UnKnow;
                break;
            case 3://3
                alarmType = LV;
                break;
            case 4://4
                alarmType = ZBPIR;
                break;
            case 5://5
                alarmType = MV;
                break;
            case 6://6
                alarmType = UnMV;
                break;
            case 7://7
                alarmType = UnZBPIR;
                break;
            case 8://8
                alarmType = DOOR;
                break;
            case 17://17
                alarmType = PUSH_CLOUD_PACKAGE;
                break;
            // Cases need not be in numeric order; listing 38 before 37 has no effect on matching.
            case 38://38
                alarmType = PUSH_RECORD_PLAN;
                break;
            case 37://37
                alarmType = PUSH_MOTION_PLAN;
                break;
            case 41://41
                alarmType = FRIEND_RESULT_ADD;
                break;
            case 70:
                alarmType = DEVICE_SHARE;
                break;
            case 71:
                alarmType = DEVICE_AUTHOR;
                break;
            // Codes 90 to 101 map as a block with gaps: 98 returns SMOKE and 99 returns FLOODING,
            // while 94 and 95 have no case and fall back to UnKnow.
            case 90://报警主机事件
                alarmType = ALARM_MAGNETOMER;
                break;
            case 91://报警主机事件
                alarmType = ALARM_DEFENCE;
                break;
            case 92://报警主机事件
                alarmType = ALARM_LOW_POWER;
                break;
            case 93://报警主机事件
                alarmType = ALARM_TAMPER;
                break;
            case 96://门磁传感器事件
                alarmType = ALARM_CURTAIN_SENSOR;
                break;
            case 97://移动侦测事件
                alarmType = ALARM_MOBILE_SENSOR;
                break;
            case 98://烟雾报警
                alarmType = SMOKE;
                break;
            case 99://水浸报警
                alarmType = FLOODING;
                break;
            case 100://设备故障报警
                alarmType = EQUIPMENT_FAULT;
                break;
            case 101://遮挡报警
                alarmType = ALARM_CHECK;
                break;
            case 120:
                alarmType = HEADER_DETECT;
                break;

            //Itsee报警
            case 123:
                // Codes 123 to 126 map in order to the four door and visitor constants; 121 and
                // 122 have no case and give UnKnow.
                alarmType = OPEN_DOOR_MALICIOUSLY;
                break;
            case 124:
                alarmType = OPEN_DOOR;
                break;
            case 125:
                alarmType = NEW_VISITOR;
                break;
            case 126:
                alarmType = EMERGENCY_BUTTON;
                break;
        }

        return alarmType;
    }
}
