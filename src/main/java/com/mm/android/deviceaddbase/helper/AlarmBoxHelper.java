/*
 * Builds the list of alarm parts for an alarm box from SDK device-state queries made with the
 * login handle. The first query yields one part per local alarm input. A code-ID count query then
 * sizes a list query, and each of its entries becomes a part typed by toPartType. getPartTypeName
 * turns each part type into a localized name through the context's resources. Every part stores
 * the device IP as its alarm box serial and starts with mode state 0.
 */
package com.mm.android.deviceaddbase.helper;

import android.content.Context;
import android.content.res.Resources;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.mm.android.resource.AppResourceIds.StringRes2;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class AlarmBoxHelper {

    public static String TAG = "AlarmBoxHelper";

    public enum AlarmBoxMode {
        OUTSIDE, HOME, CUSTOM;
    }

    /**
     * Returns an empty list when the first query fails and the code-ID count is 0; each query
     * waits at most 5000 ms.
     */
    public static ArrayList<AlarmPart> getAlarmParts(Context context, LoginHandle loginHandle, AlarmBoxDevice alarmBoxDevice) {
        ArrayList<AlarmPart> alarmPartList = new ArrayList<>();
        NET_ALARM_CHANNEL_COUNT outChannelCount = new NET_ALARM_CHANNEL_COUNT();
        // Local inputs are added only when this query succeeds; a count of 3 yields channels 0 to
        // 2, sn names 100000 to 100002, and names ending 1 to 3.
        if (INetSDK.QueryDevState(loginHandle.handle, 80, outChannelCount, 5000)) {
            int count = outChannelCount.nLocalAlarmIn;
            LogHelper.i("nxw_count", count + "", null);
            for (int i = 0; i < count; i++) {
                AlarmPart alarmPart = new AlarmPart();
                // This placeholder is replaced by the second setName call once the part type is
                // set.
                alarmPart.setName("Default_Alarm");
                alarmPart.setAlarmboxsn(alarmBoxDevice.getIp());
                alarmPart.setSnName("10000" + i);
                alarmPart.setModeState(0);
                alarmPart.setChannelID(i);
                // Local inputs always use part type 9, so each name is the detect-area string
                // followed by a 1-based number.
                alarmPart.setPartType(9);
                alarmPart.setName(getPartTypeName(alarmPart.getPartType(), context) + " " + (i + 1));
                alarmPart.setState(true);
                alarmPartList.add(alarmPart);
            }
        }

        LogHelper.i("nxw_", "alarmInNumber" + loginHandle.alarmInNumber, null);
        LogHelper.i("nxw_", "alarmOutNumber" + loginHandle.alarmOutNumber, null);
        LogHelper.i("nxw_", "channelNumber" + loginHandle.channelNumber, null);

        NET_GET_CODEID_COUNT codeid_count = new NET_GET_CODEID_COUNT();
        // The return value is not used; the count is read straight from the struct.
        INetSDK.QueryDevState(loginHandle.handle, 5484, codeid_count, 5000);
        int codeidCount = codeid_count.nCodeIDCount;
        LogHelper.i("info", "nCodeIDCount=" + codeidCount, null);
        // A count of 0 skips the list query entirely.
        if (codeidCount != 0) {
            // The list struct is sized by the count just read before the list query fills it.
            NET_GET_CODEID_LIST codeid_list = new NET_GET_CODEID_LIST(codeidCount);
            if (INetSDK.QueryDevState(loginHandle.handle, 5485, codeid_list, 5000)) {
                NET_CODEID_INFO[] codeid_infos = codeid_list.pstuCodeIDInfo;
                // Every entry is built, but entries whose type maps to 8 are dropped before
                // adding, so no part of type 8 reaches the list.
                for (NET_CODEID_INFO codeid : codeid_infos) {
                    AlarmPart alarmPart = new AlarmPart();
                    alarmPart.setName("Default");
                    alarmPart.setAlarmboxsn(alarmBoxDevice.getIp());
                    try {
                        LogHelper.i("info", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                        // The whole byte array is decoded without trimming; if decoding throws,
                        // the sn name stays unset.
                        alarmPart.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    alarmPart.setModeState(0);
                    alarmPart.setChannelID(codeid.nChannel);
                    alarmPart.setPartType(toPartType(codeid));
                    alarmPart.setName(getPartTypeName(alarmPart.getPartType(), context));
                    LogHelper.i("info", "codeid.bEnable=" + codeid.bEnable, null);
                    // The enabled state comes from the device entry, whereas local inputs are
                    // always true.
                    alarmPart.setState(codeid.bEnable);
                    if (toPartType(codeid) == 8) {
                        continue;
                    }
                    alarmPartList.add(alarmPart);
                }
            }
        }
        return alarmPartList;
    }

    // 根据编码类型和感应方式得到配件类型
    private static int toPartType(NET_CODEID_INFO codeid) {
        // Type 2 entries are told apart by sense method and other types by type alone. Any
        // unlisted combination, including type 2 with an unlisted sense method, falls back to 0.
        // For example, type 2 with sense method 9 gives 11, and type 7 gives 8.
        LogHelper.i("info", "codeid.emType=" + codeid.emType + ",codeid.emSenseMethod=" + codeid.emSenseMethod, null);
        if (codeid.emType == 2) {
            if (codeid.emSenseMethod == 1) {
                return 4;
            }
            if (codeid.emSenseMethod == 5) {
                return 0;
            }
            if (codeid.emSenseMethod == 3) {
                return 6;
            }
            if (codeid.emSenseMethod == 6) {
                return 7;
            }
            if (codeid.emSenseMethod == 9) {
                return 11;
            }
            if (codeid.emSenseMethod == 7) {
                return 10;
            }
            if (codeid.emSenseMethod == 10) {
                return 12;
            }
            if (codeid.emSenseMethod == 4) {
                return 14;
            }
        } else {
            if (codeid.emType == 5) {
                return 5;
            }
            if (codeid.emType == 3) {
                return 3;
            }
            if (codeid.emType == 7) {
                return 8;
            }
            if (codeid.emType == 8) {
                return 13;
            }
        }
        return 0;
    }

    /**
     * Part types without a case, such as 1 and 2, give an empty string. Because toPartType also
     * returns 0 for unmatched codes, those parts get the same name as real type-0 parts.
     */
    private static String getPartTypeName(int partType, Context context) {
        String result = "";
        Resources res = context.getResources();
        switch (partType) {
            case 8:
                result = res.getString(StringRes2.part_detail_smartlock);
                break;
            case 5:
                result = res.getString(StringRes2.part_detail_alarm);
                break;
            case 9:
                result = res.getString(StringRes2.part_detail_detect_area);
                break;
            case 4:
                result = res.getString(StringRes2.part_detail_magnetomer);
                break;
            case 3:
                result = res.getString(StringRes2.part_detail_remotecontrol);
                break;
            case 12:
                result = res.getString(StringRes2.part_detail_triple_tech_pir_detector);
                break;
            case 11:
                result = res.getString(StringRes2.part_detail_flood_detector);
                break;
            case 10:
                result = res.getString(StringRes2.part_detail_smoke_detector);
                break;
            case 7:
                result = res.getString(StringRes2.push_type_urgency_button);
                break;
            case 13:
                result = res.getString(StringRes2.part_detail_wireless_repeater);
                break;
            case 14:
                result = res.getString(StringRes2.part_detail_mobile_sensor);
                break;
            case 6:
                result = res.getString(StringRes2.part_detail_curtain_sensor);
                break;
            case 0:
                result = res.getString(StringRes2.part_detail_red);
                break;

            default:
                break;
        }
        return result;
    }

}
