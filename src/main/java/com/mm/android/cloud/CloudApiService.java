/*
 * Maps the CloudApiProvider calls onto request objects from the com.telberen.client.api packages
 * and sends them through the TelberenApiClient singleton. The configuration calls (setClientInfo,
 * notifyDeviceState, setUserInfo, clearLocalValue, setSessionId) only forward values into that
 * singleton. So they must run before the request methods, which read nothing from this class and
 * rely on the endpoint, credentials and session the client already holds. A request method fills
 * the request's data block, and sometimes a nested content block. It then sends the request with
 * the caller's timeout and checks the response for null. Finally it either returns true, copies
 * fields into an entity by hand, or hands the response to ResponseConverter. The class has no
 * fields, so calls share state only through the singleton, and the @Route annotation registers it
 * with ARouter under the SaasProvider path.
 */
package com.mm.android.cloud;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.info.GetPushRemindSwitch;
import com.telberen.client.api.device.info.SetPushRemindSwitch;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.manager.UserDeviceUnbind;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.dmss.manage.UserDeviceAdd;
import com.telberen.client.api.dmss.manage.UserDeviceDel;
import com.telberen.client.api.dmss.manage.UserDeviceModify;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.ShareDeviceAdd;
import com.telberen.client.api.share.device.ShareDeviceDelete;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.media.SecretKeyDelete;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.things.p2pdevice.GetAlarmConfigList;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.ChannelsSirenStart;
import com.telberen.client.api.transfer.device.ChannelsSirenStop;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.LightTimeSet;
import com.telberen.client.api.transfer.device.RestartDevice;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionGet;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenLightsStatusQuery;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCheckAddrGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPassword;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPassword;
import com.telberen.client.api.user.account.Register;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.account.UnbindThirdAccount;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.cloud3.CloudApiProvider;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.ChannelsElement;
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
import com.mm.android.mobilecommon.entity.TimeSlice;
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
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Adapter from the CloudApiProvider interface to TelberenApiClient. Every method builds one typed
 * request, sends it through the TelberenApiClient singleton with the caller's timeout, and turns a
 * null response (and for many calls a null data block) into BusinessException(9). Callers should
 * treat a true return as "the request came back", not as a separate success flag from the server.
 */
@Route(path = "/SaasModule/provider/SaasProvider")
public class CloudApiService implements CloudApiProvider {

    /**
     * Empty on purpose: this class keeps no state of its own, so all setup happens in setClientInfo().
     */
    @Override
    public void init(Context context) {
        // nothing to do
    }

    /**
     * Nothing in the TelberenApiClient singleton is reset here, so the values set through
     * setClientInfo, setUserInfo and setSessionId stay in place after uninit returns.
     */
    @Override
    public void uninit() {
        // nothing to do.
    }

    /**
     * Passes every connection and credential value unchanged to TelberenApiClient.configure on the
     * shared singleton. requestTimeoutMs is handed over as given, and each request method below
     * also passes its own timeout to sendRequest.
     */
    @Override
    public void setClientInfo(String url, String apiKey, String secret, String userId, String accessToken,
                          String startupMode,int requestTimeoutMs) {
        TelberenApiClient.getInstance().configure(url, apiKey, secret, userId, accessToken, startupMode ,requestTimeoutMs);
    }

    /**
     * Forwards the host/port string and server type to the singleton's setHost; hostPort is
     * neither parsed nor checked here.
     */
    @Override
    public void notifyDeviceState(String hostPort, int serverType) {
        TelberenApiClient.getInstance().setHost(hostPort, serverType);
    }

    /**
     * Stores one key/value pair through the singleton's setAuth with the key unchanged;
     * clearLocalValue uses the same setter after rewriting the key.
     */
    @Override
    public void setUserInfo(String key, String value) {
        TelberenApiClient.getInstance().setAuth(key, value);
    }

    /**
     * Rewrites a slash-style key prefix into a backslash form before storing the value with
     * setAuth. Example: "token/abc" becomes "uuid\abc" and "default/xyz" becomes "default\xyz",
     * while any other key, such as "other/1", is stored as given. key must not be null, because
     * startsWith is called on it first.
     */
    @Override
    public void clearLocalValue(String key, String value) {
        if (key.startsWith("token/")) {
            // String.replace removes every occurrence of "token/", not only the leading one, so
            // "token/a/token/b" is stored as "uuid\a/b".
            key = "uuid\\" + key.replace("token/", "");
        } else if (key.startsWith("default/")) {
            key = "default\\" + key.replace("default/", "");
        }

        TelberenApiClient.getInstance().setAuth(key, value);
    }

    /**
     * Hands the session id to the singleton exactly as received.
     */
    @Override
    public void setSessionId(String sessionId) {
        TelberenApiClient.getInstance().setSessionId(sessionId);
    }

    /**
     * Fetches a month bitmap of local recording days for one device channel and expands it into a
     * boolean array with ResponseConverter.parseBitArray. A null response or a null data block
     * throws BusinessException(9) before the bitmap is read.
     */
    @Override
    public boolean[] queryRecordDays(String deviceSn, String chnId, int jsYear, int jsMonth, RecordInfo.RecordEventType eventType,
                                       int timeoutMs)throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.year = jsYear;
        request.data.month = jsMonth;
        // A null event type is sent as an empty string; otherwise the enum's description string
        // becomes the type value. queryEventRecordDays applies the same rule.
        request.data.type = eventType ==null?"":eventType.getDescription();
        GetLocalRecordBitmap.Response response = TelberenApiClient.getInstance().sendRequest(request, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // The array length comes from the bitmap the server returned; nothing here derives it from
        // year or month.
        return ResponseConverter.parseBitArray(response.data.bitmap);
    }

    /**
     * Same as queryRecordDays, but for cloud recordings (QueryCloudRecordBitmap) instead of
     * local ones.
     */
    @Override
    public boolean[] queryEventRecordDays(String deviceSn, String chnId, int jsYear, int jsMonth, RecordInfo.RecordEventType eventType,
                                              int timeoutMs)throws BusinessException {
        QueryCloudRecordBitmap request = new QueryCloudRecordBitmap();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.year = jsYear;
        request.data.month = jsMonth;
        request.data.type = eventType ==null?"":eventType.getDescription();
        QueryCloudRecordBitmap.Response response = TelberenApiClient.getInstance().sendRequest(request, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.parseBitArray(response.data.bitmap);
    }

    /**
     * Chooses the record type string before building GetLocalRecords. It starts from the caller's
     * record event type, or "all" when that is empty, and a match on params.getType() then
     * overrides it. Example: an empty event type with getType() equal to the DeviceManual
     * description ends as "normal". An event type of "x" with an unmatched getType() stays "x".
     */
    @Override
    public List<RecordInfo> queryRecordList(RecReqParams params, int timeoutMs) throws BusinessException {
        String req;
        req = params.getRecordEventType();
        if(TextUtils.isEmpty(req)){
            req = "all";
        }
        // These checks run after the "all" default, so a matching type replaces whatever the event
        // type gave. The three branches are exclusive and tested in this order: DeviceEvent,
        // DeviceManual, DeviceHeaderDetect.
        if(TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())){
            req = "videomotion";
        }else if(TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceManual.getDescription())){
            req = "normal";
        }else if(TextUtils.equals(params.getType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())) {
            req = "human";
        }

        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = params.getDeviceSn();
        // The integer channel number is sent as its decimal string, for example 0 as "0".
        request.data.channelId = ""+params.getChannelNum();
        request.data.type = req;
        // Both millisecond values go through TimeUtils.getNewRequestTime so the server gets its
        // request time format. start and limit are then copied unchanged to page the result.
        request.data.beginTime = TimeUtils.getNewRequestTime(params.getStartTime());
        request.data.endTime = TimeUtils.getNewRequestTime(params.getEndTime());
        request.data.start = params.getStart();
        request.data.limit = params.getLimit();
        GetLocalRecords.Response response =  TelberenApiClient.getInstance().sendRequest(request, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLocalRecordInfoList(response.data.records, params);


    }

    /**
     * Deletes cloud recordings by id. Each RecordInfo adds one element holding its id and region,
     * in list order. An empty list sends a request with an empty records list. A null list fails
     * in the for loop with NullPointerException before anything is sent.
     */
    @Override
    public boolean deleteRecords(List<RecordInfo> recordInfos, String deviceId, String channelId, String type, int timeout)
            throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();

