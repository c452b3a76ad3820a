/*
 * Maps one cloud-account device to a row of the ORMLite table CloudDevices and also carries extra
 * data that is held only in memory. Fields with @DatabaseField are saved to the table; the rest
 * (channel names, shared accounts, time settings, open channels, storage state, parsed abilities)
 * are gone when the row is read back. toDevice turns the entity into the local Device model,
 * offsets its id and links back to this object. The cloud free password is kept AES-encrypted
 * under a key derived from the logged-in username. The ability string is parsed lazily into a
 * cached list that setAbility clears. Equality and hashing rest only on the serial number.
 */
package com.mm.android.mobilecommon.entity.cloud;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * ORMLite uses the TAB_NAME constant as the table name, so the annotation and any raw query that
 * uses the constant stay in step.
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable {
    public static final int BELONG_CCTV = 0;//摄像头模组
    public static final int BELONG_DOOR = 1;//门铃-门口机模组
    public static final int BELONG_ALARMBOX = 2;//报警主机模组

    public static final String TAB_NAME = "CloudDevices";

    /**
     * Column names are shared constants so that the field annotations and query code use the same
     * strings; renaming a value renames the column in the table.
     */
    public static final String COL_ID = "id";
    public static final String COL_SN = "sn";
    public static final String COL_PORT = "port";
    public static final String COL_PWD = "password";
    public static final String COL_UNAME = "username";
    public static final String COL_CHN_COUNT = "channelcount";
    public static final String COL_PREVIEW_TYPE = "previewType";
    public static final String COL_PLAYBACK_TYPE = "playbackType";
    public static final String COL_CAPACITY = "capacity";
    public static final String COL_ALARMSUNSCRIPTION = "alarmSubscription";
    public static final String COL_SORT = "sort";
    public static final String COL_DEV_NAME = "devicename";//设备名
    public static final String COL_DEV_ENCRYPT_PWD = "devEncryptMode";//ip设备加密模式
    public static final String COL_DEV_IS_SHARED = "devcieIsShared";//是否是共享设备
    public static final String COL_DEV_FROM_ACCOUT = "deviceFromAccount";//共享设备，来自于那个账号
    public static final String COL_DEV_HAS_ACCOUNTS = "deviceHasAccounts";//设备分享给其他账号的个数
    public static final String COL_DEV_TYPE = "devType"; //设备类型
    public static final String COL_IS_COVER_NEED_DOWN = "isCoverNeedDown";
    public static final String COL_DEV_COVER_PATH = "devCoverPath";
    public static final String COL_DEV_COVER_MD5 = "devCoverMd5";
    public static final String COL_IS_ONLINE = "isOnline";
    public final static String COL_CLASS_OF_DEVICE = "classOfDevice";
    public final static String COL_DEV_PLATFORM = "devPlatform";
    public static final String COL_DEV_COVER_MODE = "devCoverMode";
    public static final String COL_DEV_VER = "devver";
    public static final String COL_CLOUD_FREE_PWD = "cloudFreePwd";
    public static final String COL_PANOURL = "panoUrl";
    public static final String COL_RTSP_PORT = "rtspPort";
    public static final String COL_ENCRYPTMODE = "encryptmode";
    public static final String COL_ABILITY = "ability";
    public static final String COL_ALARM_LOCAL_COUNT = "alarmLocalCount";
    public static final String COL_BELONG_MODULE = "belongModule";
    public static final String COL_CLASS = "classtype";//设备的子类型

    /**
     * toDevice adds this to the database id, so a cloud row with id 7 becomes Device id 1000007.
     */
    public static final int CLOUD_DEVICE_BASE = 1000000;
    /**
     * A fixed version id lets serialized copies be read back after changes to the class, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    /**
     * ORMLite fills this in on insert, so it is 0 on an entity that has not been saved yet.
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    private int id;
    /**
     * Must be set before insert; equals and hashCode also depend on it, so it should be set before
     * the entity goes into a hash-based collection.
     */
    @DatabaseField(columnName = COL_SN, canBeNull = false)
    private String sn;
    @DatabaseField(columnName = COL_PORT)
    private String port;
    @DatabaseField(columnName = COL_PWD)
    private String passWord;
    @DatabaseField(columnName = COL_UNAME)
    private String userName;
    @DatabaseField(columnName = COL_CHN_COUNT)
    private int channelCount;
    @DatabaseField(columnName = COL_PREVIEW_TYPE)
    private int previewType;
    @DatabaseField(columnName = COL_PLAYBACK_TYPE)
    private int playbackType;
    @DatabaseField(columnName = COL_CAPACITY)
    private String capacity;
    @DatabaseField(columnName = COL_ALARMSUNSCRIPTION)
    private String alarmSunscription;//1,开启，0，关闭
    @DatabaseField(columnName = COL_SORT)
    private int sort;
    /**
     * Not annotated, so it is not stored and is null on an entity loaded from the table until set
     * again.
     */
    private List<String> channelNames; //通道名字
    @DatabaseField(columnName = COL_DEV_NAME)
    private String deviceName;
    @DatabaseField(columnName = COL_DEV_ENCRYPT_PWD)
    private String deviceEncryptPwd;
    @DatabaseField(columnName = COL_DEV_HAS_ACCOUNTS)
    private int hasAccounts;
    @DatabaseField(columnName = COL_DEV_IS_SHARED)
    private int isShared;
    @DatabaseField(columnName = COL_DEV_FROM_ACCOUT)
    private String fromAccount;
    /**
     * In memory only, like channelNames.
     */
    private List<SharedAccountEntity> shareAccounts;
    @DatabaseField(columnName = COL_DEV_TYPE)
    private int devType;
    @DatabaseField(columnName = COL_IS_COVER_NEED_DOWN)
    private int isCoverNeedDown; //要下载的封面没下载
    @DatabaseField(columnName = COL_DEV_COVER_PATH)
    private String devCoverPath; //设备封面路径
    @DatabaseField(columnName = COL_DEV_COVER_MD5)
    private String devCoverMd5; //设备封面MD5
    @DatabaseField(columnName = COL_IS_ONLINE)
    private String isOnline;
    @DatabaseField(columnName = COL_DEV_PLATFORM)
    private int devPlatform;
    @DatabaseField(columnName = COL_DEV_COVER_MODE)
    private int devCoverMode;
    @DatabaseField(columnName = COL_DEV_VER)
    private String devVer;
    /**
     * Holds ciphertext written by setCloudFreePwd, and the column stores that ciphertext as is;
     * read the plain value only through getCloudFreePwd.
     */
    @DatabaseField(columnName = COL_CLOUD_FREE_PWD)
    private String cloudFreePwd;//免密码密文
    /**
     * These five fields have no column, so they live only as long as this object or its serialized
     * form.
     */
    private String beginSunTime;
    private String endSumTime;
    private int timeZone;
    private int areaIndex;
    private String openChannelsArray;
    @DatabaseField(columnName = COL_PANOURL)
    private String panoUrl;
    @DatabaseField(columnName = COL_RTSP_PORT)
    private int rtspPort;
    @DatabaseField(columnName = COL_ENCRYPTMODE)
    private int encryptMode;
    @DatabaseField(columnName = COL_CLASS)
    private String classType;
    @DatabaseField(columnName = COL_ABILITY)
    private String ability;
    @DatabaseField(columnName = COL_ALARM_LOCAL_COUNT)
    private int alarmLocalCount;
    @DatabaseField(columnName = COL_BELONG_MODULE)
    private int belongModule;

    /**
     * In memory only; it is not written to the table.
     */
    private int storageState;//TF卡，NVR,DVR存储状态
    /**
     * Cache of the split ability string; null means it has not been parsed since the last
     * setAbility.
     */
    private List<String> abilityArray;
        /**
         * These constants serve as identifiers by their spelling, so renaming one changes the
         * string its name() returns.
         */
        public enum AbilitysSwitch {
            smartLocate,//是否有智能定位
            smartTrack,//是否有智能追踪
            autoZoomFocus,//是否有自动变焦
            localRecord,//是否有本地录像
            regularCruise,//是否有定时巡航
            motionDetect,//移动侦测
            headerDetect,//人形识别
            hoveringAlarm,//悬空报警
            beOpenedDoor,//被撬门
            closeCamera,//防拆开关
            humanDetect,//人体检测
            mobileDetect,
            alarmPIR,//PIR
            linkageWhiteLight,//白光开关
            localStorageEnable,
            breathingLight,
            linkageSiren,
            aiHuman,
            openDoorByFace,
            openDoorByTouch,
            wideDynamic,
            linkDevAlarm,
            linkAccDevAlarm,
            abAlarmSound,
            playSound,
            audioEncodeControl,
            infraredLight,
            instantDisAlarm,
            whiteLight,
            searchLight,
            aiCar,
            smdHuman,
            smdVehicle;
        }

        /**
         * smartTrack and SmartTrack differ only in case; hasAbility matches exactly, so each
         * spelling matches only itself.
         */
        public enum Ability {
            smartTrack,
            SmartTrack,
            PTZ,
            AudioTalk,//双向对讲匹配
            AudioTalkV1,//双向对讲匹配
            whiteLight,
            searchLight//手电筒匹配
        }
    /**
     * Reads devType, which toDevice uses to pick the Device type.
     */
    public int getDeviceType() {
        return devType;
    }

    public void setDeviceType(int devType) {
        this.devType = devType;
    }

    public int getDevCoverMode() {
        return devCoverMode;
    }

    public void setDevCoverMode(int devCoverMode) {
        this.devCoverMode = devCoverMode;
    }

    public int getIsCoverNeedDown() {
        return isCoverNeedDown;
    }

    public void setIsCoverNeedDown(int isCoverNeedDown) {
        this.isCoverNeedDown = isCoverNeedDown;
    }

    public String getDevCoverMd5() {
        return devCoverMd5;
    }

    public void setDevCoverMd5(String devCoverMd5) {
        this.devCoverMd5 = devCoverMd5;
    }

    /**
     * Stored as text, not a boolean, so callers compare it as a string.
     */
    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public String getDevCoverPath() {
        return devCoverPath;
    }

    public void setDevCoverPath(String devCoverPath) {
        this.devCoverPath = devCoverPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    /**
     * "1" means on and "0" off; toDevice treats only the exact string "1" as enabled.
     */
    public String getAlarmSunscription() {
        return alarmSunscription;
    }

    public void setAlarmSunscription(String alarmSunscription) {
        this.alarmSunscription = alarmSunscription;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public List<String> getChannelNames() {
        return channelNames;
    }

    public void setChannelNames(List<String> channelNames) {
        this.channelNames = channelNames;
    }

    public int getHasAccounts() {
        return hasAccounts;
    }

    public void setHasAccounts(int hasAccounts) {
        this.hasAccounts = hasAccounts;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public List<SharedAccountEntity> getShareAccounts() {
        return shareAccounts;
    }

    public void setShareAccounts(List<SharedAccountEntity> shareAccounts) {
        this.shareAccounts = shareAccounts;
    }

    public String getDevVer() {
        return devVer;
    }

    public void setDevVer(String devVer) {
        this.devVer = devVer;
    }

    /**
     * The key is the MD5 of the current username, and the stored text is AES-256 decrypted with
     * it; a null or empty stored value gives "" without calling the cipher. The result depends on
     * which user is logged in when this is called, because another username yields another key.
     */
    public String getCloudFreePwd() {
        return !TextUtils.isEmpty(cloudFreePwd) ? Easy4IpComponentApi.instance().AesDecrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd) : "";
    }

    /**
     * The value is encrypted with the same username-derived key, so a get under the same user
     * returns what was set. Null or empty input is stored as "", which the getter also returns as
     * "".
     */
    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = !TextUtils.isEmpty(cloudFreePwd) ? Easy4IpComponentApi.instance().AesEncrypt256(MD5Helper.encode(GlobalCommonProviderData.getInstance().getUsername()), cloudFreePwd) : "";
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public void setOpenChannelsArray(String openChannelsArray) {
        this.openChannelsArray = openChannelsArray;
    }

    public void setStorageState(int state) {
        this.storageState = state;
    }

    public String getOpenChannelsArray() {
        return openChannelsArray;
    }

    public int getStorageState() {
        return storageState;
    }

    public String getAbility() {
        return ability;
    }

    /**
     * The ability string and its parsed list must change together.
     */
    public void setAbility(String ability) {
        this.ability = ability;
        // Dropping the cache makes the next getAbilityArray parse the new string; without it,
        // hasAbility would go on using the old abilities.
        this.abilityArray = null;
    }

    public int getRtspPort() {
        return rtspPort;
    }

    public void setRtspPort(int rtspPort) {
        this.rtspPort = rtspPort;
    }

    public String getPanoUrl() {
        return panoUrl;
    }

    public void setPanoUrl(String panoUrl) {
        this.panoUrl = panoUrl;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public String getDeviceEncryptPwd() {
        return deviceEncryptPwd;
    }

    public void setDeviceEncryptPwd(String deviceEncryptPwd) {
        this.deviceEncryptPwd = deviceEncryptPwd;
    }

    public int getAlarmLocalCount() {
        return alarmLocalCount;
    }

    public void setAlarmLocalCount(int alarmLocalCount) {
        this.alarmLocalCount = alarmLocalCount;
    }

    public int getBelongModule() {
        return belongModule;
    }

    public void setBelongModule(int belongModule) {
        this.belongModule = belongModule;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    /**
     * Builds a fresh Device from the persisted fields; the in-memory-only fields are not copied.
     */
    public Device toDevice() {
        Device device = new Device();
        // The offset keeps cloud ids in their own range; for example, database id 12 becomes
        // 1000012.
        device.setId(id + CLOUD_DEVICE_BASE);
        // The serial number is used both as the address and, below, as the uid.
        device.setIp(sn);
        device.setPort(port);
        device.setUserName(userName);
        device.setPassWord(passWord);
        device.setDeviceName(deviceName);
        device.setPreviewType(previewType);
        device.setPlaybackType(playbackType);
        device.setChannelCount(channelCount);
        // Only devType 5 or 6 gives type 1; any other value, such as 3, gives type 0.
        if(devType == 5 || devType == 6) {
            device.setType(1);
        }else {
            device.setType(0);
        }
        // Always 0 here, whatever devType holds.
        device.setDeviceType(0);
        // A null or "0" subscription gives false, because "1".equals(null) is false.
        device.setAlarm("1".equals(alarmSunscription) ? true : false);
        device.setUid(sn);
        device.setHasVTO(false);
        // The Device keeps a reference to this entity, so later changes to it show through that
        // link.
        device.setCloudDevice(this);
        device.setFromCloud(true);
        return device;
    }


    /**
     * Two entities are equal when their serial numbers match, even if their ids or other fields
     * differ, so a re-fetched copy of a device equals the old one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // The getClass check means a subclass instance never equals a plain DeviceEntity.
        if (o == null || getClass() != o.getClass()) return false;

        DeviceEntity that = (DeviceEntity) o;

        // Requires this sn to be non-null; that.sn may be null and then gives false.
        return sn.equals(that.sn);

    }


    /**
     * Uses the same single field as equals, so equal entities hash alike.
     */
    @Override
    public int hashCode() {
        return CommonHelper.strToHash(sn);
    }

    /**
     * A null or empty query returns false without parsing. Otherwise the match is exact and
     * case-sensitive: with ability "PTZ,AudioTalk", "PTZ" is true and "ptz" is false.
     */
    public boolean hasAbility(String ability){
        return !TextUtils.isEmpty(ability) ? getAbilityArray().contains(ability) : false;
    }

    /**
     * The list is parsed from the ability string on first use and kept. A later setAbility clears
     * it, so the next call parses the new ability string.
     */
    public List<String> getAbilityArray() {
        // The same list instance is handed out each time, so a caller that changes it changes what
        // hasAbility sees until the next setAbility.
        if (abilityArray == null) {
            abilityArray = transferAbilityArrayByStr(this.ability);
        }

        return abilityArray;
    }

    /**
     * Splits on commas with no trimming, so " PTZ" keeps its space and will not match "PTZ".
     */
    private List<String> transferAbilityArrayByStr(String abilityStr) {
        List<String> abiArr = new ArrayList<>();

        // A null or empty string gives an empty, modifiable list rather than null.
        if (TextUtils.isEmpty(abilityStr)) return abiArr;
        // String.split drops trailing empty pieces but keeps inner ones, so "a,b," gives [a, b]
        // while "a,,b" gives [a, "", b].
        Collections.addAll(abiArr, abilityStr.split(","));

        return abiArr;
    }
}
