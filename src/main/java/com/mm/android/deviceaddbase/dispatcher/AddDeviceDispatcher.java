/*
 * Runs the cloud add-device flow as a chain of async tasks whose listener callbacks all land on
 * this object, and reports each outcome by posting a numeric message to the caller's handler.
 * checkDeviceOnline starts a CheckDeviceTask and, on a separate thread, a cloud online query whose
 * answer is kept in cloudOnline. onCheckDeviceResult then applies the bind, register, platform and
 * status checks in that order and may start a BindDeviceTask, and onBindDeviceResult posts the
 * built entity. buildDeviceEntity must run before any bind or P2P step, because those steps read
 * the entity field.
 */
package com.mm.android.deviceaddbase.dispatcher;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cloud.buss.adddevice.CheckDeviceIsOnlineTask;
import com.cloud.buss.adddevice.CheckDeviceP2PLoginResultTask;
import com.cloud.buss.adddevice.CheckDeviceTask;
import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.BindDeviceTask;
import com.cloud.buss.task.GetSingeDeviceAlarmConfigsTask;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.concurrent.Executors;

public class AddDeviceDispatcher implements CheckDeviceIsOnlineTask.OnCheckDeviceIsOnlineListener, CheckDeviceP2PLoginResultTask.OnCheckDeviceP2PLoginListener, CheckDeviceTask.OnCheckDeviceResultListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, BindDeviceTask.OnBindDeviceResultListener {
    private Handler handler;
    private DeviceEntity entity;
    private Context context;
    /**
     * Written by CheckCloudTask's thread and read in onCheckDeviceResult; when true, the whole
     * check chain is skipped and 800 is posted.
     */
    private boolean cloudOnline;
    public DeviceAddInfo deviceInfo;

    /**
     * Asks the cloud login module whether the serial number is online, on the new thread that
     * checkDeviceOnline starts, then tells the paired CheckDeviceTask through onCheckCloudOver.
     * cloudOnline is assigned before that call.
     */
    public class CheckCloudTask implements Runnable {
        private String sn;
        private CheckDeviceTask task;

        public CheckCloudTask(String deviceSn, CheckDeviceTask checkDeviceTask) {
            sn = deviceSn;
            task = checkDeviceTask;
        }

        @Override
        public void run() {
            LogHelper.i("adddevice", "isCloudDeviceOnline start", null);
            cloudOnline = LoginSAASModule.instance().isDeviceOnline(sn, "p2p.cloud-service.example");
            LogHelper.i("adddevice", "isCloudDeviceOnline overresult: " + cloudOnline, null);
            task.onCheckCloudOver();
        }
    }

