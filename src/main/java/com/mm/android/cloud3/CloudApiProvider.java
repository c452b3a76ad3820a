/*
 * Declares one cloud contract on top of IBaseProvider, covering accounts, devices and channels,
 * sharing, alarm and push messages, recordings, upgrades and doorbell rings, as seen from the
 * entity types it passes and returns. Every method except the five void ones at the end declares
 * BusinessException. All of those except uploadAlarmConfigs return their result directly, usually
 * a boolean, an entity or a list. Most calls end with an int that picks the product, named
 * productCode in many of them.
 */
package com.mm.android.cloud3;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmConfigList;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends IBaseProvider, so an implementation must provide that interface's members as well as the
 * cloud calls below.
 */
public interface CloudApiProvider
    extends IBaseProvider
{
	/**
	 * Returns a boolean and also declares BusinessException, so callers must handle both a false
	 * result and a thrown failure; every boolean method here has this pairing.
	 */
	boolean checkAccountState(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;
	
	boolean updateAccount(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;
	
	boolean verifyCancellation(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;
	
	/**
	 * Takes the phone number, country code and code as three separate strings, so only parameter
	 * position keeps them in order.
	 */
	boolean checkPhoneValidCode(String phoneNo, String countryCode, String validCode, int productCode) throws BusinessException;
	
	boolean deleteVideoMessages(List<Long> deviceIds, int productCode) throws BusinessException;;
	
    /**
     * Takes DHDeviceLite entries, the element type getDeviceList returns, and answers for the
     * whole list with one DeviceAndChannelEntityList.
     */
    DeviceAndChannelEntityList getChannelEntities(List<DHDeviceLite> devices, int productCode) throws BusinessException;;

	boolean checkAccount(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;
	
	boolean deleteAccount(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;
	
	/**
	 * Yields the token as a plain String; several device calls further down take a String
	 * parameter named token.
	 */
	String getAccountToken(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;
	
	/**
	 * Needs only productCode, while getAccountCancellation returns the same
	 * AccountCancellationInfo type but also takes a UniAccountUniversalInfo.
	 */
	AccountCancellationInfo getCancellationInfo(int productCode) throws BusinessException;;
	
	DeviceAddInfo getDeviceAddInfo(String xml, int productCode) throws BusinessException;;
	
	boolean logoutAccount(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;
	
	/**
	 * Returns the same DeviceAddInfo type as getDeviceAddInfo, but adds token, device id, user
	 * name and password ahead of the xml string.
	 */
	DeviceAddInfo getDeviceInfoForAdd(String token, String deviceId, String userName,
			String password, String xml, int productCode) throws BusinessException;;

	/**
	 * The only void method that declares BusinessException; with no return value, finishing
	 * without an exception is the sole sign of success.
	 */
	void uploadAlarmConfigs(List<AlarmConfigList> config,int productCode) throws BusinessException;;

	AccountCancellationInfo getAccountCancellation(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;

    List<GearInfo> getGearInfos(String deviceId,List<String> uuids, int productCode) throws BusinessException;;
    
    boolean setChannelList(int enable, List<String> customInfoList, int productCode) throws BusinessException;;

	/**
	 * One of three calls returning SoundCameraStatusInfo; only this one takes a list of channel
	 * numbers, while getSoundCameraStatus and getSoundCameraMode take just device id and token.
	 */
	SoundCameraStatusInfo getSoundCameraStatusForChannels(String deviceId, String token, List<Integer> channelList,
			int productCode) throws BusinessException;;

	boolean verifyDeviceLogin(String deviceId, String token, String iModel, int productCode) throws BusinessException;;
	
	boolean setLinkEnable(String deviceId, String enableItem, String productId, boolean enabled, int productCode) throws BusinessException;;
	
	/**
	 * Has the same parameter shape as deleteAlarmMessages: a device id, a second String, a
	 * List<Long> and productCode, so a call aimed at one compiles against the other.
	 */
	boolean deleteApMessages(String deviceId, String deviceIds, List<Long> enabled, int productCode) throws BusinessException;;

	/**
	 * Takes a device id, three strings and productCode; deleteAlarmMessagesInRange has the same
	 * four-strings-and-an-int shape, but its trailing int is not named productCode.
	 */
	boolean deleteApMessagesInRange(String deviceId, String fieldA, String fieldB, String fieldC, int productCode) throws BusinessException;;

	boolean controlDeviceWifi(String deviceId, String fieldA, String stEnergySaving, String enable, String config, int productCode) throws BusinessException;;

	boolean updateDeviceSettings(String deviceId, String nameA, String nameB, String nameC, String valueC, int valueD, int productCode) throws BusinessException;;

	/**
	 * Takes eight values before productCode: five strings, two ints and a List<String>, so
	 * adjacent strings can be swapped without a compile error.
	 */
	boolean setClientPushConfig(String deviceId, String nameA, String textA, String textB, String nameB, int valueA, int valueB, List<String> valueC, int productCode) throws BusinessException;;

	SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String token, int productCode) throws BusinessException;;

	UniUserInfo getUserLocationInfo(int locationType, double longitude, double latitude, int productCode) throws BusinessException;;

	/**
	 * Both numeric arguments are long, including the one named enable, while productCode stays an
	 * int.
	 */
	boolean setTimeRange(String deviceId, long longA, long enable, String produceId, String configCode, int productCode) throws BusinessException;;

	SoundCameraStatusInfo getSoundCameraMode(String deviceId, String token, int productCode) throws BusinessException;;

	boolean applyDeviceOption(String enable, String strValA, String strValB, String strValC, int productCode) throws BusinessException;;
	
	boolean setTimeZoneByWeek(String deviceId, String passwordA, String name, String productCallId, String value, int productCode) throws BusinessException;;

	/**
	 * Takes productId and productCode as two adjacent ints, so swapping them still compiles.
	 */
	UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int productId, int productCode) throws BusinessException;;

	/**
	 * Returns only boolean flags rather than RecordInfo entries; the record lists themselves come
	 * from getRecordList and queryRecordList, which take a RecReqParams instead.
	 */
	boolean[] queryRecordDays(String deviceId, String token, int channelId, int eventCode, RecordInfo.RecordEventType eventType, int productCode) throws BusinessException;;

	/**
	 * SparseBooleanArray maps int keys to booleans; getPirArea returns a PIRAreaInfo rather than
	 * this array type.
	 */
	boolean setPirAreaInfo(String deviceId, int deviceState, SparseBooleanArray deviceInfo, int productCode) throws BusinessException;;

	boolean setDeviceFlag(String stUuid, String jsonStr, boolean isSucess, int productCode) throws BusinessException;;

	boolean setIntValue(String uuid, String userId, int productMode, int productCode) throws BusinessException;;

	boolean setRingIndex(String uuid, String udid, int initStatus, String stringValue, int productCode) throws BusinessException;;

	boolean setAbilityStatus(String stUuid, String stUdid, AbilityStatusInfo deviceStatus, int productCode) throws BusinessException;;

	/**
	 * Takes the same RecordInfo element type that the record list queries return, plus uuid, path
	 * and udid strings before productCode.
	 */
	boolean deleteRecords(List<RecordInfo> infos, String uuid, String path, String udid, int productCode) throws BusinessException;;

	/**
	 * Returns boolean flags like queryRecordDays and takes the same kinds of argument in the same
	 * order: two strings, two ints, a RecordEventType and a closing int.
	 */
	boolean[] queryEventRecordDays(String provenCode, String stUdid, int inDateCode, int isCleanUnuseDeviceData, RecordInfo.RecordEventType checkUdid, int isCleanUnUseUserDeviceData) throws BusinessException;;

	boolean deleteAlarmMessages(String deviceId, String productId, List<Long> deviceIds, int productCode) throws BusinessException;;

	/**
	 * All arguments are positional: two strings, three doubles and a long before productCode. The
	 * three doubles share one type, so the compiler cannot catch them in the wrong order.
	 */
	boolean ptzControl(String deviceId, String longitude, double latitude, double verticalAccuracy, double horizontalAccuracy, long timeIntervalSinceNow, int productCode) throws BusinessException;;

	boolean setDeviceOption(String stProvenCode, String stUdid, String stringValue, int productCode) throws BusinessException;;

	boolean setModeIndex(String deviceId, int state, int productCode) throws BusinessException;;

	boolean verifyAccount(UniAccountUniversalInfo accountInfo, String stUdid, int productCode) throws BusinessException;;

	CurWifiInfo getCurWifiInfo(String stUdid, int productCode) throws BusinessException;;

	/**
	 * Both arguments are UniAccountUniversalInfo, so passing accountInfo0 and accountInfo1 in
	 * swapped order compiles without warning.
	 */
	boolean changeAccount(UniAccountUniversalInfo accountInfo0, UniAccountUniversalInfo accountInfo1, int productCode) throws BusinessException;;

	boolean modifyAccount(UniAccountUniversalInfo accountInfo, int productCode) throws BusinessException;;

	/**
	 * Returns a UniLoginInfo, as getLoginInfo does, but builds it from a ThirdAccountType and a
	 * String; unbindThirdAccount takes the same enum type.
	 */
	UniLoginInfo getThirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType accountType, String stringValue, int productCode) throws BusinessException;;

	boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String token, int productCode) throws BusinessException;;

	boolean deleteSyncDevice(String token, int productCode) throws BusinessException;;

	String queryDeviceStatus(String udid, int productCode) throws BusinessException;;

	boolean deleteItem(String token, int productCode) throws BusinessException;;

	boolean setSelectionIndex(String token, int deleteAllFlag, int productCode) throws BusinessException;;

	boolean deleteNamedItem(String token, String deviceId, int productCode) throws BusinessException;;

	/**
	 * Unlike the three calls above it, productCode is not last here: the int deleteType follows
	 * it, and because both are ints, swapping them compiles.
	 */
	boolean deleteNamedItemWithIndex(String deviceId, String xmlContent, int productCode, int deleteType) throws BusinessException;;

	/**
	 * From here through updateDeviceIndex, the methods take no parameter named productCode, so any
	 * product selection rests on the trailing ints as named.
	 */
	boolean getLinkEnable(String addrA, String uniqueId, String mode, int modeA) throws BusinessException;;

	boolean deleteAlarmMessagesInRange(String addrA, String uniqueId, String mode, String ssid, int modeA) throws BusinessException;;

	boolean setTimeZoneByDay(String addrA, String uniqueId, String mode, String verifyType, String verifyCode, int modeA) throws BusinessException;;

	/**
	 * Returns a boolean from three strings and an int, while getMotionRegion returns a
	 * MotionRegionInfo and takes productCode last.
	 */
	boolean setMotionRegion(String token, String deviceId, String deviceVersion, int status) throws BusinessException;;

	/**
	 * removeItemByIndex, enableItemByIndex and updateDeviceIndex share one signature, a device id
	 * and two ints, so calling the wrong one compiles unnoticed.
	 */
	boolean removeItemByIndex(String deviceId, int statusA, int statusB) throws BusinessException;;

	boolean enableItemByIndex(String deviceId, int statusA, int statusB) throws BusinessException;;

	boolean updateDeviceIndex(String deviceId, int statusA, int statusB) throws BusinessException;

	/**
	 * removeTags and updateDeviceList take whole tag lists for a device. Pass the complete intended
	 * list.
	 */
	boolean removeTags(String deviceId, List<String> oldTags, int productCode) throws BusinessException;;

	boolean updateDeviceList(String deviceId, List<String> newTags, int productCode) throws BusinessException;;

	/**
	 * Returns a single String for an int code; getServerList returns a List<ServerInfo> from an
	 * int instead.
	 */
	String getServerInfo(int code) throws BusinessException;;

	boolean modifyEncryptionPassword(String vendor, String stationNo, String apdNo, int produc) throws BusinessException;;

	/**
	 * The three LocalDeviceToCloudEntity methods end in an int named produc. This one returns the
	 * list, while the upload and modify methods take one entity each.
	 */
	List<LocalDeviceToCloudEntity> getLocalDeviceEntities(int produc) throws BusinessException;;

	boolean uploadLocalDeviceEntity(LocalDeviceToCloudEntity deviceEntity, int produc) throws BusinessException;;

	boolean modifyDevice(LocalDeviceToCloudEntity deviceEntity, int produc) throws BusinessException;;

	boolean closeSiren(String deviceId, int produc) throws BusinessException;;

	boolean modifyChannelName(String keyA, String keyB, String keyC, int produc) throws BusinessException;;

	boolean closeVideoEncryption(String keyA, String keyB, int produc) throws BusinessException;;

	boolean setDeviceSwitch(String devicesn, String produce, int androidSystem, int devicesSsn) throws BusinessException;;

	/**
	 * Returns a DeviceShareInfo from device and produce strings; createShareLink and enableShare
	 * also take a List<ShareInfo> before the same trailing int.
	 */
	DeviceShareInfo getDeviceShareInfo(String device, String produce, int enableShard) throws BusinessException;;

	/**
	 * Returns the created link as a String, while enableShare with the same arguments returns only
	 * a boolean.
	 */
	String createShareLink(String device, String produce, List<ShareInfo> shareInfo, int enableShard) throws BusinessException;;

	boolean enableShare(String device, String produce, List<ShareInfo> shareInfo, int enableShard) throws BusinessException;;

	boolean upgradeDevice(String device, String produce, int enableShard) throws BusinessException;;

	List<Long> queryDiskSizes(String devSn, int device) throws BusinessException;;

	boolean setChannelIndexes(String deviceId, List<Integer> showStatus, int deviceStatus) throws BusinessException;;

	/**
	 * The flag list is declared as ArrayList<Boolean>, not List, so callers must pass an
	 * ArrayList; the result holds DHDeviceLite, the type getChannelEntities accepts.
	 */
	List<DHDeviceLite> getDeviceList(ArrayList<Boolean> flagList, long userId, int isNVRFlag, String deviceId, String produce, int devicesHost) throws BusinessException;;

	/**
	 * Takes a list of strings and a map from String to lists of strings, and returns one
	 * AbilityStatusInfo, the same type setAbilityStatus sends.
	 */
	AbilityStatusInfo getAbilityStatus(String deviceId, List<String> searchList, Map<String, List<String>> newNameKeyEntity, int deviceList) throws BusinessException;;

	PIRAreaInfo getPirArea(String deviceId, int aRailInitStatus) throws BusinessException;;

	List<ServerInfo> getServerList(int version) throws BusinessException;;

	List<UniUserPushMessageInfo> getUserPushMessages(long msgTime, int type, int topMessage) throws BusinessException;;

	/**
	 * Returns a HashMap keyed by String rather than a Map, so callers get the concrete type; the
	 * input is a list of strings.
	 */
	HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String>linkageUsers, int linkageMessage) throws BusinessException;;

	List<VideoMessageInfo> getVideoMessages(long linkageMessageId, String deviceId, String beenId, int deviceMessageId, int showMode) throws BusinessException;;

	UniUserPushMessageInfo getUserPushMessage(long messageStatus, int messageEntity) throws BusinessException;;

	UniSystemMessageInfo getSystemMessage(long newMessage, int operatingState) throws BusinessException;;

	/**
	 * getRecordList and queryRecordList have the same parameter and return types, a RecReqParams
	 * and an int giving List<RecordInfo>, so the compiler cannot tell a call to one from a call to
	 * the other.
	 */
	List<RecordInfo> getRecordList(RecReqParams recordParams, int isDeviceData) throws BusinessException;;

	List<RecordInfo> queryRecordList(RecReqParams recordParams, int productCode) throws BusinessException;

	List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String channelId, long messageId, int iScream) throws BusinessException;;

	/**
	 * loadApMessages and loadAlarmMessages both return List<UniAlarmMessageInfo> from four
	 * strings, two longs and two ints, in that order.
	 */
	List<UniAlarmMessageInfo> loadApMessages(String count, String associatedPartner, String locationPartner, String homePartner, long messageId, long messageId1, int homeBydrants, int messageLength) throws BusinessException;;

	/**
	 * Returns a list of the same UniSystemMessageInfo type that getSystemMessage returns singly,
	 * and takes a long and two ints.
	 */
	List<UniSystemMessageInfo> getSystemMessages(long messageCmd, int messageId1, int messageId2) throws BusinessException;;

	List<UniAlarmMessageInfo> loadAlarmMessages(String messageCmd, String messageId1, String messageId2, String messageId3, long messageId4, long messageLength, int type, int isDelete) throws BusinessException;;

	UniImageValidCodeInfo getImageValidCode(int deviceId, int deviceId1, int deviceId2) throws BusinessException;;

	UniLoginInfo getLoginInfo(int productId) throws BusinessException;;

	/**
	 * Takes nine strings before the trailing int and returns a DeviceBindResult rather than a
	 * boolean; any two of those strings can be swapped without a compile error.
	 */
	DeviceBindResult bindDevice(String cloudId, String receivedDeviceId, String deviceId, String udid, String customInfo, String packageType, String packageName, String version, String deviceType, int updateDeviceStatus) throws BusinessException;;

	List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> linkageMessageFlag, int linkageMessageId) throws BusinessException;;

	UniPushConfigInfo getPushConfig(String pushDisturb, String name, int pushConfigType) throws BusinessException;;

	VerifyEncryptInfo getVerifyEncryptInfo(String deviceSn, String deviceId, int siteCode) throws BusinessException;;

	/**
	 * querySearchLightMode and getSelectionInfo share one signature, a device id and an int, and
	 * both return ResponseMapInfo.
	 */
	ResponseMapInfo querySearchLightMode(String deviceId, int siteCode) throws BusinessException;;

	ResponseMapInfo getSelectionInfo(String deviceId, int siteCode) throws BusinessException;;

	/**
	 * Returns the same UpgradeStatusInfo type as queryUpgradeStatus, which takes only a uuid and
	 * an int.
	 */
	UpgradeStatusInfo queryUpgradeStatusByUser(String uuid, String deviceSn, int deviceType) throws BusinessException;;

	WifiConfig getWifiConfig(String deviceSn, int deviceType) throws BusinessException;;

	boolean updateSummerTime(String deviceId, String addrA, int productCode) throws BusinessException;;

	SummerTimeInfo getSummerTimeInfo(String deviceId, int productCode) throws BusinessException;;

	UniUserInfo getUserInfo(int userInfo) throws BusinessException;;

	UniUserInfo.UserIcon getUserIcon(String addrA, int userId) throws BusinessException;;

	UpgradeInfo getUpgradeInfo(String uuidA, int productCode) throws BusinessException;;

	/**
	 * Takes a Device.RelateType, two strings and two ints; the two trailing ints are adjacent and
	 * can be swapped without a compile error.
	 */
	boolean relateDevice(Device.RelateType relateA, String relateB, String relateC, int relateD, int relateid) throws BusinessException;;

	boolean isChimeBound(String uuid, String deviceSn, int productCode) throws BusinessException;;

	boolean rebootDevice(String uuid, int productCode) throws BusinessException;;

	boolean uploadRing(String uuid, String udid, UploadRingRequest ringRequest, int productCode) throws BusinessException;;

	List<DoorInfo> getRelateDoorList(String uuid, int productCode) throws BusinessException;;

	List<RingsInfo> getRingsList(String uuid, int productCode) throws BusinessException;;

	List<RelateChimeInfo> getRelateChimeList(String uuid, int productCode) throws BusinessException;;

	/**
	 * Returns a plain int, the only int result in this interface.
	 */
	int getDoorbellCount(String uuid, int productCode) throws BusinessException;;

	RingstoneConfig getRingstoneConfig(String uuid, String udid, String produce, int isAlert) throws BusinessException;;

	MotionRegionInfo getMotionRegion(String motionDetect, String deviceId, int productCode) throws BusinessException;

	UpgradeStatusInfo queryUpgradeStatus(String uuid, int updateUserId) throws BusinessException;

	/**
	 * setLightTimeSection sends a whole LightTimeSectionInfo; getLightTimeSection returns one and
	 * also takes a list of channel numbers.
	 */
	boolean setLightTimeSection(String deviceId, LightTimeSectionInfo sectionInfo, int productCode) throws BusinessException;

	LightTimeSectionInfo getLightTimeSection(String deviceId, List<Integer> channelList, int productCode) throws BusinessException;

	/**
	 * This method and the ones after it return void and declare no checked exception, unlike every
	 * method above.
	 */
	void notifyDeviceState(String key, int value);

	void setUserInfo(String key, String value);

	/**
	 * Has the same two-String key-and-value signature as setUserInfo, so the two can be swapped at
	 * a call site without a compile error.
	 */
	void clearLocalValue(String key, String value);

	/**
	 * The session the sign-in returned; sent as x-pcs-session-id with each later request.
	 */
	void setSessionId(String sessionId);

	/**
	 * Takes six strings in a row before productCode, so only parameter position keeps them in
	 * order.
	 */
	void setClientInfo(String valueA, String valueB, String valueC, String valueD, String valueE, String valueF, int productCode);

}
