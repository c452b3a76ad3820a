/*
 * Fetches a device's upgrade version, status and percent from the cloud provider on a background
 * thread and hands them to a listener on the main thread. doInBackground stores the values in
 * fields and returns a code: 20000 on success, -1 otherwise. onPostExecute then reports that code
 * together with the fields.
 */
package com.mm.android.devicemodule.devicemanager_base.upgrade;

import android.os.AsyncTask;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

public class QueryUpgradeProgressTask extends AsyncTask<String, String, Integer> {
    private final int timeoutMillis = 45 * 1000;    // 45s
    private UpgradeProgressListener listener;
    private String deviceSN;

    // Returned parameters

    private String percent;
    private String status;
    private String version;

    public QueryUpgradeProgressTask(UpgradeProgressListener listener, String deviceSN) {
        this.listener = listener;
        this.deviceSN = deviceSN;
    }

    @Override
    protected Integer doInBackground(String... params) {
        return queryProgress(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        notifyProgress(result);
    }

    /**
     * Query upgrade progress
     */
    protected Integer queryProgress(String... params) {
        // The params passed to execute are not used; the serial number comes from the constructor.
        try {
            UpgradeStatusInfo upgradeStatusInfo = ProviderFactory.getSaasProvider().queryUpgradeStatus(deviceSN, timeoutMillis);
            LogUtil.d("lyw", "QueryUpgradeProgressTask upgradeStatusInfo:" + upgradeStatusInfo);
            if (upgradeStatusInfo != null) {
                this.version = upgradeStatusInfo.getVersion();
                this.status = upgradeStatusInfo.getStatus();
                this.percent = upgradeStatusInfo.getPercent();
                return 20000;
            } else {
                // On -1 the three fields stay null, so listeners must check the code before using
                // them.
                return -1;
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected void notifyProgress(Integer result) {
        // With a null listener the query still runs, but nobody is told the result.
        if (listener != null) {
            listener.onProgress(result, version, status, percent);
        }
    }

    /**
     * Upgrade progress result interface
     */
    public interface UpgradeProgressListener {
        void onProgress(int result, String version, String status, String percent);
    }

}
