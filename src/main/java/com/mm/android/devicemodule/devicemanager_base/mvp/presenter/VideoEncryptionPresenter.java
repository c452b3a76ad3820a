/*
 * Presenter for a device's video-encryption settings, built on the generic LoginContract, so each
 * contract method stands for one step of that flow. The device comes from an Intent or Bundle and
 * is refreshed from the local device stores, and its cloud encryptMode decides whether the view
 * shows encryption as on. setAccount verifies a password derived from the account and serial.
 * setPassword either forwards a new password to the password page or turns encryption off, and
 * register requests a reset code for the user's phone or email. Each async step uses a
 * VideoEncryHandler whose onStart shows the wait dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LoginContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccountModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.UserAccountModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

public class VideoEncryptionPresenter<T extends LoginContract.View2, F extends AccountModel2> extends BasePresenter<T> implements LoginContract.Presenter {
    protected F model;
    /**
     * Each handler field is replaced by a new instance every time its request method runs.
     */
    VideoEncryHandler  verifyHandler;
    VideoEncryHandler  resetHandler;
    VideoEncryHandler  closeHandler;
    private Device device;

    /**
     * Picks which branch setPassword takes; logout clears it.
     */
    private boolean isChangingPassword;


    public VideoEncryptionPresenter(T t) {
        super(t);
        model = (F) new UserAccountModel();
    }


    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }

        device = (Device) intent.getSerializableExtra("device");
        // Returning here leaves the view untouched. The other methods call getCloudDevice without
        // checks, so they depend on a device that passed this test.
        if (device == null || device.getCloudDevice() == null) {
            return;
        }

        refreshDevice();

        // An encryptMode of 1 shows encryption as enabled; any other value shows it as disabled.
        mView.get().setEnabled(device.getCloudDevice().getEncryptMode() == 1);
    }

    public void refreshDevice() {
        // Ids at or above 1000000 are looked up by serial in a DeviceDao scoped to the user name
        // from getUsername(3), and the serial is read from getIp.
        if (device.getId() >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
            String sn = device.getIp();
            DeviceEntity entity = deviceDao.getDeviceBySN(sn);
            // If the DAO has no entity for that serial, the passed-in device is kept.
            if (entity != null)
                device = entity.toDevice();
        } else {
            // As in the branch above, the passed-in device is kept if DeviceManager has no entry.
            Device found = DeviceManager.instance().getDeviceByID(device.getId());
            if (found != null)
                device = found;
        }
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }


        // The bundle stores the device under videoEncryDevice, while the intent uses the key
        // device.
        device = (Device) bundle.getSerializable("videoEncryDevice");
        if (device == null || device.getCloudDevice() == null) {
            return;
        }

        refreshDevice();

        mView.get().setEnabled(device.getCloudDevice().getEncryptMode() == 1);
    }

    @Override
    public void connect() {
        // Opens the password page in SettingPassword mode with a null access token.
        sendPasswordBundle(DevManagerConstantHelper.PasswordType.SettingPassword.name(), null);
    }

    /**
     * @param passwordType name of a PasswordType value
     * @param accessToken  access token passed on to the password page, may be null
     */
    public void sendPasswordBundle(String passwordType, String accessToken) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", passwordType);
        bundle.putString("COMMON_ACCESSTOKEN", accessToken);
        mView.get().showAccount(bundle);
    }


    @Override
    public void setAccount(String account) {
        String sn = device.getCloudDevice().getSN();
        // The value sent to login is derived from the account text and the device serial, not
        // taken from the account text itself.
        String password = StringUtils.getRTSPAuthPassword(account, sn);
        verifyHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // When the view is no longer active the result is ignored and the dialog is left
                // as it is.
                if (!mView.get().isViewActive()) return;
                LogUtil.d("devlog", "handleBusinessFinally is enter what:" + msg.what);
                //onStart中已经弹出dialog了
                if (msg.what == 1) {
                    VerifyEncryptInfo verifyInfo = (VerifyEncryptInfo) msg.obj;
                    if (verifyInfo != null) {
                        // On this path neither this branch nor the empty onCompleted hides the
                        // wait dialog; only a null info or a failure hides it here.
                        mView.get().showResult(verifyInfo.isValid(), verifyInfo.getAccessToken());
                    } else {
                        mView.get().hideProgressDialog();
                    }

                } else {

                    mView.get().hideProgressDialog();

                    // A failure whose obj is not a BusinessException only closes the dialog and
                    // shows no message.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        mView.get().showMessage(UniBusinessErrorTip.getErrorTip(businessException, mView.get().getContextInfo()));
                    }

                }
            }
        };
        model.login(sn, password, verifyHandler);


    }


    @Override
    public void logout() {
        // Returning the flag to false makes the next setPassword call turn encryption off.
        isChangingPassword = false;
        mView.get().showLoading();
    }

    @Override
    public void setPassword(String password) {
        if (isChangingPassword) {//修改密码逻辑
            // The new password travels to the ModifyPassword page as its COMMON_ACCESSTOKEN value.
            sendPasswordBundle(DevManagerConstantHelper.PasswordType.ModifyPassword.name(), password);
        } else {//关闭密码逻辑
            closeVideoEncryption(password);
        }
    }


    @Override
    public void checkNetwork() {

        // checkNetwork opens the ModifyPassword page, whose bundle is delivered through
        // restoreState.
        openChangePasswordView();
    }

    @Override
    public void register() {
        requestResetCode();
    }

    public void requestResetCode() {
        resetHandler = new VideoEncryHandler<T>(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) return;

                if (msg.what == 1) {
                    // Account info is computed again from the model's user info for the reset
                    // page.
                    UniAccountUniversalInfo accountInfo = getAccountInfo();
                    showResetPasswordView(accountInfo);
                    return;
                }
                if (msg.obj instanceof BusinessException) {
                    BusinessException businessException = (BusinessException) msg.obj;
                    // Error code 2026 calls setName with GetValidCodeToPhone for phone accounts
                    // and GetValidCodeToEmail otherwise; other business errors show a toast.
                    if (businessException.errorCode == 2026) {

                        mView.get().setName(getAccountInfo().getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");

                    } else
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException, mView.get().getContextInfo()));

                    return;
                }
            }


        };
        // If the user has neither a phone nor an email, no request is sent, so neither the dialog
        // nor any callback appears.
        if (getAccountInfo() != null) {
            model.saveAccountInfo(getAccountInfo(), resetHandler);

        }

    }

    private void showResetPasswordView(UniAccountUniversalInfo accountInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", accountInfo);
        // The ForgetPassword bundle, carrying the account info, is handed to the view through
        // saveState.
        mView.get().saveState(bundle);
    }

    /**
     * 跳转到修改密码页面
     */
    private void openChangePasswordView() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ModifyPassword.name());
        mView.get().restoreState(bundle);
    }


    private void closeVideoEncryption(String password) {
        closeHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                // The view is made visible and shows the dialog while encryption is being turned
                // off; onCompleted reverses both.
                mView.get().setVisible(true);
                mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().setVisible(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("devlog", "closeVideoEncryption handleBusinessFinally msg:" + msg);
                // Only a non-null what 1 message switches the view to disabled; anything else
                // shows the generic operation-failed toast.
                if (msg != null && msg.what == 1) {
                    mView.get().setEnabled(false);
                } else {
                    mView.get().showToastInfo(ResourceIds.DeviceModuleStrings.mobile_common_bec_operate_fail);
                }
            }
        };
        // The password the user entered is sent with the device serial to model.logout.
        model.logout(device.getCloudDevice().getSN(), password, closeHandler);
    }

    public UniAccountUniversalInfo getAccountInfo() {
        UniUserInfo uniUserInfo = model.getUserInfo();
        if (uniUserInfo != null) {
            // A phone number is preferred. Example: an empty phone and a set email give
            // email-based info, both with Usage ResetCustomPassword.
            if (!TextUtils.isEmpty(uniUserInfo.getPhone())) {
                return UniAccountUniversalInfo.createChangePhoneInfo(uniUserInfo.getPhone(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
            if (!TextUtils.isEmpty(uniUserInfo.getEmail())) {
                return UniAccountUniversalInfo.createChangeEmailInfo(uniUserInfo.getEmail(),  UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        // Null when there is no user info or when both the phone and the email are empty.
        return null;
    }
}