        for (RecordInfo recordInfo : recordInfos) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement item = new DeleteCloudRecordByRecordIds.RequestData
                    .RecordsElement();
            item.recordId = recordInfo.getId();
            item.region = recordInfo.getRegion();
            request.data.records.add(item);
        }

        request.data.deviceId = deviceId;

        request.data.channelId = channelId;
        request.data.type = type;
        DeleteCloudRecordByRecordIds.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteCloudRecordByTime for one device channel. The two local timestamps are converted
     * with TimeUtils.getNewRequestTime and bound the recordings to remove, and type narrows them.
     * Returns true once a response with a data block arrives.
     */
    @Override
    public boolean setTimeRange(String channelId, long localBeginTimeStamp, long localEndTimeStamp,
                                           String deviceId, String type, int timeout) throws BusinessException {

        DeleteCloudRecordByTime baseReq = new DeleteCloudRecordByTime();
        baseReq.data.channelId = channelId;
        baseReq.data.localBeginTime = TimeUtils.getNewRequestTime(localBeginTimeStamp);
        baseReq.data.localEndTime = TimeUtils.getNewRequestTime(localEndTimeStamp);
        baseReq.data.deviceId = deviceId;
        baseReq.data.type = type;
        DeleteCloudRecordByTime.Response response = TelberenApiClient.getInstance().sendRequest(baseReq, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Queries cloud recordings in the local time window held by params. recordId is always sent as
     * -1, whatever params holds, and params.getRecordId() only reaches the debug log. count limits
     * the number of records, and type is passed through as given.
     */
    @Override
    public List<RecordInfo> getRecordList(RecReqParams params, int timeoutMs)
            throws BusinessException {

        QueryCloudRecords request = new QueryCloudRecords();
        request.data.deviceId = params.getDeviceSn();
        request.data.channelId = ""+params.getChannelNum();
        request.data.localBeginTime = TimeUtils.getNewRequestTime(params.getStartTime());
        request.data.localEndTime = TimeUtils.getNewRequestTime(params.getEndTime());
        request.data.recordId = -1;
        request.data.count = params.getCount();
        request.data.type = params.getType();
        LogUtil.d("SaasService","recordId="+params.getRecordId());
        QueryCloudRecords.Response response =  TelberenApiClient.getInstance().sendRequest(request, timeoutMs);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCloudRecordInfoList(response.data.records, params);

    }

    /**
     * Sends one PtzMove with the horizontal, vertical and zoom amounts and the duration, all
     * unscaled. The empty-string concatenation on channelId turns a null into the text "null"
     * instead of leaving the field null.
     */
    @Override
    public boolean ptzControl(String deviceId, String channelId, double horizontal, double vertical,
                                              double zoom, long duration, int timeout)
            throws BusinessException {

        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        request.data.channelId = ""+channelId;
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        PtzMove.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Asks the server to check a device username/password pair with VerifyPassword. Only a null
     * response or a null data block turns into an exception.
     */
    @Override
    public boolean verifyDeviceLogin(String deviceId, String username, String password, int timeout)
            throws BusinessException {

        VerifyPassword request = new VerifyPassword();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;

        VerifyPassword.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes AP alarm messages by id; the list passed as setDeviceIds is sent as alarmIds. Only a
     * null response throws here, so a response without a data block still returns true.
     */
    @Override
    public boolean deleteApMessages(String deviceId, String apId, List<Long> setDeviceIds, int timeout) throws BusinessException {
        DeleteApAlarmMessage request = new DeleteApAlarmMessage();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.alarmIds = setDeviceIds;

        DeleteApAlarmMessage.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Builds one DeviceListElement per params entry, copying its device id, channel ids and AP
     * ids, so a single request covers many devices. The whole response, not just its data block,
     * goes to toDeviceLatestAlarmList, and only a null response throws.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> uniDeviceInfos, int timeout) throws BusinessException {
        GetDeviceLatestAlarmMessage request = new GetDeviceLatestAlarmMessage();

        List<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<GetDeviceLatestAlarmMessage
                .RequestData.DeviceListElement>();
        for (UniChannelLatestMessageParams uniChannelLatestMessageParams : uniDeviceInfos) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage
                    .RequestData.DeviceListElement();
            element.deviceId = uniChannelLatestMessageParams.getDeviceId();
            element.channelIds = uniChannelLatestMessageParams.getChannelIds();
            element.apIds = uniChannelLatestMessageParams.getApIds();
            deviceList.add(element);
        }
        request.data.deviceList = deviceList;
        GetDeviceLatestAlarmMessage.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toDeviceLatestAlarmList(response);

    }

    /**
     * Requests a device channel's alarm messages between two time strings and two alarm ids,
     * limited by count. The time strings are sent exactly as the caller formatted them, with no
     * TimeUtils conversion as used by the record queries.
     */
    @Override
    public List<UniAlarmMessageInfo> loadAlarmMessages(String deviceId, String channelId, String beginTime,
                                                                     String endTime, long beginAlarmId,
                                                                     long endAlarmId, int count,
                                                                     int timeout) throws BusinessException {

        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDeviceAlarmMessage.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceAlarmList(response);

    }

    /**
     * AP version of loadAlarmMessages: it is keyed by apId instead of channelId.
     */
    @Override
    public List<UniAlarmMessageInfo> loadApMessages(String deviceId, String apId, String beginTime,
                                                                        String endTime, long beginAlarmId,
                                                                        long endAlarmId, int count,
                                                                        int timeout)throws BusinessException {
        GetApAlarmMessage request = new GetApAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetApAlarmMessage.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toApAlarmList(response);

    }

    /**
     * Fetches the linkage messages tied to one AP alarm, named by device id, AP id and alarm id
     * together. The whole response goes to toApLinkageMessageList.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String deviceId, String apId, long alarmId,int timeout)
            throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        GetApLinkageMessage.Response response =  TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toApLinkageMessageList(response);

    }

    /**
     * Requests the latest user message for each type in msgType and returns the map built by
     * toUserLatestMessageMap. Only a null response throws.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType,
                                                                           int timeout) throws BusinessException {
        GetUserLatestMessage request = new GetUserLatestMessage();
        request.data.msgType = msgType;
        GetUserLatestMessage.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserLatestMessageMap(response);

    }

    /**
     * Requests the user's push message list with msgId and count sent unchanged and converts the
     * whole response with toUserPushMessageList.
     */
    @Override
    public List<UniUserPushMessageInfo> getUserPushMessages(long msgId, int count,
                                                                            int timeout)throws BusinessException {
        GetUserPushMessageList request = new GetUserPushMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
            GetUserPushMessageList.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserPushMessageList(response);

    }

    /**
     * System message counterpart of getUserPushMessages: msgId and count are sent unchanged and
     * the response goes to toSystemMessageList.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(long msgId, int count,
                                                                       int timeout)throws BusinessException {
        GetSystemMessageList request = new GetSystemMessageList();
        request.data.count = count;
        request.data.msgId = msgId;
        GetSystemMessageList.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSystemMessageList(response);
    }

    /**
     * Fetches one system message and copies id, title, content, image URL, link URL and time into
     * a new UniSystemMessageInfo by hand. The time string is turned into a timestamp with
     * TimeUtils.getResponseStamp.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long msgId, int timeout) throws BusinessException {
        GetSystemMessageDetail request = new GetSystemMessageDetail();
        request.data.msgId = msgId;
        GetSystemMessageDetail.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniSystemMessageInfo systemMessageInfo = new UniSystemMessageInfo();
        systemMessageInfo.setId(response.data.msgId);
        systemMessageInfo.setTitle(response.data.title);
        systemMessageInfo.setContent(response.data.content);
        systemMessageInfo.setImgURL(response.data.imgUrl);
        systemMessageInfo.setURL(response.data.url);
        systemMessageInfo.setTime(TimeUtils.getResponseStamp(response.data.time));
        return systemMessageInfo;
    }

    /**
     * Same hand copy as getSystemMessage but for a user push message, with type in place of the
     * image and link URLs. The time again goes through TimeUtils.getResponseStamp.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long msgId,
                                                                     int timeout)throws BusinessException {
        GetUserPushMessageDetail request = new GetUserPushMessageDetail();
        request.data.msgId = msgId;
        GetUserPushMessageDetail.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo messageInfo = new UniUserPushMessageInfo();
        messageInfo.setId(response.data.msgId);
        messageInfo.setTitle(response.data.title);
        messageInfo.setContent(response.data.content);
        messageInfo.setType(response.data.type);
        messageInfo.setTime(TimeUtils.getResponseStamp(response.data.time));
        return messageInfo;
    }

    /**
     * Deletes one AP's alarm messages between two caller-formatted time strings and returns true
     * once any response arrives.
     */
    @Override
    public boolean deleteApMessagesInRange(String deviceId, String apId, String beginTime,
                                                                           String endTime, int timeout)throws BusinessException {
        DeleteApAlarmMessageByTime request = new DeleteApAlarmMessageByTime();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        DeleteApAlarmMessageByTime.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Deletes a device channel's alarm messages by id; the list passed as setChannelIds is sent as
     * alarmIds, with channelId naming the channel.
     */
    @Override
    public boolean deleteAlarmMessages(String deviceId, String channelId, List<Long> setChannelIds, int timeout)
            throws BusinessException {
        DeleteDeviceAlarmMessage request = new DeleteDeviceAlarmMessage();
        request.data.alarmIds = setChannelIds;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;

        DeleteDeviceAlarmMessage.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Time-window form of deleteAlarmMessages for one device channel. The begin and end strings
     * are sent unconverted, and only a null response throws.
     */
    @Override
    public boolean deleteAlarmMessagesInRange(String deviceId, String channelId, String beginTime, String endTime, int timeout)throws BusinessException {

        DeleteDeviceAlarmMessageByTime request = new DeleteDeviceAlarmMessageByTime();
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes video messages; the list passed in is sent as msgIds.
     */
    @Override
    public boolean deleteVideoMessages(List<Long> setChannelIds, int timeout) throws BusinessException {
        DeleteVideoMessage request = new DeleteVideoMessage();
        request.data.msgIds = setChannelIds;
        DeleteVideoMessage.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);

        }
        return true;
    }

    /**
     * Requests one device channel's video messages with msgId and count sent unchanged and
     * converts the whole response with toVideoMessageList.
     */
    @Override
    public List<VideoMessageInfo> getVideoMessages(long msgId, String deviceId, String channelId, int count,
                                                   int timeout) throws BusinessException {
        GetVideoMessageList request = new GetVideoMessageList();
        request.data.msgId = msgId;
        request.data.count = count;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;

        GetVideoMessageList.Response response = TelberenApiClient.getInstance().sendRequest(request,
                timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toVideoMessageList(response);

    }

    /**
     * Reads the push configuration stored for an app key and client push id. It copies status,
     * language, time format, sound, timezone offset and receive time into a new UniPushConfigInfo.
     */
    @Override
    public UniPushConfigInfo getPushConfig(String appKey, String clientPushId,
                                                      int timeout) throws BusinessException{
        GetClientPushConfig request = new GetClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        GetClientPushConfig.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        UniPushConfigInfo uniPushConfigInfo = new UniPushConfigInfo();
        uniPushConfigInfo.setStatus(response.data.status);
        uniPushConfigInfo.setLanguage(response.data.language);
        uniPushConfigInfo.setTimeFormat(response.data.timeFormat);
        uniPushConfigInfo.setSound(response.data.sound);
        uniPushConfigInfo.setTimezoneOffset(response.data.timezoneOffset);
        uniPushConfigInfo.setReceiveTime(response.data.receiveTime);
        return uniPushConfigInfo;
    }

    /**
     * Sets push configuration. Unlike setClientPushConfig, it does not send status or
     * receiveTime.
     */
    @Override
    public boolean updateDeviceSettings(String appKey, String clientPushId,String language, String timeFormat, String sound, int timezoneOffset, int
            timeout) throws BusinessException{
        SetClientPushConfig request = new SetClientPushConfig();

        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.timezoneOffset = timezoneOffset;

        SetClientPushConfig.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends the full push configuration with UpdateClientPushConfig, status and the receiveTime
     * list included. updateDeviceSettings sends its reduced set through SetClientPushConfig
     * instead.
     */
    @Override
    public boolean setClientPushConfig(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int
            timezoneOffset, List<String> receiveTime, int timeout) throws BusinessException{

        UpdateClientPushConfig request =new UpdateClientPushConfig();

        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.status = status;
        request.data.timezoneOffset = timezoneOffset;
        request.data.receiveTime = receiveTime;

        UpdateClientPushConfig.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends BindEmailOrPhone with the account type's type field, the account string and its
     * validation code.
     */
    @Override
    public boolean modifyAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException{

        BindEmailOrPhone request = new BindEmailOrPhone();

        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();

        BindEmailOrPhone.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends ExchangeEmailOrPhone. The old account info supplies type and account, and its
     * validation-code field is sent as accessToken. The new account info supplies type, account
     * and the new validation code. So the caller puts a token, not a code, into oldAccountInfo's
     * validation-code slot.
     */
    @Override
    public boolean changeAccount(UniAccountUniversalInfo oldAccountInfo, UniAccountUniversalInfo newAccountInfo, int timeout) throws BusinessException{

        ExchangeEmailOrPhone request = new ExchangeEmailOrPhone();

        request.data.oldType = oldAccountInfo.getAccountType().type;
        request.data.oldAccount = oldAccountInfo.getAccount();
        request.data.accessToken = oldAccountInfo.getValideCode();
        request.data.newType = newAccountInfo.getAccountType().type;
        request.data.newAccount = newAccountInfo.getAccount();
        request.data.newValidCode = newAccountInfo.getValideCode();

        ExchangeEmailOrPhone.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends ForgetPassword: the account is named by type and account, proven by the validation
     * code, and accountInfo's password is sent as the new password.
     */
    @Override
    public boolean deleteAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException{
        ForgetPassword request = new ForgetPassword();

        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        request.data.password = accountInfo.getPassword();

        ForgetPassword.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * GetToken is sent with no request fields set, so the call depends entirely on what the
     * singleton already holds. A missing data block throws before toLoginInfo runs.
     */
    @Override
    public UniLoginInfo getLoginInfo(int timeout) throws BusinessException{

        GetToken request = new GetToken();

        GetToken.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLoginInfo(response);

    }

    /**
     * Sends Login with only the timezone offset; lon and lat are not put into the request. A data
     * block is required, and toUserInfo turns the response into a UniUserInfo.
     */
    @Override
    public UniUserInfo getUserLocationInfo(int timezoneOffset, double lon, double lat, int timeout) throws BusinessException {

        Login request = new Login();
        request.data.timezoneOffset = timezoneOffset;

        Login.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null  || response.data == null ) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserInfo(response);
    }

    /**
     * Sends ModifyPassword with the old and new account passwords; only a null response throws.
     */
    @Override
    public boolean deleteNamedItem(String oldPassword,String newPassword, int timeout) throws BusinessException{

        ModifyPassword request = new ModifyPassword();
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;

        ModifyPassword.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends Register with the account type, account, validation code, password and country.
     */
    @Override
    public boolean verifyAccount(UniAccountUniversalInfo accountInfo, String country, int timeout) throws BusinessException{


        Register request = new Register();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        request.data.password = accountInfo.getPassword();
        request.data.country = country;

        Register.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Authorizes a third-party account with its type and an auth code through ThirdAccountAuth. A
     * response with data is then converted by toThirdAccountLoginInfo.
     */
    @Override
    public UniLoginInfo getThirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType accountType, String authCode, int timeout) throws BusinessException {


        ThirdAccountAuth request = new ThirdAccountAuth();
        request.data.type = accountType.type;
        request.data.authCode = authCode;

        ThirdAccountAuth.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null  || response.data ==   null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toThirdAccountLoginInfo(response);

    }

    /**
     * Sends UnbindEmailOrPhone for the given account, proven by its validation code.
     */
    @Override
    public boolean logoutAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException{

        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();

        UnbindEmailOrPhone.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;

    }


    /**
     * Reads an on/off switch for one device channel and type. The response must carry a non-empty
     * enable string. "on" gives true, and any other non-empty value, such as "off", gives false.
     */
    @Override
    public boolean getLinkEnable(String deviceId, String channelId, String type, int timeout) throws BusinessException {

        TransferGetEnable enable = new TransferGetEnable();
        enable.data.deviceId = deviceId;
        enable.data.channelId = channelId;
        enable.data.type = type;
        TransferGetEnable.Response response = TelberenApiClient.getInstance().sendRequest(enable,timeout);
        // An empty enable string is handled like a missing one, so the caller never receives false
        // for a value the server did not send.
        if (response == null || response.data == null || TextUtils.isEmpty(response.data.enable)) {
            throw new BusinessException(9);
        }
        return "on".equals(response.data.enable);
    }

    /**
     * Requests server configuration with an empty type and turns each service entry into a
     * ServerInfo, keeping the server's order. Each ServerInfo gets the entry's type, its host as
     * the ip, and its port. An empty services list gives an empty result.
     */
    @Override
    public List<ServerInfo> getServerList(int timeout) throws BusinessException {
        GetServerConfig getServerConfig = new GetServerConfig();
        getServerConfig.data.type = "";
        GetServerConfig.Response response = TelberenApiClient.getInstance().sendRequest(getServerConfig,timeout);
        if (response == null  || response.data ==   null ) {
            throw new BusinessException(9);
        }
        List<ServerInfo> lst = new ArrayList<>();
        for (int count=0; count<response.data.services.size(); ++count) {
            //解析到输出列表
            ServerInfo mServerInfo = new ServerInfo() ;
            mServerInfo.setType(response.data.services.get(count).type);
            mServerInfo.setIp(response.data.services.get(count).host);
            mServerInfo.setPort(response.data.services.get(count).port);
            lst.add(mServerInfo);
        }
        return lst;
    }

    /**
     * Sends UnbindThirdAccount with the third-party type and auth code.
     */
    @Override
    public boolean unbindThirdAccount(UniAccountUniversalInfo.ThirdAccountType accountType, String authCode, int timeout) throws BusinessException {
        UnbindThirdAccount request = new UnbindThirdAccount();
        request.data.type = accountType.type;
        request.data.authCode = authCode;

        UnbindThirdAccount.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Loads the user's profile; a missing data block throws before toAccountUserInfo runs.
     */
    @Override
    public UniUserInfo getUserInfo(int timeout) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null|| response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAccountUserInfo(response);
    }

    /**
     * Sends ModifyUserNickname with the new nickname; only a null response throws.
     */
    @Override
    public boolean deleteItem(String nickname, int timeout) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = nickname;

        ModifyUserNickname.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Uploads imgData as the new user icon with UpdateUserIcon and returns the UserIcon that
     * toUserIcon builds from the response.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(String imgData, int timeout) throws BusinessException {
        UpdateUserIcon request = new UpdateUserIcon();

        request.data.pic = imgData;
        UpdateUserIcon.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserIcon(response);

    }

    /**
     * Requests a validation code for the account with GetValidCode. usage is the enum constant's
     * name, so a usage of AccountCancellation is sent as "AccountCancellation".
     */
    @Override
    public boolean checkAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {

        GetValidCode getValidCode = new GetValidCode();
        getValidCode.data.type = accountInfo.getAccountType().type;
        getValidCode.data.account = accountInfo.getAccount();
        getValidCode.data.usage = accountInfo.getUsage().name();

        GetValidCode.Response response = TelberenApiClient.getInstance().sendRequest(getValidCode,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks a validation code with CheckValidCode for accountInfo's usage and returns the
     * accessToken field from the response data.
     */
    @Override
    public String getAccountToken(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {

        CheckValidCode request = new CheckValidCode();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        request.data.usage = accountInfo.getUsage().name();

        CheckValidCode.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response.data.accessToken;
    }

    /**
     * Sends CheckImageValidCode with the code id, the typed code and the usage string.
     */
    @Override
    public boolean setDeviceOption(String codeId, String code, String usage, int timeout) throws BusinessException {

        CheckImageValidCode request = new CheckImageValidCode();
        request.data.codeId = codeId;
        request.data.code = code;
        request.data.usage = usage;

        CheckImageValidCode.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
       return true;
    }

    /**
     * Requests an image validation code of the given pixel width and height and converts the
     * response with toImageValidCodeInfo.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int timeout) throws BusinessException {
        GetImageValidCode request = new GetImageValidCode();
        request.data.width = width;
        request.data.height = height;
        GetImageValidCode.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toImageValidCodeInfo(response);
    }

    /**
     * Queries the account's cancellation state and copies three flags: whether devices are bound,
     * whether devices are shared, and whether the user is an open-platform user.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(int timeout) throws BusinessException {
        CheckCancellation request = new CheckCancellation();

        CheckCancellation.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }


        AccountCancellationInfo accountCancellationInfo = new AccountCancellationInfo();
        accountCancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        accountCancellationInfo.setHasShareDev(response.data.bHaveShareDev);
        accountCancellationInfo.setOpenPlatformUser(response.data.bOpenUser);

        return accountCancellationInfo;
    }

    /**
     * Cancels the account with Cancellation, proven by its validation code. Only the bound-device
     * and open-platform flags are copied, so hasShareDev keeps AccountCancellationInfo's default.
     */
    @Override
    public AccountCancellationInfo getAccountCancellation(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {
        Cancellation request = new Cancellation();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();

        Cancellation.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        AccountCancellationInfo accountCancellationInfo = new AccountCancellationInfo();
        accountCancellationInfo.setHasBindDev(response.data.bHaveBindDev);
        accountCancellationInfo.setOpenPlatformUser(response.data.bOpenUser);

        return accountCancellationInfo;

    }

    /**
     * Sends ExportAccountInfo for the account proven by its validation code; the response body is
     * not read.
     */
    @Override
    public boolean checkAccountState(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {

        ExportAccountInfo request = new ExportAccountInfo();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();

        ExportAccountInfo.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Binds an email address or phone number to a third-party-authorized account using a
     * validation code.
     */
    @Override
    public boolean updateAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {

        ThirdAccountBindEmailOrPhone request = new ThirdAccountBindEmailOrPhone();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();

        ThirdAccountBindEmailOrPhone.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks the validation code sent for cancelling the account.
     */
    @Override
    public boolean verifyCancellation(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException {

        CheckValidCode request = new CheckValidCode();
        request.data.type = accountInfo.getAccountType().type;
        request.data.account = accountInfo.getAccount();
        request.data.validCode = accountInfo.getValideCode();
        // usage is fixed to AccountCancellation here, whatever accountInfo.getUsage() returns.
        request.data.usage = UniAccountUniversalInfo.Usage.AccountCancellation.name();

        CheckValidCode.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Checks a validation code sent to a phone number. CheckValidCode carries no area code, so
     * the country code is not sent.
     */
    @Override
    public boolean checkPhoneValidCode(String phoneNo, String countryCode, String validCode, int timeout) throws BusinessException {

        CheckValidCode request = new CheckValidCode();
        // The account type is fixed to Phone, and no usage is set on this request.
        request.data.type = UniAccountUniversalInfo.AccountType.Phone.type;
        request.data.account = phoneNo;
        request.data.validCode = validCode;

        CheckValidCode.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Copies each of the nineteen fields of the local device entity into UserDeviceAdd one to one.
     * getDeviceSN feeds deviceSerialNumber and getDeviceUser feeds deviceUserName. modifyDevice
     * sends the same field set with UserDeviceModify, so a new field has to be added in both
     * places.
     */
    @Override
    public boolean uploadLocalDeviceEntity(LocalDeviceToCloudEntity localDeviceToCloudEntity, int timeout)throws BusinessException {

        UserDeviceAdd request = new UserDeviceAdd();
        request.data.did = localDeviceToCloudEntity.getDid();
        request.data.deviceAddType = localDeviceToCloudEntity.getDeviceAddType();
        request.data.moduleType = localDeviceToCloudEntity.getModuleType();
        request.data.deviceSerialNumber = localDeviceToCloudEntity.getDeviceSN();
        request.data.deviceDdnsDomain = localDeviceToCloudEntity.getDeviceDdnsDomain();
        request.data.deviceIp = localDeviceToCloudEntity.getDeviceIp();
        request.data.devicePort = localDeviceToCloudEntity.getDevicePort();
        request.data.deviceUserName = localDeviceToCloudEntity.getDeviceUser();
        request.data.devicePassword = localDeviceToCloudEntity.getDevicePassword();
        request.data.deviceName = localDeviceToCloudEntity.getDeviceName();
        request.data.channelCount = localDeviceToCloudEntity.getChannelCount();
        request.data.previewType = localDeviceToCloudEntity.getPreviewType();
        request.data.playbackType = localDeviceToCloudEntity.getPlaybackType();
        request.data.isSupportPreview = localDeviceToCloudEntity.getIsSupportPreview();
        request.data.hasVto = localDeviceToCloudEntity.getHasVTO();
        request.data.soundOnly = localDeviceToCloudEntity.getSoundOnly();
        request.data.roomName = localDeviceToCloudEntity.getRoomName();
        request.data.showRoomName = localDeviceToCloudEntity.getShowRoomName();
        request.data.extra = localDeviceToCloudEntity.getExtra();

        UserDeviceAdd.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends UserDeviceDel for the device's did; a response without a data block throws.
     */
    @Override
    public boolean deleteSyncDevice(String did, int timeout) throws BusinessException {
        UserDeviceDel request = new UserDeviceDel();
        request.data.did = did;

        UserDeviceDel.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Same nineteen-field copy as uploadLocalDeviceEntity, sent as UserDeviceModify with did
     * included.
     */
    @Override
    public boolean modifyDevice(LocalDeviceToCloudEntity localDeviceToCloudEntity, int timeout) throws BusinessException {
        UserDeviceModify request = new UserDeviceModify();
        request.data.did = localDeviceToCloudEntity.getDid();
        request.data.deviceAddType = localDeviceToCloudEntity.getDeviceAddType();
        request.data.moduleType = localDeviceToCloudEntity.getModuleType();
        request.data.deviceSerialNumber = localDeviceToCloudEntity.getDeviceSN();
        request.data.deviceDdnsDomain = localDeviceToCloudEntity.getDeviceDdnsDomain();
        request.data.deviceIp = localDeviceToCloudEntity.getDeviceIp();
        request.data.devicePort = localDeviceToCloudEntity.getDevicePort();
        request.data.deviceUserName = localDeviceToCloudEntity.getDeviceUser();
        request.data.devicePassword = localDeviceToCloudEntity.getDevicePassword();
        request.data.deviceName = localDeviceToCloudEntity.getDeviceName();
        request.data.channelCount = localDeviceToCloudEntity.getChannelCount();
        request.data.previewType = localDeviceToCloudEntity.getPreviewType();
        request.data.playbackType = localDeviceToCloudEntity.getPlaybackType();
        request.data.isSupportPreview = localDeviceToCloudEntity.getIsSupportPreview();
        request.data.hasVto = localDeviceToCloudEntity.getHasVTO();
        request.data.soundOnly = localDeviceToCloudEntity.getSoundOnly();
        request.data.roomName = localDeviceToCloudEntity.getRoomName();
        request.data.showRoomName = localDeviceToCloudEntity.getShowRoomName();
        request.data.extra = localDeviceToCloudEntity.getExtra();

        UserDeviceModify.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;

    }

    /**
     * Fetches the user's synced local devices. A null data block or a null deviceList throws, so
     * toLocalDeviceList is only reached with a non-null list.
     */
    @Override
    public List<LocalDeviceToCloudEntity> getLocalDeviceEntities(int timeout) throws BusinessException {

        UserDevicesGet request = new UserDevicesGet();

        UserDevicesGet.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null || response.data.deviceList == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLocalDeviceList(response);
    }

    /**
     * Sends StartSiren for the whole device with the client's local time string. It returns the
     * countdown time plus the response's clientLocalTime, turned into a timestamp by
     * TimeUtils.changeTimeStrToStamp.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        StartSiren request = new StartSiren();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = clientLocalTime;

        StartSiren.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo statusInfo = new SoundCameraStatusInfo();
        statusInfo.setCountDownTime(response.data.time);
        statusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return statusInfo;
    }

    @Override
    public boolean closeSiren(String deviceId, int timeout) throws BusinessException {
        StopSiren request = new StopSiren();
        request.data.deviceId = deviceId;

        StopSiren.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Per-channel form of getSoundCameraStatus. The response must list at least one channel, and
     * only the first channel's time becomes the countdown. So channels [1, 2] answered with times
     * 30 and 60 give a countdown of 30.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatusForChannels(String deviceId, String clientLocalTime, List<Integer> channels, int timeout) throws BusinessException {
        ChannelsSirenStart request = new ChannelsSirenStart();

        request.data.deviceId = deviceId;
        request.data.content.clientLocalTime = clientLocalTime;
        request.data.content.channels = channels;

        ChannelsSirenStart.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        // The empty-list check protects the get(0) call below.
        if (response == null || response.data == null || response.data.channels == null || response.data
                .channels.isEmpty()) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();

        soundCameraStatusInfo.setCountDownTime(response.data.channels.get(0).time);
        soundCameraStatusInfo.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        return soundCameraStatusInfo;
    }

    /**
     * Sends ChannelsSirenStop for the listed channels; only a null response throws.
     */
    @Override
    public boolean setChannelIndexes(String deviceId, List<Integer> channels, int timeout) throws BusinessException {

        ChannelsSirenStop request = new ChannelsSirenStop();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;

        ChannelsSirenStop.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Queries the siren and light status. whiteLight and searchLight become booleans only on an
     * exact "on", so "ON" or null both give false. deviceId is taken from the argument, not from
     * the response.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraMode(String deviceId, String clientLocalTime, int timeout) throws BusinessException {

        SirenLightsStatusQuery request = new SirenLightsStatusQuery();

        request.data.deviceId = deviceId;
        request.data.content.clientLocalTime = clientLocalTime;

        SirenLightsStatusQuery.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo nativeObject = new SoundCameraStatusInfo();
        nativeObject.setDeviceId(deviceId);
        nativeObject.setCountDownTime(response.data.time);
        nativeObject.setClientLocalTime(TimeUtils.changeTimeStrToStamp(response.data.clientLocalTime));
        nativeObject.setWhiteLightOn("on".equals(response.data.whiteLight));
        nativeObject.setSearchLightOn("on".equals(response.data.searchLight));
        return nativeObject;
    }

    /**
     * Writes an on/off switch, sending true as "on" and false as "off". channelId is set only when
     * non-empty, so device-level switches leave the request's default channel value in place.
     */
    @Override
    public boolean setLinkEnable(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException {
        TransferSetEnable request = new TransferSetEnable();
        request.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }

        request.data.type = type;
        request.data.enable = enable ? "on" : "off";

        TransferSetEnable.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null  || response.data == null ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Builds an ability query. Each device-level type becomes one DeviceElement. Each map entry
     * becomes one ChannelsElement whose channelId is the key parsed as an Integer and whose type
     * list is the map value. A key "3" becomes 3, and a non-numeric key throws
     * NumberFormatException before anything is sent. Null or empty inputs add no elements. The
     * request is passed to the converter along with the response.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceSn, List<String> device, Map<String, List<String>> channels, int timeout) throws BusinessException {

        AbilityEnableQuery request = new AbilityEnableQuery();
        request.data.deviceId = deviceSn;

        if (null != device && !device.isEmpty()) {
            for (String elementType : device) {
                AbilityEnableQuery.RequestData.DeviceElement deviceElement = new AbilityEnableQuery.RequestData
                        .DeviceElement();
                deviceElement.type = elementType;
                request.data.device.add(deviceElement);
            }
        }

        if ((null != channels && !channels.keySet().isEmpty())) {
            for (String channelId : channels.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement channelElement = new AbilityEnableQuery.RequestData
                        .ChannelsElement();
                List<String> elementTypes = channels.get(channelId);
                channelElement.channelId = Integer.valueOf(channelId);
                channelElement.type = elementTypes;
                request.data.channels.add(channelElement);
            }
        }
        AbilityEnableQuery.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null  || response.data==null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toAbilityStatusInfo(request, response);

    }

    /**
     * Writes ability switches from localAbilityStatusNativeObject; a null object returns false
     * without sending anything. channelId chooses the scope. An empty value sends the device-level
     * map, "-1" sends every channel in the SparseArray, and any other value sends that one
     * channel.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String channelId,
                                             AbilityStatusInfo localAbilityStatusNativeObject, int timeout) throws BusinessException {

        if (null == localAbilityStatusNativeObject) return false;

        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;

        if (TextUtils.isEmpty(channelId)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> devices = new ArrayList<AbilityEnableConfig
                    .RequestData.DeviceElement>();
            // Each device map entry becomes one element with the key as type and the value as
            // enable. A null map sends an empty device list.
            HashMap<String, String> map = localAbilityStatusNativeObject.getDeviceMap();
            if (null != map) {
                for (String entityType : map.keySet()) {
                    AbilityEnableConfig.RequestData.DeviceElement item = new AbilityEnableConfig.RequestData
                            .DeviceElement();
                    item.type = entityType;
                    item.enable = map.get(entityType);
                    devices.add(item);
                }
            }
            request.data.device = devices;

        } else if ("-1".equals(channelId)) {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channels = new ArrayList<AbilityEnableConfig
                    .RequestData.ChannelsElement>();
            SparseArray<HashMap<String, String>> channelsArray = localAbilityStatusNativeObject.getChannelArray();
            // SparseArray iterates in ascending key order, so channels go out sorted by channel
            // id, each with every type/enable pair of its map.
            for (int index = 0; index < channelsArray.size(); index++) {
                AbilityEnableConfig.RequestData.ChannelsElement element = new AbilityEnableConfig.RequestData
                        .ChannelsElement();
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> element_details =
                        new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement>();
                HashMap<String, String> elementMap = channelsArray.valueAt(index);
                for (String type : elementMap.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new
                            AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = type;
                    detailElement.enable = elementMap.get(type);
                    element_details.add(detailElement);
                }
                element.channelId = channelsArray.keyAt(index);
                element.detail = element_details;
                channels.add(element);
            }
            request.data.channels = channels;
        } else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channels = new ArrayList<AbilityEnableConfig
                    .RequestData.ChannelsElement>();
            AbilityEnableConfig.RequestData.ChannelsElement element = new AbilityEnableConfig.RequestData
                    .ChannelsElement();
            // channelId must parse as an int, and "2" selects key 2. If no SparseArray key
            // matches, the element is still sent with only channelId set and no detail list.
            element.channelId = Integer.parseInt(channelId);
            SparseArray<HashMap<String, String>> channelsArray = localAbilityStatusNativeObject.getChannelArray();
            for (int index = 0; index < channelsArray.size(); index++) {
                // Skipping other keys leaves only the requested channel's pairs in the element.
                if (channelsArray.keyAt(index) != Integer.parseInt(channelId)) {
                    continue;
                }
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> element_details =
                        new ArrayList<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement>();
                HashMap<String, String> elementMap = channelsArray.valueAt(index);
                for (String type : elementMap.keySet()) {
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement detailElement = new
                            AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    detailElement.type = type;
                    detailElement.enable = elementMap.get(type);
                    element_details.add(detailElement);
                }
                element.channelId = channelsArray.keyAt(index);
                element.detail = element_details;

            }
            // The single element is added once after the loop, whether or not a matching key was
            // found.
            channels.add(element);
            request.data.channels = channels;
        }

        AbilityEnableConfig.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null  ||  response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the search light work mode and passes the data block to toWorkModeResponseMap.
     */
    @Override
    public ResponseMapInfo querySearchLightMode(String deviceId, int timeout) throws BusinessException {
        SearchLightWorkModeGet request = new SearchLightWorkModeGet();
        request.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWorkModeResponseMap(response.data);
    }

    /**
     * Sets the search light work mode; the int is sent as its decimal string, for example 2 as
     * "2".
     */
    @Override
    public boolean setModeIndex(String deviceId, int workMode, int timeout) throws BusinessException {

        SearchLightWorkModeSet request = new SearchLightWorkModeSet();

        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(workMode);

        SearchLightWorkModeSet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the light time settings with LightTimeGet and converts the data block with
     * toLightTimeResponseMap.
     */
    @Override
    public ResponseMapInfo getSelectionInfo(String deviceId, int timeout) throws BusinessException {

        LightTimeGet request = new LightTimeGet();
        request.data.deviceId = deviceId;
        LightTimeGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLightTimeResponseMap(response.data);
    }

    /**
     * Sets the light time choice with LightTimeSet, sending index as a decimal string as
     * setModeIndex does.
     */
    @Override
    public boolean setSelectionIndex(String deviceId, int index, int timeout) throws BusinessException {

        LightTimeSet request = new LightTimeSet();

        request.data.deviceId = deviceId;
        request.data.content.index = String.valueOf(index);

        LightTimeSet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the motion detection region string for one channel unchanged; only a null response
     * throws.
     */
    @Override
    public boolean setMotionRegion(String deviceId, String channelId, String region, int timeout) throws BusinessException {

        MotionDetectRegionSet baseReq = new MotionDetectRegionSet();

        baseReq.data.deviceId = deviceId;
        baseReq.data.channelId = channelId;
        baseReq.data.content.region = region;

        MotionDetectRegionSet.Response response = TelberenApiClient.getInstance().sendRequest(baseReq,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends DeleteSound with the sound index and the relate type's enum constant name. When
     * channelId is non-empty, sn is set to deviceId and chan to channelId. Otherwise both stay
     * unset and the request names only the device.
     */
    @Override
    public boolean relateDevice(Device.RelateType type, String deviceId, String channelId, int index, int timeout) throws BusinessException {

        DeleteSound request = new DeleteSound();


        request.data.deviceId = deviceId;
        request.data.content.index = index;
        request.data.content.relateType = type.name();

        if(!TextUtils.isEmpty(channelId)){
            request.data.content.sn = deviceId;
            request.data.content.chan=channelId;
        }

        DeleteSound.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Queries ring sound settings for a relate type, adding sn and chan only for a non-empty
     * channelId, as relateDevice does. The data block is turned into a RingstoneConfig by
     * ResponseConverter.convertViaJson with a Gson TypeToken.
     */
    @Override
    public RingstoneConfig getRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException {
        BellSoundQuery request = new BellSoundQuery();
        request.data.deviceId = deviceId;

        request.data.content.relateType = relateType;
        if(!TextUtils.isEmpty(channelId)){
            request.data.content.sn = deviceId;
            request.data.content.chan=channelId;
        }
        BellSoundQuery.Response response =  TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data, new TypeToken<RingstoneConfig>(){}.getType());
    }

    /**
     * Sends BellMusicConfig with the chosen index and relate type; sn and chan follow the same
     * non-empty channelId rule as relateDevice.
     */
    @Override
    public boolean setRingIndex(String deviceId, String channelId, int select, String relateType, int timeout) throws BusinessException {

        BellMusicConfig request = new BellMusicConfig();

        request.data.deviceId = deviceId;
        request.data.content.index = select;
        request.data.content.relateType = relateType;
        if(!TextUtils.isEmpty(channelId)){
            request.data.content.sn = deviceId;
            request.data.content.chan=channelId;
        }

        BellMusicConfig.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads motion detection parameters for one channel and converts the data block into a
     * MotionRegionInfo with convertViaJson.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        MotionDetectParamGet request = new MotionDetectParamGet();

        request.data.deviceId = deviceId;
        request.data.channelId = channelId;

        MotionDetectParamGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data, new TypeToken<MotionRegionInfo>() {}.getType());
    }

    /**
     * Sends MotionDetectStallSet for one channel with interval as the stall value.
     */
    @Override
    public boolean setIntValue(String deviceId, String channelId, int interval, int timeout) throws BusinessException {

        MotionDetectStallSet baseReq = new MotionDetectStallSet();

        baseReq.data.deviceId = deviceId;
        baseReq.data.channelId = channelId;
        baseReq.data.content.stall = interval;

        MotionDetectStallSet.Response response = TelberenApiClient.getInstance().sendRequest(baseReq,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends MotionDetectSensitiveSet for one channel with a sensitive/threshold pair picked by
     * index; only a null response throws.
     */
    @Override
    public boolean deleteNamedItemWithIndex(String deviceId, String channelId, int index, int timeout) throws BusinessException {

        // sensitivity level 1..5 maps to sensitive/threshold pairs; other levels send 0/0
        int sensitive = 0,topV = 0;
        // Higher levels pair a higher sensitive value with a lower threshold: level 5 sends 80/1,
        // level 3 sends 60/8, and level 1 sends 40/20. Levels 2 and 1 share sensitive 40 and
        // differ only in threshold, 8 against 20. Index 0 or 6 matches no case and sends 0/0.
        switch(index){
            case 5:
                sensitive = 80;
                topV = 1;
                break;
            case 4:
                sensitive = 70;
                topV = 3;
                break;
            case 3:
                sensitive = 60;
                topV = 8;
                break;
            case 2:
                sensitive = 40;
                topV = 8;
                break;
            case 1:
                sensitive = 40;
                topV = 20;
                break;
        }

        MotionDetectSensitiveSet baseReq = new MotionDetectSensitiveSet();

        baseReq.data.deviceId = deviceId;
        baseReq.data.channelId = channelId;
        baseReq.data.content.sensitive = sensitive;
        baseReq.data.content.threshold = topV;

        MotionDetectSensitiveSet.Response response = TelberenApiClient.getInstance().sendRequest(baseReq,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Requests the gear values for the listed type names and converts the data block with
     * toGearInfoList.
     */
    @Override
    public List<GearInfo> getGearInfos(String deviceId, List<String> gearInfos, int timeout) throws BusinessException {
        GetGear request = new GetGear();

        request.data.deviceId = deviceId;
        request.data.type = gearInfos;

        GetGear.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null  ||  response.data==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toGearInfoList(response.data);

    }

    /**
     * Writes one gear value for the given type with SetGear; only a null response throws.
     */
    @Override
    public boolean setDeviceSwitch(String deviceId, String type, int value, int timeout) throws BusinessException {
        SetGear baseReq = new SetGear();

        baseReq.data.deviceId = deviceId;
        baseReq.data.type = type;
        baseReq.data.value = value;

        SetGear.Response response = TelberenApiClient.getInstance().sendRequest(baseReq,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the PIR radius settings and converts the whole response with toPirAreaInfo.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeout) throws BusinessException {
        PirRadiusGet request = new PirRadiusGet();

        request.data.deviceId = deviceId;

        PirRadiusGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data ==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toPirAreaInfo(response);

    }

    /**
     * Sends the chosen PIR radius plus one shapedEnable element per entry of changeInfo.
     * SparseBooleanArray iterates by ascending key, so {3: false, 0: true} goes out as index 0
     * "on" and then index 3 "off". An empty array sends an empty list.
     */
    @Override
    public boolean setPirAreaInfo(String deviceId, int selectPos, SparseBooleanArray changeInfo, int timeout) throws BusinessException {

        PirRadiusSet request = new PirRadiusSet();

        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> shapedEnable = new ArrayList<PirRadiusSet
                .RequestData.Content.ShapedEnableElement>();

        for (int index = 0; index < changeInfo.size(); index++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content
                    .ShapedEnableElement();
            element.index = changeInfo.keyAt(index);
            element.enable = changeInfo.valueAt(index) ? "on" : "off";
            shapedEnable.add(element);
        }

        request.data.deviceId = deviceId;
        request.data.content.radius = selectPos;
        request.data.content.shapedEnable = shapedEnable;

        PirRadiusSet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the device's current Wi-Fi connection and converts the whole response with
     * toCurWifiInfo.
     */
    @Override
    public CurWifiInfo getCurWifiInfo(String deviceId, int timeout) throws BusinessException {

        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;

        WifiCurrentConnectionInfo.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null||response.data==null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toCurWifiInfo(response);
    }

    /**
     * Reads the device's Wi-Fi information with WifiInfos and converts the whole response with
     * toWifiConfig.
     */
    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeout) throws BusinessException {
        WifiInfos request = new WifiInfos();
        request.data.deviceId = deviceId;


        WifiInfos.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null||response.data==null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toWifiConfig(response);
    }

   /**
    * Sends WifiOperate with SSID, BSSID, link and password unchanged; only a null response throws.
    */
   @Override
    public boolean controlDeviceWifi(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {

        WifiOperate request = new WifiOperate();

        request.data.deviceId = deviceId;
        request.data.content.BSSID = bssid;
        request.data.content.SSID = ssid;
        request.data.content.link = link;
        request.data.content.password = password;

        WifiOperate.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Checks a video encryption key. valid is always copied, but the access token only when valid
     * is true, so an invalid key leaves the token at VerifyEncryptInfo's default.
     */
    @Override
    public VerifyEncryptInfo getVerifyEncryptInfo(String sn, String code,int timeout) throws BusinessException {

        SecretKeyVerify request = new SecretKeyVerify();
        request.data.deviceId = sn;
        request.data.secretKey = code;

        SecretKeyVerify.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }

        VerifyEncryptInfo verifyEncryptInfo = new VerifyEncryptInfo();
        verifyEncryptInfo.setValid(response.data.valid);

        if (response.data.valid) {
            verifyEncryptInfo.setAccessToken(response.data.accessToken);
        }

        return verifyEncryptInfo;
    }

    /**
     * Sends SecretKeyDelete with sn as the device id and the caller's access token.
     */
    @Override
    public boolean closeVideoEncryption(String sn, String token, int timeout) throws BusinessException {
        SecretKeyDelete request = new SecretKeyDelete();
        request.data.deviceId = sn;
        request.data.accessToken = token;

        SecretKeyDelete.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends SecretKeyAdd with sn as the device id, the new key in code, and the access token.
     */
    @Override
    public boolean modifyEncryptionPassword(String sn, String code, String token, int timeout) throws BusinessException {

        SecretKeyAdd request = new SecretKeyAdd();
        request.data.deviceId = sn;
        request.data.accessToken = token;
        request.data.secretKey = code;

        SecretKeyAdd.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null ||response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the device's day-based time zone and daylight-saving settings and converts the data
     * block with toSummerTimeInfo.
     */
    @Override
    public SummerTimeInfo getSummerTimeInfo(String sn, int timeout) throws BusinessException {


        TimeZoneQueryByDay request = new TimeZoneQueryByDay();
        request.data.deviceId = sn;

        TimeZoneQueryByDay.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ||response.data==null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toSummerTimeInfo(response.data);
    }

    /**
     * Sets the time zone in day form. The begin and end sun times are sent only when both are
     * non-empty; if either is empty, neither is set. Returns true whenever no exception is thrown.
     */
    @Override
    public boolean setTimeZoneByDay(String sn, String index, String timeZone, String start, String stop, int timeout)throws BusinessException {
        TimeZoneConfigByDay request = new TimeZoneConfigByDay();

        request.data.deviceId = sn;
        request.data.areaIndex = index;
        request.data.timeZone = timeZone;

        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(stop)) {
            request.data.beginSunTime = start;
            request.data.endSunTime = stop;
        }

        TimeZoneConfigByDay.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        return response != null;
    }

    /**
     * Week form of setTimeZoneByDay: the sun times are always set, even when empty or null.
     */
    @Override
    public boolean setTimeZoneByWeek(String sn, String id, String timeZone, String start, String stop, int timeout)  throws BusinessException {
        TimeZoneConfigByWeek request = new TimeZoneConfigByWeek();
        request.data.deviceId = sn;
        request.data.areaIndex = id;
        request.data.timeZone = timeZone;
        request.data.beginSunTime = start;
        request.data.endSunTime = stop;

        TimeZoneConfigByWeek.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        return true;

    }

    /**
     * Sends ThirldRingTypeNotify with status as the content type; a response without data throws.
     */
    @Override
    public boolean updateDeviceIndex(String sn, int status, int timeout) throws BusinessException {

        ThirldRingTypeNotify request  = new ThirldRingTypeNotify();
        request.data.deviceId = sn;
        request.data.content.type = status;

        ThirldRingTypeNotify.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null ||response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Binds a device to the user with UserDeviceBind. It copies bind status, device name, user
     * account, record save days and stream type into a DeviceBindResult. remark is not put into
     * the request.
     */
    @Override
    public DeviceBindResult bindDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude, String latitude, String deviceUsername,
                                       String devicePassword, String remark,
                                       int timeout) throws BusinessException {

        UserDeviceBind request = new UserDeviceBind();
        request.data.deviceId = deviceId;
        request.data.code = code;
        request.data.deviceKey = deviceKey;
        request.data.longitude = longitude;
        request.data.latitude = latitude;
        request.data.deviceUsername = deviceUsername;
        request.data.devicePassword = devicePassword;
        request.data.imeiCode = imeiCode;

        UserDeviceBind.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }

        DeviceBindResult deviceBindResult =  new DeviceBindResult();
        deviceBindResult.setBindStatus(response.data.bindStatus);
        deviceBindResult.setDeviceName(response.data.deviceName);
        deviceBindResult.setUserAccount(response.data.userAccount);
        deviceBindResult.setRecordSaveDays(response.data.recordSaveDays);
        deviceBindResult.setStreamType(response.data.streamType);

        // seviceTime arrives as a count of seconds and is turned into whole days. "2592000" gives
        // 2592000/60/60/24 = 30, and "100000" gives 1 because integer division truncates. "-1"
        // passes through unchanged, and empty or null gives "". A non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        String serviceTime = "-1".equals(response.data.seviceTime) ? response.data.seviceTime : TextUtils.isEmpty
                (response.data.seviceTime) ? "": ""+Integer.valueOf(response.data.seviceTime)/60/60/24;
        deviceBindResult.setServiceTime(serviceTime);

        return deviceBindResult;
    }

    /**
     * Looks up device details with code sent as the device id and passes response.data to
     * toDeviceAddInfoById; only a null response throws.
     */
    @Override
    public DeviceAddInfo getDeviceAddInfo(String code,int timeout) throws BusinessException {

        DeviceDetailsInfoGetByDeviceId request = new DeviceDetailsInfoGetByDeviceId();
        request.data.deviceId = code;

        DeviceDetailsInfoGetByDeviceId.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceAddInfoById(response.data);

    }

    /**
     * Sends LinkageAdd to link door id with the bell ids in chos.
     */
    @Override
    public boolean updateDeviceList(String id, List<String> chos, int timeout) throws BusinessException {

        LinkageAdd request = new LinkageAdd();
        request.data.doorId = id;
        request.data.bellIds = chos;

        LinkageAdd.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends LinkageDelete for door deviceId and the bell ids in chos.
     */
    @Override
    public boolean removeTags(String deviceId, List<String> chos, int timeout) throws BusinessException {
        LinkageDelete request = new LinkageDelete();

        request.data.doorId = deviceId;
        request.data.bellIds = chos;

        LinkageDelete.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Lists the chimes linked to doorbell sn, converting infos with convertViaJson, and then sets
     * each entry's doorbellId to sn. A null conversion result skips the loop and is returned as
     * null.
     */
    @Override
    public List<RelateChimeInfo> getRelateChimeList(String sn, int timeout)throws BusinessException {

        LinkageByDoorIdGet request = new LinkageByDoorIdGet();
        request.data.doorId = sn;

        LinkageByDoorIdGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }

        List<RelateChimeInfo> list = ResponseConverter.convertViaJson(response.data.infos, new
                TypeToken<List<RelateChimeInfo>>() {}
                .getType());

        if(list!=null){
            for (RelateChimeInfo info : list) {
                info.setDoorbellId(sn);
            }
        }

        return list;
    }

    /**
     * Reverse of getRelateChimeList: lists the doors linked to one bell, converted from infos with
     * convertViaJson and returned without further changes.
     */
    @Override
    public List<DoorInfo> getRelateDoorList(String bellId, int timeout)throws BusinessException {
        LinkageByBellIdGet request = new LinkageByBellIdGet();
        request.data.bellId = bellId;

        LinkageByBellIdGet.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertViaJson(response.data.infos, new TypeToken<List<DoorInfo>>() {}.getType());
    }

    /**
     * Lists the device's rings with BellMusicQuery and converts the whole response with
     * toRingsInfoList.
     */
    @Override
    public List<RingsInfo> getRingsList(String deviceId, int timeout) throws BusinessException {

        BellMusicQuery request = new BellMusicQuery();
        request.data.deviceId = deviceId;

        BellMusicQuery.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toRingsInfoList(response);
    }

    /**
     * Sends BellMusicConfig with only an index set; unlike setRingIndex, no relateType, sn or chan
     * is added.
     */
    @Override
    public boolean removeItemByIndex(String deviceId, int index, int timeout) throws BusinessException {

        BellMusicConfig request = new BellMusicConfig();
        request.data.deviceId = deviceId;
        request.data.content.index = index;

        BellMusicConfig.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Returns data.percent from MusicVolumeSizeQuery unchanged, after checking that response and
     * data are present.
     */
    @Override
    public int getDoorbellCount(String deviceId,int timeout) throws BusinessException {

        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;

        MusicVolumeSizeQuery.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.percent;
    }

    /**
     * Writes percent through MusicVolumeSizeConfig; getDoorbellCount reads the same percent field
     * back.
     */
    @Override
    public boolean enableItemByIndex(String deviceId, int percent, int timeout) throws BusinessException {

        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = deviceId;
        request.data.content.percent = percent;

        MusicVolumeSizeConfig.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends LinkedBellTestRing for the listed bells, with selectVolTyp as a decimal string index.
     * The two log lines bracket the send, so a start entry with no success entry after it means
     * the call threw.
     */
    @Override
    public boolean setChannelList(int selectVolTyp,List<String> doorbellList, int timeout) throws BusinessException {
        final LinkedBellTestRing request = new LinkedBellTestRing();
        request.data.index = String.valueOf(selectVolTyp);
        request.data.bellIds = doorbellList;

        LogUtil.i("33084","  linkedBellTestRing start");

        LinkedBellTestRing.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null  || response.data == null) {
            throw new BusinessException(9);
        }

        LogUtil.i("33084","  linkedBellTestRing success");

        return true;
    }

    /**
     * Sends PasswordModify for a device account, named by serial number and user name, with the
     * old and new passwords.
     */
    @Override
    public boolean applyDeviceOption(String serialNumber, String userName, String oldPassword, String newPassword,int timeout)throws BusinessException {
        PasswordModify request = new PasswordModify();

        request.data.deviceId = serialNumber;
        request.data.username = userName;
        request.data.oldPassword = oldPassword;
        request.data.newPassword = newPassword;

        PasswordModify.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Renames the device, or one channel when channelId is non-empty, with DeviceNameModify; only
     * a null response throws.
     */
    @Override
    public boolean modifyChannelName(String sn, String channelId, String name, int timeOut) throws BusinessException {

        DeviceNameModify baseReq = new DeviceNameModify();

        baseReq.data.deviceId = sn;

        if (!TextUtils.isEmpty(channelId)) {
            baseReq.data.channelId = channelId;
        }

        baseReq.data.name = name;

        DeviceNameModify.Response response = TelberenApiClient.getInstance().sendRequest(baseReq,timeOut);

        if (response == null) {
            throw new BusinessException(9);
        }

        return response != null;
    }

    /**
     * Shares a device, or one channel when chnnelId is non-empty, with the listed accounts. Each
     * ShareInfo contributes account, account type and functions. The response's userId is
     * returned.
     */
    @Override
    public String createShareLink(String sn, String chnnelId, List<ShareInfo> nativeDeviceShareObjects, int timeout) throws BusinessException {

        ShareDeviceAdd request = new ShareDeviceAdd();

        request.data.deviceId = sn;

        if (!TextUtils.isEmpty(chnnelId)) {
            request.data.channelId = chnnelId;
        }

        // A null or empty list leaves shareInfos at the request's default rather than sending an
        // empty list.
        if (null != nativeDeviceShareObjects && !nativeDeviceShareObjects.isEmpty()) {
            List<ShareDeviceAdd.RequestData.ShareInfosElement> shareInfos = new ArrayList<ShareDeviceAdd.RequestData
                    .ShareInfosElement>();
            for (ShareInfo deviceShareNativeObject : nativeDeviceShareObjects) {
                ShareDeviceAdd.RequestData.ShareInfosElement shareInfo = new ShareDeviceAdd.RequestData
                        .ShareInfosElement();
                shareInfo.account = deviceShareNativeObject.getAccount();
                shareInfo.accountType = deviceShareNativeObject.getAccountType();
                shareInfo.functions = deviceShareNativeObject.getFunctions();
                shareInfos.add(shareInfo);
            }
            request.data.shareInfos = shareInfos;
        }

        ShareDeviceAdd.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return response.data.userId;
    }

    /**
     * Sends ShareDeviceDelete with the same account, type and functions mapping and the same
     * non-empty rules as createShareLink; only a null response throws.
     */
    @Override
    public boolean enableShare(String sn, String chnnelId, List<ShareInfo> nativeShareCancellationObjects, int timeout) throws BusinessException {
        ShareDeviceDelete request = new ShareDeviceDelete();

        request.data.deviceId = sn;
        if (!TextUtils.isEmpty(chnnelId)) {
            request.data.channelId = chnnelId;
        }

        if (null != nativeShareCancellationObjects && !nativeShareCancellationObjects.isEmpty()) {
            List<ShareDeviceDelete.RequestData.ShareInfosElement> shareInfos = new ArrayList<ShareDeviceDelete
                    .RequestData.ShareInfosElement>();
            for (ShareInfo shareCancellationNativeObject : nativeShareCancellationObjects) {
                ShareDeviceDelete.RequestData.ShareInfosElement shareInfo = new ShareDeviceDelete.RequestData
                        .ShareInfosElement();
                shareInfo.account = shareCancellationNativeObject.getAccount();
                shareInfo.accountType = shareCancellationNativeObject.getAccountType();
                shareInfo.functions = shareCancellationNativeObject.getFunctions();
                shareInfos.add(shareInfo);
            }
            request.data.shareInfos = shareInfos;
        }
        ShareDeviceDelete.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads share information for a device channel. channelId is sent as given, even when null or
     * empty, while createShareLink leaves it unset in that case.
     */
    @Override
    public DeviceShareInfo getDeviceShareInfo(String sn, String channelId, int timeout) throws BusinessException {

        DeviceShareGetPlus request = new DeviceShareGetPlus();

        request.data.channelId = channelId;
        request.data.deviceId  = sn;

        DeviceShareGetPlus.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toDeviceShareInfo(response.data);

    }

    /**
     * Reads the device version. Upgrade description, package URL and target version are copied
     * only when canBeUpgrade is true, so the response's upgradeInfo block is read only in that
     * case.
     */
    @Override
    public UpgradeInfo getUpgradeInfo(String sn, int timeout) throws BusinessException {
        DeviceVersionGet request = new DeviceVersionGet();

        request.data.deviceId = sn;

        DeviceVersionGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        LogUtil.d("xyq","deviceVersionGet response:"+response+"--"+response.data);

             UpgradeInfo upgradeInfo = new UpgradeInfo();
             upgradeInfo.setCurrentVersion(response.data.version);
             upgradeInfo.setCanBeUpgrade(response.data.canBeUpgrade);
             if(response.data.canBeUpgrade){
                  upgradeInfo.setUpgradeDescription(response.data.upgradeInfo.description);
                  upgradeInfo.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
                  upgradeInfo.setUpgradeVersion(response.data.upgradeInfo.version);
              }

        return upgradeInfo;
    }

    /**
     * Sends UpgradeExcute with the package URL for device sn.
     */
    @Override
    public boolean upgradeDevice(String sn, String url, int timeout) throws BusinessException {

        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = sn;
        request.data.content.packageUrl = url;

        UpgradeExcute.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends RestartDevice for device sn; a response without a data block throws.
     */
    @Override
    public boolean rebootDevice(String sn, int timeout) throws BusinessException {
        RestartDevice request = new RestartDevice();
        request.data.deviceId = sn;

        RestartDevice.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the upgrade percent and status with UpgradePercentGet and copies both into a new
     * UpgradeStatusInfo.
     */
    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String sn, int timeout) throws BusinessException {

        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = sn;

        UpgradePercentGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo upgradeStatus = new UpgradeStatusInfo();
        upgradeStatus.setPercent(response.data.percent);
        upgradeStatus.setStatus(response.data.status);

        return upgradeStatus;
    }

    /**
     * Same copy as queryUpgradeStatus but through RemoteUpgradePercentGet, with dv placed in
     * content.sn next to device id sn.
     */
    @Override
    public UpgradeStatusInfo queryUpgradeStatusByUser(String sn, String dv, int timeout) throws BusinessException {


        RemoteUpgradePercentGet request = new RemoteUpgradePercentGet();
        request.data.deviceId = sn;
        request.data.content.sn = dv;

        RemoteUpgradePercentGet.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ||  response.data == null) {
            throw new BusinessException(9);
        }

        UpgradeStatusInfo upgradeStatus = new UpgradeStatusInfo();
        upgradeStatus.setPercent(response.data.percent);
        upgradeStatus.setStatus(response.data.status);
        return upgradeStatus;
    }

    /**
     * Sends UserDeviceUnbind for sn. off is sent as deleteCloudRecords, and deleteCloudAlarms is
     * always "retain".
     */
    @Override
    public boolean updateSummerTime(String sn, String off,int timeout) throws BusinessException {
        UserDeviceUnbind request = new UserDeviceUnbind();
        request.data.deviceId = sn;
        request.data.deleteCloudRecords = off;
        request.data.deleteCloudAlarms = "retain";

        UserDeviceUnbind.Response response= TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data ==  null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Requests one page of the user's device list. start is sent as bindId, limit as the page
     * size, reverse as type and getApChn as needApInfo. hasMore is an out-parameter that gets one
     * true appended when the API return code is 10000 and is left alone otherwise, so callers pass
     * an empty list and test it afterwards.
     */
    @Override
    public List<DHDeviceLite> getDeviceList(ArrayList<Boolean> hasMore , long start, int limit, String reverse,
                                            String getApChn, int mUserDeviceListTimeout) throws BusinessException {


        DeviceBasicListPageGet request = new DeviceBasicListPageGet();
        request.data.bindId = start;

        request.data.limit = limit;
        request.data.type = reverse;
        request.data.needApInfo = getApChn;

        DeviceBasicListPageGet.Response response = TelberenApiClient.getInstance().sendRequest(request, mUserDeviceListTimeout);
        if (response == null) {
            throw new BusinessException(9);
        }

        // The value compared is the API return code from the response object, and any code other
        // than 10000 adds nothing to hasMore.
        if (response.getApiRetCode() == 10000){
            //有更多
            LogHelper.d("blue", "deviceBasicListPageGet reqResult set true", null);
            hasMore.add(Boolean.valueOf(true));
        }

        List<DHDeviceLite> baseDeviceListInfos = ResponseConverter.toDHDeviceLiteList(response.data);

        return baseDeviceListInfos;
    }

    /**
     * Requests details for several devices at once. Each DHDeviceLite supplies its device id, AP
     * id list and channel id list, and only a null response throws before toDeviceAndChannelList
     * runs.
     */
    @Override
    public DeviceAndChannelEntityList getChannelEntities(List<DHDeviceLite> tList, int timeout) throws BusinessException {

        DeviceDetailsInfoGetByDeviceIds request = new DeviceDetailsInfoGetByDeviceIds();

        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> deviceList = new
                ArrayList<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement>();

        for (DHDeviceLite baseDeviceInfo : tList) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement element = new DeviceDetailsInfoGetByDeviceIds
                    .RequestData.DeviceListElement();
            element.deviceId = baseDeviceInfo.getDeviceId();
            element.apList = baseDeviceInfo.getApIdList();
            element.channelList = baseDeviceInfo.getChannelIdList();
            deviceList.add(element);
        }
        request.data.deviceList = deviceList;

        DeviceDetailsInfoGetByDeviceIds.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceAndChannelList(response.data);
    }

    /**
     * Sends GetAlarmConfigList with one element per entry, holding its deviceId and name. Nothing
     * is returned; the response data is only written to the debug log as Gson JSON.
     */
    @Override
    public void uploadAlarmConfigs(List<AlarmConfigList> requestLists,
                                       int timeout) throws BusinessException{
        GetAlarmConfigList request = new GetAlarmConfigList();
        List<GetAlarmConfigList.RequestData.DeviceListElement> listElements = new ArrayList<GetAlarmConfigList.RequestData.DeviceListElement>();

        for (AlarmConfigList requestList : requestLists) {
            GetAlarmConfigList.RequestData.DeviceListElement deviceListElement = new GetAlarmConfigList.RequestData.DeviceListElement();
            deviceListElement.deviceId = requestList.deviceId;
            deviceListElement.name = requestList.name;
            listElements.add(deviceListElement);
        }
        request.data.deviceList = listElements;

        GetAlarmConfigList.Response response =  TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        LogUtil.d("xyq", "GetAlarmConfigList:" + new Gson().toJson(response.data));
    }

    /**
     * Queries the server's binding information for a device by id, code model, model name and IMEI
     * code. requestId and timeout appear only in the log line and are not request fields.
     */
    @Override
    public DeviceAddInfo getDeviceInfoForAdd(String deviceId, String deviceCodeModel, String deviceModelName, String
                                                   imeiCode,
                                          String requestId, int timeout) throws BusinessException {
        LogUtil.d("xyq","userDeviceInfoToBindGet is enter deviceId:" + deviceId + "--deviceCodeModel:" + deviceCodeModel
                + "--imeiCode:" + imeiCode + "--requestId:" + requestId + "--timeout:" + timeout);
        UserDeviceInfoToBindGet request = new UserDeviceInfoToBindGet();
        request.data.deviceId = deviceId;
        request.data.deviceCodeModel = deviceCodeModel;
        request.data.deviceModelName = deviceModelName;
        request.data.imeiCode = imeiCode;

        UserDeviceInfoToBindGet.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceAddInfo(response.data);
    }

    /**
     * Returns the enable flag from GetPushRemindSwitch for one device channel; a missing data
     * block throws.
     */
    @Override
    public boolean isChimeBound(String deviceId, String channelId, int timeout) throws BusinessException {

        GetPushRemindSwitch request = new GetPushRemindSwitch();

        request.data.deviceId = deviceId;
        request.data.channelId = channelId;

        GetPushRemindSwitch.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null ||   response.data == null) {
            throw new BusinessException(9 );
        }

        return response.data.enable;
    }

    /**
     * Writes the push remind switch for one device channel with SetPushRemindSwitch; only a null
     * response throws.
     */
    @Override
    public boolean setDeviceFlag(String deviceId, String channelId, boolean enable, int timeout) throws BusinessException {

        SetPushRemindSwitch request = new SetPushRemindSwitch();

        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.enable = enable;

        SetPushRemindSwitch.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null) {
            throw new BusinessException(9 );
        }
        return true;
    }

    /**
     * Requests upload tokens for number files, with businessType set to the UploadType constant
     * name. The data block is converted into an UploadInfo with convertViaJson.
     */
    @Override
    public UploadInfo  getUploadInfo(UploadInfo.UploadType uploadType, int number, int timeout)
            throws BusinessException {
        GetFileToken request = new GetFileToken();
        request.data.businessType = uploadType.name();
        request.data.number = number;

        GetFileToken.Response response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9 );
        }
        return ResponseConverter.convertViaJson(response.data, new TypeToken<UploadInfo>() {}.getType());
    }

    /**
     * Sends AddSound with the ring name, ring type, URL and relate type name from
     * uploadRingRequest. sn and chan are added for a non-empty channelId, as relateDevice does.
     */
    @Override
    public boolean uploadRing(String deviceId, String channelId, UploadRingRequest uploadRingRequest,
                                         int timeout) throws BusinessException {

        AddSound request = new AddSound();

        request.data.deviceId = deviceId;
        request.data.content.name = uploadRingRequest.getName();
        request.data.content.type = uploadRingRequest.getRingType();
        request.data.content.url = uploadRingRequest.getUrl();
        request.data.content.relateType = uploadRingRequest.getRelateType().name();
        if(!TextUtils.isEmpty(channelId)){
            request.data.content.sn = deviceId;
            request.data.content.chan=channelId;
        }
        AddSound.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;

    }

    /**
     * Sends WifiCheckAddrGet with no fields set and returns the addr string from the response
     * data.
     */
    @Override
    public String getServerInfo(int timeout) throws BusinessException {
        WifiCheckAddrGet request = new WifiCheckAddrGet();
        WifiCheckAddrGet.Response response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.addr ;
    }

    /**
     * Sends StorageFormat for the device and returns the status string from the response data.
     */
    @Override
    public String queryDeviceStatus(String SerialNumber, int timeout) throws BusinessException {

        StorageFormat request = new StorageFormat();
        request.data.deviceId = SerialNumber;

        StorageFormat.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);

        if(response == null ||response.data==null){
            throw new BusinessException(9);
        }

        return response.data.status;
    }

    /**
     * Returns a two-entry list from StorageCapacityGet, with total bytes at index 0 and used bytes
     * at index 1. For example, totalBytes 64000 and usedBytes 16000 give [64000, 16000].
     */
    @Override
    public  List<Long>   queryDiskSizes(String devSn, int timeout) throws BusinessException {
        StorageCapacityGet request = new StorageCapacityGet();
        request.data.deviceId = devSn;
        StorageCapacityGet.Response  response = TelberenApiClient.getInstance().sendRequest(request,timeout);
        if(response == null || response.data==null){
            throw new BusinessException(9);
        }
        List<Long> usedAvail = new ArrayList<Long>(2);

        usedAvail.add(response.data.totalBytes);
        usedAvail.add(response.data.usedBytes);

        return usedAvail;
    }

    /**
     * Reads the light time sections for the listed channels and converts the whole response with
     * toLightTimeSectionInfo.
     */
    @Override
    public LightTimeSectionInfo getLightTimeSection(String deviceId, List<Integer> channels, int timeout)  throws BusinessException{

        SearchLightTimeSectionGet request = new SearchLightTimeSectionGet();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;
        SearchLightTimeSectionGet.Response   response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response  ==  null || response.data==null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toLightTimeSectionInfo(response);
    }

    /**
     * Turns a LightTimeSectionInfo into nested request elements, keeping order. Each channel
     * becomes one ChannelsElement, and each of its TimeSlices becomes one RulesElement with begin
     * time, end time and period. An empty channel list sends an empty list.
     */
    @Override
    public boolean setLightTimeSection(String deviceId, LightTimeSectionInfo localLightTimeSection, int timeout) throws BusinessException {
        SearchLightTimeSectionSet request =new SearchLightTimeSectionSet();

        List<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement> channels = new
                ArrayList<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement>();

        request.data.deviceId = deviceId;
        for(ChannelsElement channelsElement: localLightTimeSection.getChannels()){
            SearchLightTimeSectionSet.RequestData.Content.ChannelsElement channelsElementReq = new
                    SearchLightTimeSectionSet.RequestData.Content.ChannelsElement();
            channelsElementReq.channelId = channelsElement.getChannelId();

            List<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement> rules = new
                    ArrayList<SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement>();

            for(TimeSlice timeSlice: channelsElement.getRules()){
                SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement rulesElement = new
                        SearchLightTimeSectionSet.RequestData.Content.ChannelsElement.RulesElement();
                rulesElement.beginTime = timeSlice.getBeginTime();
                rulesElement.endTime = timeSlice.getEndTime();
                rulesElement.period = timeSlice.getPeriod();
                rules.add(rulesElement);
            }

            channelsElementReq.rules = rules;
            channels.add(channelsElementReq);

        }

        request.data.content.channels = channels;


        SearchLightTimeSectionSet.Response   response = TelberenApiClient.getInstance().sendRequest(request, timeout);
        if (response  ==  null || response.data==null) {
            throw new BusinessException(9);
        }

        return true;
    }
}
