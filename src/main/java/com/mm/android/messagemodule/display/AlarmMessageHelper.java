/*
 * Turns alarm messages into display text, and picks cover images and older device type names for
 * them. The two public describe methods take the alarm type, remark and child/ap type from either
 * a full alarm message or a channel's latest message. Both pass these to one private mapper, which
 * picks a localized string through a chain of case-insensitive type checks. getCoverResId chooses
 * a drawable first by message type and then by device type, and getCompatibleDeviceType maps a
 * device type enum name to an older enum name. Every method is static and no state is shared
 * between calls.
 */
package com.mm.android.messagemodule.display;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.provider.MessageRepository;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;

import java.util.Arrays;

/**
 * Holds only static helpers and no fields, so calls need no setup and can come in any order.
 */
public class AlarmMessageHelper {

    /**
     * Returns "error" when context is null. Otherwise it starts from the unknown-alarm text and
     * replaces it on the first branch that matches. An alarmType that no branch matches, including
     * null (equalsIgnoreCase(null) is false), keeps the unknown text. who fills the format
     * templates, and apType picks between channel and non-channel wording through
     * MessageRepository.getChildType.
     */
    private static String describeAlarmType(Context context, String deviceName, String alarmType, String who, String apType) {
        if (context == null) {
            return "error";
        }

        // This default is what the caller sees for any unrecognized type, and for the types whose
        // branches below leave it unchanged.
        String des = context.getString(MessageModuleResources.Strings.message_msgtype_unknownalarm);
        // Each check compares against the enum constant's name while ignoring case, so "ALARMPIR"
        // and "alarmpir" both select the PIR text.
        if (UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_alarmpir);
        } else if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_videomotion);
        } else if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.wireLessDevLowPower.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_wirelessdevlowpower);
        } else if (UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_movealarm);
        } else if (UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_nomovealarm);
        } else if (UniAlarmMessageType.noZigbeeAir.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_nozigbeeair);
        } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_magnetomeralarm);
        } else if (UniAlarmMessageType.objectMoved.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_objectmoved);
        } else if (UniAlarmMessageType.sensorAbnormal.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_sensorabnormal);
        } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(alarmType)) {
            // The human type joins two resources, the video-motion text followed by the
            // human-detection text, and adds no separator between them.
            des = context.getString(MessageModuleResources.Strings.message_msgtype_videomotion)
                    + context.getString(MessageModuleResources.Strings.message_msgtype_humandetect);
        } else if (UniAlarmMessageType.openDoorAbnormal.name().equalsIgnoreCase(alarmType)) {
            // When the child type resolves to Channel the text stays the unknown-alarm default;
            // only other child types get the open-door-abnormal wording.
            if (MessageRepository.getChildType(apType) != UniChannelLatestMessageInfo.ChildType.Channel) {
                des = context.getString(MessageModuleResources.Strings.message_msgtype_opendoorabnormal);
            }
        } else if (UniAlarmMessageType.beOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            if (MessageRepository.getChildType(apType) == UniChannelLatestMessageInfo.ChildType.Channel) {
                // For a Channel source the remark passed as who fills the go-home template; any
                // other child type gets the generic be-opened-door text with no name.
                des = String.format(context.getString(MessageModuleResources.Strings.message_title_someone_gohome), who);
            } else {
                des = context.getString(MessageModuleResources.Strings.message_msgtype_beopeneddoor);
            }
        } else if (UniAlarmMessageType.pressTheDoor.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_pressthedoor);
        } else if (UniAlarmMessageType.urgencyAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_urgencyalarm);
        } else if (UniAlarmMessageType.waterAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_wateralarm);
        } else if (UniAlarmMessageType.faultAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_faultalarm);
        } else if (UniAlarmMessageType.checkAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_checkalarm);
        } else if (UniAlarmMessageType.smokeAlarm.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_smokealarm);
        } else if (UniAlarmMessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_packageexpirationcontent);
        } else if (UniAlarmMessageType.deviceShare.name().equalsIgnoreCase(alarmType)) {
            des = context.getString(MessageModuleResources.Strings.message_msgtype_deviceshare);
        }
        else if (UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(alarmType)) {
            // Unlike beOpenedDoor, this type formats who into its template whatever the child type
            // is.
            des = String.format(context.getString(MessageModuleResources.Strings.message_title_someone_try_to_open_the_door), who);
        } else if (UniAlarmMessageType.engineOpenedDoor.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.hoveringAlarm.name().equalsIgnoreCase(alarmType)) {
            // do nothing
        } else if (UniAlarmMessageType.hijackAlarm.name().equalsIgnoreCase(alarmType)) {
            // The hijack type also inserts who into its template, with no check on the child type.
            des = String.format(context.getString(MessageModuleResources.Strings.message_title_someone_is_intimidated), who);
        } else if (UniAlarmMessageType.callEvent.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.alkElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.litElec.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.electricAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.wirelessSignal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.fireAlarm.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.batteryAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.highTemAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.lowTemAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.highHumAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.lowHumAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.vocAbnormal.name().equalsIgnoreCase(alarmType)
                || UniAlarmMessageType.pm25Abnormal.name().equalsIgnoreCase(alarmType)
                || "pm2.5Abnormal".equalsIgnoreCase(alarmType)) {
            // do nothing
        }

        // Types that reach only the two empty branches, such as engineOpenedDoor, hoveringAlarm or
        // fireAlarm, arrive here with the unknown-alarm text unchanged. The literal
        // "pm2.5Abnormal" is accepted next to the pm25Abnormal enum name.
        return des;
    }

    /**
     * A description already stored on the message wins. Only when it is absent is the text built
     * from the alarm type.
     */
    public static String describeAlarmMessage(Context context, UniAlarmMessageInfo messageInfo) {
        if (context == null || messageInfo == null) {
            return "error";
        }

        String description = messageInfo.getDescription();
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the type mapping.
        if (!TextUtils.isEmpty(description)) {
            return description;
        }
        String alarmType = messageInfo.getAlarmMessageType();
        String who = messageInfo.getRemark();
        // The message's child type is passed as apType, so the channel checks in the mapper use
        // this value.
        String apType = messageInfo.getChildType();
        String deviceName = messageInfo.getName();

        return describeAlarmType(context, deviceName, alarmType, who, apType);
    }

    /**
     * Uses the same mapping as describeAlarmMessage but never looks at a stored description. The
     * channel/non-channel choice comes from getApType.
     */
    public static String describeLatestMessage(Context context, UniChannelLatestMessageInfo uniChannelLatestMessageInfo) {
        if (context == null || uniChannelLatestMessageInfo == null) {
            return "error";
        }

        String apType = uniChannelLatestMessageInfo.getApType();
        String alarmType = uniChannelLatestMessageInfo.getAlarmMessageType();
        String who = uniChannelLatestMessageInfo.getRemark();
        String deviceName = uniChannelLatestMessageInfo.getName();

        return describeAlarmType(context, deviceName, alarmType, who, apType);
    }

    /**
     * 非ipc消息封面展示
     */
    public static int getCoverResId(String messageType, String deviceType) {
        // This default is returned when neither check below matches, for example when both
        // messageType and deviceType are null.
        int coverId = MessageModuleResources.Drawable2.message_module_common_defaultcover_small;

        // The message-type check runs first, and the device-type chain after it overwrites the
        // result on any match. For example, messageType "alarmPIR" with a deviceType equal to
        // WD1's type string ends with the wd1 cover, while the same message with an unrecognized
        // device type keeps the pir cover.
        if (UniAlarmMessageType.lowPower.name().equalsIgnoreCase(messageType)
                || UniAlarmMessageType.alarmPIR.name().equalsIgnoreCase(messageType)
                || UniAlarmMessageType.moveAlarm.name().equalsIgnoreCase(messageType)
                || UniAlarmMessageType.noMoveAlarm.name().equalsIgnoreCase(messageType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_pir;
        }

        // The first name in each pair is compared with equals, which is case-sensitive. Its
        // partner uses equalsIgnoreCase, so only the partner types accept any casing.
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_wd1;
        }

        else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_we1;
        } else if (Arrays.asList(UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().split(",")).contains(deviceType)
                || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_lock;
        }
        else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_wl1;
        }
        else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(deviceType)
                || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_ws1;
        }

        // 烟感设备
        else if (UniDeviceInfo.DeviceType.SAK923.getDeviceTypeStr().equalsIgnoreCase(deviceType)
                || UniDeviceInfo.DeviceType.SmokeAlarmDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // SAK923 and SmokeAlarmDetector share the fire-detector cover, and both are compared
            // ignoring case.
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_firedetector;
        }

        // 可燃气设备
        else if (UniDeviceInfo.DeviceType.GASK9A.getDeviceTypeStr().equalsIgnoreCase(deviceType)
                || UniDeviceInfo.DeviceType.CombustibleGasDetector.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // GASK9A and CombustibleGasDetector share one detector cover, both compared ignoring
            // case.
            coverId = MessageModuleResources.Drawable2.message_module_message_cover_detector;
        }
        // AD2设备
        else if (UniDeviceInfo.DeviceType.AD2.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            // AD2 is the only device type here with no older partner type beside it.
            coverId = MessageModuleResources.Drawable2.message_cover_ad2;
        }

        // The value returned is an int drawable resource id, never a null or missing value.
        return coverId;
    }

    /**
     * 兼容老版本的设备类型
     */
    public static String getCompatibleDeviceType(String newDevType) {
        // An empty string is returned when nothing matches, which includes a null newDevType.
        String compatibleType = "";
        // Matching uses the enum name(), not the getDeviceTypeStr value that getCoverResId
        // compares, so the input must be a constant name in any casing. For example, "wd1" returns
        // "MAGNETOMER".
        if (UniDeviceInfo.DeviceType.WD1.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.MAGNETOMER.name();
        }

        else if (UniDeviceInfo.DeviceType.WP2.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.DEFENCE.name();
        } else if (UniDeviceInfo.DeviceType.WP3.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.CURTAINSENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM1.name().equalsIgnoreCase(newDevType)) {
            // WM1, WM2 and WR1 all become MOBILESENSOR, so an older name cannot be traced back to
            // a single newer type.
            compatibleType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WM2.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WR1.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.MOBILESENSOR.name();
        } else if (UniDeviceInfo.DeviceType.WE1.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.URGENCYBUTTON.name();
        }

        else if (UniDeviceInfo.DeviceType.LOCK.name().equalsIgnoreCase(newDevType)) {
            // LOCK is matched here by its enum name, not by the comma-separated code list that
            // getCoverResId splits.
            compatibleType = UniDeviceInfo.DeviceType.SMARTLOCK.name();
        }

        else if (UniDeviceInfo.DeviceType.WL1.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.WATERDETECTOR.name();
        } else if (UniDeviceInfo.DeviceType.WS1.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.SMOKEDETECTOR.name();
        }

        // 烟感设备
        else if (UniDeviceInfo.DeviceType.SAK923.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.SmokeAlarmDetector.name();
        }

        // 可燃气设备
        else if (UniDeviceInfo.DeviceType.GASK9A.name().equalsIgnoreCase(newDevType)) {
            compatibleType = UniDeviceInfo.DeviceType.CombustibleGasDetector.name();
        }

        // The result is the target constant's name as declared, whatever casing the input used.
        return compatibleType;
    }

}
