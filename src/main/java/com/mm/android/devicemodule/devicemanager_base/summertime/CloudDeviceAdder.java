/*
 * Adds a cloud device to the user's account as a chain of asynchronous checks, where each listener
 * callback starts the next step. buildDeviceEntity must run first, because the P2P login and bind
 * steps read the DeviceEntity it stores. startCloudCheck runs CheckDeviceTask while
 * OnlineCheckTask sets isP2PCloudDevice on a separate thread. onCheckDeviceResult then checks
 * registration, platform and binding, and the online check, P2P login and bind tasks follow in
 * turn. A failure stops the chain with a code on the DeviceAddCallback, and a successful bind ends
 * in onAddSuccess with the device's SN.
 */
package com.mm.android.devicemodule.devicemanager_base.summertime;

import android.annotation.SuppressLint;
import android.content.Context;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds.DeviceModuleStrings;
import com.mm.android.devicemodule.devicemanager_base.view.DeviceAddCallback;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.ExtP2PInfo;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;

public class CloudDeviceAdder implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener {
    private Context context;
    private DeviceAddCallback view;
    private DeviceEntity deviceEntity;
    /**
     * Written by the OnlineCheckTask thread and read in onCheckDeviceResult; when true, the device
     * is reported unsupported whatever the check result.
     */
    private boolean isP2PCloudDevice;

    public CloudDeviceAdder(DeviceAddCallback view, Context context) {
        super();
        this.view = view;
        this.context = context;
    }

