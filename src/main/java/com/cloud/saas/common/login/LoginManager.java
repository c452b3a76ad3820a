/*
 * Exposes the native login and device-connection library to Java through a lazily created
 * singleton. Each public method forwards its arguments unchanged to one static native function and
 * returns its result, so the class holds no state of its own besides the instance. Success flags,
 * ports, handles, error numbers and states are whatever the native side reports.
 */
package com.cloud.saas.common.login;

public class LoginManager {

    private LoginManager() {
    }

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile LoginManager sInstance = null;

    public static LoginManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (LoginManager.class) {
                if (sInstance == null) {
                    sInstance = new LoginManager();
                }
            }
        }
        return sInstance;
    }

    private static native boolean jniInit(String url, int overtime, String httpUserName, String httpPassword);

    private static native void jniUnInit();

    private static native boolean jniDelAllDevices();

    private static native boolean jniDelDevices(String devicesJson);

    private static native void jniSetMaxDeviceNum(int num);

    private static native boolean jniAddDevices(String devicesJson);

    private static native int jniGetP2PPort(String deviceSn, int time);

    private static native int jniGetP2PPortEX(String deviceSn, int timeOut, int type);

    private static native int jniGetUpgradePort(String upgradeAddr, int timeOut, int type);

    private static native long jniGetNetSDKHandler(String deviceSn, int time);

    private static native boolean jniDisConnectAll();

    private static native boolean jniReConnectAll();

    private static native void jniSetLogLevel(int level);

    private static native void jniSetListener(ILoginListener loginListener);

    private static native int jnigetErrNo(String deviceSn);

    private static native int jnigetDevState(String deviceSn);

    private static native String jnigetDevLogInfo(String deviceSn);

    /**
     * Takes the server url, timeout and HTTP credentials and returns the native success flag
     * unchanged.
     */
    public boolean init(String url, int overtime, String httpUserName, String httpPassword) {
        return jniInit(url, overtime, httpUserName, httpPassword);
    }

    public void unInit() {
        jniUnInit();
    }

    public boolean addDevices(String jsonStr) {
        return jniAddDevices(jsonStr);
    }

    public boolean delDevices(String jsonStr) {
        return jniDelDevices(jsonStr);
    }

    public boolean delAllDevices() {
        return jniDelAllDevices();
    }

    public void setMaxDeviceNum(int num) {
        jniSetMaxDeviceNum(num);
    }

    public boolean disConnectAll() {
        return jniDisConnectAll();
    }

    public boolean reConnectAll() {
        return jniReConnectAll();
    }

    public int getP2PPort(String deviceSn, int time) {
        return jniGetP2PPort(deviceSn, time);
    }

    /**
     * Same name as the two-argument form but routed to the separate EX native function, which also
     * takes a type.
     */
    public int getP2PPort(String deviceSn, int timeOut, int type) {
        return jniGetP2PPortEX(deviceSn, timeOut, type);
    }

    public int getUpgradePort(String upgradeAddr, int timeOut, int type) {
        return jniGetUpgradePort(upgradeAddr, timeOut, type);
    }

    public long getNetSDKHandler(String deviceSn, int time) {
        return jniGetNetSDKHandler(deviceSn, time);
    }

    public void setListener(ILoginListener loginListener) {
        jniSetListener(loginListener);
    }

    public void setLogLevel(int level) {
        jniSetLogLevel(level);
    }

    public int getErrNo(String deviceSn) {
        return jnigetErrNo(deviceSn);
    }

    public int getDevState(String deviceSn) {
        return jnigetDevState(deviceSn);
    }

    public String getDevLogInfo(String deviceSn) {
        return jnigetDevLogInfo(deviceSn);
    }

}
