/*
 * Converts cloud API response objects into the app's own entity types for records, messages,
 * alarms, accounts, device abilities, Wi-Fi, sharing and device lists. Every method is static and
 * builds fresh result objects field by field from one response. The only shared state is the Gson
 * instance used by convertViaJson. toDeviceLatestAlarmList also reads channel names from the
 * channel cache provider. toDeviceAndChannelList also reads the account token and the OEM default
 * channel name. Null handling differs per method: some return an empty object for a null response,
 * some return null, and many require response.data and its lists to be non-null.
 */
package com.mm.android.cloud;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.gson.Gson;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.dmss.manage.UserDevicesGet;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.SearchLightTimeSectionGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.user.account.GetToken;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ThirdAccountAuth;
import com.telberen.client.api.user.info.GetUserInfo;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.Channel;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class ResponseConverter {
  /**
   * One shared Gson instance serves every call; Gson instances may be shared across threads, so a
   * single static copy is enough for convertViaJson.
   */
  private static Gson gson = new Gson();

  /**
   * Maps each character to a boolean by position: a character equal to code 49, the digit '1',
   * gives true, and every other character gives false. For "1011" the result is {true, false,
   * true, true}. Null or empty input returns null rather than an empty array, so callers must
   * check for null.
   */
  public static boolean[] parseBitArray(String num) {
    if(num == null || "".equals(num)) {
      return null;
    } else {
      boolean[] resultBool = new boolean[num.length()];

      for(int i = 0; i < num.length(); ++i) {
        resultBool[i] = false;
        if(num.charAt(i) == 49) {
          resultBool[i] = true;
        }
      }

      return resultBool;
    }
  }

  /**
   * Builds a PublicCloud RecordInfo from one cloud record. The device serial and channel come from
   * the request parameters, not from the record, so every record from one query shares them.
   */
  public static RecordInfo toCloudRecordInfo(QueryCloudRecords.ResponseData.RecordsElement record, RecReqParams params) {
    RecordInfo remoteInfo = new RecordInfo();
    remoteInfo.setDeviceSnCode(params.getDeviceSn());
    remoteInfo.setChannelIndex("" + params.getChannelNum());
    remoteInfo.setCloudUrl(record.recordPath);
    remoteInfo.setType(RecordInfo.RecordType.PublicCloud);
    remoteInfo.setBackgroudThumbUrl(record.thumbUrl);
    remoteInfo.setRegion(record.region);
    remoteInfo.setId(record.recordId);
    //添加是否加密解密的字段
    remoteInfo.setEncryptMode(record.encryptMode);
    // Both times go through TimeUtils.getResponseTime; the order check below compares the parsed
    // values, not the raw strings.
    long beginTime = TimeUtils.getResponseTime(record.localBeginTime);
    long endTime = TimeUtils.getResponseTime(record.localEndTime);
    // When the parsed end is earlier than the begin, 6000 is added to the end; for begin 10000 and
    // end 9000 the stored end becomes 15000.
    if(endTime < beginTime) {
      endTime += 6000L;
    }

    remoteInfo.setStartTime(beginTime);
    remoteInfo.setEndTime(endTime);
    // The event type is chosen from the request's event type code, not from the record. "1", "2",
    // "1000", "1001" and "2000" each select a type, and any other code keeps CloudAlarmMsg.
    // getRecordEventType must not return null, or equals throws.
    RecordInfo.RecordEventType type = RecordInfo.RecordEventType.CloudAlarmMsg;
    if(params.getRecordEventType().equals("1")) {
      type = RecordInfo.RecordEventType.CloudManual;
    } else if(params.getRecordEventType().equals("2")) {
      type = RecordInfo.RecordEventType.CloudVideoMsg;
    } else if(params.getRecordEventType().equals("1000")) {
      type = RecordInfo.RecordEventType.CloudAlarmMsg;
    } else if(params.getRecordEventType().equals("1001")) {
      type = RecordInfo.RecordEventType.CloudHeaderDetect;
    } else if(params.getRecordEventType().equals("2000")) {
      type = RecordInfo.RecordEventType.CloudTimeRecord;
    }

    // The type's description string and the enum itself are both stored, so readers of either
    // field see the same choice.
    remoteInfo.setRecordEventType(type.getDescription());
    remoteInfo.setEventType(type);
    remoteInfo.setSize(record.size);
    return remoteInfo;
  }

  /**
   * A null list returns null; otherwise each element becomes one RecordInfo, in order. A null
   * element ends the loop, so that element and all later ones are dropped: for [a, null, b] only a
   * is converted.
   */
  public static List<RecordInfo> toCloudRecordInfoList(List<QueryCloudRecords.ResponseData.RecordsElement> elements, RecReqParams params) {
    if(elements == null) {
      return null;
    } else {
      List<RecordInfo> list = new ArrayList();
      Iterator iterator = elements.iterator();

      while(iterator.hasNext()) {
        QueryCloudRecords.ResponseData.RecordsElement element = (QueryCloudRecords.ResponseData.RecordsElement)iterator.next();
        if(element == null) {
          break;
        }

        list.add(toCloudRecordInfo(element, params));
      }

      return list;
    }
  }

  /**
   * Builds a DeviceLocal RecordInfo from one device-side record. Serial, channel and platform come
   * from the request parameters, and stream type, file name and size come from the record.
   */
  public static RecordInfo toLocalRecordInfo(GetLocalRecords.ResponseData.RecordsElement record, RecReqParams params) {
    RecordInfo localInfo = new RecordInfo();
    localInfo.setDeviceSnCode(params.getDeviceSn());
    localInfo.setChannelIndex("" + params.getChannelNum());
    localInfo.setStreamType(record.streamType);
    localInfo.setType(RecordInfo.RecordType.DeviceLocal);
    long beginTime = TimeUtils.getResponseTime(record.beginTime);
    long endTime = TimeUtils.getResponseTime(record.endTime);
    // Applies the same rule as the cloud conversion: an end before the begin is moved forward by
    // 6000.
    if(endTime < beginTime) {
      endTime += 6000L;
    }

    localInfo.setStartTime(beginTime);
    localInfo.setEndTime(endTime);
    localInfo.setFileName(record.fileName);
    localInfo.setSize(record.fileLength);
    // record.type is matched case-sensitively. "normal", "videomotion" and "human" select device
    // types, and any other value keeps SaasDeviceAll. A null type throws NullPointerException.
    RecordInfo.RecordEventType type = RecordInfo.RecordEventType.SaasDeviceAll;
    if(record.type.equals("normal")) {
      type = RecordInfo.RecordEventType.DeviceNormal;
    } else if(record.type.equals("videomotion")) {
      type = RecordInfo.RecordEventType.DeviceDetect;
    } else if(record.type.equals("human")) {
      type = RecordInfo.RecordEventType.DeviceHuman;
    }

    localInfo.setEventType(type);
    localInfo.setDevPlatform(params.getPlatform());
    return localInfo;
  }

  /**
   * Follows the same contract as toCloudRecordInfoList: a null list gives null, and the first null
   * element stops the conversion.
   */
  public static List<RecordInfo> toLocalRecordInfoList(List<GetLocalRecords.ResponseData.RecordsElement> elements, RecReqParams params) {
    if(elements == null) {
      return null;
    } else {
      List<RecordInfo> list = new ArrayList();
      Iterator iterator = elements.iterator();

      while(iterator.hasNext()) {
        GetLocalRecords.ResponseData.RecordsElement element = (GetLocalRecords.ResponseData.RecordsElement)iterator.next();
        if(element == null) {
          break;
        }

        list.add(toLocalRecordInfo(element, params));
      }

      return list;
    }
  }

  /**
   * A null response or null data yields an empty LightTimeSectionInfo. Otherwise each server
   * channel becomes a ChannelsElement whose rules become TimeSlices of period, begin and end, in
   * server order. The channels list and each rules list must be non-null.
   */
  public static LightTimeSectionInfo toLightTimeSectionInfo(SearchLightTimeSectionGet.Response response) {
    LightTimeSectionInfo lightTimeSectionInfo = new LightTimeSectionInfo();
    if(response == null || response.data == null) {
      return lightTimeSectionInfo;
    }
    Iterator channelIterator = response.data.channels.iterator();

    while(channelIterator.hasNext()) {
      SearchLightTimeSectionGet.ResponseData.ChannelsElement channelsElement = (SearchLightTimeSectionGet.ResponseData.ChannelsElement)channelIterator.next();
      ChannelsElement mChannel = new ChannelsElement();
      mChannel.setChannelId(channelsElement.channelId);
      List<TimeSlice> slices = new ArrayList();
      Iterator ruleIterator = channelsElement.rules.iterator();

      while(ruleIterator.hasNext()) {
        SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement rulesElement = (SearchLightTimeSectionGet.ResponseData.ChannelsElement.RulesElement)ruleIterator.next();
        slices.add(new TimeSlice(rulesElement.period, rulesElement.beginTime, rulesElement.endTime));
      }

      mChannel.setRules(slices);
      // The channel is appended to the list returned by getChannels, so this relies on a new
      // LightTimeSectionInfo already holding a usable list.
      lightTimeSectionInfo.getChannels().add(mChannel);
    }

    return lightTimeSectionInfo;
  }

  /**
   * Keys the map by the name of each message's converted type, so at most one message per type
   * survives; when two messages share a type, the later one replaces the earlier. response.data
   * must be non-null, and null messages give an empty map.
   */
  public static HashMap<String, UniPushCenterMessageInfo> toUserLatestMessageMap(GetUserLatestMessage.Response response) {
    HashMap<String, UniPushCenterMessageInfo> map = new HashMap();
    if(response.data.messages != null) {
      Iterator iterator = response.data.messages.iterator();

      while(iterator.hasNext()) {
        GetUserLatestMessage.ResponseData.MessagesElement element = (GetUserLatestMessage.ResponseData.MessagesElement)iterator.next();
        UniPushCenterMessageInfo msgInfo = new UniPushCenterMessageInfo();
        msgInfo.setId(element.msgId);
        // name() is called on the converted type, so convertStrToType must return non-null for
        // every msgType the server sends.
        msgInfo.mMsgType = UniPushCenterMessageInfo.convertStrToType(element.msgType);
        map.put(msgInfo.mMsgType.name(), msgInfo);
      }
    }

    return map;
  }

  /**
   * response.data must be non-null, and a null messages list yields an empty list. Each element is
   * copied into a VideoMessageInfo carrying device, channel, record and region data for playback
   * lookup.
   */
  public static List<VideoMessageInfo> toVideoMessageList(GetVideoMessageList.Response response) {
    List<VideoMessageInfo> videoMessageInfoList = new ArrayList();
    if(response.data.messages == null) {
      return videoMessageInfoList;
    }
    Iterator iterator = response.data.messages.iterator();

    while(iterator.hasNext()) {
      GetVideoMessageList.ResponseData.MessagesElement element = (GetVideoMessageList.ResponseData.MessagesElement)iterator.next();
      VideoMessageInfo videoMessageInfo = new VideoMessageInfo();
      videoMessageInfo.setDeviceSnCode(element.deviceId);
      videoMessageInfo.setChanneIndex(element.channelId);
      videoMessageInfo.setId(element.msgId);
      videoMessageInfo.setPicUrl(element.picUrl);
      // Video message times use getResponseTime, while the system and user push lists below use
      // getResponseStamp on their time strings.
      videoMessageInfo.setTime(TimeUtils.getResponseTime(element.time));
      videoMessageInfo.mChannelName = element.name;
      videoMessageInfo.setToken(element.recordToken);
      videoMessageInfo.setRecordId(element.recordId);
      videoMessageInfo.setRegion(element.region);
      videoMessageInfoList.add(videoMessageInfo);
    }

    return videoMessageInfoList;
  }

  /**
   * Keeps only id, title, URL and time from each system message. A null messages list gives an
   * empty list, and response.data must be non-null.
   */
  public static List<UniSystemMessageInfo> toSystemMessageList(GetSystemMessageList.Response response) {
    List<UniSystemMessageInfo> systemMessageInfoList = new ArrayList();
    if(response.data.messages != null) {
      Iterator iterator = response.data.messages.iterator();

      while(iterator.hasNext()) {
        GetSystemMessageList.ResponseData.MessagesElement element = (GetSystemMessageList.ResponseData.MessagesElement)iterator.next();
        UniSystemMessageInfo systemMessageInfo = new UniSystemMessageInfo();
        systemMessageInfo.setId(element.msgId);
        systemMessageInfo.setTitle(element.title);
        systemMessageInfo.setURL(element.url);
        systemMessageInfo.setTime(TimeUtils.getResponseStamp(element.time));
        systemMessageInfoList.add(systemMessageInfo);
      }
    }

    return systemMessageInfoList;
  }

  /**
   * Converts user push messages like system messages, but without a URL. Each entry holds id,
   * title and a time from getResponseStamp.
   */
  public static List<UniUserPushMessageInfo> toUserPushMessageList(GetUserPushMessageList.Response response) {
    List<UniUserPushMessageInfo> systemMessageInfoList = new ArrayList();
    if(response.data.messages != null) {
      Iterator iterator = response.data.messages.iterator();

      while(iterator.hasNext()) {
        GetUserPushMessageList.ResponseData.MessagesElement element = (GetUserPushMessageList.ResponseData.MessagesElement)iterator.next();
        UniUserPushMessageInfo systemMessageInfo = new UniUserPushMessageInfo();
        systemMessageInfo.setId(element.msgId);
        systemMessageInfo.setTitle(element.title);
        systemMessageInfo.setTime(TimeUtils.getResponseStamp(element.time));
        systemMessageInfoList.add(systemMessageInfo);
      }
    }

    return systemMessageInfoList;
  }

  /**
   * Copies each linkage alarm into a UniLinkageMessageInfo, including picture and thumbnail URLs
   * and the token. A null alarms list gives an empty list.
   */
  public static List<UniLinkageMessageInfo> toApLinkageMessageList(GetApLinkageMessage.Response response) {
    List<UniLinkageMessageInfo> linkageMessageList = new ArrayList();
    if(response.data.alarms != null) {
      Iterator iterator = response.data.alarms.iterator();

      while(iterator.hasNext()) {
        GetApLinkageMessage.ResponseData.AlarmsElement element = (GetApLinkageMessage.ResponseData.AlarmsElement)iterator.next();
        UniLinkageMessageInfo linkageMessage = new UniLinkageMessageInfo();
        linkageMessage.setId(element.alarmId);
        linkageMessage.setDeviceId(element.deviceId);
        linkageMessage.setChannelId(element.channelId);
        linkageMessage.setName(element.name);
        linkageMessage.setAlarmMessageType(element.type);
        linkageMessage.setPicurlArray(element.picUrl);
        linkageMessage.setThumbUrl(element.thumbUrl);
        linkageMessage.setToken(element.token);
        linkageMessage.setTime(TimeUtils.getResponseTime(element.time));
        linkageMessageList.add(linkageMessage);
      }
    }

    return linkageMessageList;
  }

  /**
   * Flattens the latest alarms of all devices into one list. For each device, its channel alarms
   * come first and its AP alarms follow, each tagged with a ChildType ordinal so consumers can
   * tell them apart. Null or empty sub-lists are skipped, and a null alarmList returns an empty
   * list.
   */
  public static List<UniChannelLatestMessageInfo> toDeviceLatestAlarmList(GetDeviceLatestAlarmMessage.Response response) {
    List<UniChannelLatestMessageInfo> channelMessageList = new ArrayList();
    Iterator alarmIterator;
    GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement alarmListElement;
    if(response.data.alarmList != null) {
      alarmIterator = response.data.alarmList.iterator();

      // The while(true) body runs once: the inner loop drains the iterator, and the return that
      // follows leaves the method.
      while(true) {
        while(alarmIterator.hasNext()) {
          alarmListElement = (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement)alarmIterator.next();
          GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement chnAlarmInfoElement;
          UniChannelLatestMessageInfo channelMessage;
          if(alarmListElement.chnAlarms != null && alarmListElement.chnAlarms.size() > 0) {
            // The loop's update clause adds channelMessage to the list after each pass of the
            // body, so each channel alarm is added only once all its fields are set.
            for(Iterator chnIterator = alarmListElement.chnAlarms.iterator(); chnIterator.hasNext(); channelMessageList.add(channelMessage)) {
              chnAlarmInfoElement = (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ChnAlarmsElement)chnIterator.next();
              channelMessage = new UniChannelLatestMessageInfo();
              channelMessage.setDeviceId(alarmListElement.deviceId);
              channelMessage.setChildId(chnAlarmInfoElement.channelId);
              channelMessage.setId(chnAlarmInfoElement.alarmId);
              String channelName = "";

              // Channel names come from the local channel cache, not from the response. A
              // BusinessException is printed and leaves the name empty, and a cache miss also
              // leaves it empty.
              try {
                UniChannelInfo cacheProvider = ProviderFactory.getChannelCacheProvider().getChannelInfo(alarmListElement.deviceId, Integer.valueOf(chnAlarmInfoElement.channelId));
                if(cacheProvider != null) {
                  channelName = cacheProvider.getName();
                }
              } catch (BusinessException e) {
                e.printStackTrace();
              }

              // A null name from the cache becomes "", so setName never receives null here.
              if(TextUtils.isEmpty(channelName)) {
                channelName = "";
              }

              channelMessage.setName(channelName);
              channelMessage.setAlarmMessageType(chnAlarmInfoElement.type);
              channelMessage.setUnReadCount(chnAlarmInfoElement.unread);
              channelMessage.setToken(chnAlarmInfoElement.token);
              channelMessage.setTime(TimeUtils.getResponseTime(chnAlarmInfoElement.time));
              channelMessage.setThumbUrl(chnAlarmInfoElement.thumbUrl);
              channelMessage.setPicurlArray(chnAlarmInfoElement.picUrl);
              channelMessage.setChildType(UniChannelLatestMessageInfo.ChildType.Channel.ordinal());
            }
          }

          // AP alarms carry their own name, linkage flag and AP type from the response. They set
          // no token or picture URLs, unlike channel alarms.
          if(alarmListElement.apAlarms != null && alarmListElement.apAlarms.size() > 0) {
            Iterator apIterator = alarmListElement.apAlarms.iterator();

            while(apIterator.hasNext()) {
              GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement apAlarmsElement = (GetDeviceLatestAlarmMessage.ResponseData.AlarmListElement.ApAlarmsElement)apIterator.next();
              channelMessage = new UniChannelLatestMessageInfo();
              channelMessage.setDeviceId(alarmListElement.deviceId);
              channelMessage.setChildId(apAlarmsElement.apId);
              channelMessage.setId(apAlarmsElement.alarmId);
              channelMessage.setName(apAlarmsElement.name);
              channelMessage.setAlarmMessageType(apAlarmsElement.type);
              channelMessage.setUnReadCount(apAlarmsElement.unread);
              channelMessage.setTime(TimeUtils.getResponseTime(apAlarmsElement.time));
              channelMessage.setHasLinkage(apAlarmsElement.hasLinkage);
              channelMessage.setApType(apAlarmsElement.apType);
              channelMessage.setChildType(UniChannelLatestMessageInfo.ChildType.Ap.ordinal());
              channelMessageList.add(channelMessage);
            }
          }
        }

        return channelMessageList;
      }
    } else {
      return channelMessageList;
    }
  }

  /**
   * Each AP alarm gets both a parsed time and a standard-format time string derived from the same
   * raw value. Picture fields are not copied.
   */
  public static List<UniAlarmMessageInfo> toApAlarmList(GetApAlarmMessage.Response response) {
    List<UniAlarmMessageInfo> alarmMessageInfoList = new ArrayList();
    if(response.data.alarms != null) {
      Iterator iterator = response.data.alarms.iterator();

      while(iterator.hasNext()) {
        GetApAlarmMessage.ResponseData.AlarmsElement element = (GetApAlarmMessage.ResponseData.AlarmsElement)iterator.next();
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setId(element.alarmId);
        alarmMessageInfo.setAlarmMessageType(element.type);
        alarmMessageInfo.setHasLinkage(element.hasLinkage);
        alarmMessageInfo.setTime(TimeUtils.getResponseTime(element.time));
        alarmMessageInfo.setTimeStr(TimeUtils.changeTimeFormat2Standard(element.time));
        alarmMessageInfoList.add(alarmMessageInfo);
      }
    }

    return alarmMessageInfoList;
  }

  /**
   * A non-empty failNum means the token request did not succeed. It is raised as BusinessException
   * code 22001 with failNum as its message, so no login info is returned in that case. Otherwise
   * username, session id and token are copied.
   */
  public static UniLoginInfo toLoginInfo(GetToken.Response response) throws BusinessException {
    if(!TextUtils.isEmpty(response.data.failNum)) {
      throw new BusinessException(22001, response.data.failNum);
    } else {
      UniLoginInfo mLoginInfo = new UniLoginInfo();
      mLoginInfo.setUsername(response.data.username);
      mLoginInfo.setSessionId(response.data.sessionId);
      mLoginInfo.setToken(response.data.token);
      return mLoginInfo;
    }
  }

  /**
   * The user type starts at 0, and each third-party account overwrites it. An account matching
   * ThirdAccountType.Weixin sets type 2 and the Weixin name; any other type sets type 1 and the
   * other nickname. The last account wins, so [Weixin, other] ends as type 1. thirdAccounts must
   * be non-null.
   */
  public static UniUserInfo toUserInfo(Login.Response response) {
    UniUserInfo userInfo = new UniUserInfo();
    userInfo.setUserType(0);
    userInfo.setUserId(response.data.userId);
    userInfo.setPhone(response.data.phone);
    userInfo.setEntryUrl(response.data.entryUrl);
    userInfo.setCountry(response.data.country);
    userInfo.setEmail(response.data.email);
    userInfo.setNickName(response.data.nickname);
    UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
    icon.avatarUrl = response.data.avatarUrl;
    icon.avatarMD5 = response.data.avatarMD5;
    userInfo.setUserIcon(icon);
    Iterator iterator = response.data.thirdAccounts.iterator();

    while(iterator.hasNext()) {
      Login.ResponseData.ThirdAccountsElement thirdAccount = (Login.ResponseData.ThirdAccountsElement)iterator.next();
      if(TextUtils.equals(thirdAccount.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
        userInfo.setWeixinName(thirdAccount.nickname);
        userInfo.setUserType(2);
      } else {
        userInfo.setFacebookName(thirdAccount.nickname);
        userInfo.setUserType(1);
      }
    }

    return userInfo;
  }

  /**
   * Copies only username, token and session id from a third-party auth response. The result is the
   * same UniLoginInfo shape that toLoginInfo returns.
   */
  public static UniLoginInfo toThirdAccountLoginInfo(ThirdAccountAuth.Response response) {
    UniLoginInfo loginInfo = new UniLoginInfo();
    loginInfo.setUsername(response.data.username);
    loginInfo.setToken(response.data.token);
    loginInfo.setSessionId(response.data.sessionId);
    return loginInfo;
  }

  /**
   * Like toUserInfo, but user type and entry URL are left unset; third-party accounts only fill
   * the two nickname fields. thirdAccounts must be non-null.
   */
  public static UniUserInfo toAccountUserInfo(GetUserInfo.Response response) {
    UniUserInfo userInfo = new UniUserInfo();
    userInfo.setUserId(response.data.userId);
    userInfo.setPhone(response.data.phone);
    userInfo.setCountry(response.data.country);
    userInfo.setEmail(response.data.email);
    userInfo.setNickName(response.data.nickname);
    UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
    icon.avatarUrl = response.data.avatarUrl;
    icon.avatarMD5 = response.data.avatarMD5;
    userInfo.setUserIcon(icon);
    Iterator iterator = response.data.thirdAccounts.iterator();

    while(iterator.hasNext()) {
      GetUserInfo.ResponseData.ThirdAccountsElement thirdAccount = (GetUserInfo.ResponseData.ThirdAccountsElement)iterator.next();
      if(TextUtils.equals(thirdAccount.type, UniAccountUniversalInfo.ThirdAccountType.Weixin.type)) {
        userInfo.setWeixinName(thirdAccount.nickname);
      } else {
        userInfo.setFacebookName(thirdAccount.nickname);
      }
    }

    return userInfo;
  }

  public static UniUserInfo.UserIcon toUserIcon(UpdateUserIcon.Response response) {
    UniUserInfo.UserIcon icon = new UniUserInfo.UserIcon();
    icon.avatarUrl = response.data.avatarUrl;
    icon.avatarMD5 = response.data.avatarMD5;
    return icon;
  }

  /**
   * Copies the validation image, its code id and expiry time as received.
   */
  public static UniImageValidCodeInfo toImageValidCodeInfo(GetImageValidCode.Response response) {
    UniImageValidCodeInfo info = new UniImageValidCodeInfo();
    info.setImage(response.data.image);
    info.setCodeId(response.data.codeId);
    info.setExpiredTime(response.data.expiredTime);
    return info;
  }

  /**
   * Like toApAlarmList, but also keeps picture URLs, thumbnail, token and remark for each device
   * alarm.
   */
  public static List<UniAlarmMessageInfo> toDeviceAlarmList(GetDeviceAlarmMessage.Response response) {
    List<UniAlarmMessageInfo> alarmMessageInfoList = new ArrayList();
    if(response.data.alarms != null) {
      Iterator iterator = response.data.alarms.iterator();

      while(iterator.hasNext()) {
        GetDeviceAlarmMessage.ResponseData.AlarmsElement element = (GetDeviceAlarmMessage.ResponseData.AlarmsElement)iterator.next();
        UniAlarmMessageInfo alarmMessageInfo = new UniAlarmMessageInfo();
        alarmMessageInfo.setId(element.alarmId);
        alarmMessageInfo.setAlarmMessageType(element.type);
        alarmMessageInfo.setPicurlArray(element.picUrl);
        alarmMessageInfo.setThumbUrl(element.thumbUrl);
        alarmMessageInfo.setToken(element.token);
        alarmMessageInfo.setTime(TimeUtils.getResponseTime(element.time));
        alarmMessageInfo.setTimeStr(TimeUtils.changeTimeFormat2Standard(element.time));
        alarmMessageInfo.setRemark(element.remark);
        alarmMessageInfoList.add(alarmMessageInfo);
      }
    }

    return alarmMessageInfoList;
  }

  /**
   * Copies each device field for field, including the device user name and password as sent. A
   * null deviceList gives an empty list, and response.data must be non-null.
   */
  public static List<LocalDeviceToCloudEntity> toLocalDeviceList(UserDevicesGet.Response response) {
    List<LocalDeviceToCloudEntity> mList = new ArrayList();
    if(response.data.deviceList != null) {
      Iterator iterator = response.data.deviceList.iterator();

      while(iterator.hasNext()) {
        UserDevicesGet.ResponseData.DeviceListElement deviceListElement = (UserDevicesGet.ResponseData.DeviceListElement)iterator.next();
        LocalDeviceToCloudEntity ele = new LocalDeviceToCloudEntity();
        ele.setDid(deviceListElement.did);
        ele.setDeviceAddType(deviceListElement.deviceAddType);
        ele.setModuleType(deviceListElement.moduleType);
        ele.setDeviceSN(deviceListElement.deviceSerialNumber);
        ele.setDeviceDdnsDomain(deviceListElement.deviceDdnsDomain);
        ele.setDeviceIp(deviceListElement.deviceIp);
        ele.setDevicePort(deviceListElement.devicePort);
        ele.setDeviceUser(deviceListElement.deviceUserName);
        ele.setDevicePassword(deviceListElement.devicePassword);
        ele.setDeviceName(deviceListElement.deviceName);
        ele.setChannelCount(deviceListElement.channelCount);
        ele.setPreviewType(deviceListElement.previewType);
        ele.setPlaybackType(deviceListElement.playbackType);
        ele.setIsSupportPreview(deviceListElement.isSupportPreview);
        ele.setHasVTO(deviceListElement.hasVto);
        ele.setSoundOnly(deviceListElement.soundOnly);
        ele.setRoomName(deviceListElement.roomName);
        ele.setShowRoomName(deviceListElement.showRoomName);
        ele.setExtra(deviceListElement.extra);
        mList.add(ele);
      }
    }

    return mList;
  }

  /**
   * The response carries only enable values, so they are paired with the request by position: the
   * i-th response device entry belongs to the i-th requested device type. A null response or null
   * data gives an empty info.
   */
  public static AbilityStatusInfo toAbilityStatusInfo(AbilityEnableQuery requestModel, AbilityEnableQuery.Response response) {
    AbilityStatusInfo info = new AbilityStatusInfo();
    if(response == null || response.data == null) {
      return info;
    }
    HashMap deviceMap;
    // The device map is filled only when the response and request device counts match; on a
    // mismatch the map is left unset. When the response list is non-null, the request's device
    // list must be non-null too.
    if(response.data.device != null && response.data.device.size() == requestModel.data.device.size()) {
      deviceMap = new HashMap();
      int deviceIndex = 0;

      for(Iterator deviceIter = response.data.device.iterator(); deviceIter.hasNext(); ++deviceIndex) {
        AbilityEnableQuery.ResponseData.DeviceElement deviceElement = (AbilityEnableQuery.ResponseData.DeviceElement)deviceIter.next();
        deviceMap.put(requestModel.data.device.get(deviceIndex).type, deviceElement.enable);
      }

      info.setDeviceMap(deviceMap);
    }

    // Channel results are keyed by channelId in a SparseArray. Each value maps the request's type
    // at position item, taken from the request channel at the same position, to the detail enable
    // at that position. A detail list longer than that request type list makes get throw.
    if(response.data.channels != null && response.data.channels.size() == requestModel.data.channels.size()) {
      SparseArray channelArray = new SparseArray();
      int channelIndex = 0;

      for(Iterator channelIter = response.data.channels.iterator(); channelIter.hasNext(); ++channelIndex) {
        AbilityEnableQuery.ResponseData.ChannelsElement channelsElement = (AbilityEnableQuery.ResponseData.ChannelsElement)channelIter.next();
        HashMap map = new HashMap();
        int key = channelsElement.channelId;
        int item = 0;

        for(Iterator detailIter = channelsElement.detail.iterator(); detailIter.hasNext(); ++item) {
          AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement detailElement = (AbilityEnableQuery.ResponseData.ChannelsElement.DetailElement)detailIter.next();
          map.put(requestModel.data.channels.get(channelIndex).type.get(item), detailElement.enable);
        }

        channelArray.put(key, map);
      }

      info.setChannelArray(channelArray);
    }

    return info;
  }

  /**
   * Each value's time string is parsed and divided by 60 with integer division before storing, so
   * "150" becomes "2". A non-numeric time throws NumberFormatException. Keys are the value
   * indexes, and the TreeMap keeps them in ascending order.
   */
  public static ResponseMapInfo toLightTimeResponseMap(LightTimeGet.ResponseData data) {
    ResponseMapInfo responseMapInfo = new ResponseMapInfo();
    responseMapInfo.setIndex(Integer.valueOf(data.index));
    TreeMap treeMap = new TreeMap();

    for(int i = 0; i < data.values.size(); i++) {
      int minute = Integer.valueOf(data.values.get(i).time).intValue() / 60;
      treeMap.put(Integer.valueOf(data.values.get(i).index), String.valueOf(minute));
    }

    responseMapInfo.setResponseMap(treeMap);
    return responseMapInfo;
  }

  /**
   * Has the same shape as toLightTimeResponseMap, but stores each mode unchanged under its index.
   */
  public static ResponseMapInfo toWorkModeResponseMap(SearchLightWorkModeGet.ResponseData data) {
    ResponseMapInfo responseMapInfo = new ResponseMapInfo();
    responseMapInfo.setIndex(Integer.valueOf(data.index));
    TreeMap treeMap = new TreeMap();

    for(int i = 0; i < data.values.size(); i++) {
      treeMap.put(Integer.valueOf(data.values.get(i).index), data.values.get(i).mode);
    }

    responseMapInfo.setResponseMap(treeMap);
    return responseMapInfo;
  }

  /**
   * Copies an object into another type by serializing it to JSON and parsing it back, so fields
   * match by their JSON names and fields with no counterpart are dropped. The result is an
   * unchecked cast to T, so a target type that does not fit the caller surfaces as
   * ClassCastException at the assignment.
   */
  public static <T> T convertViaJson(Object srcObj, Type dstClass) {
    String jsonStr = gson.toJson(srcObj);
    return gson.fromJson(jsonStr, dstClass);
  }

  /**
   * Copies type and value for each gear entry, in order. data.gear must be non-null.
   */
  public static List<GearInfo> toGearInfoList(GetGear.ResponseData data) {
    List<GearInfo> list = new ArrayList();

    for(int i = 0; i < data.gear.size(); i++) {
      GearInfo info = new GearInfo();
      info.setType(data.gear.get(i).type);
      info.setValue(data.gear.get(i).value);
      list.add(info);
    }

    return list;
  }

  /**
   * A null response or null data gives an empty PIRAreaInfo. Otherwise the radius is copied, and
   * each shaped-area entry is stored at its own index as true only when enable equals "on"
   * ignoring case. "ON" gives true; "off" or null gives false. A null shapedEnable leaves the
   * array unset.
   */
  public static PIRAreaInfo toPirAreaInfo(PirRadiusGet.Response response) {
    PIRAreaInfo pirAreaInfo = new PIRAreaInfo();
    if(response == null || response.data == null) {
      return pirAreaInfo;
    }
    pirAreaInfo.setRadius(response.data.radius);
    if(response.data.shapedEnable != null) {
      SparseBooleanArray boolArray = new SparseBooleanArray();
      Iterator iterator = response.data.shapedEnable.iterator();

      while(iterator.hasNext()) {
        PirRadiusGet.ResponseData.ShapedEnableElement element = (PirRadiusGet.ResponseData.ShapedEnableElement)iterator.next();
        boolean enable = "on".equalsIgnoreCase(element.enable);
        boolArray.put(element.index, enable);
      }

      pirAreaInfo.setBoolArray(boolArray);
    }

    return pirAreaInfo;
  }

  /**
   * A null response or null data gives an empty CurWifiInfo; otherwise the four connection fields
   * are copied as received.
   */
  public static CurWifiInfo toCurWifiInfo(WifiCurrentConnectionInfo.Response response) {
    CurWifiInfo curWifiInfo = new CurWifiInfo();
    if(response == null || response.data == null) {
      return curWifiInfo;
    }
    curWifiInfo.setIntensity(response.data.intensity);
    curWifiInfo.setLinkEnable(response.data.linkEnable);
    curWifiInfo.setSigStrength(response.data.sigStrength);
    curWifiInfo.setSSID(response.data.SSID);
    return curWifiInfo;
  }

  /**
   * A null response or null data gives an empty config. Otherwise the enable flag is stored and
   * every scanned network becomes a WifiInfo, in order; infos must be non-null.
   */
  public static WifiConfig toWifiConfig(WifiInfos.Response response) {
    WifiConfig config = new WifiConfig();
    if(response == null || response.data == null) {
      return config;
    }

    config.setEnable(Boolean.valueOf(response.data.enable));
    List<WifiInfo> list = new ArrayList();
    Iterator iterator = response.data.infos.iterator();

    while(iterator.hasNext()) {
      WifiInfos.ResponseData.InfosElement infosElement = (WifiInfos.ResponseData.InfosElement)iterator.next();
      WifiInfo info = new WifiInfo();
      info.setSSID(infosElement.SSID);
      info.setBSSID(infosElement.BSSID);
      info.setIntensity(infosElement.intensity);
      info.setAuth(infosElement.auth);
      info.setStatus(infosElement.status);
      list.add(info);
    }
    config.setWifiInfos(list);
    return config;
  }

  /**
   * Copies the time-zone and summer-time fields one to one. The response's SunTime fields feed the
   * SumTime setters.
   */
  public static SummerTimeInfo toSummerTimeInfo(TimeZoneQueryByDay.ResponseData data) {
    SummerTimeInfo summerTimeInfo = new SummerTimeInfo();
    summerTimeInfo.setAreaIndex(data.areaIndex);
    summerTimeInfo.setTimeZone(data.timeZone);
    summerTimeInfo.setMode(data.mode);
    summerTimeInfo.setBeginSumTime(data.beginSunTime);
    summerTimeInfo.setEndSumTime(data.endSunTime);
    summerTimeInfo.setBeginWeekSumTime(data.beginWeekSunTime);
    summerTimeInfo.setEndWeekSumTime(data.endWeekSunTime);
    return summerTimeInfo;
  }

  /**
   * Builds a DeviceAddInfo from a bind-check response. Missing values get defaults instead of
   * staying empty: config mode, ability and channel count.
   */
  public static DeviceAddInfo toDeviceAddInfo(UserDeviceInfoToBindGet.ResponseData data) {
    DeviceAddInfo deviceInfo = new DeviceAddInfo();
    deviceInfo.setDeviceExist(data.deviceExist);
    deviceInfo.setBindStatus(data.bindStatus);
    deviceInfo.setBindAcount(data.userAccount);
    deviceInfo.setAccessType(data.accessType);
    deviceInfo.setStatus(data.status);
    // An empty wifiConfigMode defaults to three enum names joined by commas:
    // "SmartConfig,LAN,SoundWave".
    deviceInfo.setConfigMode(TextUtils.isEmpty(data.wifiConfigMode)?DeviceAddInfo.ConfigMode.SmartConfig.name() + "," + DeviceAddInfo.ConfigMode.LAN.name() + "," + DeviceAddInfo.ConfigMode.SoundWave.name():data.wifiConfigMode);
    deviceInfo.setBrand(data.brand);
    deviceInfo.setFamily(data.family);
    deviceInfo.setDeviceModel(data.deviceModel);
    deviceInfo.setModelName(data.modelName);
    deviceInfo.setCatalog(data.catalog);
    // Square brackets are removed from the ability string, so "[PTZ,WLAN]" becomes "PTZ,WLAN"; a
    // null or empty ability becomes "".
    deviceInfo.setAbility(!TextUtils.isEmpty(data.ability)?data.ability.replaceAll("[\\[\\]]", ""):"");
    deviceInfo.setType(data.type);
    deviceInfo.setWifiTransferMode(data.wifiTransferMode);
    int channelNum = 0;
    // An empty or unparsable channelNum leaves the count at 0. The parse exception is printed, not
    // rethrown.
    if(!TextUtils.isEmpty(data.channelNum)) {
      try {
        channelNum = Integer.parseInt(data.channelNum);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    deviceInfo.setChannelNum(channelNum);
    deviceInfo.setWatchSetupVideoUrl(data.watchSetupVideoUrl);
    deviceInfo.setPort(data.port);
    return deviceInfo;
  }

  public static DeviceAddInfo toDeviceAddInfoById(DeviceDetailsInfoGetByDeviceId.ResponseData data) {
    // An empty deviceList returns null; only the first device
    // is converted.
    if(data != null && data.deviceList != null && data.deviceList.size() != 0 && data.deviceList.get(0) != null) {
      // Only the first list entry is read; any further devices in the response are ignored.
      DeviceDetailsInfoGetByDeviceId.ResponseData.DeviceListElement deviceData = data.deviceList.get(0);
      DeviceAddInfo deviceInfo = new DeviceAddInfo();
      deviceInfo.setAccessType(deviceData.accessType);
      deviceInfo.setStatus(deviceData.status);
      deviceInfo.setBrand(deviceData.brand);
      deviceInfo.setDeviceModel(deviceData.deviceModel);
      deviceInfo.setCatalog(deviceData.catalog);
      deviceInfo.setAbility(!TextUtils.isEmpty(deviceData.ability)?deviceData.ability.replaceAll("[\\[\\]]", ""):"");
      int channelNum = 0;
      if(!TextUtils.isEmpty(deviceData.channelNum)) {
        try {
          channelNum = Integer.parseInt(deviceData.channelNum);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      // The channels field is set only when the response lists channels; otherwise it keeps
      // whatever a new DeviceAddInfo holds.
      if(deviceData.channels != null && deviceData.channels.size() > 0) {
        ArrayList channelList = new ArrayList();

        for(int i = 0; i < deviceData.channels.size(); ++i) {
          Channel channel = new Channel();
          channel.ability = deviceData.channels.get(i).ability;
          // An unparsable channel id is printed and leaves channelId at the Channel default, and
          // the channel is still added.
          try {
            channel.channelId = Integer.valueOf(deviceData.channels.get(i).channelId);
          } catch (NumberFormatException e) {
            e.printStackTrace();
          }
          channelList.add(channel);
        }

        deviceInfo.channels = channelList;
      }

      deviceInfo.setChannelNum(channelNum);
      deviceInfo.setPort(deviceData.port);
      return deviceInfo;
    } else {
      return null;
    }
  }

  /**
   * Each ring entry is marked checked when its index equals the device's current ringIndex, so
   * normally one entry is checked. A null response or null data gives an empty list; data.list
   * must be non-null.
   */
  public static List<RingsInfo> toRingsInfoList(BellMusicQuery.Response response) {
    List<RingsInfo> list = new ArrayList();
    if(response != null && response.data != null) {
      int ringIndex = response.data.ringIndex;
      Iterator iterator = response.data.list.iterator();

      while(iterator.hasNext()) {
        BellMusicQuery.ResponseData.ListElement listElement = (BellMusicQuery.ResponseData.ListElement)iterator.next();
        RingsInfo info = new RingsInfo();
        int index = listElement.index;
        info.setIndex(index);
        info.setRingsName(listElement.name);
        info.setChecked(index == ringIndex);
        list.add(info);
      }

      return list;
    } else {
      return list;
    }
  }

  public static DeviceShareInfo toDeviceShareInfo(DeviceShareGetPlus.ResponseData data) {
    DeviceShareInfo deviceShareInfo = new DeviceShareInfo();
    int allowShareCount = 0;
    int leftShareCount = 0;

    // Integer.parseInt throws for null or non-numeric text, and the catch leaves the count at 0.
    // The left-share count below follows the same rule.
    try {
      allowShareCount = Integer.parseInt(data.allowShareCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

    deviceShareInfo.setAllowShareCount(allowShareCount);

    try {
      leftShareCount = Integer.parseInt(data.leftShareCount);
    } catch (Exception e) {
      e.printStackTrace();
    }

    deviceShareInfo.setLeftShareCount(leftShareCount);
    deviceShareInfo.setDefaultNum(data.defaultNum);
    deviceShareInfo.setShareCount(data.shareCount);
    ArrayList friendList = new ArrayList();
    // shareInfos must be non-null. Each friend's functions string is converted with
    // RestApiUtil.StringToFunction before storing.
    Iterator iterator = data.shareInfos.iterator();

    while(iterator.hasNext()) {
      DeviceShareGetPlus.ResponseData.ShareInfosElement element = (DeviceShareGetPlus.ResponseData.ShareInfosElement)iterator.next();
      ShareFriendInfo friendInfo = new ShareFriendInfo();
      friendInfo.setUserId(element.userId);
      friendInfo.setAccount(element.account);
      friendInfo.setAccountStatus(element.accountStatus);
      friendInfo.setNickName(element.nickname);
      friendInfo.setUserIcon(element.userIcon);
      friendInfo.setShareTime(element.shareTime);
      friendInfo.setAccountHash(element.accountHash);
      friendInfo.setFunction(RestApiUtil.StringToFunction(element.functions));
      friendInfo.setFriendAlias(element.friendAlias);
      friendList.add(friendInfo);
    }

    deviceShareInfo.setShareFriendInfolist(friendList);
    return deviceShareInfo;
  }

  /**
   * Each device becomes a DHDeviceLite whose channel and AP ids are joined with commas. Null or
   * empty input gives an empty list. Each device's channels and aplist must be non-null.
   */
  public static List<DHDeviceLite> toDHDeviceLiteList(DeviceBasicListPageGet.ResponseData data) {
    ArrayList list = new ArrayList();
    if(data != null && data.deviceList != null && data.deviceList.size() != 0) {
      Iterator deviceIterator = data.deviceList.iterator();

      while(deviceIterator.hasNext()) {
        DeviceBasicListPageGet.ResponseData.DeviceListElement listElement = (DeviceBasicListPageGet.ResponseData.DeviceListElement)deviceIterator.next();
        DHDeviceLite device = new DHDeviceLite();
        device.setBindId(listElement.bindId);
        device.setDeviceId(listElement.deviceId);
        int count = 0;
        StringBuilder channelIds = new StringBuilder();
        Iterator channelIterator = listElement.channels.iterator();

        while(channelIterator.hasNext()) {
          DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement element = (DeviceBasicListPageGet.ResponseData.DeviceListElement.ChannelsElement)channelIterator.next();
          ++count;
          channelIds.append(element.channelId);
          // The separator is added only while count is below the list size, so ids 0, 1, 2 give
          // "0,1,2" with no trailing comma, and an empty list gives "".
          if(count < listElement.channels.size()) {
            channelIds.append(",");
          }
        }

        device.setChannelIds(channelIds.toString());
        count = 0;
        StringBuilder apIds = new StringBuilder();
        Iterator apIterator = listElement.aplist.iterator();

        while(apIterator.hasNext()) {
          DeviceBasicListPageGet.ResponseData.DeviceListElement.AplistElement apElement = (DeviceBasicListPageGet.ResponseData.DeviceListElement.AplistElement)apIterator.next();
          ++count;
          apIds.append(apElement.apId);
          if(count < listElement.aplist.size()) {
            apIds.append(",");
          }
        }

        device.setApIds(apIds.toString());
        list.add(device);
      }

      return list;
    } else {
      return list;
    }
  }

  /**
   * Builds one DeviceEntity per device and its ChannelEntity rows, appending them to the two
   * linked lists of the returned container. Null or empty input returns an empty container. Each
   * device's stored password is decoded with the device id and then encrypted with the account
   * token.
   */
  public static DeviceAndChannelEntityList toDeviceAndChannelList(DeviceDetailsInfoGetByDeviceIds.ResponseData data) {
    DeviceAndChannelEntityList deviceAndChannelEntityList = new DeviceAndChannelEntityList();
    if(data != null && data.deviceList != null && data.deviceList.size() != 0) {
      Iterator iterator = data.deviceList.iterator();

      while(iterator.hasNext()) {
        DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement element = (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement)iterator.next();
        LinkedList deviceEntities = deviceAndChannelEntityList.getDeviceEntities();
        LinkedList channelEntities = deviceAndChannelEntityList.getChannelEntities();
        DeviceEntity deviceEntity = new DeviceEntity();
        String deviceSnCode = element.deviceId;
        String deviceName = element.name;
        String userName = "";
        String password = "";
        // The username and password are decoded with the device id. If either value or the device
        // id is null, the field stays "".
        if(element.deviceUsername != null && element.deviceId != null) {
          userName = StringUtils.decodeRTSPAuthString(element.deviceUsername, element.deviceId);
        }

        if(element.devicePassword != null && element.deviceId != null) {
          password = StringUtils.decodeRTSPAuthString(element.devicePassword, element.deviceId);
        }

        int channelCount = 0;
        if(element.channels != null) {
          channelCount = element.channels.size();
        }

        // encryptMode becomes 1 only when the response says "custom", ignoring case; every other
        // value, including null, leaves 0.
        int encryptMode = 0;
        if(!"default".equalsIgnoreCase(element.encryptMode) && "custom".equalsIgnoreCase(element.encryptMode)) {
          encryptMode = 1;
        }

        String capacity = element.ability;
        String port = element.port;
        // A null or empty port falls back to "37777".
        if(port == null || "".equals(port)) {
          port = "37777";
        }

        if("share".equalsIgnoreCase(element.shareStatus)) {
          deviceEntity.setIsShared(1);
        }

        // The device counts as online only when status is "online", ignoring case. A P2P access
        // type below forces it online regardless of status.
        String isOnline = "false";
        if("online".equalsIgnoreCase(element.status)) {
          isOnline = "true";
        }

        // The access type picks the platform: P2P gives 0, the second tested type gives 1, PaaS
        // gives 2, and anything else gives 1. Only platform 2 takes the response-driven channel
        // branch further down.
        byte devPlatform = 0;
        if("P2P".equalsIgnoreCase(element.accessType)) {
          devPlatform = 0;
          isOnline = "true";
        } else if("Easy4IP".equalsIgnoreCase(element.accessType)) {
          devPlatform = 1;
        } else if("PaaS".equalsIgnoreCase(element.accessType)) {
          devPlatform = 2;
        } else {
          devPlatform = 1;
        }

        // The catalog defaults to "IPC" and is uppercased, so the switch below compares uppercase
        // text.
        String catalog = "IPC";
        if(element.catalog != null && !element.catalog.isEmpty()) {
          catalog = element.catalog.toUpperCase();
        }

        String deviceModel = element.deviceModel;
        byte deviceType;
        // Model rules are checked before the catalog, and the first match wins. Exact "Ring1XX"
        // gives 1, containing "DS" gives 6, containing "IPC-C26E" or "ADC2W" gives 8, containing
        // "IPC-L26" gives 9, and exact "XVR" gives 3. "IPC-C26E-DS" therefore gets 6.
        if ("Ring1XX".equals(deviceModel)) {
          deviceType = 1;
        } else if (deviceModel != null && deviceModel.contains("DS")) {
          deviceType = 6;
        } else if (deviceModel != null && (deviceModel.contains("IPC-C26E") || deviceModel.contains("ADC2W"))) {
          deviceType = 8;
        } else if (deviceModel != null && deviceModel.contains("IPC-L26")) {
          deviceType = 9;
        } else if ("XVR".equals(deviceModel)) {
          deviceType = 3;
        } else {
          // The catalog decides only when no model rule matched. It starts from 7, and a catalog
          // not listed in the switch gives -99.
          deviceType = 7;
          switch(catalog) {
            case "IPC":
              deviceType = 2;
              break;
            case "NVR":
            case "HCVR":
            case "DVR":
            case "XVR":
              deviceType = 3;
              break;
            case "DOORBELL":
            case "CHIME":
            case "DB":
              deviceType = 5;
              break;
            case "IPDome":
            case "SD":
              // dome cameras keep the generic type
              break;
            case "IVSS":
              deviceType = 10;
              break;
            default:
              deviceType = -99;
              break;
          }
        }

        // A "DB6I" model, ignoring case, is forced to 5 after every rule above.
        if("DB6I".equalsIgnoreCase(element.deviceModel)) {
          deviceType = 5;
        }

        deviceEntity.setSN(deviceSnCode);
        deviceEntity.setDeviceName(deviceName);
        deviceEntity.setUserName(userName);
        // without a local key the password cannot be stored, so conversion stops here
        String localMasterAesKey = ProviderFactory.getAccountProvider().getToken();
        if(localMasterAesKey != null && localMasterAesKey.length() != 0) {
          // The decoded password is AES-encrypted with the account token before it is stored, so
          // the stored value depends on the token current at conversion time.
          password = Easy4IpComponentApi.instance().AesEncrypt256(localMasterAesKey, password);
          deviceEntity.setPassWord(password);
          deviceEntity.setChannelCount(channelCount);
          deviceEntity.setEncryptMode(encryptMode);
          deviceEntity.setCapacity(capacity);
          deviceEntity.setPort(port);
          // These subscription, playback and preview values are the same for every converted
          // device.
          deviceEntity.setAlarmSunscription("true");
          deviceEntity.setPlaybackType(2);
          deviceEntity.setPreviewType(3);
          LinkedList channelNames = new LinkedList();
          int i;
          // A device with no channels is stored as one channel named with the default name and "
          // 1". Otherwise names are numbered from 1 without padding, while the ChannelEntity names
          // below use two digits.
          if(channelCount == 0) {
            deviceEntity.setChannelCount(1);
            channelNames.add(OEMMoudle.instance().getDefaultChnName() + " 1");
          } else {
            for(i = 0; i < channelCount; ++i) {
              channelNames.add(OEMMoudle.instance().getDefaultChnName() + " " + (i + 1));
            }
          }

          deviceEntity.setAbility(element.ability);
          deviceEntity.setChannelNames(channelNames);
          deviceEntity.setIsOnline(isOnline);
          deviceEntity.setDevPlatform(devPlatform);
          deviceEntity.setDeviceType(deviceType);
          // For platform 2, channel rows come from the response with their ids, names, status and
          // ability. Other platforms get channelCount rows numbered from 0, each with the fixed
          // ability "PTZ,AudioTalk".
          if(devPlatform >= 2) {
            List channels = element.channels;
            if(channels != null) {
              for(i = 0; i < channels.size(); ++i) {
                DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement channel = (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement)channels.get(i);
                // The channel id is trimmed and parsed; a null or non-numeric id throws and aborts
                // the whole conversion.
                int channelId = Integer.valueOf(channel.channelId.trim()).intValue();
                ChannelEntity channelEntity = new ChannelEntity();
                channelEntity.setDeviceSN(deviceSnCode);
                channelEntity.setNum(channelId);
                String channelName = "";

                // Looks up the first entry with the same id. The current channel is itself in the
                // list, so a match is always found, and duplicate ids take the first entry's name.
                for(int k = 0; k < channels.size(); ++k) {
                  DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement channelDetail = (DeviceDetailsInfoGetByDeviceIds.ResponseData.DeviceListElement.ChannelsElement)channels.get(k);
                  if(channelId == Integer.valueOf(channelDetail.channelId.trim()).intValue()) {
                    channelName = channelDetail.channelName;
                    break;
                  }
                }

                // Only an empty name is replaced, by the default name plus id+1 padded to two
                // digits, so id 4 gives the default name followed by " 05". A null name is kept as
                // null.
                if("".equals(channelName)) {
                  channelName = String.format(Locale.US, "%s %02d", new Object[]{OEMMoudle.instance().getDefaultChnName(), Integer.valueOf(channelId + 1)});
                }

                channelEntity.setName(channelName);
                byte onlineStatus;
                // Channel status maps online to 0, offline to 1, upgrading to 2 and sleep to 3,
                // ignoring case; any other value is treated as 1.
                if("online".equalsIgnoreCase(channel.status)) {
                  onlineStatus = 0;
                } else if("offline".equalsIgnoreCase(channel.status)) {
                  onlineStatus = 1;
                } else if("upgrading".equalsIgnoreCase(channel.status)) {
                  onlineStatus = 2;
                } else if("sleep".equalsIgnoreCase(channel.status)) {
                  onlineStatus = 3;
                } else {
                  onlineStatus = 1;
                }

                channelEntity.setOnlineStatus(onlineStatus);
                channelEntity.setAbility(channel.ability);
                channelEntities.add(channelEntity);
              }
            }
          } else {
            // When channelCount is 0 this loop adds no rows, even though the device entity above
            // reports one channel.
            for(i = 0; i < channelCount; ++i) {
              ChannelEntity channelEntity1 = new ChannelEntity();
              channelEntity1.setDeviceSN(deviceSnCode);
              channelEntity1.setNum(i);
              channelEntity1.setName(String.format(Locale.US, "%s %02d", new Object[]{OEMMoudle.instance().getDefaultChnName(), Integer.valueOf(i + 1)}));
              channelEntity1.setAbility("PTZ,AudioTalk");
              channelEntities.add(channelEntity1);
            }
          }

          // The device is added after its channel rows, so a device appears only once all its
          // channels are in the list.
          deviceEntities.add(deviceEntity);
        } else {
          // Without a token this returns at once. Devices converted earlier stay in the result,
          // but the current device and its channels are not added.
          return deviceAndChannelEntityList;
        }
      }
    }

    return deviceAndChannelEntityList;
  }
}
