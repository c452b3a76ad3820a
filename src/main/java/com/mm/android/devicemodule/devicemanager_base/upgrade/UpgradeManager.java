/*
 * Gives callers one shared entry point that starts each upgrade step: status query, SDK upgrade,
 * cloud upgrade request and progress query. Each call builds a new task or delegates, and results
 * come back only through the listener passed in.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.easy4IpApi.IAppListener;

import java.util.concurrent.Executors;

public class UpgradeManager {
    private static UpgradeManager instance;

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    public void startUpgradeStatusQuery(DeviceEntity deviceEntity, UpgradeStatusTask.UpgradeStatusListener listener) {
        // Uses a new cached thread pool per call, so status queries run in parallel. The two tasks
        // started with execute instead share AsyncTask's default serial executor.
        new UpgradeStatusTask(deviceEntity, listener).executeOnExecutor(Executors.newCachedThreadPool());
    }

    public void startUpgrade(DeviceEntity deviceEntity, String path, IAppListener listener) {
        DeviceUpgrader.getInstance().startUpgrade2(deviceEntity, path, listener);
    }

    public void startUpgradeDevice(UpgradeDeviceTask.UpgradeResultListener listener, String deviceSN, String upgradePackage) {
        new UpgradeDeviceTask(listener, deviceSN, upgradePackage).execute();
    }

    public void startProgressQuery(QueryUpgradeProgressTask.UpgradeProgressListener listener, String deviceSN) {
        new QueryUpgradeProgressTask(listener, deviceSN).execute();
    }
}
