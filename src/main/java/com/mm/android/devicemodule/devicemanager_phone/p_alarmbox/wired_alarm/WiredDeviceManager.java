package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.mm.android.mobilecommon.login.LoginHandle;

import java.io.Serializable;

/**
 * Queries and sets the state of a wired alarm panel (areas, zones, bypass modes and outputs) over
 * the device SDK for the panel whose login handle was set last. The results of the queries are
 * kept in the static fields that SecurityFragment, ZonesAboutActivity and PGMFragment read after
 * their worker thread has returned.
 */
public class WiredDeviceManager {

    /** Areas of a panel; SecurityFragment asks for areas 1 to 8. */
    public static final int MAX_AREAS = 8;
    /** Zones a panel can report, numbered from 1; bypass modes are indexed by zone number - 1. */
    public static final int MAX_ZONES = 256;
    /** Zones listed per area. */
    public static final int MAX_AREA_ZONES = 64;
    /** Outputs per output group. */
    public static final int MAX_OUTPUTS = 64;

    /** Output groups, the emType of NET_IN_SET_OUTPUT_STATE: 1 siren outputs, 2 plain outputs. */
    public static final int OUTPUT_SIREN = 1;
    public static final int OUTPUT_PLAIN = 2;

    /** Query and control types passed to the SDK. */
    private static final int QUERY_ARM_MODE = 0x1001;
    private static final int QUERY_AREAS_STATUS = 0x1002;
    private static final int QUERY_AREA_ZONES = 0x1003;
    private static final int QUERY_BYPASS_MODE = 0x1004;
    private static final int QUERY_OUTPUT_STATE = 0x1005;
    private static final int QUERY_SECOND_OUTPUT_STATE = 0x1006;
    private static final int CTRL_SET_ARM_MODE = 0x1101;
    private static final int CTRL_SET_BYPASS_MODE = 0x1102;
    private static final int CTRL_SET_OUTPUT_STATE = 0x1103;

    private static final int WAIT_TIME = 10000;

    public static AlarmModeInfo alarmMode = new AlarmModeInfo();
    public static AreasStatusInfo areasStatus = new AreasStatusInfo();
    public static AreaZonesInfo areaZones = new AreaZonesInfo();
    public static BypassModeInfo bypassMode = new BypassModeInfo();
    public static OutputStateInfo outputState;
    public static OutputStateInfo secondOutputState;

    private static WiredDeviceManager instance;

    private LoginHandle loginHandle;

    public static synchronized WiredDeviceManager getInstance() {
        if (instance == null) {
            instance = new WiredDeviceManager();
        }
        return instance;
    }

    public void setLoginHandle(LoginHandle loginHandle) {
        this.loginHandle = loginHandle;
    }

    private long handle() {
        return loginHandle == null ? 0 : loginHandle.handle;
    }

    /** Reads the arm state of each area into alarmMode. */
    public boolean getArmMode() {
        AlarmModeInfo info = new AlarmModeInfo();
        if (!INetSDK.QueryDevState(handle(), QUERY_ARM_MODE, info, WAIT_TIME)) {
            return false;
        }
        alarmMode = info;
        return true;
    }

    public boolean setArmMode(NET_IN_SET_ALARMMODE in) {
        return INetSDK.ControlDeviceEx(handle(), CTRL_SET_ARM_MODE, in, null, WAIT_TIME);
    }

    /** Reads the status of each area and of its zones into areasStatus. */
    public boolean getAreasStatus() {
        AreasStatusInfo info = new AreasStatusInfo();
        if (!INetSDK.QueryDevState(handle(), QUERY_AREAS_STATUS, info, WAIT_TIME)) {
            return false;
        }
        areasStatus = info;
        return true;
    }

    /** Reads the zone numbers of the first count areas of arrAreas into areaZones. */
    public boolean getAreaZones(int[] arrAreas, int count) {
        AreaZonesInfo info = new AreaZonesInfo();
        info.nAreaNum = Math.min(count, Math.min(arrAreas.length, MAX_AREAS));
        System.arraycopy(arrAreas, 0, info.arrAreas, 0, info.nAreaNum);
        if (!INetSDK.QueryDevState(handle(), QUERY_AREA_ZONES, info, WAIT_TIME)) {
            return false;
        }
        areaZones = info;
        return true;
    }

