/*
 * Collects static helpers for an Android client. They pack channel numbers into 32-bit mask words
 * and back, turn device, part and alarm type codes into localized labels from resources, check
 * email and device-password input, score password strength, convert between bytes, bits and
 * strings, gzip-compress streams and byte arrays, and map Device records to and from JSONObject.
 * The class keeps no mutable state, and its fields are int constants. Some methods depend on
 * others: the byte-array compress and decompress wrap the stream versions, checkDevPwd calls
 * isChineseStr, encryptUserName uses checkEmail and appendStr, and deviceToJsonObject and
 * jsonToDevice form a pair whose playbackType values differ by one.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtility {
	/**
	 * Result codes that checkDevPwd returns; callers should compare against these constants
	 * instead of the raw numbers, since each failure kind has its own code.
	 */
	public static final int PASSWORD_VALID_DIFFERENT = 60001;
	public static final int PASSWORD_VALID_LENGTH = 60003;
	public static final int PASSWORD_VALID_OK = 60000;
	public static final int PASSWORD_VALID_SPECIAL = 60002;


	/**
	 * 需要排除通道集合转化成掩码的转化算法
	 * 
	 * @param excludeChannels
	 *            需要排除通道集合
	 * @param excludeChannelsMask
	 *            输出的掩码数组
	 * @return
	 */
	public static int[] intArrayToMask(int[] excludeChannels,
			int[] excludeChannelsMask) {
		int i;
		int j;

		// Clears the whole output array first, so bits left from an earlier call on the same array
		// do not survive; the array is filled in place and the same reference is returned.
		for (i = 0; i < excludeChannelsMask.length; i++) {
			excludeChannelsMask[i] = 0;
		}

		for (j = 0; j < excludeChannels.length; j++) {
			int itemValue = excludeChannels[j];
			// Word index is channel / 32 and bit index is channel % 32; for channels {3, 33} and a
			// two-word mask, word 0 becomes 8 (bit 3) and word 1 becomes 2 (bit 1). Channels are
			// expected to be non-negative, and one at or beyond 32 times the mask length throws
			// ArrayIndexOutOfBoundsException.
			int m = itemValue / 32;
			excludeChannelsMask[m] = excludeChannelsMask[m]
					| (1 << (itemValue % 32));
		}
		return excludeChannelsMask;
	}

	/***
	 * Data掩码转化成对应的整型通道数组算法方法
	 * 
	 * @param ChannelData
	 *            需要转化的掩码整型数组
	 * @return 返回整型通道数组
	 */
	public static int[] getUseFulChns(int[] ChannelData) {
		// 512 is 16 words times 32 bits, the most set bits the loops below can find, so temp
		// cannot overflow.
		int ChannleNumMax = 512;
		int[] temp = new int[ChannleNumMax];
		int index = 0;
		int nData;
		// Reads exactly 16 words, so ChannelData must hold at least 16 entries; any extra entries
		// are ignored.
		for (int j = 0; j < 16; j++) {
			nData = ChannelData[j];
			for (int i = 0; i < 32; i++) {
				// Bits are scanned from word 0 upward and from low bit to high bit, so channels
				// come out in ascending order; words 5 and 1 at positions 0 and 1 give {0, 2, 32}.
				if ((nData & (1 << i)) != 0) {
					temp[index] = j * 32 + i;
					index++;
				}
			}
		}
		// Trims the result to the count actually found; with no bits set the result is an empty
		// array, not null.
		int[] chns = new int[index];
		System.arraycopy(temp, 0, chns, 0, chns.length);
		return chns;
	}



	/**
	 * 判断物体类型字符串 Human：人体；Vehicle：车辆；NonMotor：非机动车；
	 * 
	 * @param type
	 * @return
	 */
	public static final String getObjectStringByType(Context ctx, String type) {
		// Matching is case-sensitive, and any other value, including null, yields an empty string;
		// the leading colon lets the result follow another label directly.
		if ("Human".equals(type)) {
			return ":" + ctx.getString(R.string.alarm_object_human);
		} else if ("Vehicle".equals(type)) {
			return ":" + ctx.getString(R.string.alarm_object_vehicle);
		} else if ("NonMotor".equals(type)) {
			return ":" + ctx.getString(R.string.alarm_object_nonmotor);
		} else {
			return "";
		}
	}


	/**
	 * 判断报警目标类型字符串：Human、Vehicle、HumanAndVehicle、PIR
	 * 
	 * @param type
	 * @return
	 */
	public static final String getAlarmTypeStringByType(Context ctx, String type) {
		// Matching ignores case and also covers the combined and PIR types; unknown or null values
		// give an empty string.
		if("Human".equalsIgnoreCase(type)){
			return ":" + ctx.getString(R.string.alarm_object_human);
		}else if("Vehicle".equalsIgnoreCase(type)){
			return ":" + ctx.getString(R.string.alarm_object_vehicle);
		}else if("HumanAndVehicle".equalsIgnoreCase(type)){
			return ":" + ctx.getString(R.string.alarm_object_humanandvehicle);
		}else if("PIR".equalsIgnoreCase(type)){
			return ":" + ctx.getString(R.string.alarm_object_pir);
		}else{
			return "";
		}	
	}

	/**
	 * 判断部件 DoorMagnetism
	 * ：门磁；PassiveInfrared：红外；CurtainSensor：幕帘；WaterSensor
	 * ：水浸；SmokingSensor：烟感；EmergencySwitch：急救
	 * 
	 * @param type
	 * @return
	 */
	public static final String getPartByType(Context ctx, String type) {
		// Always returns a dash-prefixed label: EmergencySwitch and UrgencyButton share the
		// emergency text, and every other value, null included, falls back to the unknown-part
		// text.
		if ("DoorMagnetism".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_door_lock);
		} else if ("PassiveInfrared".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_infrared);
		} else if ("CurtainSensor".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_curtain);
		} else if ("WaterSensor".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_water);
		} else if ("SmokingSensor".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_smoking);
		} else if ("EmergencySwitch".equalsIgnoreCase(type)) {
			return "-" + ctx.getString(R.string.gateway_part_emergency);
		} else if("UrgencyButton".equalsIgnoreCase(type)){
			return "-" + ctx.getString(R.string.gateway_part_emergency);
		}else{
			return "-" + ctx.getString(R.string.gateway_part_unknown);
		}
	}

	/**
	 * 太阳能状态
	 * 
	 * @param alarm
	 * @return
	 */
	public static final String getSolarAlarmByType(Context context, String alarm) {
		// Only the two solar battery messages are mapped, ignoring case; anything else gives an
		// empty string. getAlarmStringByType maps the same two messages but with case-sensitive
		// checks.
		if ("Low battery".equalsIgnoreCase(alarm)) {
			return context.getString(R.string.solar_alarm_low_battery);
		} else if ("Battery sufficiently charged".equalsIgnoreCase(alarm)) {
			return context
					.getString(R.string.solar_alarm_nattery_sufficiently_charged);
		} else {
			return "";
		}
	}

	public static final String getAlarmStringByType(Context ctx, String alarm) {
		// Null or empty codes return an empty string before any resource lookup.
		if (TextUtils.isEmpty(alarm)) {
			return "";
		}
		// The push_type array is loaded on every non-empty call and indexed at fixed positions 1,
		// 3, 5, 6 and 7 below, so that resource array must keep at least eight entries in that
		// order.
		String[] strings = ctx.getResources().getStringArray(R.array.push_type);
		// Branches are tested top to bottom and the first hit wins, so order decides the label.
		// Exact case-sensitive matches come first, then substring matches, then ignore-case
		// matches for other spellings such as queueStayDetection. Moving a contains branch above
		// an exact one can change the text a code receives.
		if (alarm.equals("AlarmLocal")) {
			return strings[3];
        } else if (alarm.equalsIgnoreCase("VideoMotion")
				|| alarm.equalsIgnoreCase("mobileDetect")) {
			// 移动侦测
			return ctx.getString(R.string.push_type_vedio_motion);
        } else if (alarm.equals("human") || alarm.equals("HumanDetection")) {
			// Only these two exact spellings map to the motion header here; other casings of human
			// do not match this branch.
			return ctx.getString(R.string.device_alarm_type_header_motion);
        } else if (alarm.equalsIgnoreCase("VideoBlind")) {
			// 视频遮挡
			return strings[1];
		} else if (alarm.equals("StorageNotExist")) {
			// 存储器不存在
			return strings[5];
		} else if (alarm.equals("StorageLowSpace")) {
			// 存储器空间不足
			return strings[6];
		} else if (alarm.equals("StorageFailure")) {
			// 存储器故障
			return strings[7];
		} else if (alarm.equals("NoAnswerCall")) {
			// NoAnswerCall and CallNoAnswered share the door-call text with DoorbellCall and
			// callEvent further down.
			return ctx.getString(R.string.push_door_call);
		} else if (alarm.equals("CallNoAnswered")) {
			return ctx.getString(R.string.push_door_call);
		} else if (alarm.equals("FaceDetection")) {
			return ctx.getString(R.string.push_face);
		} else if (alarm.equals("PreventRemove")) {
			// 防拆报警
			return ctx.getString(R.string.push_type_prevent_remove);
		} else if (alarm.equals("ActiveInfrared")) {
			// 主动红外
			return ctx.getString(R.string.push_type_active_infrared);
		} else if (alarm.equals("GasSensor")) {
			// 气感
			return ctx.getString(R.string.push_type_gas_sensor);
		} else if (alarm.equals("SmokingSensor")) {
			// 烟感
			return ctx.getString(R.string.push_type_smoking_sensor);
		} else if (alarm.equals("UrgencyButton")) {
			// 紧急按钮
			return ctx.getString(R.string.push_type_urgency_button);
		} else if (alarm.equals("DoorMagnetism")) {
			// 门磁
			return ctx.getString(R.string.push_type_door_magnetism);
		} else if (alarm.equals("Steal")) {
			// 防盗
			return ctx.getString(R.string.push_type_steal);
		} else if (alarm.equals("Perimeter")) {
			// 周界
			return ctx.getString(R.string.push_type_perimeter);
		} else if (alarm.equals("DoorBell")) {
			// 门铃呼叫
			return ctx.getString(R.string.push_type_door_bell);
		} else if (alarm.equals("HeatImagingTemper")) {
			// 热成像温度报警
			return ctx.getString(R.string.push_type_temperature);
		} else if (alarm.equals("FireWarning")) {
			// 火警报警
			return ctx.getString(R.string.push_type_firewaring);
		} else if (alarm.equals("VideoUnFocus")) {
			// 结构化算法离焦检测
			return ctx.getString(R.string.push_type_unfocus_detection);
		} else if (alarm.equals("CrossLineDetection")) {
			// 结构化算法绊线检测
			return ctx.getString(R.string.push_type_crossLine_detection);
		} else if (alarm.equals("CrossRegionDetection")) {
			// 结构化算法区域入侵检测
			return ctx.getString(R.string.push_type_crossregion_detection);
		} else if (alarm.equals("LeftDetection")) {
			// 结构化算法物品遗留报警
			return ctx.getString(R.string.push_type_left_detection);
		} else if (alarm.equals("TakenAwayDetection")) {
			// 结构化算法物品搬移报警
			return ctx.getString(R.string.push_type_takenaway_detection);
		} else if (alarm.equals("SceneChange")) {
			// 结构化算法场景变化报警
			return ctx.getString(R.string.push_type_scenechange);
		} else if (alarm.equals("AudioAnomaly")) {
			// 结构化算法声音检测
			return ctx.getString(R.string.push_type_audio_detection);
		} else if (alarm.equals("BetweenRulesTemperDiffAlarm")) {
			// 智能规则间温差报警
			return ctx.getString(R.string.push_type_difference_in_temperature);
		} else if (alarm.equals("HotSpotWarning")) {
			// 智能热点区域
			return ctx.getString(R.string.push_type_hotspot_warning);
		} else if (alarm.equals("ColdSpotWarning")) {
			// 智能冷点区域
			return ctx.getString(R.string.push_type_coldspot_warning);
		} else if (alarm.equals("FaceOverHeating")) {
			// 热成像发热预警
			return ctx.getString(R.string.push_type_fever_warning);
		} else if (alarm.equals("RCEmergencyCall")) {
			// 遥控紧急呼叫
			return ctx.getString(R.string.push_type_alarmbox_rcemergencycall);
		} else if (alarm.equals("WireLessDevLowPower")) {
			// 无线设备电量过低
			return ctx.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		} else if (alarm.equals("SensorAbnormal")) {
			// 传感器异常
			return ctx.getString(R.string.push_type_alarmbox_SensorAbnormal);
		} else if (alarm.equals("ModuleLost")) {
			// 模块丢失
			return ctx.getString(R.string.push_type_alarmbox_ModuleLost);
		} else if (alarm.equals("PartsSelfCheck")) {
			// 部件自检
			return ctx.getString(R.string.push_type_alarm_parts_self_check);
		} else if (alarm.equals("UnderVoltage")) {
			// 低电压报警
			return ctx.getString(R.string.push_type_under_voltage);
		} else if (alarm.equals("OverVoltage")) {
			// 过电压报警
			return ctx.getString(R.string.push_type_over_voltage);
		} else if (alarm.equals("QueueNumDetection")) {
			// 排队人数报警
			return ctx.getString(R.string.push_type_queue_num);
		} else if (alarm.equals("QueueStayDetection")) {
			return ctx.getString(R.string.push_type_queue_stay);
		} else if (alarm.contains("SceneChange")) {
			// 结构化算法场景变化报警
			return ctx.getString(R.string.push_type_scenechange);
		} else if (alarm.contains("LeHeadDetection")) {
			// From the SceneChange branch above onward, several checks use contains. Any code that
			// embeds a known token, such as a prefixed or suffixed variant, gets that token's
			// label unless an earlier branch already matched it.
			return ctx.getString(R.string.push_type_lehead_detection);
		} else if (alarm.contains("AlarmNet")) {
			// 网络环境变化
			return ctx.getString(R.string.push_type_net_alarm);
		} else if (alarm.contains("NetMonitorAbort")) {
			// 感知离线
			return ctx.getString(R.string.push_type_pic_outline);
		} else if (alarm.contains("AlarmIPC")) {
			// 外接报警
			return ctx.getString(R.string.push_type_pic_outside);
		} else if (alarm.contains("AlarmBoxAlarm")) {
			// 报警箱报警
			return ctx.getString(R.string.push_type_alarm_box);
		} else if (alarm.equalsIgnoreCase("FaceComparision")) {
			return ctx.getString(R.string.push_type_face_comparison);
		} else if (alarm.equals("CallBellEvent")
				|| alarm.equals("callBellEvent")) {
			return ctx.getString(R.string.db11_call_event);
        } else if (alarm.equals("DoorbellCall")
				|| "callEvent".equalsIgnoreCase(alarm)) {
			return ctx.getString(R.string.push_door_call);
		} else if (alarm.equalsIgnoreCase("IntrusionAlarm")
				|| alarm.equalsIgnoreCase("Intrusion Alarm")) {
			return ctx.getString(R.string.push_type_intrusion_alarm);
		} else if (alarm.equals("CoaxialHighTemperatureAlarm")) {
			// 高温报警
			return ctx.getString(R.string.push_type_high_temperature);
		} else if (alarm.equals("CoaxialLowTemperatureAlarm")) {
			// 低温报警
			return ctx.getString(R.string.push_type_low_temperature);
		} else if (alarm.equals("CoaxialHighHumidityAlarm")) {
			// 高湿报警
			return ctx.getString(R.string.push_type_high_humidity);
		} else if (alarm.equals("CoaxialLowHumidityAlarm")) {
			// 低湿报警
			return ctx.getString(R.string.push_type_low_humidity);
		} else if (alarm.equals("CoaxialAlarmLocal")) {
			return ctx.getString(R.string.push_type_part_switch);
		} else if (alarm.equals("BatteryLowPower")) {
			// 低电量
			return ctx.getString(R.string.push_type_low_power_alarm_kind);
		} else if (alarm.contains("AreaAlarm")) {
			// AreaAlarm is matched by substring and shares the intrusion text with IntrusionAlarm.
			return ctx.getString(R.string.push_type_intrusion_alarm);
		} else if (alarm.contains("SystemTamper")) {
			// 报警器异常
			return ctx.getString(R.string.push_type_alarmbox_SensorAbnormal);
		} else if (alarm.contains("ZoneModuleLost")) {
			// 报警器模块丢失
			return ctx.getString(R.string.push_type_alarmbox_ModuleLost);
		} else if (alarm.contains("ACLoss")) {
			// 主电源掉电
			return ctx.getString(R.string.push_type_wired_alarm_acloss);
		} else if (alarm.contains("LowSystemBattery")) {
			// 主电池电量不足
			return ctx.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		} else if (alarm.contains("TumbleDetection")) {
			return ctx.getString(R.string.sba_tumble);
		} else if (alarm.contains("StayDetection") && !alarm.equalsIgnoreCase("queueStayDetection")) {
			// A lower-case queueStayDetection misses the exact QueueStayDetection branch above yet
			// contains StayDetection. Excluding it here lets it reach the queue-stay branch
			// further down, while every other code containing StayDetection gets the stay text.
			return ctx.getString(R.string.sba_stay);
		} else if (alarm.contains("FightDetection")) {
			return ctx.getString(R.string.sba_fight);
		} else if (alarm.contains("DistanceDetection")) {
			return ctx.getString(R.string.sba_distance);
		} else if (alarm.contains("ManNumDetection")) {
			return ctx.getString(R.string.sba_man_num);
		} else if (alarm.contains("VideoLoss")) {
			return ctx.getString(R.string.push_type_alarm_offline);
		} else if (alarm.equalsIgnoreCase("SmokingDetect")) {
			return ctx.getString(R.string.Smoking_alarm);
		} else if (alarm.equalsIgnoreCase("PhoneCallDetect")) {
			return ctx.getString(R.string.Phonecall_alarm);
		} else if (alarm.equals("Low battery")) {
			// The same two solar messages as getSolarAlarmByType, matched case-sensitively here.
			return ctx.getString(R.string.solar_alarm_low_battery);
		} else if (alarm.equals("Battery sufficiently charged")) {
			return ctx.getString(R.string.solar_alarm_nattery_sufficiently_charged);
		} else if (alarm.equals("SmartMotionHuman")
				|| alarm.equals("smdHuman")) {
			return ctx.getString(R.string.push_type_smartmotionhuman);
		} else if (alarm.equals("SmartMotionVehicle")
				|| alarm.equals("smdVehicle")) {
			return ctx.getString(R.string.push_type_smartmotionvehicle);
		} else if (alarm.equals("smdHumanAndVehicle")) {
			return ctx.getString(R.string.push_type_smartmotionvehicleandperson);
		} else if (alarm.equals("FireAlarm")) {
			return ctx.getString(R.string.push_type_fire_alarm);
		} else if (alarm.equals("CurtainSensor")) {
			return ctx.getString(R.string.push_type_curtain_sensor);
		} else if (alarm.equals("AudioMutation")) {
			return ctx.getString(R.string.push_type_audio_mutation);
		} else if (alarm.equals("MoveDetection")) {
			return ctx.getString(R.string.push_type_quick_move);
		} else if (alarm.equals("SmokeDetection")) {
			return ctx.getString(R.string.visible_smoking_alarm);
		} else if (alarm.equalsIgnoreCase("AlarmPIR")) {
			return ctx.getString(R.string.message_msgtype_alarmpir);
		} else if (alarm.equalsIgnoreCase("TrafficJunction")) {
			return ctx.getString(R.string.vehicle_license_recognition);
		} else if (alarm.equalsIgnoreCase("Duress")) {
			return ctx.getString(R.string.stress_alarm);
		} else if (alarm.equalsIgnoreCase("DoorNotClosed")) {
			return ctx.getString(R.string.door_time_out);
		} else if (alarm.equalsIgnoreCase("BreakIn")) {
			return ctx.getString(R.string.someone_broke_in);
		} else if (alarm.equalsIgnoreCase("ChassisIntruded")) {
			return ctx.getString(R.string.message_msgtype_sensorabnormal);
		} else if (alarm.equalsIgnoreCase("AccessControlBlacklist")) {
			return ctx.getString(R.string.blacklist_alarm);
		} else if (alarm.equalsIgnoreCase("MaliciousAccessControl")) {
			return ctx.getString(R.string.malicious_alarm);
		} else if (alarm.equalsIgnoreCase("AccessControl") || alarm.contains("AccessControl")) {
			// AccessControlBlacklist and MaliciousAccessControl are tested just above because both
			// contain AccessControl; any other code containing that token gets the anti-pass text.
			return ctx.getString(R.string.anti_pass_alarm);
		} else if (alarm.equalsIgnoreCase("aiPerArea")) {
			// The ai area and line codes build a two-part label: detection text, a colon, then the
			// object text used by getObjectStringByType. For example, aiVehLine gives the
			// cross-line text, a colon and the vehicle text.
			return ctx.getString(R.string.push_type_crossregion_detection) + ":" + ctx.getString(R.string.alarm_object_human);
		} else if (alarm.equalsIgnoreCase("aiVehArea")) {
			return ctx.getString(R.string.push_type_crossregion_detection) + ":" + ctx.getString(R.string.alarm_object_vehicle);
		} else if (alarm.equalsIgnoreCase("aiNonVehArea")) {
			return ctx.getString(R.string.push_type_crossregion_detection) + ":" + ctx.getString(R.string.alarm_object_nonmotor);
		} else if (alarm.equalsIgnoreCase("aiUnknownArea")) {
			return ctx.getString(R.string.push_type_crossregion_detection) + ":" + ctx.getString(R.string.alarm_object_unknown);
		} else if (alarm.equalsIgnoreCase("aiPerLine")) {
			return ctx.getString(R.string.push_type_crossLine_detection) + ":" + ctx.getString(R.string.alarm_object_human);
		} else if (alarm.equalsIgnoreCase("aiVehLine")) {
			return ctx.getString(R.string.push_type_crossLine_detection) + ":" + ctx.getString(R.string.alarm_object_vehicle);
		} else if (alarm.equalsIgnoreCase("aiNonVehLine")) {
			return ctx.getString(R.string.push_type_crossLine_detection) + ":" + ctx.getString(R.string.alarm_object_nonmotor);
		} else if (alarm.equalsIgnoreCase("aiUnknownLine")) {
			return ctx.getString(R.string.push_type_crossLine_detection) + ":" + ctx.getString(R.string.alarm_object_unknown);
		} else if (alarm.equalsIgnoreCase("leftDetection")) {
			// Several ignore-case checks from here repeat codes matched case-sensitively above, so
			// they only take effect for a differently cased spelling. Lower-case codes such as
			// storageEmpty or highTemAbnormal are matched only in this section.
			return ctx.getString(R.string.push_type_left_detection);
		} else if (alarm.equalsIgnoreCase("fastMoving")) {
			return ctx.getString(R.string.push_type_quick_move);
		} else if (alarm.equalsIgnoreCase("queueNumDetection")) {
			return ctx.getString(R.string.push_type_queue_num);
		} else if (alarm.equalsIgnoreCase("queueStayDetection")) {
			return ctx.getString(R.string.push_type_queue_stay);
		} else if (alarm.equalsIgnoreCase("aiFaceDetect")) {
			return ctx.getString(R.string.push_face);
		} else if (alarm.equalsIgnoreCase("aiAFaceCompa") || alarm.equalsIgnoreCase("aiFriendFaceCompa") || alarm.equalsIgnoreCase("aiStrangerFaceCompa") || alarm.equalsIgnoreCase("rtFaceCompa")) {
			// The raw code is placed in front of the face-comparison text with no separator, so
			// the result contains the untranslated code, as in rtFaceCompa followed by the
			// localized text.
			return alarm + ctx.getString(R.string.push_type_face_comparison);
		} else if (alarm.equalsIgnoreCase("smdHuman")) {
			return ctx.getString(R.string.push_type_smartmotionhuman);
		} else if (alarm.equalsIgnoreCase("smdVehicle")) {
			return ctx.getString(R.string.push_type_smartmotionvehicle);
		} else if (alarm.equalsIgnoreCase("netMonitorAbort")) {
			return ctx.getString(R.string.push_type_pic_outline);
		} else if (alarm.equalsIgnoreCase("alarmLocal")) {
			return ctx.getString(R.string.message_msgtype_alarmlocal);
		} else if (alarm.equalsIgnoreCase("goodsMove")) {
			return ctx.getString(R.string.goodes_move);
		} else if (alarm.equalsIgnoreCase("storageEmpty")) {
			return ctx.getString(R.string.storage_empty);
		} else if (alarm.equalsIgnoreCase("storageAbnormal")) {
			return ctx.getString(R.string.storage_abnormal);
		} else if (alarm.equalsIgnoreCase("storageNormal")) {
			return ctx.getString(R.string.storage_normal);
		} else if (alarm.equalsIgnoreCase("alarmNet")) {
			return ctx.getString(R.string.push_type_net_alarm);
		} else if (alarm.equalsIgnoreCase("offline")) {
			return ctx.getString(R.string.push_type_pic_outline);
		} else if (alarm.equalsIgnoreCase("alarmBoxAlarm")) {
			return ctx.getString(R.string.push_type_alarm_box);
		} else if (alarm.equalsIgnoreCase("takenAwayDetection")) {
			return ctx.getString(R.string.push_type_takenaway_detection);
		} else if (alarm.equalsIgnoreCase("sceneChange")) {
			return ctx.getString(R.string.push_type_scenechange);
		} else if (alarm.equalsIgnoreCase("underVoltage")) {
			return ctx.getString(R.string.push_type_under_voltage);
		} else if (alarm.equalsIgnoreCase("overVoltage")) {
			return ctx.getString(R.string.push_type_over_voltage);
		} else if (alarm.equalsIgnoreCase("audioAnomaly")) {
			return ctx.getString(R.string.push_type_audio_detection);
		} else if (alarm.equalsIgnoreCase("highTemAbnormal")) {
			return ctx.getString(R.string.push_type_high_temperature);
		} else if (alarm.equalsIgnoreCase("lowTemAbnormal")) {
			return ctx.getString(R.string.push_type_low_temperature);
		} else if (alarm.equalsIgnoreCase("fireAlarm")) {
			return ctx.getString(R.string.push_type_firewaring);
		} else if (alarm.equalsIgnoreCase("heatImagingTemper")) {
			return ctx.getString(R.string.push_type_temperature);
		} else if (alarm.equalsIgnoreCase("videoUnFocus")) {
			return ctx.getString(R.string.push_type_unfocus_detection);
		} else if (alarm.equalsIgnoreCase("betweenRulesTemperDiffAlarm")) {
			return ctx.getString(R.string.push_type_difference_in_temperature);
		} else if (alarm.equalsIgnoreCase("smokeAlarm")) {
			return ctx.getString(R.string.Smoking_alarm);
		} else if (alarm.equalsIgnoreCase("phoneCallDetect")) {
			return ctx.getString(R.string.Phonecall_alarm);
		} else if (alarm.equalsIgnoreCase("hotSpotWarning")) {
			return ctx.getString(R.string.push_type_hotspot_warning);
		} else if (alarm.equalsIgnoreCase("coldSpotWarning")) {
			return ctx.getString(R.string.push_type_coldspot_warning);
		} else if (alarm.equalsIgnoreCase("faceOverHeating")) {
			return ctx.getString(R.string.push_type_fever_warning);
		} else if (alarm.equalsIgnoreCase("highTemAbnormal")) {
			return ctx.getString(R.string.push_type_high_temperature);
		} else if (alarm.equalsIgnoreCase("lowTemAbnormal")) {
			return ctx.getString(R.string.push_type_low_temperature);
		} else if (alarm.equalsIgnoreCase("highHumAbnormal")) {
			return ctx.getString(R.string.push_type_high_humidity);
		} else if (alarm.equalsIgnoreCase("lowHumAbnormal")) {
			return ctx.getString(R.string.push_type_low_humidity);
		} else if (alarm.equalsIgnoreCase("wireLessDevLowPower")) {
			return ctx.getString(R.string.push_type_alarmbox_wireLessDevLowPower);
		} else if (alarm.equalsIgnoreCase("tumbleDetection")) {
			return ctx.getString(R.string.sba_tumble);
		} else if (alarm.equalsIgnoreCase("hoveringAlarm")) {
			return ctx.getString(R.string.sba_stay);
		} else if (alarm.equalsIgnoreCase("fightDetection")) {
			return ctx.getString(R.string.sba_fight);
		} else if (alarm.equalsIgnoreCase("distanceDetection")) {
			return ctx.getString(R.string.sba_distance);
		} else if (alarm.equalsIgnoreCase("manNumDetection")) {
			return ctx.getString(R.string.sba_man_num);
		} else if (alarm.equalsIgnoreCase("storageReboot")) {
			return ctx.getString(R.string.storage_reboot);
		} else if(alarm.equalsIgnoreCase("AnatomyTempDetectToPhone")){
			return ctx.getString(R.string.push_type_anatomytemp_detect);
		} else {
			// The fallback never returns empty: the unknown-alarm text is followed by the raw code
			// in parentheses, so code XYZ shows as the unknown text plus (XYZ).
			return ctx.getString(R.string.push_type_unkown_alarm) + "(" + alarm
					+ ")";
		}
	}



	/**
	 * 判断邮箱合法性
	 * 
	 * @param email
	 * @return
	 */
	public static boolean checkEmail(String email) {
		String regex = "^[a-z0-9A-Z][\\w\\._]*[a-z0-9A-Z]+@[a-z0-9A-Z-_]+\\.([A-Za-z]{2,4})";
		Pattern p = Pattern.compile(regex);
		Matcher m = p.matcher(email);
		return m.find();
	}

	/**
	 * 检查密码 过滤特殊字符：空格'";:&及中文字符
	 * 
	 * @param pwd
	 * @return PASSWORD_VALID_OK为密码正确，PASSWORD_VALID_DIFFERENT为两次输入密码不一致，
	 *         PASSWORD_VALID_SPECIAL为输入了不合法的特殊字符，PASSWORD_VALID_LENGTH为长度不足8位或只包含一种字符
	 */
	@SuppressWarnings("unused")
	public static int checkDevPwd(String pwd, String pwd_again) {
		// Counts digits, lower-case and upper-case letters. Character.isLowerCase and isUpperCase
		// also count non-ASCII cased letters, and a null pwd throws here before any check runs.
		int number = 0, a = 0, A = 0;
		int strLenth = pwd.length();
		for (int i = 0; i < strLenth; i++) {
			if (Character.isDigit(pwd.charAt(i))) {
				number++;
			} else if (Character.isLowerCase(pwd.charAt(i))) {
				a++;
			} else if (Character.isUpperCase(pwd.charAt(i))) {
				A++;
			}
		}

		// other holds every character that is neither a digit nor a cased letter, such as symbols,
		// spaces or CJK text; only the final check below uses it.
		int other = strLenth - a - A - number;
		// 两次输入密码不一致
		if (!pwd.equals(pwd_again)) {
			// The checks run in a fixed order: mismatch, then forbidden characters, then length or
			// single class. A mismatched pair reports only the mismatch code, even if it also has
			// forbidden characters or is too short.
			return PASSWORD_VALID_DIFFERENT;
		}
		// 非法的密码
		else if (pwd.contains(" ") || pwd.contains("'") || pwd.contains("\"")
				|| pwd.contains(";") || pwd.contains(":") || pwd.contains("&")
				|| isChineseStr(pwd)) {
			// One space, quote, double quote, semicolon, colon or ampersand, or any character
			// isChineseStr matches, is enough to reject the password.
			return PASSWORD_VALID_SPECIAL;
		}
		// 长度不足8位，或全部由同一种字符组成
		else if (pwd.length() < 8 || a == strLenth || A == strLenth
				|| number == strLenth || other == strLenth) {
			// abcdefgh has a equal to the length and fails; abcd1234 mixes two classes and passes;
			// !!!!!!!! is all other and fails. Length counts chars, not bytes.
			return PASSWORD_VALID_LENGTH;
		}
		return PASSWORD_VALID_OK;

	}

	/**
	 * 判断是否为中文字符
	 * 
	 * @param string
	 * @return
	 * @throws PatternSyntaxException
	 */
	public static boolean isChineseStr(String string)
			throws PatternSyntaxException {
		// Matches the CJK unified ideograph range plus a set of full-width punctuation code
		// points. find returns true for the first such character anywhere, so a single one is
		// enough, and the pattern is compiled on each call.
		String regEx = "[\\u4e00-\\u9fa5\\u3002\\uff1b\\uff0c\\uff1a\\u201c\\u201d\\uff08\\uff09\\u3001\\uff1f\\u300a\\u300b]";
		Pattern p;
		Matcher m;
		p = Pattern.compile(regEx);
		m = p.matcher(string);
		return m.find();
	}

	/**
	 * 获取密码强度
	 * 
	 * @param pwd
	 * @return
	 */
	public static int getPwdStrength(String pwd) {
		int number = 0, a = 0, A = 0; // 数字，小写字母,大写
		int strLenth = pwd.length();
		for (int i = 0; i < strLenth; i++) {
			if (Character.isDigit(pwd.charAt(i))) { // 判断该字符是否为数字型
				number++;
			} else if (Character.isLowerCase(pwd.charAt(i))) { // 判断该字符是否为小写字母型
				a++;
			} else if (Character.isUpperCase(pwd.charAt(i))) {
				A++;
			}
		}
		// other counts every character that is neither a digit nor a cased letter, spaces
		// included.
		int other = strLenth - a - A - number;
		int scores = 0;
		// Length band: up to 4 chars scores 5, 5 to 7 scores 10, and 8 or more scores 25; the last
		// else-if is always true when reached.
		if (pwd.length() <= 4) {
			scores += 5;
		} else if (pwd.length() <= 7) {
			scores += 10;
		} else if (pwd.length() >= 8) {
			scores += 25;
		}
		// Any letter adds 10, and having both cases adds another 10.
		if (a != 0 || A != 0) {
			scores += 10;
			if (a > 0 && A > 0) {
				scores += 10;
			}
		}
		// One digit adds 10 and more than one adds 20; symbols below follow the same pattern with
		// 10 and 25.
		if (number == 1) {
			scores += 10;
		} else if (number > 1) {
			scores += 20;
		}
		if (other == 1) {
			scores += 10;
		} else if (other > 1) {
			scores += 25;
		}
		// The variety bonus is 5 for all four classes, 3 for exactly three and 2 for exactly two,
		// with nothing for one class. Abc12345 scores 25 + 20 + 20 + 0 + 3 = 68, the top score is
		// 95, and an empty string scores 5.
		if (number > 0 && a > 0 && A > 0 && other > 0) {
			scores += 5;
		} else {
			boolean one = number > 0;
			boolean two = a > 0;
			boolean three = A > 0;
			boolean four = other > 0;
			if (one && two && three || one && two && four || one && three
					&& four || two && three && four) {
				scores += 3;
			} else if (one && two || one && three || one && four || two && three
					|| two && four || three && four) {
				scores += 2;
			}
		}
		return scores;
	}

	/**
	 * 将字节数组按utf-8转为字符串，截断到第一个'\0'
	 * 
	 * @param chars
	 * @return
	 */
	public static String byteArray2String(byte[] chars) {
		// Decodes the whole array first, then cuts at the first U+0000, so bytes a, b, 0, c give
		// ab and anything after the terminator is dropped. Without a zero the full decoded text is
		// returned. Java guarantees UTF-8 support, so the catch is not expected to run.
		String str = "";
		try {
			str = new String(chars, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int i = str.indexOf(0);
		if (i == -1) {
			return str;
		} else {
			return str.substring(0, i);
		}
	}

	public static byte[] getByteArray(byte byteNum) {
		// Fills from index 7 down to 0 while shifting right, so index 0 ends up with the most
		// significant bit; 5 gives {0,0,0,0,0,1,0,1}. Eight shifts cover every bit, so negative
		// input also works, and -1 gives all ones.
		byte byteArray[] = new byte[8];
		for (int ix = 7; ix >= 0; --ix) {
			byteArray[ix] = (byte) (byteNum & 1);
			byteNum = (byte) (byteNum >> 1);
		}
		return byteArray;
	}

	/**
	 * 从左至右排 0-7
	 * 
	 * @param b
	 * @return
	 */

	public static String byteToBit(byte b) {
		// The leading empty string forces string concatenation, so each 0 or 1 is appended as a
		// digit instead of being summed. The result is always eight characters, most significant
		// bit first, so 5 gives 00000101.
		return "" + (byte) ((b >> 7) & 0x1) + (byte) ((b >> 6) & 0x1)
				+ (byte) ((b >> 5) & 0x1) + (byte) ((b >> 4) & 0x1)
				+ (byte) ((b >> 3) & 0x1) + (byte) ((b >> 2) & 0x1)
				+ (byte) ((b >> 1) & 0x1) + (byte) ((b >> 0) & 0x1);
	}
	public static char[] StringToCharArray(String value, String code) {

		byte[] buffer = null;
		try {
			// Each encoded byte is cast to char with sign extension, so bytes above 0x7F become
			// chars from U+FF80 to U+FFFF rather than 0x80 to 0xFF. The array is always 128 long
			// and unused slots stay '\0'. Text encoding to more than 128 bytes throws
			// ArrayIndexOutOfBoundsException, and an unsupported charset name yields null.
			buffer = value.getBytes(code);
			char[] chars = new char[128];
			for (int i = 0; i < buffer.length; i++) {

				chars[i] = (char) buffer[i];
			}
			return chars;

		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}
		return null;

	}

	public static void StringToByteArray(String value, String code,
										 byte[] buffer) {
		// Null or empty input returns at once and leaves buffer untouched.
		if (value == null || value.isEmpty()) {
			return;
		}

		try {

			// Copies the encoded bytes to the start of buffer; buffer must be at least that long
			// or arraycopy throws IndexOutOfBoundsException. Bytes past the copied length keep
			// their old values, and no terminator is written.
			System.arraycopy(value.getBytes(code), 0, buffer, 0,
					value.getBytes(code).length);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 字符串转整数
	 * 
	 * @param str
	 * @return 如果str是一个数字，则返回字符串对应的数字Integer对象，反之返回 -1 作为编码。
	 */
	public static Integer stringToInteger(String str) {
		// Returns -1 for anything Integer.parseInt rejects, including null, blanks, decimals and
		// values outside int range, so a literal -1 input cannot be told apart from a failure.
		Integer i = 0;
		try {
			i = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			i = -1;
		}
		return i;
	}

	/**
	 * 去掉自定key尾部的冒号
	 * 
	 * @param key
	 * @return
	 */
	public static String removeColon(String key) {
		// Removes only one trailing colon: a:: becomes a:, a:b is unchanged, and an empty key is
		// returned as is.
		int index = key.lastIndexOf(":");
		int length = key.length();
		if (length > 0 && index == (length - 1)) {
			key = key.substring(0, length - 1);
		}
		return key;
	}

	/**
	 * 在自定key尾部添加冒号
	 * 
	 * @param key
	 * @return
	 */
	public static String addColon(String key) {
		// Appends a colon only when the last character is not already one. For an empty key,
		// lastIndexOf gives -1 and length - 1 is also -1, so the empty string comes back
		// unchanged.
		int index = key.lastIndexOf(":");
		int length = key.length();
		if (index != (length - 1)) {
			key += ":";
		}
		return key;
	}

	/**
	 * Chunk size in bytes for the copy loops of both stream compress and decompress.
	 */
	public static final int BUFFER = 1024;

	/**
	 * 将InputStream里面的数据压缩到OutputStream
	 *
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void compress(InputStream in, OutputStream out)
			throws Exception {
		// The gzip wrapper is finished but not closed, so out stays open for the caller and in is
		// never closed here. finish writes the gzip trailer; without it the output is not a
		// complete gzip stream.
		GZIPOutputStream gout = new GZIPOutputStream(out);

		byte[] buffer = new byte[BUFFER];
		int offset = -1;
		// read may return fewer than BUFFER bytes, so only offset bytes are written on each round.
		while ((offset = in.read(buffer, 0, BUFFER)) != -1) {
			gout.write(buffer, 0, offset);
		}

		gout.finish();
	}

	/**
	 * 压缩字节数组
	 *
	 * @param data
	 * @return 压缩后的字节数组
	 * @throws Exception
	 */
	public static byte[] compress(byte[] data) throws Exception {
		// Delegates to the stream version. Both streams are in memory, so flushing and closing
		// after toByteArray does not change the returned bytes.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		compress(bais, baos);

		byte[] output = baos.toByteArray();

		baos.flush();
		baos.close();

		bais.close();

		return output;
	}

	/**
	 * gzip解压缩
	 *
	 * @param in
	 * @param out
	 * @throws Exception
	 */
	public static void decompress(InputStream in, OutputStream out)
			throws Exception {
		// The gzip header is read when this stream is built, so non-gzip input fails here with an
		// IOException before any output is written. Closing gzip also closes in, while out is left
		// open for the caller.
		GZIPInputStream gzip = new GZIPInputStream(in);

		byte[] buffer = new byte[BUFFER];
		int offset = -1;
		while ((offset = gzip.read(buffer, 0, BUFFER)) != -1) {
			out.write(buffer, 0, offset);
		}

		gzip.close();
	}

	/**
	 * 解压缩字节数组
	 *
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public static byte[] decompress(byte[] data) throws Exception {
		// Inverse of compress(byte[]): decompress(compress(x)) yields the bytes of x.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		decompress(bais, baos);

		byte[] output = baos.toByteArray();

		baos.flush();
		baos.close();

		bais.close();

		return output;
	}

	public static JSONObject deviceToJsonObject(Device device) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("moduleType", device.getType());
			jsonObject.put("deviceType", device.getDeviceType());
			jsonObject.put("ip", device.getIp());
			jsonObject.put("port", device.getPort());
			jsonObject.put("deviceName", device.getDeviceName());
			jsonObject.put("userName", device.getUserName());
			jsonObject.put("passWord", device.getPassWord());

			// A single-channel device uses channel 0 looked up by device id and falls back to the
			// device's own preview type when no row exists; multi-channel devices always use the
			// device value.
			if(device.getChannelCount() == 1){
				// 单通道设备优先从通道表获取预览类型
				Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0);

				if(channel != null){
					jsonObject.put("previewType", channel.getPreviewStream());
				}else{
					jsonObject.put("previewType", device.getPreviewType());
				}
			}else{
				jsonObject.put("previewType", device.getPreviewType());
			}

			// Written one lower than the Device value, and jsonToDevice adds the 1 back, so the
			// two methods must change together; playback type 2 is written as 1.
			jsonObject.put("playbackType", device.getPlaybackType() - 1);
			jsonObject.put("channelCount", device.getChannelCount());
			jsonObject.put("isSupportZero", device.isSupportPreview());
			// Room fields are written only for module type 1 that is also a DoorDevice. An empty
			// room number is skipped, while an empty show number is still written.
			if (device.getType() == 1 && device instanceof DoorDevice) {
				String roomNo = ((DoorDevice) device).getmRoomNo();
				if(roomNo != null && !"".equals(roomNo))
					jsonObject.put("roomNum", roomNo);
				String roomShowNo = ((DoorDevice) device).getmShowRoomNo();
				if(roomShowNo != null)
					jsonObject.put("roomShowNum", roomShowNo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any put failure discards the partial object and returns null.
			return null;
		}
		return jsonObject;
	}

	public static Device jsonToDevice(JSONObject jsonObject) {
		int moduleType;
		try {
			// A missing or non-integer moduleType goes to the outer catch, which builds a type-0
			// device the same way as the final else branch.
			moduleType = jsonObject.getInt("moduleType");
			// Type 1 gives a DoorDevice with room fields, and types 2, 3 and 4 give a plain Device
			// without channel count. Any other value gives a type-0 Device that also reads
			// channelCount and isSupportZero.
			if (moduleType == 1) {
				DoorDevice device = new DoorDevice();
				// A fresh random UUID becomes the uid on every call, so the id is not taken from
				// the JSON and parsing the same object twice gives two different ids.
				UUID uuid = UUID.randomUUID();
				device.setType(1);
				try {
					// Preview and playback are optional: a failure is only logged. If previewType
					// reads but playbackType fails, only the preview is set.
					device.setPreviewType(jsonObject.getInt("previewType"));
					device.setPlaybackType(jsonObject.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					device.setUid(uuid.toString().trim());
					device.setDeviceType(jsonObject.getInt("deviceType"));
					device.setIp(jsonObject.getString("ip"));
					// deviceType, ip, port and deviceName are required, and a missing one makes
					// the method return null. port is read as text, and 0 is replaced by 37777.
					if(jsonObject.getString("port").equals("0"))
						device.setPort("37777");
					else
						device.setPort(jsonObject.getString("port"));
					device.setDeviceName(jsonObject.getString("deviceName"));

					// userName defaults to admin when absent, while a missing passWord leaves the
					// password unset.
					if (jsonObject.has("userName"))
						device.setUserName(jsonObject.getString("userName"));
					else
						device.setUserName("admin");

					if (jsonObject.has("passWord"))
						device.setPassWord(jsonObject.getString("passWord"));

					if(jsonObject.has("roomNum"))
						device.setmRoomNo(jsonObject.getString("roomNum"));
					if(jsonObject.has("roomShowNum"))
						device.setmShowRoomNo(jsonObject.getString("roomShowNum"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return device;
			} else if (moduleType == 2 || moduleType == 3) {
				Device device = new Device();
				UUID uuid = UUID.randomUUID();
				// Types 2 and 3 keep their own number as the device type.
				device.setType(moduleType);
				try {
					device.setPreviewType(jsonObject.getInt("previewType"));
					device.setPlaybackType(jsonObject.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					device.setUid(uuid.toString().trim());
					device.setDeviceType(jsonObject.getInt("deviceType"));
					device.setIp(jsonObject.getString("ip"));
					if(jsonObject.getString("port").equals("0"))
						device.setPort("37777");
					else
						device.setPort(jsonObject.getString("port"));
					device.setDeviceName(jsonObject.getString("deviceName"));

					if (jsonObject.has("userName"))
						device.setUserName(jsonObject.getString("userName"));
					else
						device.setUserName("admin");

					if (jsonObject.has("passWord"))
						device.setPassWord(jsonObject.getString("passWord"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return device;

			} else if (moduleType == 4) {
				Device device = new Device();
				UUID uuid = UUID.randomUUID();
				device.setType(4);
				try {
					device.setPreviewType(jsonObject.getInt("previewType"));
					device.setPlaybackType(jsonObject.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
					// Only type 4 falls back to preview 1 and playback 2 when either read fails,
					// overwriting a preview already read; 2 matches a JSON playbackType of 1 after
					// the +1 offset.
					device.setPreviewType(1);
					device.setPlaybackType(2);
				}
				try {
					device.setUid(uuid.toString().trim());
					device.setDeviceType(jsonObject.getInt("deviceType"));
					device.setIp(jsonObject.getString("ip"));
					if(jsonObject.getString("port").equals("0"))
						device.setPort("37777");
					else
						device.setPort(jsonObject.getString("port"));
					device.setDeviceName(jsonObject.getString("deviceName"));

					if (jsonObject.has("userName"))
						device.setUserName(jsonObject.getString("userName"));
					else
						device.setUserName("admin");

					if (jsonObject.has("passWord"))
						device.setPassWord(jsonObject.getString("passWord"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return device;
			} else {
				Device device = new Device();
				UUID uuid = UUID.randomUUID();
				// Every unrecognised module type is stored as 0, so moduleType 7 becomes 0.
				device.setType(0);
				try {
					device.setPreviewType(jsonObject.getInt("previewType"));
					device.setPlaybackType(jsonObject.getInt("playbackType") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					device.setUid(uuid.toString().trim());
					device.setDeviceType(jsonObject.getInt("deviceType"));
					device.setIp(jsonObject.getString("ip"));
					if(jsonObject.getString("port").equals("0"))
						device.setPort("37777");
					else
						device.setPort(jsonObject.getString("port"));
					device.setDeviceName(jsonObject.getString("deviceName"));

					if (jsonObject.has("userName"))
						device.setUserName(jsonObject.getString("userName"));
					else
						device.setUserName("admin");

					if (jsonObject.has("passWord"))
						device.setPassWord(jsonObject.getString("passWord"));

					// channelCount and isSupportZero are restored only in this branch and the
					// outer catch; deviceToJsonObject writes them for every device, but types 1 to
					// 4 do not read them back.
					if (jsonObject.has("channelCount"))
						device.setChannelCount(jsonObject.getInt("channelCount"));

					if (jsonObject.has("isSupportZero"))
						device.setSupportPreview(jsonObject.optBoolean("isSupportZero", true));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				return device;
			}
		} catch (JSONException e) {
			// Reached only when moduleType itself cannot be read, since the inner try blocks catch
			// their own errors; the result matches the type-0 branch.
			e.printStackTrace();
			Device device = new Device();
			UUID uuid = UUID.randomUUID();
			device.setType(0);
			try {
				device.setPreviewType(jsonObject.getInt("previewType"));
				device.setPlaybackType(jsonObject.getInt("playbackType") + 1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			try {
				device.setUid(uuid.toString().trim());
				device.setDeviceType(jsonObject.getInt("deviceType"));
				device.setIp(jsonObject.getString("ip"));
				if(jsonObject.getString("port").equals("0"))
					device.setPort("37777");
				else
					device.setPort(jsonObject.getString("port"));
				device.setDeviceName(jsonObject.getString("deviceName"));

				if (jsonObject.has("userName"))
					device.setUserName(jsonObject.getString("userName"));
				else
					device.setUserName("admin");

				if (jsonObject.has("passWord"))
					device.setPassWord(jsonObject.getString("passWord"));

				if (jsonObject.has("channelCount"))
					device.setChannelCount(jsonObject.getInt("channelCount"));

				if (jsonObject.has("isSupportZero"))
					device.setSupportPreview(jsonObject.optBoolean("isSupportZero", true));
			} catch (JSONException e1) {
				e1.printStackTrace();
				return null;
			}

			return device;
		}

	}

	/**
	 * 将多个字符串拼接成一个
	 *
	 * @param strs
	 *            拼接的字符串数组
	 * @return
	 */
	public static String appendStr(String... strs) {
		// StringBuilder appends null entries as the text null, and an empty argument list gives an
		// empty string.
		StringBuilder builder = new StringBuilder();
		for (String str : strs) {
			builder.append(str);
		}
		return builder.toString();
	}

	/**
	 * 用户名脱敏，用*号遮挡部分字符
	 */
	public static String encryptUserName(String userName) {
		// Names shorter than 3 chars are returned unmasked, and a null name throws here.
		if (userName.length() < 3) {
			return userName;
		} else {
			if (StringUtility.checkEmail(userName)) {
				int index = userName.indexOf("@");
				String str = userName.substring(index + 1,
						userName.lastIndexOf("."));
				if (index < 4) {
					userName = appendStr(userName.substring(0, 1), "**@", str,
							"**");
				} else {
					userName = appendStr(userName.substring(0, 3), "**@", str,
							"**");
				}
				return userName;
			} else {
				// Other names keep their first three chars and replace each remaining char with
				// one star, so abcdefg becomes abc**** and the length is preserved.
				String phead = userName.substring(0, 3);
				for (int i = 0; i < userName.length() - 3; i++) {
					phead += "*";
				}

				return phead;
			}

		}

	}
	public static String getVk(byte[] session,byte[] random) {
		// 格式：1字节版本号(0x01) + 16字节session + 32字节random
		byte[] vks = new byte[1 + 16 + 32];
		vks[0] = 0x01;
		int vlen = 1;

		// session must have at least 16 bytes and random at least 32, or arraycopy throws
		// IndexOutOfBoundsException; longer arrays contribute only their first 16 and 32 bytes.
		System.arraycopy(session, 0, vks, vlen, 16);
		vlen = vlen + 16;

		System.arraycopy(random, 0, vks, vlen, 32);
		// The 49-byte buffer is passed to Base64Utils.encode, and that result is returned
		// unchanged.
		return Base64Utils.encode(vks);
	}



}
