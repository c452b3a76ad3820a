package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_AREA_ZONES;
import com.company.NetSDK.NET_GET_OUTPUT_STATE;
import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.company.NetSDK.NET_IN_SET_BYPASSMODE;
import com.company.NetSDK.NET_IN_SET_OUTPUT_STATE;
import com.company.NetSDK.NET_OUT_GET_ALARMMODE;
import com.company.NetSDK.NET_OUT_GET_AREAS_STATUS;
import com.company.NetSDK.NET_OUT_GET_BYPASSMODE;
import com.mm.android.mobilecommon.login.LoginHandle;

/**
 * Queries and sets the state of a wired alarm panel (areas, zones, bypass modes and outputs) over
 * the device SDK for the panel whose login handle was set last. The results of the queries are
 * kept in the static fields that SecurityFragment, ZonesAboutActivity and PGMFragment read after
 * their worker thread has returned.
 */
public class WiredDeviceManager {

    /** Areas of a panel; SecurityFragment asks for areas 1 to 8. */
    public static final int MAX_AREAS = 8;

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

    public static NET_OUT_GET_ALARMMODE alarmMode = new NET_OUT_GET_ALARMMODE();
    public static NET_OUT_GET_AREAS_STATUS areasStatus = new NET_OUT_GET_AREAS_STATUS();
    public static NET_GET_AREA_ZONES areaZones = new NET_GET_AREA_ZONES();
    public static NET_OUT_GET_BYPASSMODE bypassMode = new NET_OUT_GET_BYPASSMODE();
    public static NET_GET_OUTPUT_STATE outputState;
    public static NET_GET_OUTPUT_STATE secondOutputState;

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
        NET_OUT_GET_ALARMMODE info = new NET_OUT_GET_ALARMMODE();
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
        NET_OUT_GET_AREAS_STATUS info = new NET_OUT_GET_AREAS_STATUS();
        if (!INetSDK.QueryDevState(handle(), QUERY_AREAS_STATUS, info, WAIT_TIME)) {
            return false;
        }
        areasStatus = info;
        return true;
    }

    /** Reads the zone numbers of the first count areas of arrAreas into areaZones. */
    public boolean getAreaZones(int[] arrAreas, int count) {
        NET_GET_AREA_ZONES info = new NET_GET_AREA_ZONES();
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
        NET_OUT_GET_BYPASSMODE info = new NET_OUT_GET_BYPASSMODE();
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
        NET_GET_OUTPUT_STATE info = new NET_GET_OUTPUT_STATE();
        info.emType = OUTPUT_SIREN;
        if (!INetSDK.QueryDevState(handle(), QUERY_OUTPUT_STATE, info, WAIT_TIME)) {
            return false;
        }
        outputState = info;
        return true;
    }

    /** Reads the plain outputs into secondOutputState. */
    public boolean getSecondOutputState() {
        NET_GET_OUTPUT_STATE info = new NET_GET_OUTPUT_STATE();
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
}