    /** Reads the bypass mode of every zone into bypassMode. */
    public boolean getBypassMode() {
        BypassModeInfo info = new BypassModeInfo();
        if (!INetSDK.QueryDevState(handle(), QUERY_BYPASS_MODE, info, WAIT_TIME)) {
            return false;
        }
        bypassMode = info;
        return true;
    }

    public boolean setBypassMode(NET_IN_SET_BYPASSMODE in) {
        return INetSDK.ControlDeviceEx(handle(), CTRL_SET_BYPASS_MODE, in, null, WAIT_TIME);
    }

    /** Reads the siren outputs into outputState. */
    public boolean getOutputState() {
        OutputStateInfo info = new OutputStateInfo();
        info.emType = OUTPUT_SIREN;
        if (!INetSDK.QueryDevState(handle(), QUERY_OUTPUT_STATE, info, WAIT_TIME)) {
            return false;
        }
        outputState = info;
        return true;
    }

    /** Reads the plain outputs into secondOutputState. */
    public boolean getSecondOutputState() {
        OutputStateInfo info = new OutputStateInfo();
        info.emType = OUTPUT_PLAIN;
        if (!INetSDK.QueryDevState(handle(), QUERY_SECOND_OUTPUT_STATE, info, WAIT_TIME)) {
            return false;
        }
        secondOutputState = info;
        return true;
    }

    public boolean setOutputState(NET_IN_SET_OUTPUT_STATE in) {
        return INetSDK.ControlDeviceEx(handle(), CTRL_SET_OUTPUT_STATE, in, null, WAIT_TIME);
    }

    /** Arm state of one area. */
    public static class ArmModeItem implements Serializable {
        public int nArea;
        public int emArmState;
    }

    public static class AlarmModeInfo implements Serializable {
        public int nArmModeRet;
        public ArmModeItem[] stuArmMode = new ArmModeItem[MAX_AREAS];

        public AlarmModeInfo() {
            for (int i = 0; i < stuArmMode.length; i++) {
                stuArmMode[i] = new ArmModeItem();
            }
        }
    }

    /** Status of one zone: its number and its alarm status. */
    public static class ZoneStatus implements Serializable {
        public int nIndex;
        public int emStatus;
    }

    public static class AreaStatus implements Serializable {
        public int nArea;
        public int nZoneRet;
        public ZoneStatus[] stuZoneStatus = new ZoneStatus[MAX_AREA_ZONES];

        public AreaStatus() {
            for (int i = 0; i < stuZoneStatus.length; i++) {
                stuZoneStatus[i] = new ZoneStatus();
            }
        }
    }

    public static class AreasStatusInfo implements Serializable {
        public int nAreaRet;
        public AreaStatus[] stuAreaStatus = new AreaStatus[MAX_AREAS];

        public AreasStatusInfo() {
            for (int i = 0; i < stuAreaStatus.length; i++) {
                stuAreaStatus[i] = new AreaStatus();
            }
        }
    }

    /** Zone numbers of one area. */
    public static class AreaInfo implements Serializable {
        public int nArea;
        public int nZoneRet;
        public int[] arrZones = new int[MAX_AREA_ZONES];
    }

    public static class AreaZonesInfo implements Serializable {
        public int nAreaNum;
        public int[] arrAreas = new int[MAX_AREAS];
        public AreaInfo[] stuAreaInfo = new AreaInfo[MAX_AREAS];

        public AreaZonesInfo() {
            for (int i = 0; i < stuAreaInfo.length; i++) {
                stuAreaInfo[i] = new AreaInfo();
            }
        }
    }

    /** Bypass mode of each zone, indexed by zone number - 1. */
    public static class BypassModeInfo implements Serializable {
        public int nZoneRet;
        public int[] arrModes = new int[MAX_ZONES];
    }

    /** Open (true) or closed state of each output of one group. */
    public static class OutputStateInfo implements Serializable {
        public int emType;
        public int nStateRet;
        public boolean[] arrStates = new boolean[MAX_OUTPUTS];
    }
}
