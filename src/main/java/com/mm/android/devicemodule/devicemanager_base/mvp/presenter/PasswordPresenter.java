/*
 * Submits a device password for a serial number and reports the outcome to the view. A modify or
 * forget request goes straight to changePassword with the caller's access token and is skipped
 * when that token is empty. A setting request first calls checkPassword with an empty password to
 * get a token, and only if one comes back runs the same change step with it. Any other type string
 * does nothing. Each step's handler is kept in a field and shows the wait dialog when it starts.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PasswordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptedPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionPasswordModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

public class PasswordPresenter<T extends PasswordContract.View2, F extends EncryptedPasswordModel> extends BasePresenter<T> implements PasswordContract.Presenter {

    private F model;

    public PasswordPresenter(T view) {
        super(view);
        // The model is always an EncryptionPasswordModel, cast to F.
        createModel();
    }

    @Override
    public void dispatchBundleData(Bundle saveState) {
        super.dispatchBundleData(saveState);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
    }

    private void createModel() {
        this.model = (F) new EncryptionPasswordModel();
    }

    @Override
    public void submit(final String sn, final String password, final String type, final String accessToken) {
        // Types are compared by enum constant name, so type must match that name exactly.
        if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(type)) {
            handleSettingPassword(sn, password);
        } else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(type) || DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(type)) {
            if (!TextUtils.isEmpty(accessToken)) {
                handleModifyPassword(sn, password, accessToken);
            }
        }
    }

    VideoEncryHandler settingHandler;

    private void handleSettingPassword(final String sn, final String password){
        settingHandler = new VideoEncryHandler(mView){

            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                if(msg!=null && msg.what == 1){
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    LogUtil.d("asmith","handleSettingPassword verifyEncryptInfo:"+verifyEncryptInfo);
                    if(verifyEncryptInfo!=null){
                        String accessToken = verifyEncryptInfo.getAccessToken();
                        // If the returned token is empty, the progress dialog opened in onStart is
                        // hidden and the save failure is shown.
                        if(!TextUtils.isEmpty(accessToken)) {
                            // On success the dialog stays open, and the change step's handler
                            // takes it over and hides it in its onCompleted.
                            handleModifyPassword(sn, password, accessToken);
                        }else{
                            mView.get().hideProgressDialog();
                            mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed);
                        }
                    }else{
                        // A success reply with no result object only hides the dialog, with no
                        // message.
                        mView.get().hideProgressDialog();
                    }
                }else{
                    mView.get().hideProgressDialog();
                    // 2027 is reported separately from the generic save failure
                    if(msg!=null && msg.arg1 == 2027){
                        mView.get().showError();
                    }else{
                        mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed);
                    }
                }
            }

            // Nothing is done here, because every failure branch above hides the dialog itself and
            // the success branch leaves that to the change step.
            @Override
            protected void onCompleted() {

            }
        };
        model.checkPassword(sn,"",settingHandler);
    }

    VideoEncryHandler modifyHandler;
    private void handleModifyPassword(String sn,String password,String accessToken){
        LogUtil.d("asmith","handleModifyPassword:"+sn);
        modifyHandler = new VideoEncryHandler(mView){
            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }


            @Override
            public void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                // A what of 1 means the new password was saved; any other reply, including a null
                // message, shows the save-failed toast.
                if(msg!=null && msg.what == 1){
                    mView.get().showSuccess();
                }else{
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.emap_save_failed);
                }
            }
        };
        // The token comes either from the caller or from the checkPassword reply.
        model.changePassword(sn,password,accessToken,modifyHandler);
    }

}
