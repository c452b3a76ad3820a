/*
 * Confirms that a device can be reached before it is added. confirmAdd picks one of two paths.
 * Without an account token, a device model or the P2P flag, it logs in to the device directly on a
 * worker thread, using a temporary record from buildDevice, and reads the device type to flag door
 * devices. Otherwise it calls queryDevice, which asks for the P2P status and waits for a Handler
 * message. Device details and the door flag live in the static DeviceAddManager.getConfig(), while
 * the per-presenter config instance runs the P2P query and the password change.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.ConfirmContract;
import com.mm.android.deviceaddbase.helper.ErrorMessageHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.Locale;
import java.util.UUID;

public class DeviceLoginPresenter<T extends ConfirmContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements ConfirmContract.Presenter {

    private M config;
    private Context context;


    public DeviceLoginPresenter(T t, Context mContext){
        super(t);
        this.context = mContext;
        // This is a fresh manager instance, separate from the static getConfig() that holds the
        // device's serial, user name and password.
        config = (M) new DeviceAddManager();
    }

    @Override
    public void confirmAdd(){
        // The direct login path is taken when any one of these holds; only a logged-in account
        // with a known P2P device model goes through queryDevice.
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())|| DeviceAddManager.getConfig().getDeviceModel() == null || !DeviceAddManager.getConfig().isP2pDevice()) {
            mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
            // getLoginHandle and QueryDevState block, so they run off the calling thread; the view
            // calls below also run on this worker thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Device device = buildDevice();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    if (loginHandle.handle != 0) {
                        StringBuffer buffer = new StringBuffer();
                        SDKDEV_VERSION_INFO info = new SDKDEV_VERSION_INFO();
                        // The device type is read only after a successful login and a successful
                        // state query of type 15 with a 5000 timeout; otherwise the door flag is
                        // left unchanged.
                        if (INetSDK.QueryDevState(loginHandle.handle, 15, info, 5000)) {
                            buffer.append(StringUtility.byteArray2String(info.szDevType));
                            String devnameString = buffer.toString();
                            // door devices report DB or DS in their type
                            if (devnameString .contains("DB") || devnameString .contains("DS")) {
                                DeviceAddManager.getConfig().setDoorDevice(true);
                            }
                        }
                    }
                    mView.get().hideProgressDialog();
                    // A handle of 0 means the login failed; its errorCode is turned into a message
                    // through ErrorMessageHelper.
                    if (loginHandle.handle == 0) {
                        mView.get().showToastInfo(ErrorMessageHelper.getErrorMessage(loginHandle.errorCode, context), Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showConfirm();
                    }
                }
            }).start();
        } else {
            queryDevice();
        }
    }
    public void queryDevice(){
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        // A Handler built with no Looper binds to the calling thread's looper, so queryDevice has
        // to run on a looper thread such as the main thread. Only what == 0 leads to the confirm
        // step; any other value just closes the dialog.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 0){
                    mView.get().showConfirm();
                }
            }
        };
        config.queryP2PStatus(handler);
    }
    @Override
    public void cancelAdd(){
        String pwd = DeviceAddManager.getConfig().getPwd();
        // With an empty or null stored password nothing is sent.
        if (TextUtils.isEmpty(pwd)) return;
        config.changeDevicePassword(DeviceAddManager.getConfig().getSn(), pwd);
    }


    /**
     * Builds a temporary device record for the login. It gets a random UUID, port "37777" and a
     * fixed id of 999. A serial-login device (type 0) carries its serial in the ip field; it is
     * upper-cased with Locale.US so the result does not depend on the phone's locale.
     */
    public Device buildDevice() {
        Device device = new DoorDevice();
        device.setType(1);
        device.setUid(UUID.randomUUID().toString().trim());
        device.setDeviceType(0);
        device.setDeviceName("Default");
        device.setPort("37777");
        device.setIp(DeviceAddManager.getConfig().getSn().toUpperCase(Locale.US));
        device.setUserName(DeviceAddManager.getConfig().getUserName());
        device.setPassWord(DeviceAddManager.getConfig().getPwd());
        device.setId(999);
        return device;
    }
}
