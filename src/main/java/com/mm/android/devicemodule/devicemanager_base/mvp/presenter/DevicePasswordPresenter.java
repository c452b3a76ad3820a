/*
 * Changes a device password in two chained requests. changePassword hashes the old password with
 * deviceId through StringUtils.getRTSPAuthPassword and asks the model to verify it; when the reply
 * holds a valid VerifyEncryptInfo, handleModifyPassword hashes the new password the same way and
 * sends it with the reply's access token. deviceId must be set through dispatchIntentData or
 * dispatchBundleData before changePassword is called, and each step touches the view only while it
 * is active.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyPasswordContract.ModifyPasswordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyPasswordContract.ModifyPasswordView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LoggingEncryptionModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.PasswordModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

public class DevicePasswordPresenter<T extends ModifyPasswordView, F extends PasswordModel> extends BasePresenter<T> implements ModifyPasswordPresenter {

    protected F model;
    String deviceId;

    Context context;

    public DevicePasswordPresenter(T view) {
        super(view);
        context = ProviderFactory.getAppProvider().getContext();
        initModel();
    }

    private void initModel() {
        // The model is always a LoggingEncryptionModel; the cast to F is unchecked, so F must be a
        // type that class actually implements.
        model = (F) new LoggingEncryptionModel();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            Bundle bundle = intent.getExtras();
            // Both dispatch methods read the same "device_id" key, so whichever runs last decides
            // the device.
            deviceId = bundle.getString("device_id");
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (null != bundle) {
            deviceId = bundle.getString("device_id");
        }
    }

    @Override
    public void changePassword(String oldPassword, String newPassword) {
        LogUtil.d("jdoe","checkOldPasswordAndModifyPassword mDeviceId:"+deviceId);
        String encryPwd = StringUtils.getRTSPAuthPassword(oldPassword,deviceId);
        oldPasswordHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.string.common_msg_wait, false);
            }
            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                LogUtil.d("jdoe","handleBusinessFinally is enter what:"+msg.what);
                // what 1 carries the verification result; a valid one goes straight to the modify
                // step without hiding the dialog, which that step shows again.
                if (msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    if (verifyEncryptInfo.isValid()) {
                        handleModifyPassword(deviceId, newPassword, verifyEncryptInfo.getAccessToken());
                    } else {
                        mView.get().hideProgressDialog();
                        mView.get().showPasswordError(context.getString(ResourceIds.string.common_msg_pwd_modify_pwd_error));
                    }
                } else {
                    mView.get().hideProgressDialog();
                    // Only a BusinessException is turned into a shown error; any other failure
                    // just hides the dialog.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        mView.get().showPasswordError(UniBusinessErrorTip.getErrorTip(businessException, mView.get().getContextInfo()));
                    }
                }
            }

            // Does nothing, leaving the dialog to the error branches above or to the modify
            // handler's onCompleted.
            @Override
            protected void onCompleted() {
            }
        };

        model.verifyPassword(deviceId, encryPwd, oldPasswordHandler);
    }

    private VideoEncryHandler oldPasswordHandler;
    private VideoEncryHandler modifyPasswordHandler;

    /**
     * The new password is hashed with the deviceId field while sn is what goes to the model;
     * changePassword passes deviceId as sn, so the two agree.
     */
    private void handleModifyPassword(String sn, String pwd, String accessToken) {
        String newEncryPwd = StringUtils.getRTSPAuthPassword(pwd,deviceId);
        LogUtil.d("jdoe","handleModifyPassword sn:"+sn);
        modifyPasswordHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.string.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                if (!mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                // Success shows the saved state; any other what, or a null msg, shows the generic
                // save-failed toast.
                if (null != msg && msg.what == 1) {
                    mView.get().showPasswordSaved();
                } else {
                    mView.get().showToastInfo(ResourceIds.string.emap_save_failed);
                }
            }
        };
        model.modifyPassword(sn, newEncryPwd, accessToken, modifyPasswordHandler);
    }
}
