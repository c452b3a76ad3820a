// Stand-in for the vendor SDK's stream-report component (com.lorreno.common.login.ReportManager):
// it keeps the report server, the devices and the streams reported as pulled; nothing is sent.
package com.lorreno.common.login;

import java.util.LinkedHashSet;
import java.util.Set;

public class ReportManager {
    private static ReportManager sInstance;

    private String mServer = "";
    private int mPort;
    private boolean mInit;
    private final Set<String> mDevices = new LinkedHashSet<>();
    private final Set<String> mPulled = new LinkedHashSet<>();

    public static synchronized ReportManager getInstance() {
        if (sInstance == null) {
            sInstance = new ReportManager();
        }
        return sInstance;
    }

    private ReportManager() {
    }

    public synchronized void init(String ip, char port, int appId, int appVer) {
        mServer = ip;
        mPort = port;
        mInit = true;
    }

    public synchronized void unInit() {
        mInit = false;
        mDevices.clear();
        mPulled.clear();
    }

    public synchronized boolean addDeviceInfo(String deviceInfo) {
        return mInit && deviceInfo != null && mDevices.add(deviceInfo);
    }

    /** No stream mode is known without the report server; false, and streamMode stays as given. */
    public synchronized boolean getStreamMode(String sn, int channel, int streamType, Integer streamMode) {
        return false;
    }

    public synchronized boolean reportPullStream(String clientId, String deviceId, int channel, int action, Integer errNo) {
        if (!mInit) {
            return false;
        }
        mPulled.add(clientId + "|" + deviceId + "|" + channel);
        return true;
    }

    public synchronized boolean reportStopPullStream(String clientId, String deviceId, int channel, int action) {
        return mInit && mPulled.remove(clientId + "|" + deviceId + "|" + channel);
    }
}
