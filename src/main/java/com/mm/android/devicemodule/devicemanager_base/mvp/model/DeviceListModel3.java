/*
 * Builds the device lists behind the device manager screens by combining local devices from
 * DeviceManager with cloud devices from DeviceDao for the current account. The Handler-taking
 * methods run on the shared RxThread and post their result as a message with what 1 on the
 * caller's Handler. getDevicesByType builds one list per category and calls itself to build
 * combined categories. loadDevices adds channels and moves pinned devices to the front, and
 * getDeviceDetail switches a device's pinned state. removeDevices logs in to devices through
 * INetSDK and rewrites their gateway and alarm-box part records in AlarmPartDao.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.company.NetSDK.CFG_CAP_LOWRATEWPAN;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_GET_WIRELESS_DEVICE_STATE;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceBaseHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.db.AlarmPartDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceListModel3 implements DeviceListModel{
    /**
     * The application context, used for DAO lookups and for the string resources that name gateway
     * parts.
     */
    Context context;
    /**
     * One RxThread runs every asynchronous task this model starts.
     */
    RxThread rxThread;
    /**
     * Only the all case writes this, so other types leave the last value in place. It counts cloud
     * devices only, not the -1 and -2 marker entries.
     */
    int cloudDeviceCount = 0;

    public  DeviceListModel3(){
        context = ProviderFactory.getAppProvider().getContext();
        rxThread = new RxThread();
    }

    @Override
    public void getDevicesByType(final DeviceConstantHelper.DeviceType type, final boolean init, final Handler handler) {
        // Builds the list with the synchronous overload on the worker and posts it as obj with
        // what 1.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() {
                List<Device> deviceList = getDevicesByType(type,init);
                handler.obtainMessage(1,deviceList).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void loadDevices(final List<Device> devices,final Handler handler) {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler){
            @Override
            public void doTask() {
                fillChannelList(devices);
                // If there are no stored top-device records, nothing is reordered and the list is
                // posted with only its channels filled.
                List<Device> queryDevices = DeviceManager.instance().getAllTopDevice();
                if(queryDevices!=null && queryDevices.size()>0){
                    for(int i = 0;i<devices.size();i++){
                        for(int j=0;j<queryDevices.size();j++) {
                            // A stored top record with no user name is matched to a local device
                            // by ip, port and type. A record with a user name is matched to a
                            // cloud device by ip alone.
                            if(queryDevices.get(j).getUserName()==null || queryDevices.get(j).getUserName().isEmpty()) {
                                if (!devices.get(i).isFromCloud() && devices.get(i).getIp().equals(queryDevices.get(j).getIp()) &&
                                        devices.get(i).getPort().equals( queryDevices.get(j).getPort()) && devices.get(i).getType() == queryDevices.get(j).getType()) {
                                    LogUtil.d("jsmith", "local allTopDevice enter");
                                    Device removeDevice = devices.get(i);
                                    removeDevice.setSort(queryDevices.get(j).getSort());
                                    removeDevice.setTopDevice(true);
                                    // Removing the device and reinserting it at index 0 puts the
                                    // most recently matched device first. For example, in [A, B,
                                    // C], matching C gives [C, A, B].
                                    devices.remove(removeDevice);
                                    devices.add(0, removeDevice);
                                }
                            }else{
                                if(devices.get(i).isFromCloud() &&  devices.get(i).getIp().equals(queryDevices.get(j).getIp())) {
                                    LogUtil.d("jsmith", "cloud allTopDevice enter");
                                    Device removeDevice = devices.get(i);
                                    removeDevice.setSort(queryDevices.get(j).getSort());
                                    removeDevice.setTopDevice(true);
                                    devices.remove(removeDevice);
                                    devices.add(0, removeDevice);
                                }
                            }
                        }
                    }
                }
                LogUtil.d("jsmith", "allTopDevice end:");
                LogUtil.d("jsmith","devices:");
                handler.obtainMessage(1,devices).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Returns a new list on each call. The cloud categories stay empty when there is no account
     * token or local mode is on. The combined categories call this method again for each part, so
     * their order is the order of those calls.
     */
    public List<Device> getDevicesByType(DeviceConstantHelper.DeviceType type,boolean init){
        List<Device> dataSource = new ArrayList<>();
        LogUtil.d("jsmith", "getDevicesByType is enter type:" + type + "--size:" + dataSource.size());
        switch (type) {
            case local_door:
                // DeviceManager returns a new list here, which replaces the empty one created
                // above.
                dataSource = DeviceManager.instance().getAllDevice(1);
                break;
            case cloud_door:
                // Cloud devices are read from the DAO of the account named by getUsername(3), and
                // only while a token exists.
                if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String thridId = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> queryDevices = DeviceDao.getInstance(context, thridId).getDoorDeviceList();
                        for (DeviceEntity entity : queryDevices){
                            dataSource.add(entity.toDevice());
                        }
                    }
                }
                break;
            case local_common:
                dataSource = DeviceManager.instance().getAllDevice(0);
                for(int i =0;i<dataSource.size();i++){
                    // Each common device gets the camera and USB gateway parts stored in
                    // AlarmPartDao, looked up by the device's ip.
                    ArrayList<GatewayInfo> gatewayCameraPartInfos = (ArrayList)AlarmPartDao.getInstance().queryGatewayInfos(dataSource.get(i).getIp(), AlarmPart.CAMERACAP);
                    dataSource.get(i).setGatewayCameraPartInfos(gatewayCameraPartInfos);
                    ArrayList<GatewayInfo> gatewayUsbPartInfos = (ArrayList)AlarmPartDao.getInstance().queryGatewayInfos(dataSource.get(i).getIp(), AlarmPart.USBCAP);
                    dataSource.get(i).setGatewayUsbPartInfos(gatewayUsbPartInfos);
                }
                break;
            case cloud_common:
                if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String thridId = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> queryDevices = DeviceDao.getInstance(context, thridId).getDeviceList();
                        for (DeviceEntity entity : queryDevices) {
                            dataSource.add(entity.toDevice());
                        }
                    }
                }
                break;
            case local_alarmbox:
                dataSource = DeviceManager.instance().getAllDevice(2);
                for(int i =0;i<dataSource.size();i++){
                    // The cast requires every device in this category to be an AlarmBoxDevice. Its
                    // child parts are looked up with the device's ip as the alarm box serial.
                    ArrayList<AlarmPart> partInfos = (ArrayList)AlarmPartDao.getInstance().queryPartsByAlarmBoxSn(dataSource.get(i).getIp());
                    ((AlarmBoxDevice)dataSource.get(i)).setChildDevices(partInfos);
                }
                break;
            case local_wired_alarm:
                dataSource = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                dataSource = DeviceManager.instance().getAllDevice(4);
                break;
            case cloud:
                if(!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
                    String thridId = ProviderFactory.getAccountCustomProvider().getUsername(3);
                    if (!DeviceBaseHelper.getInstance().isLocalMode()) {
                        List<DeviceEntity> queryDevices = DeviceDao.getInstance(context,
                                thridId).getALLDeviceList();
                        // Login parameters for every cloud device are registered with
                        // LoginSAASModule's P2P list before the entities are converted.
                        List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParams(queryDevices, ProviderFactory.getAccountProvider().getToken());
                        LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                        for (DeviceEntity entity :queryDevices){
                            Device device =  entity.toDevice();
                            // Only cloud devices of type 3 get gateway part infos attached here.
                            if(device.getCloudDevice().getDeviceType() == 3) {
                                ArrayList<GatewayInfo> gatewayCameraPartInfos = (ArrayList) AlarmPartDao.getInstance().queryGatewayInfos(device.getIp(), AlarmPart.CAMERACAP);
                                device.setGatewayCameraPartInfos(gatewayCameraPartInfos);
                                ArrayList<GatewayInfo> gatewayUsbPartInfos = (ArrayList) AlarmPartDao.getInstance().queryGatewayInfos(device.getIp(), AlarmPart.USBCAP);
                                device.setGatewayUsbPartInfos(gatewayUsbPartInfos);
                            }
                            dataSource.add(device);
                        }
                    }
                }
                break;
            case all_common:
                // When a cloud account is required and init is true, a Device with id -1 goes
                // before the cloud devices and one with id -2 goes before the local ones. For
                // example, 2 cloud and 3 local devices give [-1, c1, c2, -2, l1, l2, l3].
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-1);
                    dataSource.add(deviceFlag);
                }
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_common,init));
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-2);
                    dataSource.add(deviceFlag);
                }
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common,init));
                break;
            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-1);
                    dataSource.add(deviceFlag);
                }
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_door,init));
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-2);
                    dataSource.add(deviceFlag);
                }
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door,init));
                break;
            case all_alarm:
                // The alarm category has no marker entries; it lists alarm boxes first and then
                // wired alarms.
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox,init));
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm,init));
                break;
            case all:
                // Local devices are collected first so their P2P login parameters are registered,
                // but they are added to the result after the cloud section.
                List<Device> localDevices = new ArrayList<>();
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common,init));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door,init));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox,init));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm,init));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door_access,init));
                // Registration is skipped when no local device exists.
                if(localDevices.size()>0) {
                    List<DeviceLoginParams> localDeviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(localDeviceLoginParams);
                }
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-1);
                    dataSource.add(deviceFlag);
                }
                List<Device> cloudDevices = getDevicesByType(DeviceConstantHelper.DeviceType.cloud,init);
                dataSource.addAll(cloudDevices);
                if (OEMMoudle.instance().isNeedCloudAccount() && init) {
                    Device deviceFlag = new Device();
                    deviceFlag.setId(-2);
                    dataSource.add(deviceFlag);
                }
                // Taken from the cloud list before the local devices are appended, so it does not
                // depend on how many local devices exist.
                cloudDeviceCount = cloudDevices.size();
                dataSource.addAll(localDevices);
                break;
            case common_with_door:
                // Each half adds its own markers, so with init true the list can hold -1 and -2
                // twice, once for the common part and once for the door part.
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_common,init));
                dataSource.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_door,init));
                break;

        }
        return dataSource;
    }


    /**
     * Gives every device a new channel list, replacing any it had. A null list is ignored.
     */
    public void fillChannelList(List<Device> dataList){
        if(dataList==null){
            return;
        }
        for(Device device : dataList){
            ArrayList<Channel> channels = new ArrayList<>();
            int did = device.getId();
            // ids from 1000000 upwards are cloud devices, offset from their cloud id
            if(did>= 1000000){
                did-=1000000;
                // For example, id 1000005 is looked up as cloud id 5. If no cloud record exists,
                // the device gets an empty channel list.
                DeviceEntity queryDevice = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceById(did);
                if( queryDevice!= null) {
                    List<ChannelEntity> channelEntitys = ChannelDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3)).getChannelListBySN(queryDevice.getSN());
                    if(channelEntitys != null && channelEntitys.size()>0){
                        for(ChannelEntity entity : channelEntitys){
                            Channel channel = entity.toChannel();
                            channels.add(channel);
                        }
                    }
                }
            }else{
                // Local devices take the normal channels that ChannelManager stores under their
                // id.
                channels = (ArrayList)ChannelManager.instance().getNormalChannelsByDid(did);
            }
            device.setChannelList(channels);
        }
    }

    @Override
    public List<NewMenuItem> getMenuItems(String[] menuNames) {
        List<com.mm.android.mobilecommon.entity.NewMenuItem> menuItems = DssConfigPreferencesUtils.getInstance(context).getIndexMenu();

        if (menuItems == null || menuItems.size() <= 0) {
            menuItems = new ArrayList<>();
            if (menuNames.length > 0) {
                for (int i = 0; i < menuNames.length; i++) {
                    menuItems.add(new com.mm.android.mobilecommon.entity.NewMenuItem(i));
                }
            }
        }

        // With door alarm enabled, only the first item with index 6 is dropped. The break right
        // after the removal stops the for-each loop from going on over a list it has just changed.
        if (OEMMoudle.instance().isEnableDoorAlarm()) {
            for (com.mm.android.mobilecommon.entity.NewMenuItem menuItem : menuItems) {
                if (menuItem.getIndex() == 6) {
                    menuItems.remove(menuItem);
                    break;
                }
            }
        }

        // The index 4 item is kept, or added at the end if missing, only when both cloud storage
        // and cloud account are needed. Otherwise its first occurrence is removed.
        if (OEMMoudle.instance().isNeedCloudStorage() && OEMMoudle.instance().isNeedCloudAccount()) {
            boolean isContain = false;
            for (com.mm.android.mobilecommon.entity.NewMenuItem menuItem : menuItems) {
                if (menuItem.getIndex() == 4) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                menuItems.add(new com.mm.android.mobilecommon.entity.NewMenuItem(4));
            }
        } else {
            for (com.mm.android.mobilecommon.entity.NewMenuItem menuItem : menuItems) {
                if (menuItem.getIndex() == 4) {
                    menuItems.remove(menuItem);
                    break;
                }
            }
        }

        DssConfigPreferencesUtils.getInstance(context).seIndexMenu(menuItems);
        return menuItems;
    }

    @Override
    public void getDeviceDetail(final Device device, final Handler handler) {
        if(device == null){
            return;
        }
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler){

            @Override
            public void doTask() throws BusinessException {
                if (device.isTopDevice()) {
                    DeviceManager.instance().cancelDeviceByIp(device.getIp());
                } else {
                    if(device.getId()>= 1000000) {
                        DeviceManager.instance().clearAllLocalTopDevice();
                        // Cloud pins are stored with the account name from getUsername(3); local
                        // pins are stored with null.
                        DeviceManager.instance().insertToTopDevice(device,true, ProviderFactory.getAccountCustomProvider().getUsername(3));
                    }else{
                        DeviceManager.instance().clearAllTopDevice();
                        DeviceManager.instance().insertToTopDevice(device,false,null);
                    }
                }
                handler.obtainMessage(1,device).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void removeDevices(final List<Device> deletes,final Handler handler) {
        if(deletes==null || deletes.size()==0){
            return;
        }
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler){

            @Override
            public void doTask() {
                List<Device> dataList = new ArrayList<>();
                for(Device delete : deletes) {
                    if (delete.getId() >= 1000000) {
                        // The caller's cloud Device objects get their passwords replaced in place
                        // by the AES-256 decryption keyed with the account token, before any login
                        // uses them.
                        delete.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderFactory.getAccountProvider().getToken(),delete.getPassWord()));
                        // Only multi-channel cloud devices whose cloud type is 2, 3, 7, 8, 9 or 10
                        // are queried for gateway capabilities.
                        if(delete.getCloudDevice()!=null && (delete.getCloudDevice().getDeviceType() == 2||
                                delete.getCloudDevice().getDeviceType() == 3 || delete.getCloudDevice().getDeviceType() == 7 ||
                                delete.getCloudDevice().getDeviceType() == 8 || delete.getCloudDevice().getDeviceType() == 9 ||
                                delete.getCloudDevice().getDeviceType() == 10)&&
                                delete.getCloudDevice().getChannelCount()>1) {
                            // If the ability cache already reports AGUSB or AGCamera, the device
                            // is neither queried nor added to the posted list.
                            if(!DeviceAbilityCache.newInstance().hasAbility(delete.getId(), "AGUSB")&&
                                    !DeviceAbilityCache.newInstance().hasAbility(delete.getId(), "AGCamera")) {
                                LogHelper.d("jsmith", "QueryIotCapTask is enter ", null);
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(delete);
                                boolean usbCap = false;
                                boolean cameraCap = false;
                                // A handle of 0 is taken as a failed login, and the device is left
                                // out of the posted list.
                                if (loginHandle.handle != 0) {
                                    usbCap = hasWirelessGateway(loginHandle);
                                    cameraCap = hasCoaxialAlarm(loginHandle);
                                    insertGatewayParts(cameraCap, usbCap, delete, loginHandle);
                                    dataList.add(delete);
                                }
                            }else{
                                LogHelper.d("jsmith", "getIotCap cache", null);
                            }
                        }
                    }else{
                        // Local devices of type 0 with more than one channel follow the same
                        // capability query as cloud devices.
                        if (delete.getType() == 0 && delete.getChannelCount()>1) {
                            if(!DeviceAbilityCache.newInstance().hasAbility(delete.getId(), "AGUSB")&&
                                    !DeviceAbilityCache.newInstance().hasAbility(delete.getId(), "AGCamera")) {
                                LogHelper.d("jsmith", "QueryIotCapTask is enter ", null);
                                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(delete);
                                boolean usbCap = false;
                                boolean cameraCap = false;
                                if (loginHandle.handle != 0) {
                                    usbCap = hasWirelessGateway(loginHandle);
                                    cameraCap = hasCoaxialAlarm(loginHandle);
                                    insertGatewayParts(cameraCap, usbCap, delete, loginHandle);
                                    dataList.add(delete);
                                }
                            }else{
                                LogHelper.d("jsmith", "getIotCap cache", null);
                            }
                        }
                        // Local type 2 devices always have their parts refreshed and are always
                        // posted; insertAlarmBoxParts casts them to AlarmBoxDevice.
                        if (delete.getType() == 2) {
                            insertAlarmBoxParts(delete);
                            dataList.add(delete);
                        }
                    }
                }
                handler.obtainMessage(1,dataList).sendToTarget();
            }
        };
        rxThread.createThread(task);
    }

    /**
     * Returns true only if the LowRateWPAN.getCaps query succeeds within 5000 ms, parses into
     * CFG_CAP_LOWRATEWPAN and reports a nonzero n433GatewayCount. Any failure gives false.
     */
    private boolean hasWirelessGateway(LoginHandle loginHandle) {
        boolean usbCap = false;
        CFG_CAP_LOWRATEWPAN cfg_cap_lowratewpan = new CFG_CAP_LOWRATEWPAN();
        char[] config = new char[1024];
        Integer intRetError = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "LowRateWPAN.getCaps", 0, config,intRetError, 5000)&&
                INetSDK.ParseData("LowRateWPAN.getCaps",config,cfg_cap_lowratewpan,null)) {
            if(cfg_cap_lowratewpan.n433GatewayCount!=0){
                usbCap = true;
                LogHelper.d("jsmith", "getUsbCap true", null);
            }
        }
        return usbCap;
    }

    /**
     * Same pattern as the gateway check, with an 8192-char buffer and
     * magicBox.getProductDefinition. True only if nCoaxialAlarmCount is above 0.
     */
    private boolean hasCoaxialAlarm(LoginHandle loginHandle) {
        boolean cameraCap = false;
        CFG_PRODUCT_DEFINITION_INFO cfg_product_definition_info = new CFG_PRODUCT_DEFINITION_INFO();
        char[] config = new char[8192];
        Integer intRetError = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(loginHandle.handle, "magicBox.getProductDefinition", 0, config,intRetError, 5000)&&
                INetSDK.ParseData("magicBox.getProductDefinition",config,cfg_product_definition_info,null)) {
            if(cfg_product_definition_info.nCoaxialAlarmCount>0){
                cameraCap = true;
                LogHelper.d("jsmith", "getCameraCap true", null);
            }
        }
        return cameraCap;
    }

    /**
     * Sets the device's camera and USB gateway lists from the two capability flags. It then
     * replaces every stored camera and USB part for the device's ip with the new infos.
     */
    public void insertGatewayParts(boolean cameraCaps,boolean usbCaps,Device device,LoginHandle loginHandle){
        if(device==null){
            return;
        }
        LogUtil.d("jsmith", "HomeModel xvrGateWayPartInsert is enter cameraCap:" + cameraCaps+"--usbCap:"+usbCaps);
        List<GatewayInfo> infos = new LinkedList<>();
        if (cameraCaps){
            ArrayList<GatewayInfo> gatewayCameraPartInfos = new ArrayList<>();
            NET_IN_GET_REMOTELOWRATEWPAN_CAPS in = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
            // Requests capabilities for channels 0 to channelCount - 1.
            in.nChannelCount = device.getChannelCount();
            for (int i = 0; i < device.getChannelCount(); i++) {
                in.stChannels[i] = i;
            }
            NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
            boolean flag = INetSDK.GetRemoteLowRateWPANCaps(loginHandle.handle, in, out, 5000);
            if (flag){
                for(int j=0;j<out.nRetChannelCount;j++) {
                    if (out.stCaps[j].bSupportWirelessGateway) {
                        // Each supporting channel j gets id j and a name made of the
                        // gateway_camera string plus a two-digit number. For example, j = 0 gives
                        // the suffix 01 and j = 11 gives 12.
                        GatewayInfo info = new GatewayInfo(""+j,
                                String.format(context.getApplicationContext().getString(ResourceIds.DeviceModuleStrings.gateway_camera)+"%02d", j+1),
                                0, AlarmPart.CAMERACAP, device.getIp());
                        infos.add(info);
                        gatewayCameraPartInfos.add(info);
                    }
                }
            }
            if(device!=null){
                device.setGatewayCameraPartInfos(gatewayCameraPartInfos);
            }
        } else {
            if (device != null) {
                device.setGatewayCameraPartInfos(new ArrayList<GatewayInfo>());
            }
        }
        if (usbCaps) {
            // A USB-capable device gets exactly one USB part, with id 0, the suffix 01 and type 1.
            GatewayInfo info = new GatewayInfo("0",context.getApplicationContext().getString(ResourceIds.DeviceModuleStrings.gateway_usb)+"01", 1,AlarmPart.USBCAP,device.getIp());
            infos.add(info);
            ArrayList<GatewayInfo> gatewayUsbPartInfos = new ArrayList<>();
            gatewayUsbPartInfos.add(info);
            if(device!=null){
                device.setGatewayUsbPartInfos(gatewayUsbPartInfos);
            }
        } else {
            if (device != null) {
                device.setGatewayUsbPartInfos(new ArrayList<GatewayInfo>());
            }
        }
        // Both part kinds are deleted before the insert, so a capability the device no longer
        // reports leaves no old records behind.
        AlarmPartDao.getInstance().delAllCameraParts(device.getIp());
        AlarmPartDao.getInstance().delAllUsbParts(device.getIp());
        for(int i = 0;i<infos.size();i++) {
            AlarmPartDao.getInstance().insertGatewayPart(infos.get(i));
        }
        LogUtil.d("jsmith", "HomeModel xvrGateWayPartInsert:" + new Gson().toJson(infos));
    }


    /**
     * Does nothing further if the CommGlobal config read fails. Otherwise it saves the parts the
     * device reports, sets enable and state on type 9 parts, updates online and power state from
     * the wireless query, deletes stored parts for this box that appear in neither set, and saves
     * the rest as the box's children.
     */
    public void insertAlarmBoxParts(Device delete){
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(delete);
        CFG_COMMGLOBAL_INFO cfg_commglobal_info = new CFG_COMMGLOBAL_INFO(50);
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nChannelID = -1;
        in.nStrCommand = "CommGlobal";
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = cfg_commglobal_info;
        boolean devConfig = CommonConfigServer.instance().getNewDevConfig(loginHandle.handle, in, out);
        LogUtil.d("jsmith", "alarmBoxParInsert devConfig:" + devConfig);
        if (devConfig) {
            LogUtil.d("jsmith", "alarmBoxParInsert info:" + new Gson().toJson(cfg_commglobal_info));
            CFG_SCENE_INFO info = null;
            if (cfg_commglobal_info.bEnable) {
                // Scene 0, 2 and any unlisted scene use stuScense[0]; scenes 1 and 5 use
                // stuScense[1]; scene 8 uses stuScense[2]. info stays null when the config is
                // disabled.
                switch (cfg_commglobal_info.emCurrentScene) {
                    case 0:
                        info = cfg_commglobal_info.stuScense[0];
                        break;
                    case 1:
                        info = cfg_commglobal_info.stuScense[1];
                        break;
                    case 2:
                        info = cfg_commglobal_info.stuScense[0];
                        break;
                    case 5:
                        info = cfg_commglobal_info.stuScense[1];
                        break;
                    case 8:
                        info = cfg_commglobal_info.stuScense[2];
                        break;
                    default:
                        info = cfg_commglobal_info.stuScense[0];
                        break;
                }
            }
            HashMap<String,Boolean> partStatus = new HashMap<>();
            Context applicationContext = context.getApplicationContext();
            AlarmBoxDevice alarmBoxDevice = (AlarmBoxDevice)delete;
            // partStatus maps each live part's serial name to its reported state. It is used later
            // to copy that state onto matching wireless parts.
            ArrayList<AlarmPart> list = AlarmBoxHelper.queryAlarmParts(applicationContext,loginHandle,alarmBoxDevice);
            LogUtil.d("jsmith", "alarmBoxParInsert HomeModel list:" + new Gson().toJson(list));
            if (list != null && list.size() > 0) {
                partStatus.clear();
                for (AlarmPart alarmPartinfo : list) {
                    partStatus.put(alarmPartinfo.getSnName(), alarmPartinfo.getState());
                }
                AlarmPartDao.getInstance().saveAlarmParts(list);
            }
            ArrayList<AlarmPart> inserts = new ArrayList<>();
            // Read after the save above, so it includes the parts just saved. Every part added to
            // inserts comes from this map, which lets the contains check below tell which stored
            // parts to keep.
            Map<String,AlarmPart> dbs = AlarmPartDao.getInstance().queryPartMapByAlarmBoxSn(delete.getIp());
            if(info!=null) {
                ArrayUtils.subarray(info.pnAlarmInChannels,0,info.nRetAlarmInChannelsCount);
            }
            List<AlarmPart> partsList = AlarmPartDao.getInstance().queryPartsByAlarmBoxSn(delete.getIp());
            LogUtil.d("jsmith", "alarmBoxParInsert HomeModel partsList:");
            for(int j = 0;j<partsList.size();j++) {
                AlarmPart part = partsList.get(j);
                // Only parts of type 9 get their enable flag from the scene mode, and their state
                // is forced to true.
                if(partsList.get(j).getPartType()==9){
                    AlarmPart db = dbs.get(part.getSnName());
                    AlarmBoxHelper.AlarmBoxMode mode = AlarmBoxHelper.AlarmBoxMode.HOME;

                    if (cfg_commglobal_info.bEnable) {
                        // Scene 5 is treated as OUTSIDE, like scene 1, whose stuScense[1] the
                        // block above takes for it.
                        switch (cfg_commglobal_info.emCurrentScene) {
                            case 0:
                            case 2: {
                                mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                            }
                            case 1:
                            case 5: {
                                mode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                                break;
                            }
                            case 8: {
                                mode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                                break;
                            }
                            default: {
                                mode = AlarmBoxHelper.AlarmBoxMode.HOME;
                                break;
                            }
                        }
                        // Enabled when isPartInMode reports the part as belonging to the current
                        // scene's mode. When the config is disabled, every such part is disabled.
                        db.setEnable(AlarmBoxHelper.isPartInMode(mode, partsList.get(j)));
                    } else {
                        db.setEnable(false);
                    }
                    db.setState(true);
                    inserts.add(db);
                }
            }
            List<NET_WIRELESS_DEVICE_INFO> queryPartsList = queryWirelessDevices(loginHandle, 20);
            // A failed query confirms no part, so the stored parts are left as they are.
            if (queryPartsList == null) {
                return;
            }
            for(int j = 0;j<queryPartsList.size();j++){
                NET_WIRELESS_DEVICE_INFO info1 = queryPartsList.get(j);
                String serialId = "";
                try {
                    // The UTF-8 decoded serial is the key into dbs. Wireless entries with no
                    // stored match are ignored.
                    serialId = new String(info1.szSerialNumber,"utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                AlarmPart part = dbs.get(serialId);
                if(part!=null){
                    // Enable follows emOnlineState == 2 and power state follows emPowerState == 2.
                    // The live state is copied over only when the part appeared in the device
                    // query.
                    part.setEnable(info1.emOnlineState == 2);
                    if(partStatus.containsKey(part.getSnName())){
                        part.setState(partStatus.get(part.getSnName()));
                    }
                    part.setPowerState(info1.emPowerState==2);
                    inserts.add(part);
                }
            }
            // Stored parts of this box that ended up in neither the type 9 pass nor the wireless
            // pass are deleted.
            for(AlarmPart part:dbs.values()){
                if(!inserts.contains(part)){
                    AlarmPartDao.getInstance().deletePartBySn(part.getSnName(),part.getAlarmboxsn());
                }
            }
            AlarmPartDao.getInstance().saveAlarmParts(inserts);
            // The alarm box's child list becomes exactly the saved inserts, which may hold a part
            // twice if it matched in both passes.
            alarmBoxDevice.setChildDevices(inserts);
            LogUtil.d("jsmith","alarmBoxParInsert HomeModel data:");
        }

    }

    /**
     * Pages through the wireless device state from index 0, advancing by nQueryNum, until the
     * index reaches 40. Each query uses command 5497 with a 10000 ms timeout.
     */
    private List<NET_WIRELESS_DEVICE_INFO> queryWirelessDevices(LoginHandle loginHandle,int QueryNum) {
        NET_GET_WIRELESS_DEVICE_STATE wirelessState = new NET_GET_WIRELESS_DEVICE_STATE(40);
        List<NET_WIRELESS_DEVICE_INFO> list = null;
        wirelessState.nStartIndex = 0;
        do{
            boolean result= INetSDK.QueryDevState(loginHandle.handle,5497,wirelessState, 10000);
            if (!result) {
                break;
            }
            // The list is rebuilt on every successful page, so the result holds the entries of the
            // last page that succeeded.
            list = new ArrayList<>();
            for(int j = 0;j<wirelessState.nRetQueryNum;j++){
                list.add(wirelessState.pstuDeviceInfo[j]);
            }
            // Advancing by the requested page size rather than by nRetQueryNum keeps the page
            // boundaries fixed even when a page comes back short.
            wirelessState.nStartIndex+= wirelessState.nQueryNum;
        }while(wirelessState.nStartIndex < 40);
        // Returns null when the first query fails.
        return list;
    }


}