    /**
     * Stores a new entity for the later steps and returns it. The password is stored as the output
     * of AesEncrypt256 applied with the account token. The two types are shifted, so previewType 0
     * becomes 2 and playbackType 0 becomes 1. The port is fixed to "37777" and the alarm
     * subscription to "0".
     */
    public DeviceEntity buildDeviceEntity(String sn, String userName, String password, String deviceName, int previewType, int playbackType) {
        this.deviceEntity = new DeviceEntity();
        this.deviceEntity.setBelongModule(0);
        String encryptedPassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), password);
        this.deviceEntity.setSN(sn);
        this.deviceEntity.setDeviceName(deviceName);
        this.deviceEntity.setUserName(userName);
        this.deviceEntity.setPassWord(encryptedPassword);
        this.deviceEntity.setPreviewType(previewType + 2);
        this.deviceEntity.setPlaybackType(playbackType + 1);
        this.deviceEntity.setPort("37777");
        this.deviceEntity.setAlarmSunscription("0");
        return this.deviceEntity;
    }

    /**
     * The check task is started with two empty strings before the SN. The online probe runs on its
     * own thread and calls onCheckCloudOver on that same task once it has set isP2PCloudDevice.
     */
    public void startCloudCheck(String sn) {
        CheckDeviceTask task = new CheckDeviceTask(this);
        task.execute(new String[]{"", "", sn});
        new Thread(new OnlineCheckTask(sn, task)).start();
    }

    private boolean checkRegister(DeviceAddInfo info) {
        // Any value other than "exist", compared ignoring case, stops the add with code 700 and
        // the info.
        if(!"exist".equalsIgnoreCase(info.getDeviceExist())) {
            this.view.onAddError(700, info);
            LogHelper.i("blue", "checkRegister failed", null);
            return false;
        }
        LogHelper.i("blue", "checkRegister pass", null);
        return true;
    }

    private boolean checkPlatform(DeviceAddInfo info) {
        // Easy4IP access is reported unsupported. PaaS access passes only when the upper-cased
        // model contains one of IPC, NVR, SD, HCVR, DVR, XVR or IVSS, so a model "ab-sd123" passes
        // through "SD". Any other access type passes.
        if("Easy4IP".equalsIgnoreCase(info.getAccessType())) {
            LogHelper.d("blue", "device platform = 1", null);
            this.view.onCloudAddUnsupported();
            return false;
        }

        if("PaaS".equalsIgnoreCase(info.getAccessType())) {
            if((!info.getDeviceModel().toUpperCase().contains("IPC"))&&(!info.getDeviceModel().toUpperCase().contains("NVR"))&&(!info.getDeviceModel().toUpperCase().contains("SD"))&&(!info.getDeviceModel().toUpperCase().contains("HCVR"))&&(!info.getDeviceModel().toUpperCase().contains("DVR"))&&(!info.getDeviceModel().toUpperCase().contains("XVR"))&&(!info.getDeviceModel().toUpperCase().contains("IVSS"))) {
                LogHelper.d("blue", "mClass not contain, current =" + info.getDeviceModel(), null);
                this.view.onCloudAddUnsupported();
                return false;
            }

            return true;
        }

        return true;
    }

    @SuppressLint(value = {"StringFormatInvalid"})
    private boolean checkBind(DeviceAddInfo info) {
        String bindStatus = info.getBindStatus();
        String bindAccount = info.getBindAcount();
        // In sync-bind mode the bound account is handed to the view for syncing and the add stops
        // here, whatever the bind status.
        if(this.view.isSyncBind()) {
            LogHelper.d("blue", "checkBind by other, synchronize true", null);
            List<String> accounts = new ArrayList<>();
            accounts.add(bindAccount);
            this.view.syncBindAccounts(accounts, info.getDeviceSn());
            return false;
        }

        // Bound to this account stops with 701. Bound to another account stops with 702 and a
        // message naming that account, falling back to 703 with the repeat message if formatting
        // throws. Any other status passes.
        if("bindByMe".equalsIgnoreCase(bindStatus)) {
            this.view.onAddError(701, info);
            return false;
        }

        if("bindByOther".equalsIgnoreCase(bindStatus)) {
                String bindByOthersFormat = this.context.getResources().getString(DeviceModuleStrings.cloud_add_device_bind_by_others);
                try {
                    this.view.onAddError(702, String.format(bindByOthersFormat, bindAccount));
                }
                catch(Exception e) {
                    String bindRepeatMessage = this.context.getResources().getString(DeviceModuleStrings.cloud_add_device_bind_repeat);
                    this.view.onAddError(703, bindRepeatMessage);
                }

                return false;
            }

            LogHelper.i("blue", "checkBind pass", null);
        return true;
    }

    private void checkOnline(DeviceAddInfo info) {
        // The result arrives in onCheckDeviceIsOnlineResult.
        new CheckDeviceIsOnlineTask(info, this).execute(new String[0]);
    }

    /**
     * Registers one set of login params (the stored SN, port 37777, the user name and the
     * encrypted password) with the P2P module and asks for its port. It then starts the task whose
     * result reaches onCheckDeviceP2PLoginResult.
     */
    private void loginP2P(DeviceAddInfo info) {
        List loginParamsList = new ArrayList();
        DeviceLoginParams params = new DeviceLoginParams(this.deviceEntity.getSN(), 0, 37777, this.deviceEntity.getUserName(), this.deviceEntity.getPassWord());
        ExtP2PInfo extInfo = new ExtP2PInfo();
        // The RTSP destination defaults to 554 and is replaced only by a positive port stored on
        // the entity.
        int dstPort = 554;
        if(this.deviceEntity.getRtspPort() > 0) {
            dstPort = this.deviceEntity.getRtspPort();
        }

        extInfo.setDstPort(dstPort);
        List extInfoList = new ArrayList();
        extInfoList.add(extInfo);
        params.setExtP2PInfo(extInfoList);
        loginParamsList.add(params);
        LoginSAASModule.instance().addP2PDevices(loginParamsList);
        LoginSAASModule.instance().fetchDevicePort(loginParamsList);
        new CheckDeviceP2PLoginResultTask(this.deviceEntity, ProviderFactory.getAccountProvider().getToken(), this, info, this.context, ProviderFactory.getAccountCustomProvider().getUsername(3)).execute(new String[0]);
    }

    /**
     * Runs the gates in order and stops at the first that fails. A true isP2PCloudDevice rejects
     * the device, and a result other than 20000 gives 705 with the result. Otherwise the
     * registration, platform and bind checks lead to the online check.
     */
    public void onCheckDeviceResult(int result, DeviceAddInfo info) {
        LogUtil.d("devadd", "onCheckDeviceResult result:" + result + "--mIsAcmeDevice:" + this.isP2PCloudDevice);
        if(this.isP2PCloudDevice) {
            this.view.onCloudAddUnsupported();
        }
        else if(result == 20000) {
            if(!this.checkRegister(info)) {
                return;
            }

            if(!this.checkPlatform(info)) {
                return;
            }

            if(!this.checkBind(info)) {
                return;
            }

            this.checkOnline(info);
        }
        else {
            this.view.onAddError(705, Integer.valueOf(result));
        }
    }

    public void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo info) {
        // An online result of 0 continues to the P2P login. A non-zero result continues too when
        // the access type is "P2P", and otherwise stops with 704.
        if(result != 0) {
            if("P2P".equalsIgnoreCase(info.getAccessType())) {
                LogHelper.i("blue", "PlatForm 0, continue add", null);
                this.loginP2P(info);
            }
            else {
                this.view.onAddError(704, Integer.valueOf(result));
                LogHelper.i("blue", "checkIsOnline failed", null);
            }
        }
        else {
            LogHelper.i("blue", "checkIsOnline pass", null);
            this.loginP2P(info);
        }
    }

    public void onCheckDeviceP2PLoginResult(int result, int errorCode, int channelCount, DeviceAddInfo info) {
        // The channel count is stored on the entity before the bind task receives it; a failed
        // login hands both result and error code to the view.
        if(result == 20000) {
            LogHelper.i("blue", "checkP2PLoginResult pass", null);
            this.deviceEntity.setChannelCount(channelCount);
            new BindDeviceTask(info, new double[2], this, "", this.deviceEntity, ProviderFactory.getAccountProvider().getToken(), ProviderFactory.getAccountCustomProvider().getUsername(3), this.context).execute(new String[0]);
        }
        else {
            LogHelper.i("blue", "checkP2PLoginResult failed", null);
            this.view.onLoginError(result, errorCode);
        }
    }

    public void onBindDeviceResult(int result) {
        if(result == 20000) {
            LogHelper.i("blue", "checkBindResult pass", null);
            // A platform below 1 reports success straight away. Otherwise the time-zone step's
            // callback is called directly with -1, which reports success too, so every successful
            // bind ends in onAddSuccess. A failed bind stops with 708.
            if(this.deviceEntity.getDevPlatform() < 1) {
                this.view.onAddSuccess(this.deviceEntity.getSN());
                return;
            }

            this.onSetDeviceTimeZoneResult(-1);
        }
        else {
            this.view.onAddError(708, new Object());
        }
    }

    /**
     * Reports success for any result, so the time-zone outcome never changes the add.
     */
    public void onSetDeviceTimeZoneResult(int result) {
        this.view.onAddSuccess(this.deviceEntity.getSN());
    }

    /**
     * Runnable for the startCloudCheck thread: it blocks on the online query for the SN, stores
     * the answer in the outer isP2PCloudDevice, then tells the check task it is done.
     */
    public class OnlineCheckTask implements Runnable {
        private String sn;
        private CheckDeviceTask checkTask;

        public OnlineCheckTask(String sn, CheckDeviceTask checkTask) {
            super();
            this.sn = sn;
            this.checkTask = checkTask;
        }

        public void run() {
            LogHelper.i("blue", "isAcmeDeviceOnline start", null);
            boolean online = LoginSAASModule.instance().isDeviceOnline(this.sn, "www.relay-service.example");
            CloudDeviceAdder.this.isP2PCloudDevice = online;
            LogHelper.i("blue", "isAcmeDeviceOnline overresult: " + online, null);
            this.checkTask.onCheckCloudOver();
        }
    }
}
