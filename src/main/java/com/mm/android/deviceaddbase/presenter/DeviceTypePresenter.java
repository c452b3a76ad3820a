/*
 * Drives the step after Wi-Fi setup and decides which connect-result screen comes next.
 * registerReceiver unbinds the process from its bound network. unregisterReceiver checks that the
 * device can be reached: without an account token, device model or P2P flag it logs in directly on
 * a worker thread, otherwise it asks for the P2P status through a Handler, and either way it shows
 * or hides the connecting state. startConnect maps the stored device model to a result label. All
 * device details come from the static DeviceAddManager.getConfig().
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_VERSION_INFO;
import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.WifiConnectContract;
import com.mm.android.deviceaddbase.helper.WifiConnectionHelper;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.Locale;
import java.util.UUID;

public class DeviceTypePresenter<T extends WifiConnectContract.View2, M extends DeviceAddManager> extends BasePresenter<T> implements WifiConnectContract.Presenter{

    private M config;

    public DeviceTypePresenter(T view) {
        super(view);
        // This separate instance only runs queryP2PStatus and changeDevicePassword.
        config = (M) new DeviceAddManager();
    }

    @Override
    public void registerReceiver(Context context) {
        WifiConnectionHelper.unbindProcessFromNetwork(context);
    }

    @Override
    public void unregisterReceiver() {
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())|| DeviceAddManager.getConfig().getDeviceModel() == null || !DeviceAddManager.getConfig().isP2pDevice()) {
            mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Device device = buildDevice();
                    LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                    // A door device is flagged only when login and the type-15 state query both
                    // succeed. The "DB"/"DS" check matches anywhere in the type string.
                    if (loginHandle.handle != 0) {
                        StringBuffer buffer = new StringBuffer();
                        SDKDEV_VERSION_INFO info = new SDKDEV_VERSION_INFO();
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
                    // Failed login (handle 0) leaves the connecting state shown; success hides it.
                    if (loginHandle.handle == 0) {
                        mView.get().showConnecting();
                    } else {
                        mView.get().hideConnecting();
                    }
                }
            }).start();

        } else {
            queryDevice();
        }
    }

    @Override
    public void cancelConnect() {
        String pwd = DeviceAddManager.getConfig().getPwd();
        // Skipped when the stored password is empty or null.
        if (TextUtils.isEmpty(pwd)) return;
        config.changeDevicePassword(DeviceAddManager.getConfig().getSn(), pwd);
    }
    public void queryDevice(){
        mView.get().showProgressDialog(AppResourceIds.StringRes2.common_msg_wait, false);
        // Bound to the calling thread's looper, so this must be called on a looper thread. what ==
        // 0 hides the connecting state, and any other value shows it.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                mView.get().hideProgressDialog();
                if(msg.what == 0){
                    mView.get().hideConnecting();
                }else{
                    mView.get().showConnecting();
                }
            }
        };
        config.queryP2PStatus(handler);
    }

    @Override
    public void startConnect(){
        String devicename = DeviceAddManager.getConfig().getDeviceModel();
        // The model must be non-null. The checks run in order and the first match wins. For
        // example, a model containing both the DB11 and DS11 prefixes gives "DB". The VTO branch
        // tests the config flag, not the model text, so a VTO whose model also contains the
        // alarm-box type gives "VTO".
        if (devicename.contains(DeviceAddManager.DB11_PREFIX) || devicename.contains(DeviceAddManager.DOORBELL_TYPE)) {
            mView.get().showConnectResult("DB");
        } else if (devicename.contains(DeviceAddManager.L26_DETAIL) || devicename.contains(DeviceAddManager.IPC_L26_MODEL)) {
            mView.get().showConnectResult("L26");
        } else if (devicename.contains(DeviceAddManager.C26_DETAIL) || devicename.contains(DeviceAddManager.IPC_C26E_MODEL) || devicename.contains(DeviceAddManager.ADC2W_MODEL)) {
            mView.get().showConnectResult("C26");
        } else if (DeviceAddManager.getConfig().isVtoDevice()) {
            mView.get().showConnectResult("VTO");
        } else if (devicename.contains(DeviceAddManager.ALARM_BOX_TYPE)) {
            mView.get().showConnectResult("ALARMBOX");
        } else if (devicename.contains(DeviceAddManager.DS11_PREFIX) || devicename.contains(DeviceAddManager.BELL_RING_TYPE)) {
            mView.get().showConnectResult("DS");
        } else {
            mView.get().showConnectResult("Other");
        }
    }

    /**
     * Same temporary login record as elsewhere: random UUID, port "37777", serial upper-cased with
     * Locale.US in the ip field. The id is one more than DBHelper's sequence value for "devices".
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
        device.setId(DBHelper.instance().getSequence("devices")+1);
        return device;
    }
}
