/*
 * Queries a device's firmware version and then its upgrade status on a background thread, and
 * reports a code with status, progress and DeviceVersion to a listener on the main thread.
 * queryUpgrade runs the version query through DeviceUpgrader first. Only when that returns 20000
 * does it read the status, choosing the provider call by platform and device type. A missing or
 * empty status, or a BusinessException, turns the code into 60002.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UpgradeStatusTask extends AsyncTask<String, String, Integer> {
    private final int timeoutMillis = 45 * 1000;    // 45s

    private DeviceEntity deviceEntity;
    private UpgradeStatusListener listener;

    // Returned parameters

    private String progress;
    private String status;
    private DeviceVersion deviceVersion;

    public UpgradeStatusTask(DeviceEntity deviceEntity, UpgradeStatusListener listener) {
        this.deviceEntity = deviceEntity;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return queryUpgrade(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    /**
     * Query upgrade status of the specified device
     */

    protected Integer queryUpgrade(String... params) {
        DeviceVersion deviceVersion = new DeviceVersion();
        // 20000 means the version query succeeded; 60002 means no upgrade status could be read
        int result = DeviceUpgrader.getInstance().queryDeviceVersion(deviceEntity.getSN(), deviceVersion);
        if (result == 20000) {
            // Stored before the status query, so a 60002 result still delivers the filled version
            // to the listener. On 60004 this field stays null.
            this.deviceVersion = deviceVersion;

            UpgradeStatusInfo upgradeStatusInfo = null;
            try {
                // Platforms below 2, and devices with any type other than -100, use
                // queryUpgradeStatus. Only type -100 on platform 2 or above adds the user name
                // through queryUpgradeStatusByUser.
                if (deviceEntity.getDevPlatform() < 2) {
                    upgradeStatusInfo = ProviderFactory.getSaasProvider().queryUpgradeStatus(deviceEntity.getSN(), timeoutMillis);
                } else if (deviceEntity.getDeviceType() == -100) {
                    upgradeStatusInfo = ProviderFactory.getSaasProvider().queryUpgradeStatusByUser(deviceEntity.getSN(), deviceEntity.getUserName(), timeoutMillis);
                } else {
                    upgradeStatusInfo = ProviderFactory.getSaasProvider().queryUpgradeStatus(deviceEntity.getSN(), timeoutMillis);
                }
                if (upgradeStatusInfo != null) {
                    status = upgradeStatusInfo.getStatus();
                    progress = upgradeStatusInfo.getPercent();

                    // The status is also copied into deviceVersion, so receivers of that object
                    // see it.
                    deviceVersion.setStatues(upgradeStatusInfo.getStatus());
                }
            } catch (BusinessException e) {
                e.printStackTrace();
                result = 60002;
            }

            // A null UpgradeStatusInfo leaves status null, which this check turns into 60002 just
            // as an exception does.
            if (status == null || status.length() <= 0) {
                result = 60002;
            }
        }

        return result;
    }

    protected void notifyResult(Integer result) {
        if (listener != null) {
            LogUtil.d("lyw", "onPostExecute result:" + result + "--" + "mStatue:" + status + "--" + "mProgress:" + progress + "--" + "mDeviceVersion:" + deviceVersion);
            listener.onUpgradeStatus(result, status, progress, deviceVersion);
        }
    }

    public interface UpgradeStatusListener {
        void onUpgradeStatus(int result, String status, String progress, DeviceVersion deviceVersion);
    }


}
