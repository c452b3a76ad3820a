/*
 * Turns INetSDK device queries into AlarmPart lists for an AlarmBoxDevice, keeps each part's
 * arming-mode membership as a three-bit mask, and stores parts through AlarmPartDao. A typical
 * flow is queryAlarmParts to build parts, then installFirstSettings or applySceneConfig to seed
 * and store mode bits, and refreshParts to copy stored bits back onto a device's in-memory parts.
 * Mode bits are read and changed through isPartInMode, isModeBitSet and updateModeState. The SIM,
 * power and MMS queries keep their SDK results in public static fields, and setMmsReceiver edits
 * the MMS config that queryMmsConfig loaded, so that call must come first.
 */
package com.mm.android.devicemodule.devicebase.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_CHANNEL_COUNT;
import com.company.NetSDK.NET_CODEID_INFO;
import com.company.NetSDK.NET_GET_CODEID_COUNT;
import com.company.NetSDK.NET_GET_CODEID_LIST;
import com.company.NetSDK.NET_IN_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_IN_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.NET_OUT_SIMINFO_GET_SIMSTATE;
import com.company.NetSDK.NET_POWER_STATUS;
import com.company.NetSDK.SDKDEV_MMS_CFG;
import com.company.NetSDK.SDKDEV_NETINTERFACE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AlarmBoxHelper {
    /**
     * Replaced by each queryPowerStatus call before the SDK call, so after a failed query it holds
     * a freshly constructed object.
     */
    public static NET_POWER_STATUS _powerStatus;
    /**
     * Replaced by each querySimState call before the SDK call, so after a failed query it holds a
     * freshly constructed object.
     */
    public static NET_OUT_SIMINFO_GET_SIMSTATE _simstateOut;
    /**
     * One-element array created by queryMmsConfig and rewritten by setMmsReceiver; it is null
     * until queryMmsConfig has run.
     */
    public static SDKDEV_MMS_CFG[] _mmsCfg;
    public static String TAG = "AlarmBoxHelper";

    /**
     * Each mode owns one bit of a part's modeState: CUSTOM is bit 0, OUTSIDE bit 1 and HOME bit 2.
     */
    public static enum AlarmBoxMode {
        OUTSIDE, HOME, CUSTOM
    }

    /**
     * Marks all three modes as present for the box, using the device IP as the key prefix (for
     * example "<ip>_has_home_mode"), then writes every child part to the DAO. A null model or one
     * without parts writes neither the flags nor any part.
     */
    public static void installFirstSettings(SharedPreferences prefs,
                                            AlarmBoxDevice model) {
        if (model == null) {
            return;
        }
        ArrayList<AlarmPart> parts = model.getChildDevices();
        if (parts == null || parts.size() == 0) {
            return;
        }
        String snName = model.getIp();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(snName + "_has_home_mode", true);
        editor.putBoolean(snName + "_has_outside_mode", true);
        editor.putBoolean(snName + "_has_custom_mode", true);
        // commit writes synchronously, so the flags are stored before any part is persisted.
        editor.commit();

        for (AlarmPart subModel : parts) {
            AlarmPartDao.getInstance().updateAlarmPart(subModel);
        }
    }

    /**
     * Copies stored mode bits from the DAO onto each in-memory part, matched by serial name; a
     * part with no stored record keeps its current modeState.
     */
    public static void refreshParts(SharedPreferences prefs,
                                    AlarmBoxDevice model) {
        if (model == null) {
            return;
        }
        ArrayList<AlarmPart> parts = model.getChildDevices();
        if (parts == null || parts.size() == 0) {
            return;
        }
        for (AlarmPart subModel : parts) {
            AlarmPart result = AlarmPartDao.getInstance().queryPartBySn(
                    subModel.getSnName());
            if (result != null) {
                subModel.setModeState(result.getModeState());
            }
        }
        // The parts were changed in place, so this sets the same list back on the model.
        model.setChildDevices(parts);
    }

    /**
     * Builds parts in two passes, local alarm inputs first and then coded parts, using blocking
     * SDK queries with 5000 ms timeouts. The result is empty when both passes find nothing.
     */
    public static ArrayList<AlarmPart> queryAlarmParts(Context context,
                                                       LoginHandle handle, AlarmBoxDevice model) {
        ArrayList<AlarmPart> alarmPartList = new ArrayList<AlarmPart>();
        NET_ALARM_CHANNEL_COUNT alarmChannelCount = new NET_ALARM_CHANNEL_COUNT();
        boolean query = INetSDK.QueryDevState(handle.handle, 80,
                alarmChannelCount, 5000);
        if (query == true) {
            int alarmLocalAlarmIn = alarmChannelCount.nLocalAlarmIn;
            LogHelper.i("yizhou", alarmLocalAlarmIn + "", null);
            // With the index i, each local input gets serial "10000" followed by i (index 3 gives
            // "100003"), channel i, type 9 and a 1-based name such as "<type 9 label> 4".
            for (int i = 0; i < alarmLocalAlarmIn; i++) {
                AlarmPart partModel = new AlarmPart();
                // This placeholder name is overwritten below once the part type is set.
                partModel.setName("Default_Alarm");
                partModel.setAlarmboxsn(model.getIp());
                partModel.setSnName(10000 + "" + i);
                partModel.setModeState(0);
                partModel.setChannelID(i);
                partModel.setPartType(9);
                partModel.setName(getPartTypeName(partModel.getPartType(), context) + " " + (i + 1));
                partModel.setState(true);
                alarmPartList.add(partModel);
            }
        }

        LogHelper.i("yizhou", "alarmInNumber" + handle.alarmInNumber, null);
        LogHelper.i("yizhou", "alarmOutNumber" + handle.alarmOutNumber, null);
        LogHelper.i("yizhou", "channelNumber" + handle.channelNumber, null);
        // The return value of this count query is not checked; only a non-zero nCodeIDCount leads
        // to the list query, which is sized by that count.
        NET_GET_CODEID_COUNT codeidCount = new NET_GET_CODEID_COUNT();
        INetSDK.QueryDevState(handle.handle, 0x156C, codeidCount, 5000);
        LogHelper.i("yizhou", "nCodeIDCount=" + codeidCount.nCodeIDCount, null);
        if (codeidCount.nCodeIDCount != 0) {
            NET_GET_CODEID_LIST codeidList = new NET_GET_CODEID_LIST(
                    codeidCount.nCodeIDCount);
            query = INetSDK.QueryDevState(handle.handle, 0x156D,
                    codeidList, 5000);
            if (query == true) {
                // Each entry becomes a part with mode bits cleared, channel from nChannel, type
                // from mapCodeIdToPartType and a name without a number suffix.
                for (NET_CODEID_INFO codeid : codeidList.pstuCodeIDInfo) {
                    AlarmPart partModel = new AlarmPart();
                    partModel.setName("Default");
                    partModel.setAlarmboxsn(model.getIp());
                    // If UTF-8 decoding throws, the serial name stays at AlarmPart's default and
                    // the part is still processed.
                    try {
                        LogHelper.i("yizhou", "a:" + new String(codeid.szSerialNumber, "UTF-8"), null);
                        partModel.setSnName(new String(codeid.szSerialNumber, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    partModel.setModeState(0);
                    partModel.setChannelID(codeid.nChannel);
                    partModel.setPartType(mapCodeIdToPartType(codeid));
                    partModel.setName(getPartTypeName(partModel.getPartType(), context));
                    LogHelper.i("yizhou", "codeid.bEnable=" + codeid.bEnable, null);
                    // bEnable from the device becomes the part's on/off state.
                    partModel.setState(codeid.bEnable);
                    // smart locks (part type 8) are not listed
                    if (mapCodeIdToPartType(codeid) != 8) {
                        alarmPartList.add(partModel);
                    }
                }
            }
        }
        return alarmPartList;

    }

    /**
     * Maps emType, and for emType 2 also emSenseMethod, to a part type number. For example, emType
     * 2 with emSenseMethod 3 gives 6, and emType 5 gives 5. Any other combination, including
     * emType 2 with an unlisted sense method, falls through to 0.
     */
    private static int mapCodeIdToPartType(NET_CODEID_INFO codeid) {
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
        } else if (codeid.emType == 5) {
            return 5;
        } else if (codeid.emType == 3) {
            return 3;
        } else if (codeid.emType == 7) {
            return 8;
        } else if (codeid.emType == 8) {
            return 13;
        }

        return 0;
    }

    /**
     * Looks up the localized label for a part type. Types with no case, for example 1 or 2, return
     * the empty string.
     */
    private static String getPartTypeName(int partType, Context context) {
        String typeName = "";
        Resources res = context.getResources();
        switch (partType) {
            case 0:
                typeName = res.getString(R.string.part_detail_red);
                break;
            case 4:
                typeName = res.getString(R.string.part_detail_magnetomer);
                break;
            case 3:
                typeName = res.getString(R.string.part_detail_remotecontrol);
                break;
            case 14:
                typeName = res.getString(R.string.part_detail_mobile_sensor);
                break;
            case 9:
                typeName = res.getString(R.string.part_detail_detect_area);
                break;
            case 5:
                typeName = res.getString(R.string.part_detail_alarm);
                break;
            case 10:
                typeName = res.getString(R.string.part_detail_smoke_detector);
                break;
            case 12:
                typeName = res.getString(R.string.part_detail_triple_tech_pir_detector);
                break;
            case 11:
                typeName = res.getString(R.string.part_detail_flood_detector);
                break;
            case 7:
                typeName = res.getString(R.string.push_type_urgency_button);
                break;
            case 8:
                typeName = res.getString(R.string.part_detail_smartlock);
                break;
            case 13:
                typeName = res.getString(R.string.part_detail_wireless_repeater);
                break;
            case 6:
                typeName = res.getString(R.string.part_detail_curtain_sensor);
                break;
            default:
                break;
        }
        return typeName;
    }

    /**
     * Maps eleven event names to channels 0 through 79. Every key holds the same list instance, so
     * changing the list through one key changes it for all of them.
     */
    public static HashMap<String, ArrayList<Integer>> getAlarmEventChannels() {
        HashMap<String, ArrayList<Integer>> channels = new HashMap<String, ArrayList<Integer>>();
        ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i = 0; i < 80; i++) {
            list.add(i);
        }
        // Always true, since the loop above adds 80 entries.
        if (list.size() > 0) {
            channels.put("AlarmLocal", list);
            channels.put("RCEmergencyCall", list);
            channels.put("WireLessDevLowPower", list);
            channels.put("SensorAbnormal", list);
            channels.put("ModuleLost", list);
            channels.put("PartsSelfCheck", list);
            channels.put("AreaAlarm", list);
            channels.put("SystemTamper", list);
            channels.put("ZoneModuleLost", list);
            channels.put("ACLoss", list);
            channels.put("LowSystemBattery", list);
        }
        return channels;
    }

    /**
     * 查询布防模式与对应防区的关联关系是否存在
     */
    public static boolean isPartInMode(AlarmBoxMode mode, AlarmPart part) {
        // Example: modeState 6 (binary 110) is in HOME and OUTSIDE but not in CUSTOM.
        int move = 0;
        switch (mode) {
            case HOME:
                move = 2;
                break;

            case OUTSIDE:
                move = 1;
                break;
            default:
                move = 0;
                break;
        }
        int modeState = part.getModeState();
        return ((modeState >> move) & 0x1) == 1;
    }

    /**
     * The same bit test as isPartInMode, applied to a raw mask for callers that hold no AlarmPart.
     */
    public static boolean isModeBitSet(AlarmBoxMode mode, int modeState) {
        int move = 0;
        switch (mode) {
            case HOME:
                move = 2;
                break;

            case OUTSIDE:
                move = 1;
                break;
            default:
                move = 0;
                break;
        }
        return ((modeState >> move) & 0x1) == 1;
    }

    /**
     * Returns the new mask without storing it, so callers must set it on the part. Enabling ORs in
     * the mode's bit and disabling masks it out. The mask is returned unchanged when the bit
     * already matches enabled.
     */
    public static int updateModeState(AlarmBoxMode mode, AlarmPart part,
                                      boolean enabled) {
        int modeState = part.getModeState();
        boolean isOnMode = isPartInMode(mode, part);
        switch (mode) {
            case HOME:
                if (isOnMode == true) {
                    if (enabled == false) {
                        // Keeps only bits 0 and 1, which clears bit 2 and every higher bit; for
                        // example 5 (binary 101) becomes 1.
                        modeState = (modeState & 0x3);
                    }
                } else {
                    if (enabled == true) {
                        modeState = ((1 << 2) | modeState);
                    }
                }
                break;
            case OUTSIDE:
                if (isOnMode == true) {
                    if (enabled == false) {
                        // Keeps only bits 0 and 2; for example 7 becomes 5.
                        modeState = (modeState & 0x5);
                    }
                } else {
                    if (enabled == true) {
                        // Example: 1 becomes 3.
                        modeState = ((1 << 1) | modeState);
                    }
                }
                break;
            case CUSTOM:
                if (isOnMode == true) {
                    if (enabled == false) {
                        // Keeps only bits 1 and 2; for example 3 becomes 2.
                        modeState = (modeState & 0x6);
                    }
                } else {
                    if (enabled == true) {
                        modeState = ((1 << 0) | modeState);
                    }
                }
                break;

            default:
                break;
        }
        return modeState;
    }

    /**
     * 获取不带端口号的IP地址
     */
    public static String getHostWithoutPort(String hostname) {
        // Example: "host:8080" returns "host". Null, or a string without a colon, is returned
        // unchanged. A lone ":" splits into an empty array, and the length check then keeps the
        // input as it is.
        String res = hostname;
        if (hostname != null && hostname.contains(":")) {
            String[] items = hostname.split(":");
            if (items.length > 0) {
                res = items[0];
            }
        }
        return res;
    }

    /**
     * Reloads the device's parts from the DAO, leaving out the types that the DAO query excludes.
     * It then rebuilds each part's mask from the first three scenes and stores the part. The mask
     * is reset to 0 first, so bits from an earlier config don't survive. stuScense must have at
     * least three entries.
     */
    public static void applySceneConfig(CFG_COMMGLOBAL_INFO scense,
                                        AlarmBoxDevice device) {
        if (scense == null) {
            return;
        }
        if (device == null) {
            return;
        }
        device.setChildDevices((ArrayList<AlarmPart>) AlarmPartDao.getInstance().queryPartsExcludingTypes(device.getIp()));
        for (AlarmPart part : device.getChildDevices()) {
            part.setModeState(0);
            for (int k = 0; k < 3; k++) {
                CFG_SCENE_INFO scene = scense.stuScense[k];
                // A scene whose emName is not 2, 1 or 8 is treated as HOME.
                AlarmBoxMode mode = AlarmBoxMode.HOME;
                if (scene.emName == 2) {
                    mode = AlarmBoxMode.HOME;
                } else if (scene.emName == 1) {
                    mode = AlarmBoxMode.OUTSIDE;
                } else if (scene.emName == 8) {
                    mode = AlarmBoxMode.CUSTOM;
                }
                // Example: a part on channel 4 with a HOME scene listing channels {1, 4} gets bit
                // 2. If the OUTSIDE scene also lists 4, the mask becomes 6.
                if (scene.nRetAlarmInChannelsCount != 0) {
                    for (int i = 0; i < scene.nRetAlarmInChannelsCount; i++) {
                        if (part.getChannelID() == scene.pnAlarmInChannels[i]) {
                            part.setModeState(updateModeState(mode,
                                    part, true));
                        }
                    }
                }
            }
            AlarmPartDao.getInstance().updateAlarmPart(part);
        }
    }

    /**
     * 发送指令获取卡的状态
     */
    public static boolean querySimState(LoginHandle loginHandle) {
        //查询SIM卡状态
        NET_IN_SIMINFO_GET_SIMSTATE inSimState = new NET_IN_SIMINFO_GET_SIMSTATE();
        inSimState.emMode = 1;
        _simstateOut = new NET_OUT_SIMINFO_GET_SIMSTATE();
        // Blocking call. Callers read the SIM state from _simstateOut only after this returns
        // true.
        boolean success = INetSDK.GetMobileSIMInfo(loginHandle.handle, 1, inSimState, _simstateOut, 5000);
        if (success) {
            LogUtil.d(TAG, "GetMobileSIMInfo success.");
            LogUtil.d(TAG, "SIM state:" + _simstateOut.emMode);
            return true;
        } else {
            LogUtil.d(TAG, "GetMobileSIMInfo failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * 获取AC/DC的开关状态
     */
    public static boolean queryPowerStatus(LoginHandle loginHandle) {
        _powerStatus = new NET_POWER_STATUS();
        // Blocking call that fills _powerStatus, which callers read after a true result.
        boolean success = INetSDK.QueryDevState(loginHandle.handle, 0x152, _powerStatus, 5000);
        if (success) {
            LogUtil.d(TAG, "queryPowerStatus power state success.");
            LogUtil.d(TAG, "power state bEnable:" + _powerStatus.bEnable + " nCount:" + _powerStatus.nCount);
            return true;
        } else {
            LogUtil.d(TAG, "queryPowerStatus power state failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * 获取MMS状态的相关配置
     */
    public static boolean queryMmsConfig(LoginHandle loginHandle) {
        _mmsCfg = new SDKDEV_MMS_CFG[1];
        _mmsCfg[0] = new SDKDEV_MMS_CFG();
        Integer err = new Integer(0);
        // Reads into the one-element array using the same command and channel arguments that
        // setMmsReceiver uses to write the config back.
        boolean success = INetSDK.GetDevConfig(loginHandle.handle, 40, 0xffffffff, _mmsCfg, err, 5000);
        if (success) {
            LogUtil.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + _mmsCfg[0].dwEnable + " type:" + (int) _mmsCfg[0].byType
                    + " title:" + new String((_mmsCfg[0].SZTitle)).trim());
            return true;
        } else {
            LogUtil.d(TAG, "GetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            return false;
        }
    }

    /**
     * 配置MMS报警接收号码
     */
    public static boolean setMmsReceiver(LoginHandle loginHandle, byte[] receiverNumber) {
        // The next free receiver slot is the current receiver count. With 2 numbers stored, the
        // new one goes into SZReceiver[2] and the count becomes 3. The call is rejected when the
        // count is out of range or the number does not fit the slot. _mmsCfg must already be
        // loaded by queryMmsConfig, or this line throws NullPointerException.
        int slot = _mmsCfg[0].dwReceiverNum;
        if (slot < 0 || slot >= _mmsCfg[0].SZReceiver.length
                || receiverNumber.length > _mmsCfg[0].SZReceiver[slot].length) {
            return false;
        }
        //enabled 设置为1
        _mmsCfg[0].dwEnable = 1;
        //设置telephone number
        System.arraycopy(receiverNumber, 0, _mmsCfg[0].SZReceiver[_mmsCfg[0].dwReceiverNum], 0, receiverNumber.length);
        // The receiver count is increased before the config is sent, and lowered again if the send
        // fails.
        _mmsCfg[0].dwReceiverNum += 1;

        // The title bytes are zeroed before the config is sent.
        Arrays.fill(_mmsCfg[0].SZTitle, (byte) 0);
        System.arraycopy("".getBytes(), 0, _mmsCfg[0].SZTitle, 0, "".getBytes().length);

        Integer err = new Integer(0);
        boolean success = INetSDK.SetDevConfig(loginHandle.handle, 40, 0xffffffff, _mmsCfg, 5000);
        if (success) {
            // After a successful write, the config is read back into _mmsCfg so the static copy
            // matches the device. The result is true only when both the write and the read-back
            // succeed.
            success = INetSDK.GetDevConfig(loginHandle.handle, 40, 0xffffffff, _mmsCfg, err, 5000);
            if (success) {
                LogUtil.d(TAG, "GetDevConfig DEV_MMS_CFG success. enable:" + _mmsCfg[0].dwEnable + " type:" + (int) _mmsCfg[0].byType
                        + " title:" + new String((_mmsCfg[0].SZTitle)).trim());
                return true;
            }
        } else {
            LogUtil.d(TAG, "SetDevConfig DEV_MMS_CFG failed." + INetSDK.GetLastError());
            _mmsCfg[0].dwReceiverNum -= 1;
            Arrays.fill(_mmsCfg[0].SZReceiver[slot], (byte) 0);
        }
        return false;
    }

    /**
     * 检查网络链路
     */
    public static boolean checkNetworkLink(LoginHandle loginHandle) {
        //查询网络接口名称
        SDKDEV_NETINTERFACE_INFO[] netIfInter = new SDKDEV_NETINTERFACE_INFO[64];
        // Every array slot needs an object for the SDK to fill, which allows up to 64 interfaces.
        for (int i = 0; i < netIfInter.length; i++) {
            netIfInter[i] = new SDKDEV_NETINTERFACE_INFO();
        }
        Integer err = new Integer(0);
        // On success, err carries the number of interfaces that were filled, and it is used as the
        // loop bound below.
        boolean success = INetSDK.QueryDevStateEx(loginHandle.handle, 0x45, netIfInter, 5000, err);
        if (success) {
            LogUtil.d(TAG, "网卡个数:" + err.intValue());
            ArrayList<String> infNames = new ArrayList<String>();
            for (int i = 0; i < err.intValue(); i++) {
                String infName = new String(netIfInter[i].szName).trim();
                // Duplicate names are dropped, keeping first-seen order for pickEthernetInterface.
                if (!infNames.contains(infName)) {
                    infNames.add(infName);
                }
            }
            String ethInf = pickEthernetInterface(infNames);
            //获取网络连接状态
            NET_IN_NETAPP_LINK_STATUS stuInLinkState = new NET_IN_NETAPP_LINK_STATUS();
            err = new Integer(0);
            // The chosen name's bytes are copied to the start of szEthName.
            System.arraycopy(ethInf.getBytes(), 0, stuInLinkState.szEthName, 0, ethInf.getBytes().length);
            NET_OUT_NETAPP_LINK_STATUS stuOutLinkState = new NET_OUT_NETAPP_LINK_STATUS();

            success = INetSDK.QueryNetStat(loginHandle.handle, 1, stuInLinkState, stuOutLinkState, err, 5000);
            if (success) {
                LogUtil.d(TAG, "QueryNetStat success.");
                LogUtil.d(TAG, "bWorking:" + stuOutLinkState.bWorking + " bIPConflict:" + stuOutLinkState.bIPConflict);
                // Returns true only when both queries succeed and the link reports working.
                // bIPConflict is logged but does not affect the result.
                if (stuOutLinkState.bWorking) {
                    return true;
                }
            } else {
                LogUtil.d(TAG, "QueryNetStat failed." + INetSDK.GetLastError());
            }

        } else {
            LogUtil.d(TAG, "QueryDevState failed." + INetSDK.GetLastError());
        }
        return false;
    }

    /**
     * Returns the first name, in list order, that equals "eth2" or "wlan0"; for example ["lo",
     * "wlan0", "eth2"] gives "wlan0". A null or empty list, or one with no match, gives "eth2".
     */
    public static String pickEthernetInterface(ArrayList<String> infNames) {
        if (infNames != null && infNames.size() > 0) {
            for (String infName : infNames) {
                if (infName.equals("eth2")) {
                    return infName;
                } else if (infName.equals("wlan0")) {
                    return infName;
                }
            }
        }
        return "eth2";
    }
}
