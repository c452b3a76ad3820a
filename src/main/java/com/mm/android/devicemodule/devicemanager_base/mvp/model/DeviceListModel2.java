/*
 * Builds device lists for the device manager screens from two stores, the cloud account's
 * DeviceDao and the local DeviceManager, and removes devices together with their channels, push
 * registrations and stored data. getDevices is a recursive switch: composite DeviceType values
 * concatenate the results of simpler ones in a fixed order, optionally with placeholder entries of
 * id -1 and -2 ahead of the cloud and local groups. requestDevices and updateDevice run the work
 * on the model's single RxThread and post results to the caller's Handler. cloudDeviceCount is
 * written only by the all case, so getDeviceCount reflects the latest such query.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicebase.helper.DeviceBaseHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.SynchronizeLocalDeviceHelper;
import com.mm.buss.commonmodule.push.MobilePushManager;
import com.mm.db.AlarmPartDao;
import com.mm.db.MessageDb;
import com.mm.db.PushMessageDao;

import java.util.ArrayList;
import java.util.List;

public class DeviceListModel2 implements DeviceListModel4 {
    /**
     * Number of cloud devices found by the most recent getDevices(all) call, placeholders
     * excluded; other list types leave it unchanged, and it is 0 until such a call.
     */
    int cloudDeviceCount = 0;
    Context context = ProviderFactory.getAppProvider().getContext();
    /**
     * One worker for this model, shared by requestDevices and updateDevice.
     */
    RxThread rxThread = new RxThread();

    @Override
    public void requestDevices(final DeviceType type, final boolean online_disable, final boolean isLikeName, final String name, final Handler handler){
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<Device> devices = getDevices(type,online_disable,isLikeName,name);
                // The list goes out as message 1 through the captured handler rather than
                // getHander, so the handler passed in must not be null.
                handler.obtainMessage(1, devices).sendToTarget();
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }


    @Override
    public List<Device> getDevices(DeviceType list_type, boolean online_disable, boolean isLikeName, String name) {
        // Every case either builds into or replaces this list; a DeviceType with no case below
        // returns it empty, and each cloud case also returns it empty when there is no token or
        // local mode is on.
        List<Device> mDevices = new ArrayList<>();
        switch (list_type) {
            case cloud:
                // Cloud lists need a non-empty token and the helper not in local mode; the DAO is
                // opened for the username from getUsername(3).
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String loginAccount = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> devicesDb;
                        // A name search returns only matching rows; the unfiltered branch also
                        // builds login params for every row with the token and registers them as
                        // P2P devices before conversion.
                        if (isLikeName) {
                            devicesDb = DeviceDao.getInstance(context, loginAccount)
                                    .getAllDeviceListLikeName(name);
                        } else {
                            devicesDb = DeviceDao.getInstance(context, loginAccount).getALLDeviceList();
                            List<DeviceLoginParams> deviceLoginParams =
                                    LoginSAASModule.instance().getDeviceLoginParams(devicesDb, ProviderFactory.getAccountProvider().getToken());
                            LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                        }
                        // Each DeviceEntity is converted with toDevice so cloud and local results
                        // share the Device type.
                        for (DeviceEntity deviceEntity : devicesDb) {
                            mDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case cloud_door:
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String loginAccount = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        // cloud_door, cloud_only_door and cloud_common differ only in the DAO
                        // query; none of them applies the name filter or registers P2P devices.
                        List<DeviceEntity> devicesDb = DeviceDao.getInstance(context, loginAccount)
                                .getDoorDeviceList();
                        for (DeviceEntity deviceEntity : devicesDb) {
                            mDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case cloud_only_door:
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String loginAccount = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> devicesDb = DeviceDao.getInstance(context, loginAccount)
                                .getAllDeviceListWithNeed(5);
                        for (DeviceEntity deviceEntity : devicesDb) {
                            mDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case cloud_common:
                if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String loginAccount = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> devicesDb = DeviceDao.getInstance(context, loginAccount)
                                .getDeviceList();
                        for (DeviceEntity deviceEntity : devicesDb) {
                            mDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case common_with_door:
                // Concatenated in this order: cloud common, cloud-only door, local common, local
                // door; no placeholders are added for this type.
                mDevices.addAll(getDevices(DeviceType.cloud_common, online_disable, isLikeName, name));
                mDevices.addAll(getDevices(DeviceType.cloud_only_door, online_disable, isLikeName, name));
                mDevices.addAll(getDevices(DeviceType.local_common, online_disable, isLikeName, name));
                mDevices.addAll(getDevices(DeviceType.local_door, online_disable, isLikeName, name));
                break;
            case local_common:
                if (isLikeName) {
                    // Local types query DeviceManager by a kind number (0 here, 1 to 4 in the
                    // cases below) and return its list as is instead of copying into mDevices.
                    mDevices = DeviceManager.instance().getDeviceByLike(name, 0);
                } else {
                    mDevices = DeviceManager.instance().getAllDevice(0);
                }
                break;
            case local_door:
                if (isLikeName) {
                    mDevices = DeviceManager.instance().getDeviceByLike(name, 1);
                } else {
                    mDevices = DeviceManager.instance().getAllDevice(1);
                }
                break;
            case local_alarmbox:
                if (isLikeName) {
                    mDevices = DeviceManager.instance().getDeviceByLike(name, 2);
                } else {
                    mDevices = DeviceManager.instance().getAllDevice(2);
                }
                break;
            case local_wired_alarm:
                if (isLikeName) {
                    mDevices = DeviceManager.instance().getDeviceByLike(name, 3);
                } else {
                    mDevices = DeviceManager.instance().getAllDevice(3);
                }
                break;
            case local_door_access:
                if (isLikeName) {
                    mDevices = DeviceManager.instance().getDeviceByLike(name, 4);
                } else {
                    mDevices = DeviceManager.instance().getAllDevice(4);
                }
                break;
            case all_common:
                //查出云通用设备
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-1);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.cloud_common, online_disable, isLikeName, name));
                //查出本地通用设备
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-2);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.local_common, online_disable, isLikeName, name));
                break;
            case all_door:
                // Same layout as all_common, with cloud_door and local_door as the groups.
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-1);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.cloud_door, online_disable, isLikeName, name));
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-2);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.local_door, online_disable, isLikeName, name));
                break;
            case all_only_door:
                // Same layout again, using cloud_only_door for the cloud group.
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-1);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.cloud_only_door, online_disable, isLikeName, name));
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-2);
                    mDevices.add(tempDevice);
                }
                mDevices.addAll(getDevices(DeviceType.local_door, online_disable, isLikeName, name));
                break;
            case all_alarm:
                // Local alarm boxes first, then local wired alarms, with no cloud part or
                // placeholders.
                mDevices.addAll(getDevices(DeviceType.local_alarmbox, online_disable, isLikeName, name));
                mDevices.addAll(getDevices(DeviceType.local_wired_alarm, online_disable, isLikeName, name));
                break;
            case all:
                // Local devices are gathered first so their P2P login params can be registered,
                // but they are appended last, after the cloud group.
                List<Device> localDevices = new ArrayList<>();
                localDevices.addAll(getDevices(DeviceType.local_common, online_disable, isLikeName, name));
                localDevices.addAll(getDevices(DeviceType.local_door, online_disable, isLikeName, name));
                localDevices.addAll(getDevices(DeviceType.local_alarmbox, online_disable, isLikeName, name));
                localDevices.addAll(getDevices(DeviceType.local_wired_alarm, online_disable, isLikeName, name));
                localDevices.addAll(getDevices(DeviceType.local_door_access, online_disable, isLikeName, name));
                // Skipped when empty, so this case only calls addP2PDevices when there are local
                // devices to add.
                if (localDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams =
                            LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }
                //云设备列表前的占位项
                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-1);
                    mDevices.add(tempDevice);
                }

                // The cloud case registers its own P2P devices when not searching by name.
                List<Device> cloudDevices = getDevices(DeviceType.cloud, online_disable, isLikeName, name);
                mDevices.addAll(cloudDevices);


                if (OEMMoudle.instance().isNeedCloudAccount() && online_disable) {
                    Device tempDevice = new Device();
                    tempDevice.setId(-2);
                    mDevices.add(tempDevice);
                }

                // Counts only real cloud devices; with placeholders the local group starts at
                // index cloudDeviceCount + 2, e.g. 2 cloud devices put the first local one at
                // index 4, and without them at index cloudDeviceCount.
                cloudDeviceCount = cloudDevices.size();

                //插入本地设备
                mDevices.addAll(localDevices);
                break;

        }
        return mDevices;
    }

    @Override
    public int getDeviceCount() {
        // Returns the value set by the last all query, not a count of whatever list was returned
        // last.
        return cloudDeviceCount;
    }

    @Override
    public void removeDeviceById(int deviceID) {
        // Both removal helpers open the DAO for the username from the logic account provider, not
        // the account provider used in getDevices.
        String loginAccount =  ProviderFactory.getLogicAccountCustomProvider().getUsername(3);
        DeviceDao.getInstance(context, loginAccount).deleteById(deviceID);
    }

    @Override
    public void deleteDeviceByName(String name) {
        String loginAccount = ProviderFactory.getLogicAccountCustomProvider().getUsername(3);
        // Deletes the account's channel rows whose serial matches name; this method does not touch
        // the device row itself.
        ChannelDao.getInstance(context, loginAccount).deleteBySn(name);
    }

    @Override
    public void updateDevice(final Device device, final Handler handler){
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                String userid = ProviderFactory.getAccountProvider().getToken();
                boolean result = true;
                // A device with getFromCloudLocal() 1 is first removed from the server sync list,
                // but only when the OEM setup synchronizes and a token exists; every other device
                // is removed locally at once.
                if (device.getFromCloudLocal() == 1
                        && OEMMoudle.instance().isNeedSynchronize()
                        && !TextUtils.isEmpty(userid)) {
                    // The sync entry is addressed by the encrypted key from buildDeviceKey, with a
                    // 15000 timeout argument.
                    String encryKey = buildDeviceKey(device);
                    result = ProviderFactory.getSaasProvider().deleteSyncDevice(encryKey, 15000);
                    if (result) {
                        removeDeviceAndServices(device,handler);
                    } else {
                        // On server failure nothing local is deleted, and message 2 carries the
                        // last NetSDK error code.
                        handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }

                } else {
                    removeDeviceAndServices(device,handler);
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    private void removeDeviceAndServices(Device deviceInfo,Handler handler){

                // A device with a push subscription is deleted first and logged out last, after
                // its push registration is undone; an unsubscribed device is logged out first and
                // has no push step. Both paths then clear channels, push rows, per-type data and
                // push messages.
                if(PushManager.instance().isDeviceSubscribed(deviceInfo.getId())) {

                    DeviceManager.instance().delDeviceById(deviceInfo.getId());

                    // The register id and login handle are read after the device row is deleted;
                    // the handle's value is what the unregister calls below target.
                    String registerID = ProviderFactory.getDMSSMainProvider().getPushRegisterId();
                    LoginHandle mHandle = LoginModule.instance().getLoginHandle(deviceInfo);
                    /**
                     * 删除设备后，才会去进行推送的反注册操作，这一步骤不限制设备是离线或者在线的状态
                     */
                    if(deviceInfo.getType() == 2) {
                        // For type 2 the subscription name is the app package with dots turned
                        // into underscores plus "_alarmbox", e.g. a.b.c becomes a_b_c_alarmbox;
                        // other types stop alarm push through MobilePushManager with just the
                        // register id.
                        ProviderFactory.getDMSSMainProvider().setAlarmPush(mHandle.handle, registerID, context.getPackageName().replace(".", "_") + "_alarmbox", 1000L, 3, deviceInfo.getUid(),deviceInfo.getDeviceName(), "");
                    }else {
                        IN_PushAlarmStop inStop = new IN_PushAlarmStop();
                        inStop.strRegisterID = registerID;
                        MobilePushManager.getInstance().stopPushAlarm(mHandle.handle, inStop);
                    }

                    ChannelManager.instance().deleteChannelsByDid(deviceInfo.getId());
                    PushManager.instance().delPushByDeviceId(deviceInfo.getId());
                    // Types 0 and 1 clear provider-held device data, type 2 its alarm parts and
                    // messages keyed by the IP field, type 3 its wired alarm zone preferences;
                    // other types skip this step.
                    if(deviceInfo.getType() == 0)
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(deviceInfo.getId(), deviceInfo.getType());
                    else if(deviceInfo.getType() == 1)
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(deviceInfo.getId(), deviceInfo.getType());

                    else if(deviceInfo.getType() == 2) {
                        AlarmPartDao.getInstance().delDefaultParts(deviceInfo.getIp());
                        MessageDb.getInstance().deleteBySn(deviceInfo.getIp());
                    }
                    else if(deviceInfo.getType() == 3) {
                        clearWiredAlarmZones(deviceInfo);
                    }

                    // Push messages of types 2 and 3 are keyed by UID, all others by device id.
                    if(deviceInfo.getType() == 2 || deviceInfo.getType() == 3)
                        PushMessageDao.getInstance().deleteByUid(deviceInfo.getUid());
                    else
                        PushMessageDao.getInstance().deleteByDeviceId(deviceInfo.getId());
                    LoginModule.instance().logOut(deviceInfo.getId());
                }else {
                    LoginModule.instance().logOut(deviceInfo.getId());
                    DeviceManager.instance().delDeviceById(deviceInfo.getId());
                    ChannelManager.instance().deleteChannelsByDid(deviceInfo.getId());
                    PushManager.instance().delPushByDeviceId(deviceInfo.getId());
                    if(deviceInfo.getType() == 0)
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(deviceInfo.getId(), deviceInfo.getType());
                    else if(deviceInfo.getType() == 1)
                        ProviderFactory.getDMSSLocalDataProvider().deleteDeviceData(deviceInfo.getId(), deviceInfo.getType());

                    else if(deviceInfo.getType() == 2) {
                        AlarmPartDao.getInstance().delDefaultParts(deviceInfo.getIp());
                        MessageDb.getInstance().deleteBySn(deviceInfo.getIp());
                    }
                    else if(deviceInfo.getType() == 3) {
                        clearWiredAlarmZones(deviceInfo);
                    }

                    if(deviceInfo.getType() == 2 || deviceInfo.getType() == 3)
                        PushMessageDao.getInstance().deleteByUid(deviceInfo.getUid());
                    else
                        PushMessageDao.getInstance().deleteByDeviceId(deviceInfo.getId());
                }
                // Sent after either path finishes; a runtime exception earlier in the method skips
                // it.
                handler.obtainMessage(1).sendToTarget();
    }

    protected String buildDeviceKey(Device device) {
        // The label comes from getType (0 CCTV, 1 DOOR, 2 ALARM, any other value the CCTV default)
        // and the layout from getDeviceType: 3 adds the port, 0 to 5 otherwise use IP field and
        // label, and any other value leaves key at its initial empty value. With IP field dev1,
        // port 80, type 1 and device type 3 the key is dev1_80_DOOR.
        int deviceType = device.getType();
        String deviceName = "CCTV";
        switch (deviceType){
            case 0:
                deviceName = "CCTV";
                break;
            case 1:
                deviceName = "DOOR";
                break;
            case 2:
                deviceName = "ALARM";
                break;
        }
        String key = "";
        switch (device.getDeviceType()){
            case 0:
                key = device.getIp()+"_"+deviceName;
                break;
            case 1:
                key = device.getIp()+"_"+deviceName;
                break;
            case 2:
                key = device.getIp()+"_"+deviceName;
                break;
            case 3:
                key = device.getIp()+"_"+device.getPort()+"_"+deviceName;
                break;
            case 4:
                key = device.getIp()+"_"+deviceName;
                break;
            case 5:
                key = device.getIp()+"_"+deviceName;
                break;
        }
        // The plain key is passed with the current token to getEncryptStr, and the result is what
        // deleteSyncDevice receives.
        return SynchronizeLocalDeviceHelper.getEncryptStr(
                ProviderFactory.getAccountProvider().getToken(),key);
    }

    private void clearWiredAlarmZones(Device device) {
        // Zone settings live in a preference file per device, named by the prefix plus the IP
        // field.
        SharedPreferences pref = ProviderFactory.getAppProvider().getContext().getSharedPreferences(
                "WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
        if (pref == null) {
            return;
        }

        SharedPreferences.Editor editor = pref.edit();
        // Zones 1 to 8 are reset, serial and name to empty strings and channel id to -1, with a
        // commit on each pass.
        for (int i = 1; i < 9; i++) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_SN_" + i, "");
            editor.putInt("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_" + i, -1);
            editor.putString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + i, "");
            editor.commit();
        }
    }

}
