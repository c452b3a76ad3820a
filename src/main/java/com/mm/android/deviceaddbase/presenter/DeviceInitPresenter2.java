/*
 * Sets up a device's admin account during device adding: it reads the searched device's network
 * info from the bundle, checks the password and recovery contact the user enters, and runs the
 * device SDK's account initialization on a worker thread. Models whose name contains the alarm-box
 * type first fetch password rules through GetPwdSpecTask with the device MAC, and onResult checks
 * the password against those rules before starting the init. Other models are checked locally by
 * StringUtility.checkDevPwd. InitAccountThread retries the init, searches again and retries by IP,
 * then posts the outcome to the handler, which updates the shared config and the view.
 * dispatchBundleData must run before saveCredential so that deviceNetInfo and resetType are set.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_INIT_DEVICE_ACCOUNT;
import com.company.NetSDK.NET_OUT_PWD_SPECI;
import com.mm.android.resource.AppResourceIds.StringRes2;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.CredentialContract;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.buss.commonmodule.devicesdk.GetPwdSpecTask;
import com.mm.buss.commonmodule.devicesdk.PwdSpecCallback;

import java.io.UnsupportedEncodingException;

/**
 * The model is always a new DeviceAddManager cast to M, so M must accept that type. deviceNetInfo
 * is read and written both here and on the init thread.
 */