    public AddDeviceDispatcher(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Until a check result arrives, each call returns a new empty DeviceAddInfo that is not
     * stored, so changes made to it are lost.
     */
    public DeviceAddInfo getDeviceInfo() {
        if (deviceInfo == null) {
            return new DeviceAddInfo();
        } else {
            return deviceInfo;
        }
    }

    /**
     * Builds and keeps the entity that later bind and P2P tasks use. The password is stored only
     * after passing through AesEncrypt256 with the account token. Types are shifted: deviceType 0
     * gives preview type 2, and channelNum 4 gives playback type 5. The port is always 37777.
     */
    public DeviceEntity buildDeviceEntity(String deviceId, String deviceUsername, String devicePassword, String deviceName, int deviceType, int channelNum) {
        entity = new DeviceEntity();
        entity.setBelongModule(0);
        devicePassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), devicePassword);
        entity.setSN(deviceId);
        entity.setDeviceName(deviceName);
        entity.setUserName(deviceUsername);
        entity.setPassWord(devicePassword);
        entity.setPreviewType(deviceType + 2);
        entity.setPlaybackType(channelNum + 1);
        entity.setPort("37777");
        entity.setAlarmSunscription("0");
        return entity;
    }

    /**
     * Starts two lookups for the same name at once: the CheckDeviceTask with two empty leading
     * arguments, and CheckCloudTask on a new thread holding that task.
     */
    public void checkDeviceOnline(String name) {
        CheckDeviceTask task = new CheckDeviceTask(this);
        task.execute("", "", name);
        CheckCloudTask cloudTask = new CheckCloudTask(name, task);
        new Thread(cloudTask).start();
    }

    /**
     * Only a device-exist value equal to "exist", ignoring case, passes; null or any other value
     * posts 700 and stops the chain.
     */
    private boolean checkRegister(DeviceAddInfo deviceAddInfo) {
        if (!"exist".equalsIgnoreCase(deviceAddInfo.getDeviceExist())) {
            handler.obtainMessage(700).sendToTarget();
            LogHelper.i("adddevice", "checkRegister failed", null);
            return false;
        } else {
            LogHelper.i("adddevice", "checkRegister pass", null);
            return true;
        }
    }

    /**
     * The Easy4IP access type posts 800 and stops, the same code sent when the cloud reports the
     * device online; PaaS, any other value and null all pass.
     */
    private boolean checkPlatform(DeviceAddInfo deviceAddInfo1) {
        if ("Easy4IP".equalsIgnoreCase(deviceAddInfo1.getAccessType())) {
            LogHelper.d("adddevice", "device platform = 1 AccessType:" + deviceAddInfo1.getAccessType(), null);
            handler.obtainMessage(800).sendToTarget();
            return false;
        } else if ("PaaS".equalsIgnoreCase(deviceAddInfo1.getAccessType())) {
            LogHelper.d("blue", "device platform = paas", null);
        } else {
            LogHelper.d("blue", "device platform = else", null);
        }
        return true;
    }

    /**
     * bindByMe posts 701. bindByOther posts 702 with the localized text formatted with the bound
     * account; if formatting throws, the generic repeat-bind text is posted as 703 instead. A null
     * or any other status passes.
     */
    private boolean checkBindStatus(DeviceAddInfo deviceAddInfo) {
        String bindStatus = deviceAddInfo.getBindStatus();
        String bindAcount = deviceAddInfo.getBindAcount();
        if ("bindByMe".equalsIgnoreCase(bindStatus)) {
            handler.obtainMessage(701).sendToTarget();
            return false;
        }
        if ("bindByOther".equalsIgnoreCase(bindStatus)) {
            String bindByOtherMsg = context.getResources().getString(AppResourceIds.StringRes2.cloud_add_device_bind_by_others_new);
            try {
                String msg = String.format(bindByOtherMsg, bindAcount);
                handler.obtainMessage(702, msg).sendToTarget();
            } catch (Exception e) {
                String string = context.getResources().getString(AppResourceIds.StringRes2.cloud_add_device_bind_repeat);
                handler.obtainMessage(703, string).sendToTarget();
            }
            return false;
        } else {
            LogHelper.i("adddevice", "checkBind pass", null);
            return true;
        }
    }

    /**
     * An empty status counts as offline. Online, sleep and upgrading bind at once; offline binds
     * only when the device is both in the server and a P2P device. Any other status, including
     * unrecognized strings, posts 704.
     */
    private void checkOnlineStatus(DeviceAddInfo deviceAddInfo) {
        LogUtil.d("adddevice", "checkIsOnline getDeviceSn:" + deviceAddInfo.getDeviceSn());
        String status = deviceAddInfo.getStatus();
        if (TextUtils.isEmpty(status)) {
            status = DeviceAddInfo.Status.offline.name();
        }
        if (DeviceAddInfo.Status.online.name().equals(status) || DeviceAddInfo.Status.sleep.name().equals(status) || DeviceAddInfo.Status.upgrading.name().equals(status)) {
            // Binding reads the entity field, so buildDeviceEntity must have run first; the double
            // array passed is a fresh two-element array of zeros.
            new BindDeviceTask(deviceAddInfo, new double[2], this, "", entity, ProviderFactory.getAccountProvider().getToken(), ProviderFactory.getAccountCustomProvider().getUsername(3), context).execute(new String[0]);
            return;
        } else if (DeviceAddInfo.Status.offline.name().equals(status) && deviceAddInfo.isDeviceInServer() && deviceAddInfo.isP2PDev()) {
            new BindDeviceTask(deviceAddInfo, new double[2], this, "", entity, ProviderFactory.getAccountProvider().getToken(), ProviderFactory.getAccountCustomProvider().getUsername(3), context).execute(new String[0]);
            return;
        } else {
            handler.obtainMessage(704).sendToTarget();
            return;
        }
    }

    private void checkP2PLogin(DeviceAddInfo deviceAddInfo) {
        LogHelper.d("adddevice", getClass().getSimpleName() + ".checkP2PLoginResult, begin CheckDeviceP2PLoginResultTask...", null);
        CheckDeviceP2PLoginResultTask task = new CheckDeviceP2PLoginResultTask(entity, ProviderFactory.getAccountProvider().getToken(), this, deviceAddInfo, context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        task.execute(new String[0]);
    }

    @Override
    public void onCheckDeviceResult(int result, DeviceAddInfo deviceAddInfo) {
        deviceInfo = deviceAddInfo;
        if (cloudOnline) {
            handler.obtainMessage(800).sendToTarget();
        } else {
            if (result == 20000) {
                if (!checkBindStatus(deviceAddInfo)) {
                    return;
                }
                if (!checkRegister(deviceAddInfo)) {
                    return;
                }
                if (!checkPlatform(deviceAddInfo)) {
                    return;
                }
                checkOnlineStatus(deviceAddInfo);
            } else {
                handler.obtainMessage(705).sendToTarget();
            }
        }
    }

    @Override
    public void onCheckDeviceIsOnlineResult(int result, DeviceAddInfo deviceAddInfo) {
        if (result != 0) {
            if ("P2P".equalsIgnoreCase(deviceAddInfo.getAccessType())) {
                LogHelper.i("adddevice", "PlatForm 0, continue add AccessType:" + deviceAddInfo.getAccessType(), null);
                checkP2PLogin(deviceAddInfo);
            } else {
                handler.obtainMessage(704).sendToTarget();
                LogHelper.i("adddevice", "checkIsOnline failed", null);
            }
        } else {
            LogHelper.i("adddevice", "checkIsOnline pass", null);
            checkP2PLogin(deviceAddInfo);
        }
    }

    @Override
    public void onCheckDeviceP2PLoginResult(int result, int errorCode, int channelNum, DeviceAddInfo deviceInfo) {
        if (result == 20000) {
            LogHelper.i("adddevice", "checkP2PLoginResult pass", null);
            entity.setChannelCount(channelNum);
            new BindDeviceTask(deviceInfo, new double[2], this, "", entity, ProviderFactory.getAccountProvider().getToken(), ProviderFactory.getAccountCustomProvider().getUsername(3), context).execute(new String[0]);
        } else {
            LogHelper.i("adddevice", "checkP2PLoginResult failed", null);
            handler.obtainMessage(709, result, errorCode).sendToTarget();
        }
    }

    @Override
    public void onBindDeviceResult(int result) {
        if (result == 20000) {
            GetSingeDeviceAlarmConfigsTask task = new GetSingeDeviceAlarmConfigsTask(context, ProviderFactory.getAccountCustomProvider().getUsername(3), entity.getSN());
            task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
            LogHelper.i("adddevice", "checkBindResult pass", null);
            LogHelper.d("adddevice", "deviceType=" + entity.getDeviceType(), null);
            if (entity.getDevPlatform() >= 1 && entity.getDeviceType() != 6) {
                handler.obtainMessage(803, entity).sendToTarget();
            } else if (entity.getDeviceType() == 6) {
                handler.obtainMessage(802, entity).sendToTarget();
            } else {
                handler.obtainMessage(801, entity).sendToTarget();
            }
        } else if (result == 13045 || result == 13046) {
            handler.obtainMessage(result).sendToTarget();
        } else {
            handler.obtainMessage(708).sendToTarget();
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int result) {
        if(entity.getDeviceType() == 6){
            handler.obtainMessage(802,entity).sendToTarget();
        }else {
            handler.obtainMessage(801,entity).sendToTarget();
        }
    }
}
