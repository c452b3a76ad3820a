/*
 * Asks the cloud provider, on a background thread, to upgrade one device with a given package,
 * then reports a code to a listener on the main thread. The code is 20000 when the provider
 * returns true, and -1 when it returns false or throws BusinessException.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class UpgradeDeviceTask extends AsyncTask<String, String, Integer> {

    private UpgradeResultListener listener;
    private String deviceSN;
    private String upgradePackage;

    @Override
    protected Integer doInBackground(String... params) {
        return executeUpgrade(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyResult(result);
    }

    public UpgradeDeviceTask(UpgradeResultListener listener, String deviceSN, String upgradePackage) {
        this.listener = listener;
        this.deviceSN = deviceSN;
        this.upgradePackage = upgradePackage;
    }

    protected Integer executeUpgrade(String... params) {
        int result = -1;
        boolean upgradeExecute;
        try {
            upgradeExecute = ProviderFactory.getSaasProvider()
                    .upgradeDevice(deviceSN, upgradePackage, 15000);
            LogUtil.d("lyw", "UpgradeDeviceTask upgradeExecute:" + upgradeExecute);
            if (upgradeExecute) {
                result = 20000;
            }
        } catch (BusinessException e1) {
            e1.printStackTrace();
        }
        return result;
    }

    protected void notifyResult(Integer result) {
        // With a null listener the upgrade request is still sent, but its outcome is not reported.
        if (listener != null) {
            listener.onUpgradeResult(result);
        }
    }

    public interface UpgradeResultListener {
        void onUpgradeResult(int result);
    }
}
