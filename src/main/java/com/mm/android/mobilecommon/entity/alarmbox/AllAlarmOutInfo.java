/*
 * Holds the results of querying a device's alarm outputs, grouped into four modes, so a caller can
 * carry them all in one Serializable object. Each mode has a has-flag saying whether it was
 * filled, an int result, and, for some modes, an array or list of per-output data. Nothing is
 * filled at construction: flags start false, results 0 and collections null until a setter runs.
 * Readers should therefore check the flag or test for null before using a mode's data.
 */
package com.mm.android.mobilecommon.entity.alarmbox;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;

import java.io.Serializable;
import java.util.ArrayList;

public class AllAlarmOutInfo implements Serializable {
    /**
     * All four flags default to false, so a fresh object reports no mode as present until a setter
     * says otherwise.
     */
    private boolean hasSwithMode = false;
    private boolean hasThreeMode = false;
    private boolean hasAlarmboxMode = false;
    private boolean hasAlarmLightMode = false;
    /**
     * The four result codes default to 0 and are stored exactly as given, with no check against
     * the matching flag.
     */
    private int swithModeResult;
    private int threeModeResult;
    private int alarmboxModeResult;
    private int alarmLightModeResult;
    /**
     * The setters store the given arrays themselves rather than copies, so changes made through a
     * getter's result show up in this object.
     */
    private ALARM_CONTROL[] alarmCtrol;
    private TRIGGER_MODE_CONTROL[] alarmTriggerMode;
    /**
     * Both lists stay null until set, and the getters return the stored list itself rather than a
     * copy.
     */
    private ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates;
    private ArrayList<AlarmHornInfo> alarmLightOutStates;

    public boolean isHasSwithMode() {
        return hasSwithMode;
    }

    public void setHasSwithMode(boolean hasSwithMode) {
        this.hasSwithMode = hasSwithMode;
    }

    public boolean isHasThreeMode() {
        return hasThreeMode;
    }

    public void setHasThreeMode(boolean hasThreeMode) {
        this.hasThreeMode = hasThreeMode;
    }

    public boolean isHasAlarmboxMode() {
        return hasAlarmboxMode;
    }

    public void setHasAlarmboxMode(boolean hasAlarmboxMode) {
        this.hasAlarmboxMode = hasAlarmboxMode;
    }

    public int getSwithModeResult() {
        return swithModeResult;
    }

    public void setSwithModeResult(int swithModeResult) {
        this.swithModeResult = swithModeResult;
    }

    public int getThreeModeResult() {
        return threeModeResult;
    }

    public void setThreeModeResult(int threeModeResult) {
        this.threeModeResult = threeModeResult;
    }

    public int getAlarmboxModeResult() {
        return alarmboxModeResult;
    }

    public void setAlarmboxModeResult(int alarmboxModeResult) {
        this.alarmboxModeResult = alarmboxModeResult;
    }

    public ALARM_CONTROL[] getAlarmCtrol() {
        return alarmCtrol;
    }

    public void setAlarmCtrol(ALARM_CONTROL[] alarmCtrol) {
        this.alarmCtrol = alarmCtrol;
    }

    public TRIGGER_MODE_CONTROL[] getAlarmTriggerMode() {
        return alarmTriggerMode;
    }

    /**
     * The parameter name differs from the field, but the value is stored in alarmTriggerMode.
     */
    public void setAlarmTriggerMode(TRIGGER_MODE_CONTROL[] alarmTriggerModeControl) {
        this.alarmTriggerMode = alarmTriggerModeControl;
    }

    public ArrayList<AlarmboxAlarmOutInfo> getExAlarmOutputStates() {
        return exAlarmOutputStates;
    }

    public void setExAlarmOutputStates(ArrayList<AlarmboxAlarmOutInfo> exAlarmOutputStates) {
        this.exAlarmOutputStates = exAlarmOutputStates;
    }

    public boolean isHasAlarmLightMode() {
        return hasAlarmLightMode;
    }

    public void setHasAlarmLightMode(boolean hasAlarmLightMode) {
        this.hasAlarmLightMode = hasAlarmLightMode;
    }

    public int getAlarmLightModeResult() {
        return alarmLightModeResult;
    }

    public void setAlarmLightModeResult(int alarmLightModeResult) {
        this.alarmLightModeResult = alarmLightModeResult;
    }

    public ArrayList<AlarmHornInfo> getAlarmLightOutStates() {
        return alarmLightOutStates;
    }

    public void setAlarmLightOutStates(ArrayList<AlarmHornInfo> alarmLightOutStates) {
        this.alarmLightOutStates = alarmLightOutStates;
    }
}
