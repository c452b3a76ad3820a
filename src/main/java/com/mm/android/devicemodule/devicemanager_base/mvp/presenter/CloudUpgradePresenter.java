/*
 * Drives a cloud firmware upgrade for one device: it shows the offered versions, starts the
 * upgrade on save and polls the device's upgrade state until a final state arrives.
 * dispatchIntentData fills the view from the upgradeInfo extra. If a state snapshot for an upgrade
 * already running is passed in, it resumes polling at once. save runs CloudUpgradeExecuteTask,
 * whose onResult starts polling on success. Each timer tick runs CloudUpgradeStateTask, whose
 * onUpgradeStateResult updates progress and calls stopPolling on a final state. The polling flag
 * and pollTimer are shared between the timer thread and these callbacks, and reset stops polling
 * from outside.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoContract;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.commonmodule.device.CloudUpgradeExecuteTask;
import com.mm.buss.commonmodule.device.CloudUpgradeStateTask;

import java.util.Timer;
import java.util.TimerTask;

public class CloudUpgradePresenter<T extends DeviceInfoContract.View2>  extends BasePresenter<T> implements DeviceInfoContract.Presenter, CloudUpgradeStateTask.UpgradeStateCallback, CloudUpgradeExecuteTask.ExecuteCallback {
    private Device device;
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;

    /**
     * This is replaced on each startPolling, because a cancelled java.util.Timer cannot take new
     * tasks.
     */
    private Timer pollTimer;
    /**
     * Starts true, is cleared by stopPolling and set again by startPolling.
     */
    private boolean polling = true;
    /**
     * Only counts ticks for the log line, and is reset to 0 on each startPolling.
     */
    private int pollCount = 0;
    private Context context;

    public CloudUpgradePresenter(T t, Context context) {
        super(t);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null) {
            int deviceId = intent.getIntExtra("deviceId",-1);
            upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) intent.getSerializableExtra("upgradeInfo");
            if(deviceId != -1) {
                device = DeviceManager.instance().getDeviceByID(deviceId);
            }
            // States 0 and 1 skip filling the version fields. Any other state shows the old
            // version, the new version and the szAttention text, each decoded from byte arrays,
            // and sets title 0.
            if(upgradeInfo != null && upgradeInfo.emState != 0 && upgradeInfo.emState != 1){
                String oldVersion = StringUtility.byteArray2String(upgradeInfo.szOldVersion);
                String newVersion = StringUtility.byteArray2String(upgradeInfo.szNewVersion);
                String publishTime = StringUtility.byteArray2String(upgradeInfo.szAttention);
                mView.get().showText(oldVersion);
                mView.get().showName(newVersion);
                mView.get().showSerial(publishTime);
                mView.get().showTitleRes(0);
            }

            // When stout_state is true, a state snapshot comes under "stout". States 2, 3 and 5
            // restore the progress display and resume polling; other states leave the screen as
            // filled above.
            if(intent.getBooleanExtra("stout_state",false)) {
                NET_OUT_GET_CLOUD_UPGRADER_STATE upgradeState = (NET_OUT_GET_CLOUD_UPGRADER_STATE) intent.getSerializableExtra("stout");
                switch (upgradeState.emState) {
                    case 2:
                        mView.get().showError(0);
                        mView.get().showVersion("Preparing");
                        mView.get().showTitleRes(2);
                        startPolling();
                        break;
                    case 3:
                        mView.get().showError(upgradeState.nProgress);
                        // Example: nProgress 40 shows the download string followed by " 40%", and
                        // 40 is also passed to showError.
                        mView.get().showVersion(context.getString(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_download) + " " + upgradeState.nProgress + "%");
                        mView.get().showTitleRes(2);
                        startPolling();
                        break;
                    case 5:
                        mView.get().showError(upgradeState.nProgress);
                        mView.get().showVersion(context.getString(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_upgrading) + " " + upgradeState.nProgress + "%");
                        mView.get().showTitleRes(2);
                        startPolling();
                        break;
                    default:
                        break;
                }

            }

        }
    }

    @Override
    public void save() {
        LogHelper.d("blue","executeUpgrade",null);
        mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
        // The task reports back through onResult, and the wait dialog stays up until then.
        new CloudUpgradeExecuteTask(device,upgradeInfo,this).execute();

    }

    @Override
    public void reset() {
        stopPolling();
    }



    /**
     * The flag is cleared as well as the timer cancelled, because a tick checks it before sending
     * a query. With no timer yet, only the flag changes.
     */
    public void stopPolling() {
        polling = false;
        if(pollTimer != null) {
            pollTimer.cancel();
        }
    }

    @Override
    public String getName() {
        // Needs upgradeInfo to have been set from the intent. The new version is decoded from its
        // byte array on each call.
        return StringUtility.byteArray2String(upgradeInfo.szNewVersion);
    }

    @Override
    public void onResult(int result) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue","executeUpgrade result = "+result,null);
        // Result 0 shows title 1 and starts state polling. Any other result shows the failure
        // toast and puts the title back to 0.
        if(result == 0){
            mView.get().showTitleRes(1);
            startPolling();
        }else {
            mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_faild);
            mView.get().showTitleRes(0);
        }
    }

    @Override
    public void onUpgradeStateResult(int result,int code, NET_OUT_GET_CLOUD_UPGRADER_STATE msgData) {
        // A failed state query is only logged. Polling is left on, so the next tick queries again.
        if(result == 0) {
            LogHelper.d("blue","getUpgradeProgress loop state = "+msgData.emState+", progress = "+msgData.nProgress, null);
            // States 0, 1, 4, 6 and 7 each show a label with the retry text and stop polling.
            // State 8 stops it with the completion display. Unlisted states change nothing.
            switch (msgData.emState) {
                case 0:
                    mView.get().showError(0);
                    mView.get().showVersion("Unknown");
                    mView.get().showTextWithColor(context.getString(ResourceIds.DeviceModuleStrings.smartconfig_retry),0);
                    stopPolling();
                    break;
                case 1:
                    mView.get().showError(0);
                    mView.get().showVersion("Noupgrade");
                    mView.get().showTextWithColor(context.getString(ResourceIds.DeviceModuleStrings.smartconfig_retry),0);
                    stopPolling();
                    break;
                // Preparing, downloading and upgrading keep polling; only the final states end it.
                case 2:
                    mView.get().showError(0);
                    mView.get().showVersion("Preparing");
                    break;
                case 3:
                    mView.get().showError(msgData.nProgress);
                    mView.get().showVersion(context.getString(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_download) + " " + msgData.nProgress + "%");
                    break;
                case 5:
                    mView.get().showError(msgData.nProgress);
                    mView.get().showVersion(context.getString(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_upgrading) + " " + msgData.nProgress + "%");
                    // Polling goes on through the upgrade step until the complete state 8 is seen.
                    break;
                case 8:
                    // Progress is set to 100 here regardless of nProgress.
                    mView.get().showError(100);
                    mView.get().showVersion(context.getString(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_complete));
                    stopPolling();
                    mView.get().showTitleRes(3);
                    Bundle bundle = new Bundle();
                    // The event carries only the id of the device looked up in dispatchIntentData.
                    bundle.putInt("deviceId", device.getId());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD,bundle);
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.device_settings_cloud_upgrade_success,20000);
                    break;
                case 6:
                    mView.get().showError(msgData.nProgress);
                    mView.get().showVersion("Invalid");
                    mView.get().showTextWithColor(context.getString(ResourceIds.DeviceModuleStrings.smartconfig_retry),0);
                    stopPolling();
                    break;
                case 4:
                    mView.get().showError(msgData.nProgress);
                    mView.get().showVersion("DownloadFailed");
                    mView.get().showTextWithColor(context.getString(ResourceIds.DeviceModuleStrings.smartconfig_retry),0);
                    stopPolling();
                    break;
                case 7:
                    mView.get().showError(msgData.nProgress);
                    mView.get().showVersion("Failed");
                    mView.get().showTextWithColor(context.getString(ResourceIds.DeviceModuleStrings.smartconfig_retry),0);
                    stopPolling();
                    break;
                default:
                    break;
            }
        } else {
            LogHelper.d("blue","CloudUpdateQueryProgress failed",null);
        }
    }

    // Queries the upgrade state every three seconds while polling is on
    private void startPolling() {
        // The counter and flag are reset and any old timer is cancelled before a new one is made.
        // Calling this again while polling restarts the cycle with a single timer.
        pollCount = 0;
        polling = true;
        if(pollTimer != null) {
            pollTimer.cancel();
        }
        pollTimer = new Timer();
        // Initial delay 0 and period 3000 ms: the first state query goes out immediately, and each
        // tick runs on the Timer's own thread, not the main thread.
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (polling) {
                    LogHelper.d("blue","getUpgradeProgress loop"+pollCount++,null);
                    new CloudUpgradeStateTask(device,0,CloudUpgradePresenter.this).execute();
                }
            }
        },0,3000);
    }
}
