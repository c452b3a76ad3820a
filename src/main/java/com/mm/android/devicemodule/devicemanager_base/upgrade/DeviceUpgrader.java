/*
 * Provides two upgrade operations. One reads a device's current and available firmware versions
 * from the cloud provider into a DeviceVersion the caller supplies. The other starts a local
 * upgrade through the Easy4Ip component. One lazily created instance is shared through
 * getInstance, and it keeps no state between calls.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;
import com.mm.easy4IpApi.IAppListener;

/**
 * Encapsulation upgrade module operation, an external unified interface
 */
public class DeviceUpgrader {
    private static DeviceUpgrader instance;

    public static DeviceUpgrader getInstance() {
        if (instance == null) {
            instance = new DeviceUpgrader();
        }
        return instance;
    }

    // Returns 20000 on success, 60004 otherwise
    public int queryDeviceVersion(String deviceID, DeviceVersion deviceVersion) {
        // The code 60004 covers three outcomes: a null deviceVersion, a null UpgradeInfo, and a
        // BusinessException from the provider. Callers cannot tell these apart.
        int result = 60004;
        if (deviceVersion == null) {
            return 60004;
        }
        try {
            UpgradeInfo upgradeInfo = ProviderFactory.getSaasProvider().getUpgradeInfo(deviceID, 15000);
            if (upgradeInfo != null) {
                LogUtil.d("lyw", "queryDeviceVersion is enter deviceSN:" + deviceID + "--" +
                        upgradeInfo.isCanBeUpgrade() + "--" + upgradeInfo.getCurrentVersion() + "--" +
                        upgradeInfo.getUpgradeVersion() + "--" + upgradeInfo.getUpgradeUrl() + "--" +
                        upgradeInfo.getUpgradeDescription());

                // deviceVersion is filled only on this path. On any failure it is left as the
                // caller passed it.
                deviceVersion.setDeviceSN(deviceID);
                boolean isCanBeUpgrade = upgradeInfo.isCanBeUpgrade();
                deviceVersion.setCanBeUpgrade(isCanBeUpgrade);
                deviceVersion.setSWVersion(upgradeInfo.getCurrentVersion());
                deviceVersion.setUpgradeVersion(upgradeInfo.getUpgradeVersion());
                deviceVersion.setUpgradeUrl(upgradeInfo.getUpgradeUrl());
                deviceVersion.setUpgradeDescription(upgradeInfo.getUpgradeDescription());

                return 20000;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Start SDK upgrade
     *
     * @param deviceEntity device entity
     * @param filePath     Upgrade package path
     * @param listener     CallBack
     */
    public void startUpgrade2(DeviceEntity deviceEntity, String filePath, IAppListener listener) {
        // The stored device password is passed through AesDecrypt256, with the account token as
        // the first argument, before startUpgrade receives it together with the user name, serial
        // number, package path and listener.
        Easy4IpComponentApi.instance().startUpgrade(deviceEntity.getUserName(),
                Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(),
                        deviceEntity.getPassWord()),
                deviceEntity.getSN(), filePath, listener);
    }

}
