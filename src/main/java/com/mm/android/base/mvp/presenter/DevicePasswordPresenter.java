/*
 * Starts a device password change. It shows a wait dialog on the view, then hands the old
 * password, the new password and the caller's ResetCallback to DeviceActionHandlerImpl. Nothing in
 * this class dismisses the dialog or reads the outcome; both are left to the callback.
 */
package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.contract.DeviceSettingContract;
import com.mm.android.base.mvp.model.DeviceActionHandler;
import com.mm.android.base.mvp.model.DeviceActionHandlerImpl;
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class DevicePasswordPresenter<T extends DeviceSettingContract.DeviceSettingView, F extends DeviceActionHandler> extends
        BasePresenter<T> implements DeviceSettingContract.DeviceSettingPresenter {

    protected F model;

    public DevicePasswordPresenter(T view) {
        super(view);
        initModel();
    }

    @SuppressWarnings("unchecked")
    protected void initModel() {
        model = (F) new DeviceActionHandlerImpl();
    }

    @Override
    public void saveDeviceSetting(ResetSecurityCodeTask.ResetCallback callback, String oldPwd, String newPwd) {
        // The dialog is shown before execute so it is up while the task runs. The false flag is
        // passed to the view as given.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The callback goes to the model unchanged and is the only route by which the result comes
        // back.
        model.execute(callback, oldPwd, newPwd);
    }

}
