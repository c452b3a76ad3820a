/*
 * Runs the cloud-access step of device setup. The mac arrives through the bundle, and setStepState
 * runs an InitDeviceAccessTask with it and the configured password. The task reports back through
 * onResult. Both onResult and the confirm button of nextStep choose between showStep and hideStep
 * by the config's need-init flag. previousStep sends the configured password to the device
 * identified by the config's serial number.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.base.res.StringRes2;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.StepContract;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.devicesdk.InitCallback;
import com.mm.buss.commonmodule.devicesdk.InitDeviceAccessTask;

public class CloudAccessPresenter<T extends StepContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements StepContract.Presenter, InitCallback {

    private M deviceModel;

    /**
     * Used both to build the confirm dialog and to load the success message text.
     */
    private Context context;

    private String mac;

    public CloudAccessPresenter(T rootView, Context context) {
        super(rootView);
        this.context = context;
        deviceModel = (M) new DeviceAddManager();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // mac stays null if the key is absent or no bundle is dispatched, and setStepState
            // then passes null to the task.
            mac = bundle.getString("mac");
            LogHelper.d("blue", "cloud access mac = " + mac, null);
        }
    }


    /**
     * Starts the device access task for the mac with the configured password.
     */
    @Override
    public void setStepState(boolean stepFirst, boolean stepSecond) {
        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        InitDeviceAccessTask initTask = new InitDeviceAccessTask(stepFirst, stepSecond, this);
        // The user name is fixed and the password comes from the shared config, so an earlier step
        // must have stored it; the dialog opened above is closed in onResult.
        initTask.execute(mac, "admin", DeviceAddManager.getConfig().getPwd());
    }

    /**
     * Asks the user to confirm leaving cloud initialization.
     */
    @Override
    public void nextStep() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
        builder.setMessage(StringRes2.init_device_cloud_exit_tips);
        builder.setPositiveButton(StringRes2.common_confirm, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                // Confirming takes the same need-init branch as onResult; cancelling does nothing
                // and leaves the user on this step.
                if (DeviceAddManager.getConfig().isNeedInit()) {
                    mView.get().showStep();
                } else {
                    mView.get().hideStep();
                }
            }
        });
        builder.setNegativeButton(StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Applies the configured password to the device, if one is set.
     */
    @Override
    public void previousStep() {
        String pwd = DeviceAddManager.getConfig().getPwd();
        if (TextUtils.isEmpty(pwd)) {
            // An empty or null password skips the call, so nothing is sent to the device.
            return;
        }
        deviceModel.changeDevicePassword(DeviceAddManager.getConfig().getSn(), pwd);
    }

    @Override
    public void onResult(int resultCode) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "cloud access resultCode=" + resultCode, null);
        // The success message is shown only for the task's success code 20000.
        if (resultCode == 20000) {
            mView.get().showToastInfo(context.getResources().getString(StringRes2.device_init_succeed), 20000);
        }
        // This branch runs for every result code, so a failed access still moves the step along by
        // the need-init flag.
        if (DeviceAddManager.getConfig().isNeedInit()) {
            mView.get().showStep();
        } else {
            mView.get().hideStep();
        }
    }
}
