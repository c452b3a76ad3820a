/*
 * Static, stateless helpers for REST data. They convert between comma-separated permission names
 * and an 8-bit flag mask, map catalog and model strings to UniDeviceInfo enums, and parse time
 * text with fallback formats. They also build and split ids joined by '$': device ids are sn$type,
 * channel ids append $index to a device id, and peripheral ids are sn$state$apId. The parsers pick
 * fields by position, so builders and parsers must agree on field order, and no part may itself
 * contain '$'.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

import com.mm.android.mobilecommon.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RestApiUtil {
    /**
     * string2hhmm tries these patterns from longest to shortest, each with the default locale and
     * time zone.
     */
    public final static String longFormat = "yyyy-MM-dd HH:mm:ss";
    public final static String shortFormat = "HH:mm:ss";
    public final static String simpleFormat = "HH:mm";
    public static final String TAG = "RestApiUtil";

    /**
     * Sets one bit per permission name found anywhere in the text, so order and separators don't
     * matter; null gives 0. Matching is case-sensitive, so "seniorConfigure" does not also set the
     * configure bit. Example: "configure,alarmMsg" gives 0x02 | 0x04 = 6.
     */
    public static int StringToFunction(String function) {
        if (null == function) {
            return 0;
        }

        int nFlag = 0;

        if (function.contains("videoMonitor")) {
            nFlag |= 0x00000001;
        }

        if (function.contains("configure")) {
            nFlag |= 0x00000002;
        }

        if (function.contains("alarmMsg")) {
            nFlag |= 0x00000004;
        }

        if (function.contains("videoRecord")) {
            nFlag |= 0x00000008;
        }

        if (function.contains("realtime")) {
            nFlag |= 0x00000010;
        }

        if (function.contains("localVideoRecord")) {
            nFlag |= 0x00000020;
        }

        if (function.contains("cloudRecordManage")) {
            nFlag |= 0x00000040;
        }

        if (function.contains("seniorConfigure")) {
            nFlag |= 0x00000080;
        }
        return nFlag;
    }

    /**
     * ORs authority into nFlag only when it is exactly one of the eight single-bit values, so
     * callers can build a mask one permission at a time. Example: authority 0x10 with nFlag 0x03
     * gives 0x13; a combined value such as 0x03 leaves nFlag unchanged.
     */
    public static int StringToFunction(int authority, int nFlag) {
        switch (authority) {
            case 0x00000001:
                nFlag |= 0x00000001;
                break;

            case 0x00000002:
                nFlag |= 0x00000002;
                break;

            case 0x00000004:
                nFlag |= 0x00000004;
                break;

            case 0x00000008:
                nFlag |= 0x00000008;
                break;

            case 0x00000010:
                nFlag |= 0x00000010;
                break;

            case 0x00000020:
                nFlag |= 0x00000020;
                break;

            case 0x00000040:
                nFlag |= 0x00000040;
                break;

            case 0x00000080:
                nFlag |= 0x00000080;
                break;

            default:
                break;
        }
        return nFlag;
    }

    /**
     * Counts set bits: each i &= (i - 1) clears the lowest set bit, so the loop runs once per bit.
     * Example: 0x0B (1011) goes to 1010, 1000, 0, giving 3; a negative input counts its sign bit
     * too.
     */
    public static int quickOne(int nFlag) {
        int count = 0;
        int i = nFlag;
        while (i != 0) {
            i &= (i - 1);
            ++count;
        }
        return count;
    }

    /**
     * Reverses StringToFunction, appending ",name" for each set bit from 0x01 up to 0x80 and then
     * dropping the leading comma. Example: 0x05 gives "videoMonitor,alarmMsg". Bits above 0x80 are
     * ignored, so a mask holding only those returns "".
     */
    public static String FunctionToString(int function) {
        StringBuffer sbFunction = new StringBuffer("");
        if (function == 0) {
            return sbFunction.toString();
        }
        // 1.视频监视
        if ((function & 0x00000001) != 0) {
            sbFunction.append(",videoMonitor");
        }
        // 2.远程配置
        if ((function & 0x00000002) != 0) {
            sbFunction.append(",configure");
        }
        // 3.订阅报警
        if ((function & 0x00000004) != 0) {
            sbFunction.append(",alarmMsg");
        }
        // 4.录像记录
        if ((function & 0x00000008) != 0) {
            sbFunction.append(",videoRecord");
        }
        // 5.实时数据
        if ((function & 0x00000010) != 0) {
            sbFunction.append(",realtime");
        }
        // 6.本地录像
        if ((function & 0x00000020) != 0) {
            sbFunction.append(",localVideoRecord");
        }
        // 7.cloudRecordManage
        if ((function & 0x00000040) != 0) {
            sbFunction.append(",cloudRecordManage");
        }
        if ((function & 0x00000080) != 0) {
            sbFunction.append(",seniorConfigure");
        }
        // 去掉，号
        if (!TextUtils.isEmpty(sbFunction)) {
            // Reached only when at least one name was appended, so the first character is always a
            // comma.
            return sbFunction.substring(1);
        }
        return sbFunction.toString();
    }

    /**
     * Appends ",name" for one single-bit value to the caller's buffer and returns that same buffer
     * for chaining; any other value appends nothing. The leading comma stays for the caller to
     * strip.
     */
    public static StringBuffer FunctionToString(StringBuffer stringBuffer, int function) {
        switch (function) {
            case 0x00000001:
                stringBuffer.append(",videoMonitor");
                break;

            case 0x00000002:
                stringBuffer.append(",configure");
                break;

            case 0x00000004:
                stringBuffer.append(",alarmMsg");
                break;

            case 0x00000008:
                stringBuffer.append(",videoRecord");
                break;

            case 0x00000010:
                stringBuffer.append(",realtime");
                break;

            case 0x00000020:
                stringBuffer.append(",localVideoRecord");
                break;

            case 0x00000040:
                stringBuffer.append(",cloudRecordManage");
                break;

            case 0x00000080:
                stringBuffer.append(",seniorConfigure");
                break;

            default:
                break;
        }
        return stringBuffer;
    }

    /**
     * 获取设备所属的设备分类
     *
     * @param catalog
     */
    public static UniDeviceInfo.DeviceCatalog getDeviceCatalog(String catalog) {
        // Matches the catalog code exactly and case-sensitively; null, empty or any unlisted code
        // yields UNKNOWN.
        UniDeviceInfo.DeviceCatalog deviceCatalog = UniDeviceInfo.DeviceCatalog.UNKNOWN;
        if (TextUtils.isEmpty(catalog)) {
            return deviceCatalog;
        }
        if ("ARC".equals(catalog)) {// APP端接入设备
            deviceCatalog = UniDeviceInfo.DeviceCatalog.ARC;
        } else if ("NVR".equals(catalog)) {// 网络硬盘录像机
            deviceCatalog = UniDeviceInfo.DeviceCatalog.NVR;
        } else if ("DVR".equals(catalog)) {// 数字硬盘录像机
            deviceCatalog = UniDeviceInfo.DeviceCatalog.DVR;
        } else if ("HCVR".equals(catalog)) {// HCVR 设备
            deviceCatalog = UniDeviceInfo.DeviceCatalog.HCVR;
        } else if ("IPC".equals(catalog)) {// 网络摄像机
            deviceCatalog = UniDeviceInfo.DeviceCatalog.IPC;
        } else if ("SD".equals(catalog)) {// 球机
            deviceCatalog = UniDeviceInfo.DeviceCatalog.SD;
        } else if ("IHG".equals(catalog)) {// IOT网关
            deviceCatalog = UniDeviceInfo.DeviceCatalog.IHG;
        }
        return deviceCatalog;
    }

    /**
     * 获取设备的型号
     *
     * @param deviceMode
     */
    public static UniDeviceInfo.DeviceType getDeviceType(String deviceMode) {
        // Branches are tested in order and the first match wins, so a more specific pattern must
        // stay ahead of a broader one. Null or empty input gives UNKNOWN, as does any unmatched
        // model.
        UniDeviceInfo.DeviceType deviceType = UniDeviceInfo.DeviceType.UNKNOWN;
        if (deviceMode == null || TextUtils.isEmpty(deviceMode)) {
            return UniDeviceInfo.DeviceType.UNKNOWN;
        }
        // Within "IPC" models each sub-model hit returns at once, and C15-T and TC15 are tested
        // before TC3 and TK3. Example: "IPC-HFW" gives IPC_HFW, while a plain "IPC" gives IPC.
        if (deviceMode.contains("IPC")) {// IPC类型
            if (deviceMode.contains("C15-T")) {
                return UniDeviceInfo.DeviceType.IPC_TK3;
            } else if (deviceMode.contains("TC15")) {
                return UniDeviceInfo.DeviceType.IPC_TC3;
            } else if (deviceMode.contains("KW12")) {
                return UniDeviceInfo.DeviceType.IPC_KW12W;
            } else if (deviceMode.contains("HFW")) {
                return UniDeviceInfo.DeviceType.IPC_HFW;
            } else if (deviceMode.contains("HDW")) {
                return UniDeviceInfo.DeviceType.IPC_HDW;
            } else if (deviceMode.contains("TC3")) {
                return UniDeviceInfo.DeviceType.IPC_TC3;
            } else if (deviceMode.contains("TK3")) {
                return UniDeviceInfo.DeviceType.IPC_TK3;
            } else {
                deviceType = UniDeviceInfo.DeviceType.IPC;
            }
        } else if (deviceMode.contains("TC3")) {
            deviceType = UniDeviceInfo.DeviceType.IPC_TC3;
        } else if (deviceMode.contains("TK3")) {
            deviceType = UniDeviceInfo.DeviceType.IPC_TK3;
        } else if (deviceMode.endsWith("CK1")) {// IPC，KW12W型号
            deviceType = UniDeviceInfo.DeviceType.IPC_KW12W;
        } else if (deviceMode.endsWith("CQ1")) {// IPC，HFW型号
            deviceType = UniDeviceInfo.DeviceType.IPC_HFW;
        } else if (deviceMode.endsWith("CH1")) {// IPC，HDW型号
            deviceType = UniDeviceInfo.DeviceType.IPC_HDW;
        } else if (deviceMode.contains("DVR")) {// DVR
            deviceType = UniDeviceInfo.DeviceType.DVR;
        } else if (deviceMode.contains("NVR")) {// NVR
            deviceType = UniDeviceInfo.DeviceType.NVR;
        } else if (deviceMode.equals("G1")) {
            deviceType = UniDeviceInfo.DeviceType.G1;
        } else if (deviceMode.equals("G10")) {
            deviceType = UniDeviceInfo.DeviceType.BOX;
        } else if (deviceMode.equals("CE-A-TK1")) {
            deviceType = UniDeviceInfo.DeviceType.IPC_TK1;
        } else if (deviceMode.startsWith("CE-C")) {
            deviceType = UniDeviceInfo.DeviceType.IPC_TC1;
        } else if (deviceMode.endsWith("TP1")) {
            deviceType = UniDeviceInfo.DeviceType.IPDOME;
        } else if (deviceMode.contains("IHG")) {
            deviceType = UniDeviceInfo.DeviceType.BOX;
        } else if (deviceMode.equals("PIR")) {
            deviceType = UniDeviceInfo.DeviceType.INFRARED_SENSOR;
        } else if (deviceMode.equals("IS")) {
            deviceType = UniDeviceInfo.DeviceType.JACK;
        } else if (deviceMode.equals("MV")) {
            deviceType = UniDeviceInfo.DeviceType.MOVE_SENSOR;
        } else if (deviceMode.equals("CameraAlarm")) {
            deviceType = UniDeviceInfo.DeviceType.CameraAlarm;
        } else if (deviceMode.equals("NVR")) {
            deviceType = UniDeviceInfo.DeviceType.NVR;
        } else if (deviceMode.equals("DVR")) {
            deviceType = UniDeviceInfo.DeviceType.DVR;
        } else if (deviceMode.contains("HCVR")) {
            deviceType = UniDeviceInfo.DeviceType.HCVR;
        } else if ("WP2".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WP2;
        } else if ("WP3".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WP3;
        } else if ("WM1".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WM1;
        } else if ("WD1".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WD1;
        } else if ("WR1".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WR1;
        } else if ("WE1".equals(deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WE1;
        } else if (TextUtils.equals("CE-TC5S", deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.CE_TC5S;
        } else if (TextUtils.equals("K4S", deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.LOCK;
        } else if (TextUtils.equals("WL1", deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WL1;
        } else if (TextUtils.equals("WS1", deviceMode)) {
            deviceType = UniDeviceInfo.DeviceType.WS1;
        }
        return deviceType;
    }

    /**
     * 判断是否有视频流
     * 例如G1型号就没有视频流
     */
    public static boolean hasVideoAbility(UniDeviceInfo unidevice) {
        //true---有视频流
        boolean isFlag = true;
        // Only the ARC catalog combined with the G1 type reports no video; every other pair,
        // UNKNOWN included, returns true. The log prints the negated result, so "true" there means
        // no video. unidevice must be non-null.
        if (unidevice.getCatalog() == UniDeviceInfo.DeviceCatalog.ARC
                && unidevice.getType() == UniDeviceInfo.DeviceType.G1) {
            isFlag = false;
        }
        LogUtil.d("mediaPlay", "DEVICETYPE------>" + unidevice.getMode() + "==" + !isFlag);
        return isFlag;
    }

    /**
     * 将字符串转为时间<br/>
     *
     * @param time
     * @param format
     * @return
     */
    public static Date strToDate(String time, String format) {
        // A new SimpleDateFormat is built per call. A ParseException is swallowed and null
        // returned, which string2hhmm uses as its signal to try the next format. parse reads from
        // the start and may ignore trailing text.
        SimpleDateFormat dateFormat;
        dateFormat = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = dateFormat.parse(time);
        } catch (ParseException e) {
        }
        return date;
    }

    public static Date string2hhmm(String beginTime) {
        // Returns the first non-null parse, or null if all three fail. The longer patterns go
        // first because HH:mm would also accept "08:30:15" and drop the seconds. Example: "08:30"
        // fails both longer patterns and parses as 08:30 on the epoch day.
        Date d = strToDate(beginTime, RestApiUtil.longFormat);
        if (d == null) {
            d = strToDate(beginTime, RestApiUtil.shortFormat);
        }
        if (d == null) {
            d = strToDate(beginTime, RestApiUtil.simpleFormat);
        }

        return d;
    }

    /**
     * 通过sn、type创建设备的唯一标签
     *
     * @param sn
     * @param type
     */
    public static String createDeviceUuid(String sn, String type) {
        // Yields sn$type; a null part becomes the text "null" through concatenation.
        String uuid = sn + "$" + type;
        LogUtil.d("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * Takes the text before the first '$', which is sn for both sn$type and sn$state$apId ids;
     * null, empty or '$'-free input gives "".
     */
    public static String getSnCodeByUuid(String uuid) {
        String snCode = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            snCode = uuid.substring(0, uuid.indexOf('$'));
            LogUtil.d("TAG", "snCode : " + snCode);
        }
        return snCode;
    }

    /**
     * Takes the text after the last '$' and parses it only if it is all digits. Example:
     * "sn$type$3" gives 3, while "sn$type$x" or a trailing '$' gives -1. Digits too large for an
     * int make parseInt throw.
     */
    public static int getIndexByChannelUuid(String uuid) {
        int index = -1;
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String indexstr = uuid.substring(uuid.lastIndexOf('$') + 1, uuid.length());
            if (TextUtils.isEmpty(indexstr)) {
                return index;
            }
            if (indexstr.matches("\\d+")) {
                index = Integer.parseInt(indexstr);
            }
        }
        return index;
    }

    /**
     * Takes the text after the last '$', the apId of a sn$state$apId id; input without '$' gives
     * "".
     */
    public static String getApIdByApUuid(String uuid) {
        String srcId = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            srcId = uuid.substring(uuid.lastIndexOf('$') + 1, uuid.length());
            LogUtil.d("TAG", "apId : " + srcId);
        }
        return srcId;
    }

    /**
     * 1:openAll
     * 2:openCloud
     * 3:openSelf
     * 4:close
     *
     * @param uuid
     */
    public static int getShareStateByChannelUuid(String uuid) {
        // Starts at 4 and reads the second '$'-separated field, the state slot of sn$state$apId.
        // Example: "sn$2$7" gives 2, while "sn$$7" or "sn$ab$7" stays 4. split drops trailing
        // empty fields, so "sn$" has one field and returns 4. There is no range check: "sn$9$7"
        // returns 9.
        int shareState = 4;
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String[] shareStates = uuid.split("\\$");
            if (shareStates != null && shareStates.length >= 2) {
                if (TextUtils.isEmpty(shareStates[1])) {
                    LogUtil.d("TAG", "shareState : " + shareStates[1]);
                    return shareState;
                }

                if (shareStates[1].matches("\\d+")) {
                    shareState = Integer.parseInt(shareStates[1]);
                } else {
                    LogUtil.d("TAG", "shareState : " + shareStates[1]);
                }
            } else {
                return shareState;
            }
        }
        return shareState;
    }

    /**
     * 通过通道的唯一标签获取设备的编号
     *
     * @param uuid
     */
    public static String getDeviceUuidByChannelUuid(String uuid) {
        // Rebuilds the device id from the first two fields and drops the rest, so "sn$type$3"
        // gives "sn$type"; fewer than two fields gives "".
        String deviceUuid = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String[] srcIds = uuid.split("\\$");
            if (srcIds != null && srcIds.length >= 2) {
                deviceUuid = createDeviceUuid(srcIds[0], srcIds[1]);
                LogUtil.d("TAG", "uuid : " + deviceUuid);
            }
        }
        return deviceUuid;
    }

    /**
     * 通过通道的唯一标签获取设备的编号
     *
     * @param uuid
     */
    public static String getDeviceUuidByApUuid(String uuid) {
        // Same steps as getDeviceUuidByChannelUuid, so a sn$state$apId id yields "sn$state".
        String deviceUuid = "";
        if (!TextUtils.isEmpty(uuid) && uuid.contains("$")) {
            String[] srcIds = uuid.split("\\$");
            if (srcIds != null && srcIds.length >= 2) {
                deviceUuid = createDeviceUuid(srcIds[0], srcIds[1]);
                LogUtil.d("TAG", "uuid : " + deviceUuid);
            }
        }
        return deviceUuid;
    }

    /**
     * 通过设备的唯一标识和通道的编号创建通道的唯一标识
     *
     * @param deviceUuid
     * @param channelIndex
     */
    public static String createChannelUuidByDeviceUuidAndIndex(String deviceUuid, String channelIndex) {
        // Yields sn$type$index, whose last field getIndexByChannelUuid reads and which
        // getDeviceUuidByChannelUuid trims back to sn$type.
        String uuid = deviceUuid + "$" + channelIndex;
        LogUtil.d("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * 通过sn,apState,apId生成唯一标签
     *
     * @param snCode
     * @param apId
     * @param apState
     */
    public static String createChannelUuid(String snCode, String apId, int apState) {
        // Places the state in the middle. Example: ("ABC", "5", 1) gives "ABC$1$5", whose second
        // field getShareStateByChannelUuid reads and whose last field getApIdByApUuid reads.
        String strApState = String.valueOf(apState);
        String uuid = snCode + "$" + strApState + "$" + apId;
        LogUtil.d("TAG", "uuid : " + uuid);
        return uuid;
    }

    /**
     * 通过sn,apState,apId生成唯一标签
     *
     * @param snCode
     * @param apId
     * @param apState
     */
    public static String createAlarmPeripheralUuid(String snCode, String apId, int apState) {
        // Builds the same layout as createChannelUuid, so ids from the two cannot be told apart by
        // format.
        String strApState = String.valueOf(apState);
        String uuid = snCode + "$" + strApState + "$" + apId;
        LogUtil.d("TAG", "uuid : " + uuid);
        return uuid;
    }
}
