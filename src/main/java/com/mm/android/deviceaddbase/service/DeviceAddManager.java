/*
 * Drives the add-device flow: a lazily created static AddDeviceInfo2 holds the in-progress choices
 * (serial, add way, device kind, P2P type, room number) that createDevice and the status queries
 * read. Server queries each run as a BaseRxOnSubscribe task on an RxThread and report back by
 * posting a Message to the caller's Handler, so results arrive asynchronously and are posted only
 * when a handler is present. createDevice builds a Device from the config, and one of the
 * addDevice methods then stores it in the local database and fills its channel rows. Static
 * helpers classify searched devices into kind strings and map those kinds to numeric codes. The
 * summer-time helpers check a range locally before sending it.
 */
package com.mm.android.deviceaddbase.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.resource.AppResourceIds;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.bean.AddDeviceInfo2;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.helper.CityHelper;
import com.mm.android.deviceaddbase.helper.DevPwdHelper;
import com.mm.android.mobilecommon.channelname.ChannelNameModule;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class DeviceAddManager implements DeviceAddApi{

    public static String ARC2000E_MODEL = "ARC2000E";
    public static String ARC3000_MODEL = "ARC3000";
    public static String ADC2W_MODEL = "ADC2W";
    public static String IPC_C26E_MODEL = "IPC-C26E";
    public static String IPC_L26_MODEL = "IPC-L26";
    public static String ARC5402_MODEL = "ARC5402";
    public static String VTO2101E_MODEL = "VTO2101E";
    public static String VTO3211D_MODEL = "VTO3211D";
    public static String VTO3221E_MODEL = "VTO3221E";
    public static String VTO_PREFIX = "VTO";
    public static String ASI_PREFIX = "ASI";
    public static String ASC_PREFIX = "ASC";

    /**
     * createDevice compares the config's add way with KIND_NONE, KIND_1 and KIND_2 to choose the
     * stored device type.
     */
    public static int KIND_NONE = 0;
    public static int KIND_1 = 1;
    public static int KIND_2 = 2;
    public static int KIND_3 = 3;
    public static int KIND_4 = 4;
    public static int KIND_10 = 10;
    public static int KIND_11 = 11;
    public static int KIND_12 = 12;

    public static String WIRELESS_CAMERA_TYPE = "wirelesscamera";
    public static String WIRED_CAMERA_TYPE = "wiredcamera";
    public static String NVR_DEVICES_TYPE = "nvrdevices";
    public static String DVR_XVR_DEVICES_TYPE = "dvrxvrdevices";
    public static String DOOR_DEVICES_TYPE = "doordevices";
    public static String DOORBELL_TYPE = "doorbell";
    public static String BELL_RING_TYPE = "bellring";
    public static String ALARM_HOST_TYPE = "alarmhost";
    public static String ALARM_BOX_TYPE = "alarmbox";
    public static String L26_DETAIL = "L26";
    public static String C26_DETAIL = "C26";
    public static String IVSS_TYPE = "ivss";
    public static String DOOR_ACCESS_TYPE = "doorAccess";
    public static String IPC_PREFIX = "IPC";
    public static String DB11_PREFIX = "DB11";
    public static String DS11_PREFIX = "DS11";
    public static String ZL_PREFIX = "ZL";
    public static String ARC2000B_MODEL = "ARC2000B";
    public static String ROOM_TYPE = "VTO";
    public static String L26_VARIANT = "L26P";
    public static String C26_VARIANT = "C26E";
    public static String C26_ALT_VARIANT = "C26P";
    public static String CARD_DEVICE_TYPE = "devicecard";

    // Login modes of the detail page, the values of the add ways the mode dialog sets: IP/domain
    // KIND_NONE, the brand's DDNS KIND_1, quick DDNS KIND_2, P2P KIND_3; plain IP KIND_4 (door devices of 101).
    public static final int MODE_IP_DOMAIN = 0;
    public static final int MODE_DDNS = 1;
    public static final int MODE_QUICK_DDNS = 2;
    public static final int MODE_P2P = 3;
    public static final int MODE_IP = 4;

    public static final int DEVICE_GROUP_SPECIAL = 0;
    public static final int DEVICE_GROUP_COMMON = 1;
    public static final int DEVICE_GROUP_OTHER = 2;

    /**
     * Shared by most asynchronous methods here; setSummerTimeConfig creates its own RxThread for
     * each call instead.
     */
    RxThread rxThread = new RxThread();
    /**
     * Application context captured at construction; used for the device DAO and for the city and
     * zone lists.
     */
    Context context = ProviderFactory.getAppProvider().getContext();

    /**
     * In-progress add settings shared by every instance and every static method of this class;
     * getConfig creates it on first use, and resetConfig drops it so that the next getConfig
     * starts from a fresh AddDeviceInfo2.
     */
    private static AddDeviceInfo2 config;

    public static AddDeviceInfo2 getConfig() {
        if (config == null) {
            config = new AddDeviceInfo2();
        }
        return config;
    }

    public static void resetConfig() {
        config = null;
    }

    /**
     * Starts a fresh config that keeps only the serial, the add way, the input-serial flag and, in
     * some cases, the device type; every other field returns to its AddDeviceInfo2 default. The
     * kept values are read before resetConfig because that call discards them.
     */
    public static void restoreConfig() {
        String sn;
        int addWay;
        boolean inputSn;
        boolean restoreDeviceType = false;
        String deviceType;

        sn = getConfig().getSn();
        addWay = getConfig().getAddWay();
        inputSn = getConfig().isInputSn();

        deviceType = getConfig().getDeviceType();
        // The device type survives only when it is non-empty and contains none of the known kind
        // strings as a substring; for example nvrdevices, or any type containing L26, is dropped,
        // while a type that contains none of them is carried over.
        if (TextUtils.isEmpty(deviceType)
                || deviceType.contains(DeviceAddManager.WIRELESS_CAMERA_TYPE)
                || deviceType.contains(DeviceAddManager.WIRED_CAMERA_TYPE)
                || deviceType.contains(DeviceAddManager.NVR_DEVICES_TYPE)
                || deviceType.contains(DeviceAddManager.DVR_XVR_DEVICES_TYPE)
                || deviceType.contains(DeviceAddManager.DOOR_DEVICES_TYPE)
                || deviceType.contains(DeviceAddManager.DOORBELL_TYPE)
                || deviceType.contains(DeviceAddManager.BELL_RING_TYPE)
                || deviceType.contains(DeviceAddManager.ALARM_BOX_TYPE)
                || deviceType.contains(DeviceAddManager.ALARM_HOST_TYPE)
                || deviceType.contains(DeviceAddManager.L26_DETAIL)
                || deviceType.contains(DeviceAddManager.C26_DETAIL)
                || deviceType.contains(DeviceAddManager.IVSS_TYPE)
                || deviceType.contains(DeviceAddManager.DOOR_ACCESS_TYPE)) {
            // empty or known device type: not carried over
        } else {
            restoreDeviceType = true;
        }

        DeviceAddManager.resetConfig();
        getConfig().setSn(sn);
        getConfig().setAddWay(addWay);
        getConfig().setInputSn(inputSn);

        if (restoreDeviceType) {
            getConfig().setDeviceType(deviceType);
        }
    }

    /**
     * Looks up the serial on the server for adding. When info comes back and a handler was given,
     * it posts what 20000 with a Bundle carrying BindStatus, BindAcount and deviceModel; a null
     * info posts nothing from this method.
     */
    public void queryBindStatus(final String deviceSn, final Handler handler) {
        BaseRxOnSubscribe subscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo info = ProviderFactory.getSaasProvider().getDeviceInfoForAdd(deviceSn, "", "", "", "", 15000);
                if (info != null) {
                    LogHelper.d("blue", "deviceModel = " + info.getDeviceModel(), null);

                    if (handler != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BindStatus", info.getBindStatus());
                        bundle.putString("BindAcount", info.getBindAcount());
                        bundle.putString("deviceModel", info.getDeviceModel());

                        Message msg = Message.obtain();
                        msg.what = 20000;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }
        };
        rxThread.createThread(subscribe);
    }

    /**
     * Checks by serial alone, unlike hasDevice, which also takes the device status.
     */
    public boolean hasDeviceWithSn(String sn) {
        return DeviceManager.instance().isDevExistBySN(sn);
    }

    @Override
    public boolean hasDevice(String sn, int devStatus) {
        // True when a local device matches the serial and status with either "0" or "37777" as the
        // second isDevExist argument; both values are tried in turn.
        if(DeviceManager.instance().isDevExist(sn,"0",devStatus)
                ||DeviceManager.instance().isDevExist(sn,"37777",devStatus)){
            return true;
        }
        return false;
    }

    /**
     * Queries the serial currently held in the config, so the config must have it set first; the
     * message's what is the value isDeviceOnline returns, and its obj is the text written into the
     * buffer.
     */
    public void queryOnlineStatus(final Handler hander){

        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                byte[] pIOStatus = new byte[1024];
                int workState;
                workState = LoginSAASModule.instance().isDeviceOnline(getConfig().getSn(), pIOStatus);
                if (null != hander) {
                    // new String decodes all 1024 bytes, so the unused zero bytes become NUL
                    // characters at the end; trim strips them because it removes every leading and
                    // trailing char at or below U+0020.
                    hander.obtainMessage(workState,new String(pIOStatus).trim()).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }



    /**
     * Posts 0 as the message's what when the device counts as reachable and 2 otherwise; the obj
     * is always LoginModule.P2P_SERVER_OVERSEAS.
     */
    public void queryP2PStatus(final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                DeviceAddInfo deviceAddInfo = ProviderFactory.getSaasProvider().getDeviceAddInfo(getConfig().getSn(), 15000);
                String status = deviceAddInfo.getStatus();
                // An empty status is treated as offline, so such a device can reach 0 only through
                // the offline rule below.
                if (TextUtils.isEmpty(status)) {
                    status = DeviceAddInfo.Status.offline.name();
                }
                int deviceOnline = 2;
                // online, sleep and upgrading all count as reachable. offline counts only when the
                // server also reports the device as in the server and as a P2P device; for example
                // offline, in server and not P2P gives 2.
                if (DeviceAddInfo.Status.online.name().equals(status) ||
                        DeviceAddInfo.Status.sleep.name().equals(status) ||
                        DeviceAddInfo.Status.upgrading.name().equals(status) || (
                        DeviceAddInfo.Status.offline.name().equals(status) &&
                                deviceAddInfo.isDeviceInServer() &&
                                deviceAddInfo.isP2PDev())) {
                    deviceOnline = 0;
                }
                if (null != handler) {
                    handler.obtainMessage(deviceOnline, LoginModule.P2P_SERVER_OVERSEAS).sendToTarget();
                }


            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public boolean hasDeviceName(String devName, int type) {
        return DeviceManager.instance().isNameExist(devName,type);
    }

    /**
     * Builds an unsaved Device from the current config plus the given fields; nothing is written
     * to the database here.
     */
    @Override
    public Device createDevice(String name, String domain, String port, String username, String pwd, String showRoomNumber) {
        UUID uuid = UUID.randomUUID();

        Device device = new Device();
        // Kind 1 gets a DoorDevice and kinds 2 and 3 an AlarmBoxDevice, so the DoorDevice casts
        // below run only on an object of that class; any other kind stays a plain Device.
        if (getConfig().getDeviceKind() == 1) {
            device = new DoorDevice();
        }else if(getConfig().getDeviceKind() == 3 || getConfig().getDeviceKind() == 2){
            device = new AlarmBoxDevice();
        }

        // Kind -1 is stored as type 0; every other kind, including 2 and 3, is stored unchanged.
        if(getConfig().getDeviceKind() == -1){
            device.setType(0);
        }else{
            device.setType(getConfig().getDeviceKind());
        }
        // The id is the devices sequence plus one, the value the next insert is expected to
        // receive; addDeviceAndChannels overwrites it with the sequence read after the insert.
        int id = DBHelper.instance().getSequence("devices") + 1;
        device.setId(id);
        device.setDeviceName(name);
        device.setIp(domain);
        device.setPort(port);
        device.setUserName(username);
        device.setPassWord(pwd);
        device.setChannelCount(1);
        device.setUid(uuid.toString().trim());
        device.setPreviewType(1);
        device.setPlaybackType(2);

        // Maps the add way (the login way of the detail page) to stored device types: KIND_1 gives
        // 2, KIND_2 gives 1, KIND_NONE gives 0→3. Any other way gives 4 for a China P2P server and 0
        // for any other.
        if (getConfig().getAddWay() == DeviceAddManager.KIND_1) {
            device.setDeviceType(2);
        } else if(getConfig().getAddWay() == DeviceAddManager.KIND_2) {
            device.setDeviceType(1);
        }else if(getConfig().getAddWay() == DeviceAddManager.KIND_NONE){
            device.setDeviceType(3);
        }else {
            device.setDeviceType(LoginModule.P2P_SERVER_CHINA.equals(getConfig().getP2pType()) ? 4 : 0);
        }

        // Kind 1 door devices start with subscribe and sound-only set to 0. A null room number
        // from the config becomes an empty string, while showRoomNumber is stored as passed.
        if (getConfig().getDeviceKind() == 1) {
            ((DoorDevice) device).setSubscribe(0);
            ((DoorDevice) device).setSoundOnly(0);

            ((DoorDevice) device).setmRoomNo(getConfig().getRoomNum()==null? "" : getConfig().getRoomNum());
            ((DoorDevice) device).setmShowRoomNo(showRoomNumber);
            return (DoorDevice) device;
        } else if(getConfig().getDeviceKind() == 3){
            // Kind 3 replaces the user name with admin followed by the password, overriding the
            // username argument set above; for pwd xyz the stored user name is adminxyz.
            String userName = "admin" + pwd;
            device.setUserName(userName);
            return device;
        }else {
            return device;
        }
    }

    /**
     * The new id is read from the devices sequence right after addDevice succeeds, so the result
     * depends on the insert having advanced that sequence; a failed insert gives -1.
     */
    @Override
    public int addDeviceWithChannelNames(Device device, Context context, LoginHandle loginHandle) {
        int deviceId = DeviceManager.instance().addDevice(device) ? DBHelper.instance().getSequence("devices") : -1;
        if(deviceId != -1){
            // Creates one video channel and 20 alarm output channels, named from the
            // remote_chn_num and fun_alarm_out string resources.
            ChannelManager.instance().insertChannelsByDid(deviceId,1, context.getString(AppResourceIds.StringRes2.remote_chn_num));
            AlarmChannelManager.instance().insertAlarmChannelByDev(deviceId,20,context.getString(AppResourceIds.StringRes2.fun_alarm_out));
        }
        List<String> szLocationNames = new ArrayList<>();
        // Channel names are read from the device over the login handle, with -1 as the channel
        // argument. Only a 0 return writes them, in list order; any other return keeps the
        // resource-based names.
        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, szLocationNames) == 0) {
            ChannelManager.instance().updateChannelNames(deviceId,szLocationNames.toArray(new String[szLocationNames.size()]));

        }
        return deviceId;
    }

    /**
     * Stores the device with one default channel name, "Channel 01". The name update inserts the
     * channel row, as none exists yet for this id.
     */
    @Override
    public int addDeviceWithDefaultChannel(Device device) {

        int deviceId = DeviceManager.instance().addDevice(device) ? DBHelper.instance().getSequence("devices") : -1;
        ChannelManager.instance().updateChannelNames(deviceId,new String[]{"Channel 01"});
        return deviceId;
    }



    @Override
    public int addDeviceOnly(Device device) {
        int deviceId = DeviceManager.instance().addDevice(device) ? DBHelper.instance().getSequence("devices") : -1;
        return deviceId;
    }

    /**
     * Unlike addDeviceWithChannelNames, this method also writes the new id back into the passed
     * device, and it inserts no alarm channels.
     */
    @Override
    public int addDeviceAndChannels(Device mdevice, Context context, LoginHandle loginHandle) {
        int deviceId = DeviceManager.instance().addDevice(mdevice) ? DBHelper.instance().getSequence("devices") : -1;
        if (deviceId != -1) {
            mdevice.setId(deviceId);
            LogHelper.d("blue", "deviceId != -1 , insertchannel", null);
            ChannelManager.instance().insertChannelsByDid(deviceId,1, context.getString(AppResourceIds.StringRes2.remote_chn_num));
        } else {
            LogHelper.d("blue", "deviceId == -1 , insertchannel", null);
        }

        List<String> szLocationNames = new ArrayList<>();
        if (ChannelNameModule.instance().getChannelNames(loginHandle, -1, szLocationNames) == 0) {
            LogHelper.d("blue", "getChannelNames success ", null);
            // toArray(new String[1]) reuses that array only for one name and otherwise allocates
            // one of the list's size, so any number of names is written; an empty list yields a
            // one-element array holding null.
            ChannelManager.instance().updateChannelNames(deviceId,szLocationNames.toArray(new String[1]));
        } else {
            LogHelper.d("blue", "getChannelNames failed ", null);
        }
        return deviceId;
    }

    /**
     * Collects the ids of the channels that getNormalChannelsByDid returns for the device, in that
     * order; no channels gives an empty list.
     */
    @Override
    public ArrayList<Integer> getChannelIds(int deviceId) {
        ArrayList<Integer> channelList = new ArrayList<>();
        List<Channel> channels =  ChannelManager.instance().getNormalChannelsByDid(deviceId);
        for(Channel channel: channels){
            channelList.add(channel.getId());
        }
        return channelList;
    }

    /**
     * Stores the new password encrypted with AesEncrypt256, keyed by the account token, then
     * announces the change through a DEVICE_PWD_MODIFY event that carries the plain password.
     */
    public void updateDevicePasswordLocal(String sn, String newPwd){
        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderFactory.getAccountCustomProvider().getUsername(3));
        String encryptedPwd = Easy4IpComponentApi.instance().AesEncrypt256(ProviderFactory.getAccountProvider().getToken(), newPwd);
        deviceDao.updateDevicePwd(sn,encryptedPwd);
        Bundle bundle = new Bundle();
        int devId = deviceDao.getDidByDeviceSn(sn);
        // The event id is the local device id offset by 1000000; for example, local id 5 is sent
        // as 1000005.
        bundle.putInt("deviceId",devId+ 1000000);
        bundle.putString("devPassword",newPwd);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY,bundle);
    }

    /**
     * The second argument is sent and stored as the new password. The remote copy uses AesEncrypt
     * rather than the AesEncrypt256 used for the local copy. The task has no handler, so its
     * outcome is not reported back.
     */
    @Override
    public void changeDevicePassword(String sn, String newPwd) {
        String userId = ProviderFactory.getAccountProvider().getToken();
        String newEncryptedPassword = Easy4IpComponentApi.instance().AesEncrypt(userId,newPwd);
        JSONObject jsonObject = DevPwdHelper.buildDevPwdJson(newEncryptedPassword);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                Easy4IpComponentApi.instance().ModifyDeviceInfo(sn,jsonObject.toString());
            }
        };
        rxThread.createThread(task);
        // Runs on the calling thread right after the remote task is queued, without waiting for
        // that task's result.
        updateDevicePasswordLocal(sn,newPwd);
    }

    /**
     * Period 1 sends a range by day and period 2 a range by week; any other period does nothing
     * and posts no message. A range rejected locally posts what 99 with false and skips the
     * server; otherwise the server result is posted as what 1. With settingTime false, both bounds
     * are sent as empty strings.
     */
    public void setSummerTimeConfig(final Handler hander, String beginTime, String endTime, int pos, int period, final String deviceId,boolean settingTime){
        SummerTimeInfo timeInfo = new SummerTimeInfo();
        String cityTimeZone = CityHelper.getHelper().getCityByIndex(context, pos).getTimeZone();
        // Drops the first three characters of the city's zone string and takes the first zone
        // whose name contains the rest; if none matches, the time zone and area index stay unset
        // on timeInfo.
        String tzone = cityTimeZone.substring(3);
        List<CityHelper.Zone> zoneList = CityHelper.getHelper().getZoneList(context);
        for (CityHelper.Zone zone : zoneList) {
            if (zone.getName().contains(tzone)) {
                timeInfo.setTimeZone(zone.getId());
                timeInfo.setAreaIndex(""+pos);
                break;
            }
        }
        if(period == 1){
            if(settingTime){
                // The times gain a :00 seconds suffix for the request, but the length check below
                // converts the strings as they were passed.
                setSummerTimeRange(timeInfo, beginTime + ":00", endTime + ":00");
                long starttime = TimeUtils.changeDateToUnix(beginTime);
                long endtime = TimeUtils.changeDateToUnix(endTime);
                long timeRange = Math.abs(endtime - starttime);
                // A range whose absolute length is at most 3600000 in changeDateToUnix's units is
                // rejected; because the absolute value is used, an end before the start is judged
                // by length alone.
                if(timeRange <= 3600000L){
                    if(hander != null){
                        hander.obtainMessage(99,Boolean.valueOf(false)).sendToTarget();
                    }
                    return;
                }
            }else{
                setSummerTimeRange(timeInfo, "", "");
            }
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
                @Override
                public void doTask() throws BusinessException {
                    boolean res = ProviderFactory.getSaasProvider().setTimeZoneByDay(deviceId, timeInfo.getAreaIndex(), "" + timeInfo.getTimeZone(), timeInfo.getBeginSumTime(), timeInfo.getEndSumTime(),15000);
                    Handler hander = getHander();
                    if(null != hander){
                        hander.obtainMessage(1, Boolean.valueOf(res)).sendToTarget();
                    }

                }
            };
            RxThread rtd = new RxThread();
            rtd.createThread(baseRxOnSubscribe);
        }else if(period == 2){
            if(settingTime){
                // Week times are first converted by changeEngStrToNumStr, and the overlap check
                // works on the converted strings.
                setSummerTimeRange(timeInfo, TimeUtils.changeEngStrToNumStr(beginTime), TimeUtils.changeEngStrToNumStr(endTime));
                boolean isOverlapping = isTimeRangeOverlapping(timeInfo.getBeginSumTime(), timeInfo.getEndSumTime());
                if(isOverlapping){
                    if(hander != null){
                        hander.obtainMessage(99,Boolean.valueOf(false)).sendToTarget();
                    }
                    return;
                }
            }else{
                setSummerTimeRange(timeInfo, "", "");
            }
            BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
                @Override
                public void doTask() throws BusinessException {
                    boolean res = ProviderFactory.getSaasProvider().setTimeZoneByWeek(deviceId, timeInfo.getAreaIndex(), "" + timeInfo.getTimeZone(), timeInfo.getBeginSumTime(), timeInfo.getEndSumTime(),15000);
                    Handler hander = getHander();
                    if(null != hander){
                        hander.obtainMessage(1, Boolean.valueOf(res)).sendToTarget();
                    }
                }
            };
            RxThread rtd = new RxThread();
            rtd.createThread(baseRxOnSubscribe);
        }
    }

    /**
     * Posts the boolean server result as what 1, reading the handler back through getHander rather
     * than the captured parameter.
     */
    @Override
    public void verifyDeviceAccess(final String sn, final int verifyStatus, final Handler hander){
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                boolean res=ProviderFactory.getSaasProvider().updateDeviceIndex(sn,verifyStatus,60000);
                Handler hander = getHander();
                if(null != hander){
                    hander.obtainMessage(1, Boolean.valueOf(res)).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Posts the boolean result as what 20000, the same what that deleteDevice, getDoorbellRings
     * and queryBindStatus use, so a handler shared by these calls cannot tell them apart by what
     * alone.
     */
    @Override
    public void checkDevicePasswords(final String sn, final List<String> pwdList, final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                boolean res=ProviderFactory.getSaasProvider().updateDeviceList(sn,pwdList, -5);
                Handler hander = getHander();
                if(null != hander){
                    hander.obtainMessage(20000, Boolean.valueOf(res)).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void deleteDevice(final String SN, final int type, final Handler hander) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(hander) {
            @Override
            public void doTask() throws BusinessException {
                boolean res=ProviderFactory.getSaasProvider().removeItemByIndex(SN,type,60000);
                Handler hander = getHander();
                if(null != hander){
                    hander.obtainMessage(20000, Boolean.valueOf(res)).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * The message's obj is the List<RingsInfo> the server returns, passed on as is.
     */
    @Override
    public void getDoorbellRings(final String deviceId, final Handler handler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<RingsInfo> list = ProviderFactory.getSaasProvider().getRingsList(deviceId, 60000);
                Handler hander = getHander();
                if (null != hander) {
                    hander.obtainMessage(20000, list).sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    public void setSummerTimeRange(SummerTimeInfo summerTimeInfo, String beginSumTime , String endSumTime){
        summerTimeInfo.setBeginSumTime(beginSumTime);
        summerTimeInfo.setEndSumTime(endSumTime);
    }

    /**
     * Returns true when the span from the first time to the second is too short. Each string must
     * hold a date part and a time part separated by a space; if either string lacks a space, the
     * range is accepted.
     */
    public boolean isTimeRangeOverlapping(String timeRange1, String timeRange2) {
        if(timeRange1.contains(" ")  && timeRange2.contains(" ")){
            String[] parts1 = timeRange1.split(" ");
            String[] parts2 = timeRange2.split(" ");
            String date1 = parts1[0];
            String time1 = parts1[1];
            String date2 = parts2[0];
            String time2 = parts2[1];

            if (date1.equals(date2)) {
                // 同一天内的比较
                int seconds1 = parseTimeToSeconds(time1);
                int seconds2 = parseTimeToSeconds(time2);
                // Integer division truncates toward zero, so any span under 3601 seconds counts as
                // overlapping. For example, 02:00:00 to 03:00:00 gives 3599 / 3600 = 0, so true,
                // while 02:00:00 to 03:00:01 gives 3600 / 3600 = 1, so false. An end before the
                // start also gives true, since the quotient is then 0 or negative.
                int overlap = seconds2 - seconds1 - 1;
                if (overlap / 3600 < 1) {
                    return true;
                }
                return false;
            } else {
                // 跨天的比较
                if (isCrossDayOverlap(date1, date2, time1, time2)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Expects h:m:s. Text without a colon counts as 0 seconds; text with a colon but fewer than
     * three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part throws
     * NumberFormatException. For 01:30:15 it returns 3600 + 1800 + 15 = 5415.
     */
    private int parseTimeToSeconds(String time) {
        // 将时间转换为秒数
        if (!time.contains(":")) {
            return 0;
        }
        String[] parts = time.split(":");
        return Integer.valueOf(parts[0]) * 3600 + Integer.valueOf(parts[1]) * 60 + Integer.valueOf(parts[2]);
    }

    /**
     * Only consecutive date parts are checked; any other pair, or parts missing the dash or colon,
     * count as no overlap.
     */
    private boolean isCrossDayOverlap(String date1, String date2, String time1, String time2) {
        if(!date1.contains("-") || !date2.contains("-") || !time1.contains(":") || !time2.contains(":")) {
            return false;
        }

        // 解析日期以确定它们是否是连续的两天
        if (date2.endsWith("0")) {
            // A second date part ending in 0 is rewritten to end in 7 before the numbers are
            // compared, so 2-6 followed by 2-0 become 26 and 27, one apart.
            date2 = date2.substring(0, date2.length() - 1) + "7";
        }
        int day1 = Integer.valueOf(date1.replace("-",""));
        int day2 = Integer.valueOf(date2.replace("-",""));

        // 如果是连续的两天，计算跨天的重叠部分
        if (day2 - day1 == 1) {
            int seconds1 = parseTimeToSeconds(time1);
            int seconds2 = parseTimeToSeconds(time2);
            // Adds a full day to the end time: 23:30:00 to 00:20:00 gives 1200 + 86400 - 84600 - 1
            // = 2999, quotient 0, so the range is flagged.
            int overlap = seconds2 + 24 * 3600 - seconds1 -1;
            if (overlap / 3600 < 1) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Classifies a searched device by substring checks on its type, testing IPC first and ARC
     * last, so the first matching branch wins; deviceType must be non-null. It returns an empty
     * string when nothing matches, and also for BSC without an ASI or ASC detail or ARC without a
     * listed detail.
     */
    public static String getDeviceKind(DeviceSearchInfo device){

        String deviceKind = "";
        // Among cameras, a detail containing L26 wins over C26; for example, IPC with detail
        // IPC-L26P gives L26. Other IPC types are wired cameras.
        if(device.getDeviceType().contains(IPC_PREFIX)){
            if(device.getDetailType().contains(L26_DETAIL)){
                deviceKind = L26_DETAIL;
            }else if(device.getDetailType().contains(C26_DETAIL)){
                deviceKind = C26_DETAIL;
            }else{
                deviceKind = WIRED_CAMERA_TYPE;
            }
        }else if(device.getDeviceType().contains("NVR")){
            // Every recorder family (NVR, DVR, XVR, IVSS and HCVR) maps to the same
            // NVR_DEVICES_TYPE string.
            deviceKind = NVR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("DVR")){
            deviceKind = NVR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("XVR")){
            deviceKind = NVR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("IVSS")){
            deviceKind = NVR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("HCVR")){
            deviceKind = NVR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("VTO") || device.getDeviceType().contains("VTH") ){
            deviceKind = DOOR_DEVICES_TYPE;
        }else if(device.getDeviceType().contains("BSC") ){
            if(device.getDetailType().contains(ASI_PREFIX) || device.getDetailType().contains(ASC_PREFIX)){
                deviceKind = DOOR_ACCESS_TYPE;
            }
        }else if(device.getDeviceType().contains("DB") || device.getDeviceType().contains("DS") ){
            deviceKind = DOORBELL_TYPE;
        }else if(device.getDeviceType().contains("ARC")){
            if(device.getDetailType().contains("G1")){
                deviceKind = ALARM_BOX_TYPE;
            }else if(device.getDetailType().contains("ARC3008C") || device.getDetailType().contains("ARC5402")){
                deviceKind = ALARM_HOST_TYPE;
            }
        }
        return deviceKind;
    }

    /**
     * Maps a kind string to a numeric code by substring checks: cameras 10, recorders 11, alarm
     * box 12, alarm host 13, door devices and doorbells 14, door access 15, anything else -1. The
     * empty string that getDeviceKind returns for an unknown device gives -1, and L26 or C26 gives
     * 10.
     */
    public static int getDeviceTypeCode(String deviceKind){
        if(deviceKind.contains(WIRELESS_CAMERA_TYPE) || deviceKind.contains(WIRED_CAMERA_TYPE) || deviceKind.contains(L26_DETAIL) || deviceKind.contains(C26_DETAIL)){
            return 10;
        }else if(deviceKind.contains(NVR_DEVICES_TYPE) || deviceKind.contains(DVR_XVR_DEVICES_TYPE) || deviceKind.contains(IVSS_TYPE)){
            return 11;
        }else if(deviceKind.contains(DOOR_DEVICES_TYPE) || deviceKind.contains(DOORBELL_TYPE) || deviceKind.contains(BELL_RING_TYPE)){
            return 14;
        }else if(deviceKind.contains(ALARM_BOX_TYPE)){
            return 12;
        }else if(deviceKind.contains(ALARM_HOST_TYPE)){
            return 13;
        }else if(deviceKind.contains(DOOR_ACCESS_TYPE)){
            return 15;
        }else{
            return -1;
        }
    }

}
