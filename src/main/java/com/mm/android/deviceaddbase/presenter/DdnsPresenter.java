/*
 * Manages a DDNS account login that imports the account's devices. loadLoginState reads saved
 * values from the dss_config preferences. saveLogin stores the entered name, password and type
 * there and fetches the device list on a background thread. resultHandler then turns the fetch's
 * error code into stored login flags and view updates. The type field is shared by all steps:
 * types 1 and 2 encode the password before saving, and type 1 selects a different web address in
 * the three browser actions.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.mm.android.base.res.StringRes2;
import com.mm.android.deviceaddbase.contract.DeviceLoginContract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.logic.utility.LogicInitUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DdnsPresenter<T extends DeviceLoginContract.View2> extends BasePresenter<T> implements DeviceLoginContract.Presenter {

    private String ddnsName;
    private String ddnsPassword;
    private int ddnsType;
    private boolean ddnsAutoLogin = false;
    private boolean ddnsLogined = false;
    /**
     * Derived in loadLoginState from the two saved flags and reported by isRememberEnabled.
     */
    private boolean loggedIn = false;
    private Context mApplContext;

    public DdnsPresenter(T rootView, Context context) {
        super(rootView);
        mApplContext = context;
    }

    @Override
    public void loadLoginState() {
        SharedPreferences ddnsConfig = mApplContext.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        ddnsName = ddnsConfig.getString("ddnsName", "");
        ddnsPassword = ddnsConfig.getString("ddnsPassword", "");
        // Type defaults to 4 when nothing is saved yet; with no account saved nobody is logged in
        // (defaulting to true showed a logged-in summary with no account on first use).
        ddnsType = ddnsConfig.getInt("ddnsType", 4);
        ddnsAutoLogin = ddnsConfig.getBoolean("ddnsAutoLogin", false);
        ddnsLogined = ddnsConfig.getBoolean("ddnsLogined", false);
        // Either saved flag counts as logged in, so a stored auto-login setting alone is enough.
        loggedIn = ddnsAutoLogin || ddnsLogined;

        mView.get().showLogin();
    }

    @Override
    public int getLoginTypeValue() {
        return ddnsType;
    }

    @Override
    public void setLoginType(int loginType) {
        ddnsType = loginType;
    }

    @Override
    public String getLoginNameValue() {
        return ddnsName;
    }

    @Override
    public boolean isRememberEnabled() {
        return loggedIn;
    }

    @Override
    public void saveLogin() {
        ddnsName = mView.get().getLoginName();
        // An empty name stops here, before anything is saved or fetched.
        if (ddnsName.length() == 0) {
            mView.get().showToastInfo(StringRes2.cloud_disk_account_null, Toast.LENGTH_SHORT);
            return;
        }
        ddnsPassword = mView.get().getLoginPassword();
        // Only types 1 and 2 store and send the encoded password; other types keep it as typed.
        if(ddnsType == 2 || ddnsType == 1) {
            ddnsPassword = LogicInitUtils.encodePassword(ddnsPassword);
        }

        SharedPreferences.Editor editor = mApplContext.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
        editor.putString("ddnsName", ddnsName);
        editor.putString("ddnsPassword", ddnsPassword);
        editor.putInt("ddnsType", ddnsType);
        // commit writes synchronously, so the values are stored before the fetch starts and before
        // resultHandler edits the same preferences.
        editor.commit();

        mView.get().showProgressDialog(StringRes2.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Device> devList = new ArrayList<Device>();
                // Fills devList and returns an error code; the code goes to resultHandler as arg1,
                // while devList is consumed right here.
                int err = LoginModule.instance().getDeviceListByAccount(ddnsName, ddnsPassword, ddnsType, devList);
                Iterator<Device> iterator = devList.iterator();
                while(iterator.hasNext()) {
                    Device device = iterator.next();
                    // A device is skipped when its name or its ip and port pair is already stored;
                    // only the others are inserted as cloud devices, so repeating an import adds
                    // no entry with a known name or address.
                    if (DeviceManager.instance().isNameExist(device.getDeviceName(), 0) || DeviceManager.instance().isDevExist(device.getIp(), String.valueOf(device.getPort()), 0)) {
                    } else {
                        DeviceManager.instance().insertCloudDevice(device, mApplContext.getString(StringRes2.remote_chn_num), mApplContext.getString(StringRes2.fun_alarm_out));
                    }
                }

                // what 100 is the only message resultHandler acts on.
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = err;
                resultHandler.sendMessage(msg);
                mView.get().hideProgressDialog();
            }
        }).start();
    }

    @Override
    public void resetLogin() {
        // Type 1 opens one service's register page; every other type opens the other service's
        // page.
        Uri uri = ddnsType == 1 ? Uri.parse("https://www.service-beta.example/users/registerLink")
                : Uri.parse("https://www.service-alpha.example/users/registerLink");

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleLoginIntent(intent);
    }

    @Override
    public void validateLogin() {
        Uri uri = ddnsType == 1 ? Uri.parse("https://www.service-beta.example/users/getpass")
                : Uri.parse("https://www.service-alpha.example/users/getpass");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleLoginIntent(intent);
    }

    @Override
    public void doLogin() {
        Uri uri = ddnsType == 1 ? Uri.parse("https://www.service-beta.example")
                : Uri.parse("https://www.service-alpha.example");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mView.get().handleLoginIntent(intent);
    }

    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply is dropped only when the view is neither remembered nor active; either one
            // is enough to keep handling it.
            if (!mView.get().isRemembered() && !mView.get().isViewActive()) {
                return;
            }
            if (msg.what == 100) {
                SharedPreferences.Editor editor = mApplContext.getSharedPreferences("dss_config", Context.MODE_PRIVATE).edit();
                // The view's password-visible state decides whether auto-login is stored, both for
                // code 1 and for success.
                boolean savePsw = mView.get().isPasswordVisible();
                // Non-zero codes: -1 and 2 clear both flags, 1 (no devices) still marks the
                // account logged in, and any other code writes no flag and shows nothing.
                if (msg.arg1 != 0) {
                    int resId = StringRes2.common_msg_request_timeout;
                    switch (msg.arg1) {
                        case -1:
                            // time out
                            resId = StringRes2.common_msg_request_timeout;
                            editor.putBoolean("ddnsAutoLogin", false);
                            editor.putBoolean("ddnsLogined", false);
                            break;
                        case 1:
                            // no ddns device
                            resId = StringRes2.ddns_empty_dev;
                            editor.putBoolean("ddnsAutoLogin", savePsw);
                            editor.putBoolean("ddnsLogined", true);
                            break;
                        case 2:
                            // login failed
                            resId = StringRes2.common_msg_pwd_modify_login_error;
                            editor.putBoolean("ddnsAutoLogin", false);
                            editor.putBoolean("ddnsLogined", false);
                            break;
                        default:
                            break;
                    }
                    editor.commit();
                    // Codes -1 and 1 both show a toast and switch the view to login type 4; code 2
                    // switches to type 0 without a toast.
                    if(msg.arg1 == -1 || msg.arg1 == 1) {
                        // display toast info
                        mView.get().showToastInfo(resId, Toast.LENGTH_SHORT);
                        mView.get().showLoginType(4);
                    } else if (msg.arg1 == 2) {
                        mView.get().showLoginType(0);
                    }

                    // resId holds the empty-device text only for code 1, so the fields are cleared
                    // only in that case.
                    if (resId == StringRes2.ddns_empty_dev) {
                        mView.get().clearLoginFields();
                    }

                } else {
                    // login successfully
                    editor.putBoolean("ddnsAutoLogin", savePsw);
                    editor.putBoolean("ddnsLogined", true);
                    editor.commit();
                    // do cloud all data refresh
                    new DeviceManagerCommonEvent("cloud_import_action").notifyEvent();
                    mView.get().clearLoginFields();

                }
            }
        }
    };
}