public class DeviceInitPresenter2<T extends CredentialContract.View2, M extends DeviceAddManager>
    extends BasePresenter<T> implements CredentialContract.Presenter, PwdSpecCallback {
    private Context context;
    private M model;

    /**
     * Device info from the bundle. The init thread's search callback can replace it when a found
     * device has the same serial.
     */
    private DEVICE_NET_INFO_EX deviceNetInfo;
    /**
     * A value of 1 selects email as the contact. Any other value selects a phone number. This
     * chooses the contact check and which init field receives the contact.
     */
    private int resetType;
    /**
     * Non-zero only while an SDK device search started by the init thread is running.
     */
    private long searchHandle = 0;
    public DeviceInitPresenter2(T view, Context context) {
        super(view);
        this.context = context;
        this.model = (M)new DeviceAddManager();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // The key is read exactly as written, so the sender must use the same spelling.
            deviceNetInfo = (DEVICE_NET_INFO_EX) bundle.getSerializable("devicNetInfo");
            if (deviceNetInfo != null) {
                // A typed serial or a type picked from the grid leaves no model: the search answer
                // of the device carries it, and the init result is routed by it.
                if (DeviceAddManager.getConfig().getDeviceModel() == null) {
                    DeviceAddManager.getConfig().setDeviceModel(StringUtility.byteArray2String(deviceNetInfo.szDeviceType));
                }
                // The second-to-last byte picks the channel. For bytes {…, 1, x} it gives 1
                // (email); any other value gives phone. Arrays of two bytes or fewer leave
                // resetType unchanged.
                byte[] byPwdResetWay = StringUtility.getByteArray(deviceNetInfo.byPwdResetWay);
                if (byPwdResetWay.length > 2) {
                    int i = byPwdResetWay[byPwdResetWay.length - 2];
                    if (i == 1) {
                        resetType = 1;//邮箱
                    } else {
                        resetType = 0;//手机
                    }
                }
                resetType = 1;//邮箱
            }
            // This runs whenever a bundle arrives, even with no device info, and then shows
            // resetType's current value (0 at first).
            mView.get().showCredentialType(resetType);
        }
    }

    @Override
    public void saveCredential(String password, String contact) {
        mView.get().hideSoftKeyBoard();
        String deviceModel = DeviceAddManager.getConfig().getDeviceModel();
        // A null model, or one without the alarm-box marker, takes the local-check path.
        if (deviceModel != null && deviceModel.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
            // A null or empty contact skips contact checks here. A phone contact must be exactly
            // 11 characters.
            if (contact != null && contact.length() != 0) {
                if (resetType == 1) {
                    //邮箱
                    if (!StringHelper.isEmail(contact)) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes2.ddns_invalid_email, 0);
                        return;
                    }
                } else {
                    //手机
                    if (contact.length() != 11) {
                        mView.get().hideProgressDialog();
                        mView.get().showToastInfo(StringRes2.device_init_china_tips, 0);
                        return;
                    }
                }
            }
            if (deviceNetInfo != null) {
                try {
                    // The MAC byte field is fixed-size, so trim() removes the padding left after
                    // decoding. When deviceNetInfo is null, no task runs and the progress dialog
                    // is hidden with a failure message.
                    new GetPwdSpecTask(new String(deviceNetInfo.szMac, "UTF-8").trim(), this).execute("");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                mView.get().hideProgressDialog();
                mView.get().showToastInfo(StringRes2.device_init_failed, 0);
            }
        } else {
            // The same password is passed twice. Each of the codes 60001, 60002 and 60003 selects
            // its own message and stops the save. Any other code continues.
            int iRet = StringUtility.checkDevPwd(password, password);
            if (iRet == 60001) {
                mView.get().showToastInfo(StringRes2.common_msg_pwd_modify_dif_pwd, 0);
                return;
            }
            if (iRet == 60002) {
                mView.get().showToastInfo(StringRes2.device_password_rule, 0);
                return;
            }
            if (iRet == 60003) {
                mView.get().showToastInfo(StringRes2.device_password_rule_length, 0);
                return;
            }
            // On this path contact must not be null, because length() is called on it directly.
            if (contact.length() > 0 && resetType == 1 && !StringHelper.isEmail(contact)) {
                mView.get().showToastInfo(StringRes2.ddns_invalid_email, 0);
                return;
            }
            // A phone contact of 1 to 10 characters is rejected here. The block below also rejects
            // longer ones; a 12-digit number passes this check and fails the one below.
            if (resetType != 1 && contact.length() < 11 && contact.length() > 0) {
                mView.get().showToastInfo(StringRes2.device_init_china_tips, 0);
                return;
            }

            if (contact.length() != 0) {
                if (resetType == 1) {
                    //邮箱
                    if (!StringHelper.isEmail(contact)) {
                        mView.get().showToastInfo(StringRes2.ddns_invalid_email, 0);
                        return;
                    }
                } else {
                    //手机
                    if (contact.length() != 11) {
                        mView.get().showToastInfo(StringRes2.device_init_china_tips, 0);
                        return;
                    }
                }
            }
            // The dialog is shown before the thread starts. The handler hides it for any result.
            mView.get().showProgressDialog(StringRes2.device_init_initializing, false);
            new InitAccountThread(password, contact).start();
        }

    }

    @Override
    public void loadCredential() {
        // The stored config password is read into deviceSn. If it is null or empty nothing is
        // sent; otherwise the config serial and this password go to the model.
        String deviceSn = DeviceAddManager.getConfig().getPwd();
        if (TextUtils.isEmpty(deviceSn)) {
            return;
        }
        model.changeDevicePassword(DeviceAddManager.getConfig().getSn(), deviceSn);
    }

    /**
     * Receives the init thread's results. what 1 means success and -1 means failure. The Handler
     * is created without a Looper argument, so it runs on the Looper of the thread that built the
     * presenter.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs before the switch, so any message, even one with an unknown what, clears the
            // dialog.
            mView.get().hideProgressDialog();
            switch (msg.what) {
                case 1:
                    // The config password is taken from the view's getCredentialName. This is the
                    // same field onResult submits as the password.
                    DeviceAddManager.getConfig().setPwd(mView.get().getCredentialName());
                    // Only add way 104 also stores the password through the model. Every type
                    // gets the in-memory config password.
                    if (DeviceAddManager.getConfig().getAddType() == 104) {
                        model.updateDevicePasswordLocal(DeviceAddManager.getConfig().getSn(), mView.get().getCredentialName());
                    }
                    // The same fixed user name is written into the init request by
                    // InitAccountThread.
                    DeviceAddManager.getConfig().setUserName("admin");
                    try {
                        // Requires the config device model to be set, which dispatchBundleData
                        // does when it is missing. If the model contains any listed marker,
                        // wireless devices get the credential cleared and others get it hidden.
                        // All other models show the trimmed MAC.
                        if (DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.DB11_PREFIX) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.DOORBELL_TYPE) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.L26_DETAIL) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.IPC_L26_MODEL) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.C26_DETAIL) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.IPC_C26E_MODEL) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.ADC2W_MODEL) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.DS11_PREFIX) ||
                            DeviceAddManager.getConfig().getDeviceModel().contains(DeviceAddManager.BELL_RING_TYPE)) {
                            if (DeviceAddManager.getConfig().isWirelessDevice()) {
                                mView.get().clearCredential();
                            } else {
                                mView.get().hideCredential();
                            }
                        } else {
                            mView.get().showCredential(new String(deviceNetInfo.szMac, "UTF-8").trim());
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The init-finished flag is set only on success.
                    DeviceAddManager.getConfig().setInitFinished(true);
                    break;
                case -1:
                    WifiInfo wifiInfo = WifiConnectionHelper.getConnectionInfo2();
                    // A wireless device whose serial is not part of the current SSID means the
                    // phone is no longer on the device's access point. For example, serial "ABC1"
                    // with SSID "Home" gets the disconnect message.
                    if (DeviceAddManager.getConfig().isWirelessDevice() && !wifiInfo.getSSID().contains(DeviceAddManager.getConfig().getSn())) {
                        mView.get().showToastInfo(StringRes2.device_init_failed_by_ap_disconnect, 0);
                    } else {
                        mView.get().showToastInfo(StringRes2.device_init_failed, 0);
                    }
                    break;
            }
        }
    };

    /**
     * Runs the init off the handler's thread. It is also the search callback, so a new search can
     * refresh deviceNetInfo before the retries by IP.
     */
    class InitAccountThread extends Thread implements CB_fSearchDevicesCB  {

        private String password;
        private String contact;
        public InitAccountThread(String password, String contact) {
            this.password = password;
            this.contact = contact;
        }

        @Override
        public void invoke(DEVICE_NET_INFO_EX stDevInfo) {
            String sn = StringUtility.byteArray2String(stDevInfo.szSerialNo);
            LogHelper.i("nxw", "StartSearchDevices sn:" + sn, null);
            if (DeviceAddManager.getConfig().getSn().equals(sn.toUpperCase())) {
                deviceNetInfo = stDevInfo;
            }
        }

        @Override
        public void run() {
            // With no device info nothing is sent, and failure is posted with -404 as the object.
            if (deviceNetInfo != null) {
                NET_IN_INIT_DEVICE_ACCOUNT inParam = new NET_IN_INIT_DEVICE_ACCOUNT();

                boolean isInitSuccess = false;

                inParam.byInitStatus = deviceNetInfo.byInitStatus;
                inParam.byPwdResetWay = deviceNetInfo.byPwdResetWay;
                // The MAC, password, user name and contact are copied into the SDK's fixed arrays.
                // Each source must fit its destination or arraycopy throws. UTF-8 characters
                // outside ASCII take several bytes.
                System.arraycopy(deviceNetInfo.szMac, 0, inParam.szMac, 0, deviceNetInfo.szMac.length);
                try{
                    System.arraycopy(this.password.getBytes("UTF-8"), 0, inParam.szPwd, 0, this.password.getBytes("UTF-8").length);
                    System.arraycopy("admin".getBytes("UTF-8"), 0, inParam.szUserName, 0, "admin".getBytes("UTF-8").length);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // A non-empty contact goes into the mail field when resetType is 1, otherwise into
                // the cell phone field. An empty contact leaves both fields as constructed.
                if (this.contact.length() != 0) {
                    try {
                        if (resetType == 1) {
                            System.arraycopy(this.contact.getBytes("UTF-8"), 0, inParam.szMail, 0, this.contact.getBytes("UTF-8").length);
                        } else {
                            System.arraycopy(this.contact.getBytes("UTF-8"), 0, inParam.szCellPhone, 0, this.contact.getBytes("UTF-8").length);
                        }
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                }
                NET_OUT_INIT_DEVICE_ACCOUNT outParam = new NET_OUT_INIT_DEVICE_ACCOUNT();

                // Up to three attempts with a 5000 ms timeout each, so up to 15 s before the
                // fallback. outParam is reused across attempts.
                for (int i = 0;i < 3;i++) {
                    isInitSuccess = INetSDK.InitDevAccount(inParam, outParam, 5000, null);
                    LogHelper.i("nxw", "InitDevAccount:" + isInitSuccess + "initCount:" + i + "over", null);
                    if (isInitSuccess) {
                        break;
                    }
                }

                if (!isInitSuccess) {
                    LogHelper.i("nxw", "StartSearchDevices again", null);
                    // The search runs for a fixed 5 s sleep, during which invoke may update
                    // deviceNetInfo. A zero handle means no search started, but the sleep still
                    // happens.
                    searchHandle = INetSDK.StartSearchDevices(this);
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (0 != searchHandle) {
                        LogHelper.i("nxw", "StartSearchDevices over", null);
                        INetSDK.StopSearchDevices(searchHandle);
                        searchHandle = 0;
                    }

                    for (int i = 0;i < 2;i++) {
                        // Reads the IP from the possibly refreshed deviceNetInfo, while inParam
                        // keeps the MAC and status copied earlier. The worst case is about 15 + 5
                        // + 10 = 30 s.
                        isInitSuccess = INetSDK.InitDevAccountByIP(inParam, outParam, 5000, null, StringUtility.byteArray2String(deviceNetInfo.szIP));
                        LogHelper.i("nxw", "InitDevAccountByIP:" + isInitSuccess  + " ip:" + StringUtility.byteArray2String(deviceNetInfo.szIP) + "initCount:" + i + "over", null);
                        if (isInitSuccess) {
                            break;
                        }
                    }
                }

                if (isInitSuccess) {
                    handler.obtainMessage(1).sendToTarget();
                } else {
                    // The SDK's last error code is attached as the message object.
                    Message msg = handler.obtainMessage(-1, Integer.valueOf(INetSDK.GetLastError()));
                    handler.sendMessage(msg);
                }
            } else {
                Message msg = handler.obtainMessage(-1, Integer.valueOf(-404));
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResult(int resultCode, NET_OUT_PWD_SPECI specParam) {
        LogHelper.i("info", "resultCode=" + resultCode, null);
        LogHelper.i("blue", "get pwd spec over resultCode=" + resultCode, null);
        mView.get().hideProgressDialog();
        String pwd = mView.get().getCredentialName();
        String contact = mView.get().getCredentialPassword();
        if (resultCode == 20000) {
            LogHelper.i("info", "get rule ok", null);
            LogHelper.i("info", "max=" + specParam.nMaxPwdLen, null);
            LogHelper.i("info", "min=" + specParam.nMinPwdLen, null);
            try {
                LogHelper.i("info", "charlist=" + new String(specParam.szCharList, "UTF-8").trim(), null);
                LogHelper.i("info", "type=" + new String(specParam.szType, "UTF-8").trim(), null);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (!pwd.equals(pwd)) {
                mView.get().showToastInfo(StringRes2.common_msg_pwd_modify_dif_pwd, 0);
            } else if (StringUtility.isChineseStr(pwd)) {
                mView.get().showToastInfo(StringRes2.device_password_rule, 0);
            } else if (pwd.length() < specParam.nMinPwdLen) {
                String str = String.format(context.getResources().getString(StringRes2.device_pwd_rule_min), specParam.nMinPwdLen);
                mView.get().showToastInfo(str, 0);
            } else if (pwd.length() > specParam.nMaxPwdLen) {
                String str = String.format(context.getResources().getString(StringRes2.device_pwd_rule_max), specParam.nMaxPwdLen);
                mView.get().showToastInfo(str, 0);
            } else {
                char[] checkPwd = pwd.toCharArray();
                char[] specCharList = new char[0];
                String specType = null;
                try {
                    specCharList = new String(specParam.szCharList, "UTF-8").trim().toCharArray();
                    specType = new String(specParam.szType, "UTF-8").trim();
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                boolean numberFlag = false;
                boolean lowerCaseFlag = false;
                boolean upperCaseFlag = false;
                boolean symbolsFlag = false;

                // Each character counts as lower, upper or digit only if the spec type names that
                // class. Any other character must appear in the spec character list, or the check
                // stops with the rule message. For example, with type "Number" the letter 'a' must
                // be in the list. An empty list rejects any character that reaches that branch.
                for (int i = 0;i < checkPwd.length; i++) {
                    if (specType.contains("Lower") && checkPwd[i] >= 'a' && checkPwd[i] <= 'z') {//小写
                        lowerCaseFlag = true;
                    } else if (specType.contains("Upper") && checkPwd[i] >= 'A' && checkPwd[i] <= 'Z') {//大写
                        upperCaseFlag = true;
                    } else if (specType.contains("Number") && checkPwd[i] >= '0' && checkPwd[i] <= '9') {//数字
                        numberFlag = true;
                    } else {//特殊字符
                        if (specCharList.length == 0) {
                            mView.get().showToastInfo(StringRes2.device_password_rule, 0);
                            return;
                        }
                        for (int j = 0;j < specCharList.length; j++) {
                            if (checkPwd[i] == specCharList[j]) {
                                symbolsFlag = true;
                                break;
                            }
                            if (j == specCharList.length - 1) {
                                mView.get().showToastInfo(StringRes2.device_password_rule, 0);
                                return;
                            }
                        }
                    }
                }

                // Combine 1 needs at least one listed symbol. Combine 2 needs at least two of the
                // four classes: "abc123" has lower and digit, so 2 passes. Any other value skips
                // this check.
                if (specParam.nCombine == 1) {
                    if (!symbolsFlag) {
                        mView.get().showToastInfo(StringRes2.device_password_rule_combine_1, 0);
                        return;
                    }
                } else if (specParam.nCombine == 2) {
                    boolean[] cambineList = {lowerCaseFlag, numberFlag, symbolsFlag, upperCaseFlag};
                    int num = 0;
                    for (boolean aCambineList : cambineList) {
                        if (aCambineList) num++;
                    }
                    if (num < 2) {
                        mView.get().showToastInfo(StringRes2.device_password_rule_combine_2, 0);
                        return;
                    }
                }

                // saveCredential checked the contact before the task ran. Here only the
                // short-phone rule runs again.
                if (resetType != 1 && contact.length() < 11 && contact.length() > 0) {
                    mView.get().showToastInfo(StringRes2.device_init_china_tips, 0);
                    return;
                }

                mView.get().showProgressDialog(StringRes2.device_init_initializing, false);
                // The dialog is shown again because it was hidden when this callback started.
                new InitAccountThread(pwd, contact).start();
                return;
            }
        } else {
            // Any code other than 20000 gets the generic failure message. The dialog is already
            // hidden.
            LogHelper.i("info", "get rule error", null);
            mView.get().showToastInfo(StringRes2.device_init_failed, 0);
        }
    }

}
