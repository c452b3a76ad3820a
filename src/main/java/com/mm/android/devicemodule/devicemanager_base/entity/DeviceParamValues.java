/*
 * Stores one device's numeric readings in fixed fields and exposes them through string-keyed
 * accessors, where the key is the digit string matching a field's suffix. Float and int fields are
 * reached through separate getter and setter pairs. Each accessor switches on the key: writes
 * ignore keys it does not list, and reads return zero for them. Switching on a String calls its
 * hashCode, so a null key throws NullPointerException in all four accessors.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

// Device parameter values keyed by parameter id
public class DeviceParamValues {

    private String deviceId;
    private String deviceName;
    /**
     * Int-typed fields such as this one are written only through setIntParam, because
     * setFloatParam has no case for any of their keys.
     */
    private int param20124001;
    private float param20122001;
    private float param20121001;
    private float param20123001;
    private float param20125001;
    private float param20128001;

    private float param20141001;
    private float param20105001;
    private float param20129001;
    private float param20130001;
    private float param20134001;
    private float param20107001;
    private float param20135001;
    private float param20136001;
    private float param20106001;
    private int param20131001;
    private int param20132001;
    private int param20133001;
    private int param20140001;
    private int param20137001;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Returns the float fields directly. For 20124001, 20133001, 20137001 and 20140001 it returns
     * the int field widened to float, so those four can be read either way, while 20131001 and
     * 20132001 are readable only through getIntParam. For example, after setIntParam("20133001",
     * 7), getFloatParam("20133001") returns 7.0.
     */
    public float getFloatParam(String key) {
        switch (key) {
            case "20141001":
                return param20141001;
            case "20105001":
                return param20105001;
            case "20129001":
                return param20129001;
            case "20130001":
                return param20130001;
            case "20134001":
                return param20134001;
            case "20107001":
                return param20107001;
            case "20135001":
                return param20135001;
            case "20136001":
                return param20136001;
            case "20106001":
                return param20106001;

            case "20124001":
                return param20124001;
            case "20133001":
                return param20133001;
            case "20137001":
                return param20137001;
            case "20140001":
                return param20140001;
            case "20122001":
                return param20122001;
            case "20121001":
                return param20121001;
            case "20123001":
                return param20123001;
            case "20125001":
                return param20125001;
            case "20128001":
                return param20128001;
            // Unknown keys fall back to 0.0f, so a misspelled key cannot be told apart from a
            // stored zero.
            default:
                return 0.0f;
        }
    }

    /**
     * Covers only float fields. A call with an int key such as 20124001 matches no case and
     * changes nothing, without any error.
     */
    public void setFloatParam(String key, float value) {
        switch (key) {
            case "20141001":
                param20141001 = value;
                break;
            case "20105001":
                param20105001 = value;
                break;
            case "20129001":
                param20129001 = value;
                break;
            case "20130001":
                param20130001 = value;
                break;
            case "20134001":
                param20134001 = value;
                break;
            case "20107001":
                param20107001 = value;
                break;
            case "20135001":
                param20135001 = value;
                break;
            case "20136001":
                param20136001 = value;
                break;
            case "20106001":
                param20106001 = value;
                break;

            case "20122001":
                param20122001 = value;
                break;
            case "20121001":
                param20121001 = value;
                break;
            case "20123001":
                param20123001 = value;
                break;
            case "20125001":
                param20125001 = value;
                break;
            case "20128001":
                param20128001 = value;
                break;
            default:
                break;
        }
    }

    /**
     * Covers only the six int fields. A float key such as 20141001 returns 0 rather than its
     * stored value.
     */
    public int getIntParam(String key) {
        switch (key) {
            case "20131001":
                return param20131001;
            case "20132001":
                return param20132001;
            case "20133001":
                return param20133001;
            case "20140001":
                return param20140001;
            case "20137001":
                return param20137001;

            case "20124001":
                return param20124001;
            default:
                return 0;
        }
    }

    /**
     * Writes are silently dropped for any key outside these six cases, including every float key.
     */
    public void setIntParam(String key, int value) {
        switch (key) {
            case "20131001":
                param20131001 = value;
                break;
            case "20132001":
                param20132001 = value;
                break;
            case "20133001":
                param20133001 = value;
                break;
            case "20140001":
                param20140001 = value;
                break;
            case "20137001":
                param20137001 = value;
                break;

            case "20124001":
                param20124001 = value;
                break;
            default:
                break;
        }
    }


}
