/*
 * Converts between JSON text and the app's device, channel, shared-account, alarm, time-zone and
 * doorbell objects in both directions. Parse methods read server responses with org.json or a
 * shared Gson instance and fill entities or lists, while make/ToJSON methods build request bodies.
 * Every member is static, and the only state kept is the lazily created Gson. Many methods catch
 * JSONException, print the stack trace and return whatever they built before the failure, so
 * callers get partial or default results instead of exceptions. Several parsers pair with a
 * builder that uses the inverse format, such as the two time-zone methods and their sun-time
 * helpers.
 */
package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.buss.AddDeviceInfo;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.nosaas.base.BaseResponse;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * Shared Gson, created on first use by getGson; getResponseFromJson reads this field directly
     * after its getGson call has set it.
     */
    private static Gson mGson;

    /**
     * Device type codes stored via setDeviceType by parseJSONToDevice. The literal 1 used there
     * for a ring doorbell equals VIDEO_DOOR_TYPE, and the literal 4 checked in deviceInfoToJSON
     * equals HUB_TYPE.
     */
    public static final int BALL_TYPE = 7;
    public static final int C26_TYPE = 8;
    public static final int DB_TYPE = 5;
    public static final int DS_TYPE = 6;
    public static final int HUB_TYPE = 4;
    public static final int IPC_TYPE = 2;
    public static final int IVSS = 10;
    public static final int L26_TYPE = 9;
    public static final int NVR_TYPE = 3;
    public static final int UNKNOWN_TYPE = -99;
    public static final int VIDEO_DOOR_TYPE = 1;

    /**
     * Lazily creates one Gson on the first call; parseJSON, parseJSONArray, toJson and
     * getResponseFromJson all go through it, so the same instance is reused.
     */
    public static Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }

    /**
     * Pairs keys with values by index into a flat JSON object of strings: keys {"a","b"} and
     * values {"1","2"} give {"a":"1","b":"2"}. The loop runs over keyArr, so paramArr must be at
     * least as long. A shorter value array or a null key throws inside the try, and the object
     * built so far is returned. A repeated key keeps the later value.
     */
    public static JSONObject stringArrToJSON(String[] keyArr, String[] paramArr) {
        JSONObject jsonRequest = new JSONObject();
        try {
            for (int i = 0; i < keyArr.length; i++) {
                jsonRequest.put(keyArr[i], paramArr[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }

    /**
     * Parses the same text twice, first into a raw BaseResponse for its own fields, then the whole
     * text again as clazz2, which replaces the data. As a result, clazz2 is filled from the
     * top-level fields of the response, not from a nested object. Gson returns null for null or
     * empty input, and this method passes that on as null.
     */
    public static <T> BaseResponse<T> getResponseFromJson(String rspStr, Class<T> clazz2) {
        BaseResponse<T> baseRsp = getGson().fromJson(rspStr, BaseResponse.class);
        if (baseRsp == null) {
            return null;
        }
        baseRsp.setData(mGson.fromJson(rspStr, clazz2));
        return baseRsp;
    }

    /**
     * Parses a device list response, appending DeviceEntity objects to list and ChannelEntity
     * objects to listChannelEntity. Devices come from "Devices", else from "ShareDevices"; with
     * neither present it returns 0 at once. Devices are parsed only when "Msg" is "Success", but
     * the value returned at the end is in any case the integer "Result" field, or 0 if that field
     * is absent or not an integer. A malformed device entry throws JSONException to the caller,
     * leaving the lists partly filled.
     */
    public static int parseJSONToDevice(String jsonResponse, List<DeviceEntity> list, List<ChannelEntity> listChannelEntity, String userId, String aesKey) throws JSONException {
        if (list == null) {
            throw new NullPointerException("list can't be null");
        }
        JSONObject jsonObject = new JSONObject(jsonResponse);
        // getString throws JSONException when "Msg" is missing, so the response must carry it.
        // optString gives "" for a missing "Result", which later makes the method return 0.
        String msg = jsonObject.getString("Msg");
        String result = jsonObject.optString("Result");
        if (msg.equals("Success")) {
            JSONArray devicesArr = null;
            if (jsonObject.has("Devices")) {
                devicesArr = jsonObject.getJSONArray("Devices");
            } else if (jsonObject.has("ShareDevices")) {
                devicesArr = jsonObject.getJSONArray("ShareDevices");
            } else {
                return 0;
            }
            for (int i = 0; i < devicesArr.length(); i++) {
                JSONObject jsonDevice = devicesArr.getJSONObject(i);
                DeviceEntity device = new DeviceEntity();
                // Missing SN and Name default to the string "0"; the other text fields default to
                // empty.
                String deviceSN = jsonDevice.optString("SN", "0");
                String deviceName = jsonDevice.optString("Name", "0");
                String devVer = jsonDevice.optString("DevVer", "");
                String devUser = jsonDevice.optString("DevUser", "");
                String devPwd = jsonDevice.optString("DevPwd", "");
                String devClass = jsonDevice.optString("Class", "");
                device.setClassType(devClass);
                // A device without "VideoChnlNum" is treated as having one channel.
                int channelCount = jsonDevice.optInt("VideoChnlNum", 1);
                int encryptMode = jsonDevice.optInt("encryptMode", 0);
                String capacity = jsonDevice.optString("Capacity", "");
                String port = jsonDevice.optString("Port");
                // An absent or empty "Port" falls back to the default port string "37777".
                if (port == null || "".equals(port)) {
                    port = "37777";
                }
                jsonDevice.optJSONArray("Channels");
                String PreferStreamReal = jsonDevice.optString("PreferStreamReal");
                String PreferStreamPlayback = jsonDevice.optString("PreferStreamPlayback");
                // Share fields are set in this order. "ShareFromUser" sets the source account and
                // marks the device shared. An "Owner" that differs from userId (ignoring case)
                // then overwrites the source account. An "OwnerShip" of 0 also marks the device
                // shared. Reordering these steps changes which account wins when several keys are
                // present.
                if (jsonDevice.has("ShareFromUser")) {
                    device.setFromAccount(jsonDevice.optString("ShareFromUser"));
                    device.setIsShared(1);
                }
                if (jsonDevice.has("Owner")) {
                    String owner = jsonDevice.optString("Owner");
                    if (!userId.equalsIgnoreCase(owner)) {
                        device.setFromAccount(owner);
                    }
                }
                if (jsonDevice.has("OwnerShip") && jsonDevice.optInt("OwnerShip") == 0) {
                    device.setIsShared(1);
                }
                // When "ShareUsers" is present, a non-empty array builds one SharedAccountEntity
                // per account name, each tied to this device's SN, and sets hasAccounts to 1; an
                // empty array sets it to 0. Without the key neither is set.
                if (jsonDevice.has("ShareUsers")) {
                    JSONArray accounts = jsonDevice.optJSONArray("ShareUsers");
                    if (accounts.length() != 0) {
                        device.setHasAccounts(1);
                        List<SharedAccountEntity> accountList = new ArrayList<>();
                        for (int k = 0; k < accounts.length(); k++) {
                            SharedAccountEntity account = new SharedAccountEntity();
                            account.setDeviceSN(deviceSN);
                            account.setToAccount(accounts.getString(k));
                            accountList.add(account);
                        }
                        device.setShareAccounts(accountList);
                    } else {
                        device.setHasAccounts(0);
                    }
                }
                String coverPath = jsonDevice.optString("ImageUrl", "");
                String coverMd5 = jsonDevice.optString("ImageMd5", "");
                String isOnline = "";
                // optInt returns 0 for a missing or non-numeric value, so such devices are stored
                // as offline; any non-zero value means online.
                if (jsonDevice.optInt("On-Off-Line") == 0) {
                    isOnline = "false";
                } else {
                    isOnline = "true";
                }
                int devPlatform = jsonDevice.optInt("PlatForm", 0);
                // A device with no "DevType" is treated as an IPC by the switch below.
                String internalType = jsonDevice.optString("DevType", "IPC");
                String devTypeKey = "";
                if (jsonDevice.has("Serial")) {
                    devTypeKey = jsonDevice.optString("Serial");
                }
                // The "Serial" checks run before the "DevType" switch, in this order: an exact
                // "Ring1XX" gives doorbell code 1, and then any serial containing "DS" wins over
                // "IPC-C26E" and "IPC-L26". Only when none of these match does DevType decide,
                // with unlisted types mapped to UNKNOWN_TYPE. For example, Serial "IPC-L26X" with
                // DevType "NVR" yields L26_TYPE, not NVR_TYPE.
                boolean isRingDoorBell = "Ring1XX".equals(devTypeKey);
                int devType = -1;
                if (isRingDoorBell) {
                    devType = 1;
                } else if (devTypeKey.contains("DS")) {
                    devType = DS_TYPE;
                } else if (devTypeKey.contains("IPC-C26E")) {
                    devType = C26_TYPE;
                } else if (devTypeKey.contains("IPC-L26")) {
                    devType = L26_TYPE;
                } else {
                    switch (internalType) {
                        case "IPC":
                            devType = IPC_TYPE;
                            break;
                        case "NVR":
                        case "HCVR":
                        case "DVR":
                        case "XVR":
                            devType = NVR_TYPE;
                            break;
                        case "DB":
                            devType = DB_TYPE;
                            break;
                        case "IPDome":
                        case "SD":
                            devType = BALL_TYPE;
                            break;
                        case "IVSS":
                            devType = IVSS;
                            break;
                        default:
                            devType = UNKNOWN_TYPE;
                            break;
                    }
                }
                int imageType = jsonDevice.optInt("ImageType");
                // "OpenChannels" supplies the names and the open or closed state for the channels
                // of platform 2 and above, read further down.
                JSONArray opens = jsonDevice.optJSONArray("OpenChannels");
                // The storage state is written only when the key exists; otherwise the entity
                // keeps its default.
                if (jsonDevice.has("StorageState")) {
                    device.setStorageState(jsonDevice.optInt("StorageState"));
                }
                device.setSN(deviceSN);
                device.setDeviceName(deviceName);
                device.setDevVer(devVer);
                device.setUserName(devUser);
                // An empty AES key ends the whole parse with -1 at the first device, before any
                // device is added to list.
                if (aesKey.length() == 0) {
                    return -1;
                }
                // Decrypt the received password and store it re-encrypted with AES-256
                String devPwdPlain = Easy4IpComponentApi.instance().AesDecrypt(aesKey, devPwd);
                device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(aesKey, devPwdPlain));
                device.setChannelCount(channelCount);
                device.setEncryptMode(encryptMode);
                device.setCapacity(capacity);
                device.setPort(port);
                // Alarm subscription is always set to "true" here, whatever the response says.
                device.setAlarmSunscription("true");
                // Stream preferences map to numbers. Playback "sub" gives 2, and anything else,
                // including a missing value, gives 1. Preview "sub" gives 3, and anything else
                // gives 2. deviceInfoToJSON maps these numbers back to "main" or "sub".
                device.setPlaybackType(PreferStreamPlayback.equals("sub") ? 2 : 1);
                device.setPreviewType(PreferStreamReal.equals("sub") ? 3 : 2);
                List<String> names = new LinkedList<>();
                // Display names use OEMMoudle's default channel name plus an unpadded 1-based
                // number, so a device with 3 channels gets "<name> 1" to "<name> 3". A count of 0
                // is raised to one channel with one name.
                if (channelCount == 0) {
                    device.setChannelCount(1);
                    names.add(OEMMoudle.instance().getDefaultChnName() + " 1");
                } else {
                    for (int k = 0; k < channelCount; k++) {
                        names.add(OEMMoudle.instance().getDefaultChnName() + " " + (k + 1));
                    }
                }
                // Device abilities are joined into one comma-separated string, so
                // ["PTZ","AudioTalk"] becomes "PTZ,AudioTalk"; the trailing comma added by the
                // loop is removed afterwards. An absent or empty array leaves the ability unset.
                JSONArray deviceCs = jsonDevice.optJSONArray("Device-CS");
                if (deviceCs != null && deviceCs.length() != 0) {
                    StringBuffer sb = new StringBuffer();
                    for (int k = 0; k < deviceCs.length(); k++) {
                        sb.append(deviceCs.getString(k));
                        sb.append(",");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    device.setAbility(sb.toString());
                }
                device.setChannelNames(names);
                device.setDevCoverPath(coverPath);
                device.setDevCoverMd5(coverMd5);
                device.setIsOnline(isOnline);
                device.setDevPlatform(devPlatform);
                device.setDeviceType(devType);
                device.setDevCoverMode(imageType);
                // The device is added before its channels are parsed, so an exception while
                // reading channels leaves the device in list without all of its channels.
                list.add(device);
                // Platform 2 and above take channels from "Channels-CS", with names from
                // "OpenChannels". Lower platforms get channelCount generated channels with fixed
                // abilities.
                if (devPlatform >= 2) {
                    JSONArray channelsCs = jsonDevice.optJSONArray("Channels-CS");
                    for (int k = 0; k < channelsCs.length(); k++) {
                        JSONObject channel = channelsCs.getJSONObject(k);
                        int index = channel.optInt("ChannelID");
                        JSONArray channelAbilitys = channel.optJSONArray("CS");
                        // A channel missing from the open channels list is treated as closed
                        boolean isClosed = false;
                        ChannelEntity channelEntity = new ChannelEntity();
                        channelEntity.setDeviceSN(deviceSN);
                        channelEntity.setNum(index);
                        String channelName = "";
                        // Scans the open channel list for this channel's ID. A match keeps the
                        // channel with that name. Reaching the last entry without a match marks
                        // the channel closed, so it is not added. With an empty list the loop
                        // exits at once and the channel stays open. Example: open IDs [0, 2] and
                        // channel 1: at m=0 there is no match, and at m=1 there is no match and it
                        // is the last index, so isClosed becomes true and channel 1 is dropped.
                        int m = 0;
                        while (true) {
                            if (m >= opens.length()) {
                                break;
                            }
                            JSONObject open = opens.getJSONObject(m);
                            if (index == open.optInt("ChannelID")) {
                                channelName = open.optString("Name");
                                break;
                            }
                            if(m == opens.length() - 1){
                                isClosed = true;
                            }
                            m++;
                        }
                        if (!isClosed) {
                            // An open channel without a name gets the default name plus its
                            // 1-based number padded to two digits, so index 0 gives "<name> 01".
                            // This differs from the unpadded device-level names above.
                            if ("".equals(channelName)) {
                                channelName = String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), index + 1);
                            }
                            channelEntity.setName(channelName);
                            // Channel abilities are joined with commas in the same way as the
                            // device abilities.
                            if (channelAbilitys.length() != 0) {
                                StringBuffer sb2 = new StringBuffer();
                                for (int n = 0; n < channelAbilitys.length(); n++) {
                                    sb2.append(channelAbilitys.getString(n));
                                    sb2.append(",");
                                }
                                if (sb2.length() > 0) {
                                    sb2.deleteCharAt(sb2.length() - 1);
                                }
                                channelEntity.setAbility(sb2.toString());
                            }
                            listChannelEntity.add(channelEntity);
                        }
                    }
                } else {
                    // Generated channels are numbered from 0, named with the padded 1-based
                    // number, and each get the fixed ability "PTZ,AudioTalk".
                    for (int k = 0; k < channelCount; k++) {
                        ChannelEntity channelEntity2 = new ChannelEntity();
                        channelEntity2.setDeviceSN(deviceSN);
                        channelEntity2.setNum(k);
                        channelEntity2.setName(String.format(Locale.US, "%s %02d", OEMMoudle.instance().getDefaultChnName(), Integer.valueOf(k + 1)));
                        channelEntity2.setAbility("PTZ,AudioTalk");
                        listChannelEntity.add(channelEntity2);
                    }
                }
            }
        }
        // Reached after a successful parse and also when "Msg" is not "Success".
        // NumberUtilty.isInteger guards parseInt, so a non-numeric or missing Result yields 0.
        if (NumberUtilty.isInteger(result)) {
            return Integer.parseInt(result);
        }
        return 0;
    }

    /**
     * Keeps the channels whose "Status" is 0, 1 or 3 (a missing Status reads as 0 and is kept),
     * then returns them sorted by "ChannelID". A null or empty input gives an empty array. A
     * non-object element stops the filtering at that point, and the channels kept so far are still
     * sorted and returned.
     */
    public static JSONArray parseValidChannels(JSONArray channels) {
        JSONArray result = new JSONArray();
        if (channels != null && channels.length() > 0) {
            try {
                for (int i = 0; i < channels.length(); i++) {
                    JSONObject chn = channels.getJSONObject(i);
                    if (chn.optInt("Status") == 1 || chn.optInt("Status") == 0 || chn.optInt("Status") == 3) {
                        result.put(chn);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sortJSONArrayByChannelId(result, "ChannelID");
    }

    /**
     * Copies the objects into a list, sorts them ascending by the integer at key (a missing key
     * counts as 0) and rebuilds a new array, so the input array is not reordered. Collections.sort
     * is stable, so equal IDs keep their input order. For example, IDs [3, 0, 1] come out as [0,
     * 1, 3].
     */
    private static JSONArray sortJSONArrayByChannelId(JSONArray jsonArray, final String key) {
        JSONArray sortedJsonArray = new JSONArray();
        List<JSONObject> jsonValues = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonValues.add(jsonArray.optJSONObject(i));
        }
        Collections.sort(jsonValues, new Comparator<JSONObject>() {
            public int compare(JSONObject a, JSONObject b) {
                return a.optInt(key) - b.optInt(key);
            }
        });
        for (int i = 0; i < jsonValues.size(); i++) {
            sortedJsonArray.put(jsonValues.get(i));
        }
        return sortedJsonArray;
    }

    /**
     * Returns the integer "Result" field, or -1 for empty input, unparsable JSON, or a missing or
     * non-integer Result. A real Result of -1 cannot be told apart from these failures.
     */
    public static int parseJSONToResult(String response) {
        if (TextUtils.isEmpty(response)) {
            return -1;
        }
        try {
            return new JSONObject(response).getInt("Result");
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the "Result" code and fills info only when that code is 20000. It returns -1 for a
     * null info or when the text fails to parse before Result is read. If a later field fails, the
     * Result already read is returned with info partly filled. On success, Family and PairMode are
     * always written, defaulting to "" and 0, while the other fields keep their previous values
     * when absent.
     */
    public static int parseDeviceInfo(AddDeviceInfo info, String result) {
        if (info == null) {
            return -1;
        }
        int ret = -1;
        try {
            JSONObject json = new JSONObject(result);
            ret = json.getInt("Result");
            if (ret == 20000) {
                if (json.has("Class")) {
                    info.setmClass(json.getString("Class"));
                }
                if (json.has("DevExist")) {
                    info.setDevExist(json.getString("DevExist"));
                }
                if (json.has("DevCodeMatch")) {
                    info.setDevCodeMatch(json.getString("DevCodeMatch"));
                }
                if (json.has("PlatForm")) {
                    info.setPlatForm(json.getInt("PlatForm"));
                }
                if (json.has("On-Off-Line")) {
                    info.setOnOffLine(json.getInt("On-Off-Line"));
                }
                if (json.has("ServerDevSerial")) {
                    info.setDeviceSerial(json.getString("ServerDevSerial"));
                }
                if (json.has("Family")) {
                    info.setDeviceFamily(json.getString("Family"));
                } else {
                    info.setDeviceFamily("");
                }
                if (json.has("PairMode")) {
                    info.setPairMode(json.getInt("PairMode"));
                } else {
                    info.setPairMode(0);
                }
                if (json.has("Users")) {
                    JSONArray users = json.getJSONArray("Users");
                    List<String> customPro = new ArrayList<>();
                    for (int i = 0; i < users.length(); i++) {
                        customPro.add(users.getString(i));
                    }
                    info.setUsers(customPro);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds a bind request with the code, the credentials and a gpsInfo object; location must
     * hold longitude at index 0 and latitude at index 1. org.json rejects NaN or infinite doubles
     * with JSONException, and in that case the object is returned without gpsInfo.
     */
    public static JSONObject bindDevToJSON(String SN, String DevUser, String DevPwd, double[] location) {
        JSONObject json = new JSONObject();
        try {
            json.put("Code", SN);
            json.put("DevUser", DevUser);
            json.put("DevPwd", DevPwd);
            JSONObject coordinate = new JSONObject();
            coordinate.put("longitude", location[0]);
            coordinate.put("latitude", location[1]);
            json.put("gpsInfo", coordinate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the device-update body from the entity and from its channels, loaded through
     * ChannelDao by SN. The stream fields invert the numbers set in parseJSONToDevice: preview 2
     * becomes "main" and any other value "sub", and playback 1 becomes "main" and any other value
     * "sub". Type 4 devices (HUB_TYPE) get no "Channels" array.
     */
    public static JSONObject deviceInfoToJSON(DeviceEntity changeDevice, String userId, Context context) {
        List<ChannelEntity> channelList = ChannelDao.getInstance(context, userId).getChannelListBySN(changeDevice.getSN());
        JSONObject json = new JSONObject();
        try {
            json.put("DevName", changeDevice.getDeviceName());
            json.put("DevUser", changeDevice.getUserName());
            json.put("DevPwd", changeDevice.getPassWord());
            json.put("PreferStreamReal", changeDevice.getPreviewType() == 2 ? "main" : "sub");
            json.put("PreferStreamPlayback", changeDevice.getPlaybackType() == 1 ? "main" : "sub");
            json.put("AlarmSubscription", true);
            if (changeDevice.getDeviceType() != 4) {
                JSONArray array = new JSONArray();
                for (int i = 0; i < channelList.size(); i++) {
                    JSONObject channel = new JSONObject();
                    // ChannelID is the position in the DAO list, not the stored channel number, so
                    // the list order decides which ID each name is sent with.
                    channel.put("ChannelID", i);
                    channel.put("Name", channelList.get(i).getName());
                    array.put(i, channel);
                }
                json.put("Channels", array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject devNameToJSON(String name) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevName", name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Writes the entity's time fields under capitalised keys, the input format that
     * makeDeviceTimeZone reads. JSON errors propagate to the caller.
     */
    public static String makeDeviceTimeInfo(DeviceEntity deviceEntity) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("AreaIndex", deviceEntity.getAreaIndex());
        json.put("TimeZone", deviceEntity.getTimeZone());
        json.put("BeginSumTime", deviceEntity.getBeginSunTime());
        json.put("EndSumTime", deviceEntity.getEndSumTime());
        return json.toString();
    }

    /**
     * Converts capitalised time-zone JSON, as written by makeDeviceTimeInfo, to camel-case keys
     * and reformats both sun times with uploadSunTime. A missing area or zone reads as 0, and
     * missing sun times stay empty.
     */
    public static String makeDeviceTimeZone(String jsonStr) throws JSONException {
        JSONObject json = new JSONObject(jsonStr);
        JSONObject zone = new JSONObject();
        zone.put("areaIndex", json.optInt("AreaIndex"));
        zone.put("timeZone", json.optInt("TimeZone"));
        String beginTime = uploadSunTime(json.optString("BeginSumTime", ""));
        String endTime = uploadSunTime(json.optString("EndSumTime", ""));
        zone.put("beginSunTime", beginTime);
        zone.put("endSunTime", endTime);
        return zone.toString();
    }

    /**
     * Turns a five-part dash-separated time into "p0-p1 p2:p3:p4", so "03-10-02-00-00" becomes
     * "03-10 02:00:00". Empty input is returned unchanged. Any other input needs at least five
     * dash-separated parts, or the indexing throws. formatSunTime does the reverse.
     */
    private static String uploadSunTime(String sumTime) {
        if ("".equals(sumTime)) {
            return sumTime;
        }
        String[] timeStrArr = sumTime.split("-");
        return timeStrArr[0] + "-" + timeStrArr[1] + " " + timeStrArr[2] + ":" + timeStrArr[3] + ":" + timeStrArr[4];
    }

    public static JSONObject devPwdToJSON(String pwd) {
        JSONObject json = new JSONObject();
        try {
            json.put("DevPwd", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the "Device-CS" entries lowercased. A missing array or bad JSON returns the entries
     * read so far, possibly none. parseChannelsCS does not lowercase.
     */
    public static List<String> parseDeviceCS(String jsonString) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(jsonString).getJSONArray("Device-CS");
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i).toLowerCase());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Maps each "Channels-CS" entry's "ID" to its "CS" ability strings, kept in their original
     * case. A repeated ID keeps the last list. A failure stops parsing and returns the map built
     * so far.
     */
    public static HashMap<Integer, List<String>> parseChannelsCS(String jsonString) {
        HashMap<Integer, List<String>> map = new HashMap<>();
        try {
            JSONArray array = new JSONObject(jsonString).getJSONArray("Channels-CS");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json2 = array.getJSONObject(i);
                int channel = json2.getInt("ID");
                JSONArray abilityArray = json2.getJSONArray("CS");
                List<String> list = new ArrayList<>();
                for (int j = 0; j < abilityArray.length(); j++) {
                    String string = abilityArray.getString(j);
                    list.add(string);
                }
                map.put(channel, list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Builds {"device":[{"type":key,"enable":"on"|"off"}]} from the map, in HashMap iteration
     * order rather than insertion order. Each Boolean value is unboxed, so the values must be
     * non-null.
     */
    public static JSONObject makeSetDeviceAbilityStatusBody(HashMap<String, Boolean> abilityMap) {
        JSONObject json = new JSONObject();
        try {
            JSONArray deviceArray = new JSONArray();
            Iterator<Map.Entry<String, Boolean>> entryIterator = abilityMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, Boolean> entry = entryIterator.next();
                JSONObject item = new JSONObject();
                item.put("type", entry.getKey());
                item.put("enable", entry.getValue() ? "on" : "off");
                deviceArray.put(item);
            }
            json.put("device", deviceArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds one "channels" entry per map key, each holding "channleId" and a one-element "type"
     * array with that channel's ability. The key is spelled the same way parseChannelAbilityStatus
     * reads it.
     */
    public static JSONObject makeGetChannelAbilityStatusBody(HashMap<Integer, String> abilityMap) {
        JSONObject json = new JSONObject();
        JSONArray channelArray = new JSONArray();
        try {
            Iterator<Integer> iterator = abilityMap.keySet().iterator();
            while (iterator.hasNext()) {
                int channelId = iterator.next().intValue();
                JSONObject channel = new JSONObject();
                channel.put("channleId", channelId);
                JSONArray typeArray = new JSONArray();
                typeArray.put(abilityMap.get(Integer.valueOf(channelId)));
                channel.put("type", typeArray);
                channelArray.put(channel);
            }
            json.put("channels", channelArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Maps each channel ID to whether the first entry of its "detail" array has "enable" equal to
     * "on". The ID is read as text, so both numbers and numeric strings work, and an empty or
     * missing ID becomes 0. Channels without "detail" are skipped, and null input gives an empty
     * map.
     */
    public static HashMap<Integer, Boolean> parseChannelAbilityStatus(String jsonObj) {
        HashMap<Integer, Boolean> abilitysMap = new HashMap<>();
        if (jsonObj != null) {
            try {
                JSONArray jsonArray = new JSONObject(jsonObj).optJSONArray("channels");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String channleId = jsonObject.optString("channleId");
                        int channelId = 0;
                        if (!TextUtils.isEmpty(channleId)) {
                            channelId = Integer.parseInt(channleId);
                        }
                        JSONArray subJsonArray = jsonObject.optJSONArray("detail");
                        if (subJsonArray != null) {
                            // Only the first detail entry is read, which matches
                            // makeGetChannelAbilityStatusBody asking for one type per channel.
                            abilitysMap.put(channelId, Boolean.valueOf(subJsonArray.optJSONObject(0).opt("enable").equals("on")));
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return abilitysMap;
    }

    /**
     * Builds a body for a single channel: one "channels" element carrying the ID and one detail
     * per map entry, set to "on" or "off" from the Boolean value.
     */
    public static JSONObject makeSetChannelAbilityStatusBody(int channelId, HashMap<String, Boolean> abilityMap) {
        JSONObject json = new JSONObject();
        try {
            JSONArray channelArray = new JSONArray();
            JSONObject channel = new JSONObject();
            channel.put("channleId", channelId);
            JSONArray detalArray = new JSONArray();
            Iterator<Map.Entry<String, Boolean>> entryIterator = abilityMap.entrySet().iterator();
            while (entryIterator.hasNext()) {
                Map.Entry<String, Boolean> entry = entryIterator.next();
                JSONObject detail = new JSONObject();
                detail.put("type", entry.getKey());
                detail.put("enable", entry.getValue() ? "on" : "off");
                detalArray.put(detail);
            }
            channel.put("detail", detalArray);
            channelArray.put(channel);
            json.put("channels", channelArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same shape as makeSetChannelAbilityStatusBody but for many channels. The outer map's keys
     * become channel IDs, and each inner map becomes that channel's detail list. The inner maps
     * and their Boolean values must be non-null.
     */
    public static JSONObject makeSetChannelsAbilityStatusBody(HashMap<Integer, HashMap<String, Boolean>> abilityMap) {
        JSONObject json = new JSONObject();
        try {
            JSONArray channelArray = new JSONArray();
            Iterator channelIt = abilityMap.entrySet().iterator();
            while (channelIt.hasNext()) {
                Map.Entry<Integer, HashMap<String, Boolean>> channelEntry = (Map.Entry) channelIt.next();
                JSONObject channel = new JSONObject();
                channel.put("channleId", channelEntry.getKey());
                JSONArray detalArray = new JSONArray();
                Iterator<Map.Entry<String, Boolean>> detalIt = channelEntry.getValue().entrySet().iterator();
                while (detalIt.hasNext()) {
                    Map.Entry<String, Boolean> entry = detalIt.next();
                    JSONObject detail = new JSONObject();
                    detail.put("type", entry.getKey());
                    detail.put("enable", entry.getValue() ? "on" : "off");
                    detalArray.put(detail);
                }
                channel.put("detail", detalArray);
                channelArray.put(channel);
            }
            json.put("channels", channelArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the time fields from the "Content" object under the capitalised keys, with AreaIndex
     * defaulting to -1 and TimeZone to 0. The sun times are kept as stored, without reformatting.
     * When "Content" is missing or the JSON is bad, it returns a fresh entity with no fields set.
     */
    public static DeviceEntity parseDeviceTimeInfo(String jsonStr) {
        DeviceEntity map = new DeviceEntity();
        try {
            JSONObject zone = new JSONObject(jsonStr).getJSONObject("Content");
            map.setAreaIndex(zone.optInt("AreaIndex", -1));
            map.setTimeZone(zone.optInt("TimeZone"));
            map.setBeginSunTime(zone.optString("BeginSumTime"));
            map.setEndSumTime(zone.optString("EndSumTime"));
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return map;
        }
    }

    /**
     * Reads the camel-case keys written by makeDeviceTimeZone and converts each sun time back with
     * formatSunTime. Unparsable text returns an entity with no fields set.
     */
    public static DeviceEntity parseDeviceTimeZone(String jsonStr) {
        DeviceEntity entity = new DeviceEntity();
        try {
            JSONObject zone = new JSONObject(jsonStr);
            entity.setAreaIndex(zone.optInt("areaIndex", -1));
            entity.setTimeZone(zone.optInt("timeZone"));
            String beginSunTimeStr = formatSunTime(zone.optString("beginSunTime"));
            String endSunTimeStr = formatSunTime(zone.optString("endSunTime"));
            entity.setBeginSunTime(beginSunTimeStr);
            entity.setEndSumTime(endSunTimeStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return entity;
    }

    /**
     * Reverses uploadSunTime, so "03-10 02:00:00" becomes "03-10-02-00-00". Non-empty input must
     * contain a space followed by a time with three colon-separated parts.
     */
    private static String formatSunTime(String sumTime) {
        if (!"".equals(sumTime)) {
            String[] timeStrArr = sumTime.split(" ");
            String[] time = timeStrArr[1].split(":");
            return timeStrArr[0] + "-" + time[0] + "-" + time[1] + "-" + time[2];
        }
        return sumTime;
    }

    /**
     * Appends one DeviceVersion per "Devices" entry, with missing fields as empty strings, and
     * returns 20000 when "Msg" is "Success". A null list returns 60002 without parsing. Any other
     * outcome, including a JSON error, returns the component API's current error code. A failure
     * partway through leaves the entries already appended.
     */
    public static int parseJSONToDeviceVersion(String jsonResponse, List<DeviceVersion> list) {
        if (list == null) {
            return 60002;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String msg = jsonObject.getString("Msg");
            if (msg.equals("Success")) {
                JSONArray devicesArr = jsonObject.getJSONArray("Devices");
                for (int i = 0; i < devicesArr.length(); i++) {
                    DeviceVersion device = new DeviceVersion();
                    JSONObject jsonDevice = devicesArr.getJSONObject(i);
                    device.setDeviceSN(jsonDevice.optString("SN", ""));
                    device.setStatues(jsonDevice.optString("Status", ""));
                    device.setSEVersion(jsonDevice.optString("SWVersion", ""));
                    device.setSoftBuild(jsonDevice.optString("SoftBuild", ""));
                    device.setUpgradeVersion(jsonDevice.optString("UpgradeVersion", ""));
                    device.setUpgradeBuild(jsonDevice.optString("UpgradeBuild", ""));
                    device.setUpgradeDescription(jsonDevice.optString("UpgradeDescription", ""));
                    device.setUpgradeUrl(jsonDevice.optString("UpgradeUrl", ""));
                    list.add(device);
                }
                return 20000;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return Easy4IpComponentApi.instance().GetErrorCode();
    }

    /**
     * Returns each "ContentArray" element as a string when "Result" is 20000. A null result,
     * another code or a parse error gives the list built so far, usually empty.
     */
    public static List<String> parseAlarmContent(List<DeviceEntity> deviceList, String result) {
        JSONObject json = null;
        List<String> contentList = new ArrayList<>();
        if (result == null) {
            return contentList;
        }
        try {
            json = new JSONObject(result);
            if (json.getInt("Result") == 20000) {
                JSONArray array = json.getJSONArray("ContentArray");
                for (int i = 0; i < array.length(); i++) {
                    contentList.add(array.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return contentList;
    }

    /**
     * Loads the device's channels from ChannelDao and resets every channel's alarm types to an
     * empty list. It then adds each "type" found under "channels[].channelalarmtype" to the
     * channel at list index "channelid", ignoring IDs outside the list. Empty input or the literal
     * text "null" returns the channels with empty alarm lists. A JSON error keeps the types added
     * so far.
     */
    public static List<ChannelEntity> parseEasy4ipDevAlarmConfig(DeviceEntity device, String jsonResponse, Context context, String userId) {
        List<ChannelEntity> chnnels = ChannelDao.getInstance(context, userId).getChannelListBySN(device.getSN());
        for (ChannelEntity alarmType : chnnels) {
            alarmType.setAlarmTypes(new ArrayList<>());
        }
        try {
            if (jsonResponse != null && jsonResponse.length() > 0 && !jsonResponse.equals("null")) {
                JSONObject json = new JSONObject(jsonResponse);
                if (json.has("channels")) {
                    JSONArray array = json.getJSONArray("channels");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject channelobj = array.getJSONObject(i);
                        int channelId = channelobj.getInt("channelid");
                        JSONArray alarmTypes = channelobj.getJSONArray("channelalarmtype");
                        for (int j = 0; j < alarmTypes.length(); j++) {
                            JSONObject alarmTypeObj = alarmTypes.getJSONObject(j);
                            // The channel ID is used as a list position, so the DAO list must be
                            // ordered by channel number starting at 0 for types to land on the
                            // right channel.
                            if (channelId < chnnels.size() && channelId >= 0) {
                                chnnels.get(channelId).getAlarmTypes().add(alarmTypeObj.getString("type"));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chnnels;
    }

    /**
     * Gives the same kind of result as the method above, but reads a top-level array whose
     * elements have the {"Code","Indexs"} shape that makeAlarmServerConfigBody writes into
     * "Content". Each code is added to every in-range channel listed in its Indexs; for example,
     * [{"Code":"A","Indexs":[0,1]}] adds "A" to channels 0 and 1.
     */
    public static List<ChannelEntity> parseOldDevAlarmConfig(DeviceEntity device, String jsonResponse, Context context, String userId) {
        List<ChannelEntity> chnnels = ChannelDao.getInstance(context, userId).getChannelListBySN(device.getSN());
        for (ChannelEntity alarmType : chnnels) {
            alarmType.setAlarmTypes(new ArrayList<>());
        }
        try {
            if (jsonResponse != null && jsonResponse.length() > 0 && !jsonResponse.equals("null")) {
                JSONArray array = new JSONArray(jsonResponse);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject alarmObj = array.getJSONObject(i);
                    JSONArray chans = alarmObj.getJSONArray("Indexs");
                    for (int j = 0; j < chans.length(); j++) {
                        int channelId = chans.getInt(j);
                        if (channelId < chnnels.size() && channelId >= 0) {
                            chnnels.get(channelId).getAlarmTypes().add(alarmObj.getString("Code"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chnnels;
    }

    /**
     * Maps each lowercased "device[].type" to whether its "enable" is "on". Types that differ only
     * in case collapse into one key, and the last one wins. Null input or a missing "device" array
     * gives an empty map.
     */
    public static HashMap<String, Boolean> parseDeviceAbilityStatus(String jsonObj) {
        HashMap<String, Boolean> abilitysMap = new HashMap<>();
        if (jsonObj != null) {
            try {
                JSONArray array = new JSONObject(jsonObj).optJSONArray("device");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jSONObject = array.optJSONObject(i);
                        String type = jSONObject.optString("type").toLowerCase();
                        abilitysMap.put(type, Boolean.valueOf(jSONObject.opt("enable").equals("on")));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return abilitysMap;
    }

    /**
     * Builds {"device":[{"type":...}]} listing the abilities to query, in list order.
     */
    public static JSONObject makeGetDeviceAbilityStatusBody(List<String> abilitys) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (String ability : abilitys) {
                JSONObject typeJson = new JSONObject();
                typeJson.put("type", ability);
                array.put(typeJson);
            }
            json.put("device", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Maps "channelId" to "status" for each "channels" entry, and an empty array yields {0:0}.
     * Each element is re-parsed from its string form and both values are cast to Integer, so they
     * must be plain JSON integers. A missing key or bad JSON returns the entries read so far.
     */
    public static HashMap<Integer, Integer> parseHumanDetectStatus(String response) {
        JSONArray array;
        HashMap<Integer, Integer> status = new HashMap<>();
        try {
            array = new JSONObject(response).getJSONArray("channels");
            if (array.length() == 0) {
                status.put(0, 0);
                return status;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = new JSONObject(array.get(i).toString());
                status.put(Integer.valueOf(((Integer) object.get("channelId")).intValue()), Integer.valueOf(((Integer) object.get("status")).intValue()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Builds the cloud push request. It holds a fixed server type and effective time, the device
     * name and SN, a device-level "alarmtype" list for storage alarms, and a "channels" list that
     * groups the other alarm keys by channel. Returns null when either argument is null.
     */
    public static String makeAlarmCloudPushRequest(DeviceEntity deviceInfo, HashMap<String, ArrayList<Integer>> alarmInfo, int maxChn) throws JSONException {
        if (deviceInfo == null || alarmInfo == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        json.put("servertype", "Easy4Ip");
        json.put("effectivetime", "2147483647");
        json.put("devicename", deviceInfo.getDeviceName());
        json.put("deviceid", deviceInfo.getSN());
        JSONArray alarmTypeArray = new JSONArray();
        JSONArray chnArray = new JSONArray();
        SparseArray<LinkedList<String>> tmpMap = new SparseArray<>();
        // Pre-creates empty lists for channels 0 to max(channelCount, maxChn) - 1, so channelCount
        // 2 with maxChn 4 gives keys 0..3. Channels that end up with no alarms are left out below.
        for (int i = 0; i < Math.max(deviceInfo.getChannelCount(), maxChn); i++) {
            tmpMap.put(i, new LinkedList());
        }
        Iterator<Map.Entry<String, ArrayList<Integer>>> iter = alarmInfo.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ArrayList<Integer>> entry = iter.next();
            if (entry.getKey() != null) {
                // Storage alarms are device-wide, all others are grouped per channel
                if (entry.getKey().equals("StorageNotExist") || entry.getKey().equals("StorageLowSpace") || entry.getKey().equals("StorageFailure")) {
                    alarmTypeArray.put(entry.getKey());
                } else if (!(entry.getValue() == null || entry.getValue().size() == 0)) {
                    Iterator<Integer> iterator = ((ArrayList) entry.getValue()).iterator();
                    while (iterator.hasNext()) {
                        Integer chnReal = iterator.next();
                        if (tmpMap.get(chnReal.intValue()) == null) {
                            tmpMap.put(chnReal.intValue(), new LinkedList());
                        }
                        ((LinkedList) tmpMap.get(chnReal.intValue())).add(entry.getKey());
                    }
                }
            }
        }
        // "alarmtype" is present only when at least one storage alarm was given; "channels" is
        // always written, possibly as an empty array.
        if (alarmTypeArray.length() != 0) {
            json.put("alarmtype", alarmTypeArray);
        }
        // SparseArray.size counts the entries, and valueAt/keyAt walk them by position in
        // ascending key order, so channels added above beyond the pre-created range are kept.
        for (int i = 0; i < tmpMap.size(); i++) {
            LinkedList<String> alarmList = tmpMap.valueAt(i);
            if (alarmList.size() != 0) {
                JSONObject chnJson = new JSONObject();
                JSONArray alarmArray = new JSONArray();
                Iterator<String> it = alarmList.iterator();
                while (it.hasNext()) {
                    JSONObject alarmJson = new JSONObject();
                    alarmJson.put("type", it.next());
                    alarmArray.put(alarmJson);
                }
                chnJson.put("channelid", tmpMap.keyAt(i));
                chnJson.put("channelalarmtype", alarmArray);
                chnArray.put(chnJson);
            }
        }
        json.put("channels", chnArray);
        return json.toString();
    }

    /**
     * Builds the alarm server config. Name is "push-" followed by pushMode, and each map entry
     * becomes {"Code": key, "Indexs": channels} in HashMap iteration order.
     */
    public static String makeAlarmServerConfigBody(HashMap<String, ArrayList<Integer>> alarmConfig, String pushMode) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("Name", "push-" + pushMode);
        JSONArray array = new JSONArray();
        Iterator<Map.Entry<String, ArrayList<Integer>>> iterator = alarmConfig.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Integer>> entry = iterator.next();
            JSONObject jObject = new JSONObject();
            JSONArray jArray = new JSONArray(entry.getValue());
            jObject.put("Code", entry.getKey());
            jObject.put("Indexs", jArray);
            array.put(jObject);
        }
        json.put("Content", array);
        return json.toString();
    }

    /**
     * Builds {"Users":[...]} from each entry's target account, in list order.
     */
    public static JSONObject devSharedToJSON(List<SharedAccountEntity> to) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            for (int i = 0; i < to.size(); i++) {
                array.put(to.get(i).getToAccount());
            }
            json.put("Users", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns the integer at itemKey, or -1 for bad JSON or a missing or non-integer value.
     */
    public static int parseJSONToInt(String jsonResponse, String itemKey) {
        try {
            return new JSONObject(jsonResponse).getInt(itemKey);
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Works like parseDeviceInfo: it returns "Result" and, only for 20000, appends one
     * SharedAccountEntity per "Users" entry, each tied to deviceSN. A null result returns -1. On a
     * failure, the Result already read is returned with accountList partly filled.
     */
    public static int parseSharedAccounts(String result, String deviceSN, List<SharedAccountEntity> accountList) {
        if (result == null) {
            return -1;
        }
        int ret = -1;
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            ret = json.getInt("Result");
            if (ret == 20000) {
                JSONArray array = json.getJSONArray("Users");
                for (int i = 0; i < array.length(); i++) {
                    String account = array.getString(i);
                    SharedAccountEntity sharedEntity = new SharedAccountEntity();
                    sharedEntity.setDeviceSN(deviceSN);
                    sharedEntity.setToAccount(account);
                    accountList.add(sharedEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Builds one RingsInfo per "list" entry and marks as checked the entry whose index equals
     * "ringIndex". Without ringIndex the current index stays -1, so no entry is checked unless one
     * has index -1. A JSON error returns the rings added so far.
     */
    public static List<RingsInfo> parseBellMusicList(String jsonStr) {
        List<RingsInfo> musicList = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            int currentRingIndex = -1;
            if (json.has("ringIndex")) {
                currentRingIndex = json.optInt("ringIndex", -1);
            }
            JSONArray musicArray = json.optJSONArray("list");
            if (!(musicArray == null || musicArray.length() <= 0)) {
                for (int i = 0; i < musicArray.length(); i++) {
                    JSONObject object = (JSONObject) musicArray.get(i);
                    if (object != null) {
                        RingsInfo info = new RingsInfo();
                        int index = object.optInt("index");
                        info.setIndex(index);
                        info.setRingsName(object.optString("name"));
                        info.setChecked(currentRingIndex == index);
                        musicList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return musicList;
    }

    /**
     * Builds {"srcDev":...,"dstDev":[...]} as a string, keeping the list order.
     */
    public static String makeUnLinkThingsToJson(String srcDev, List<String> dstDevList) {
        JSONObject object = new JSONObject();
        try {
            object.put("srcDev", srcDev);
            JSONArray dstDevArray = new JSONArray();
            for (int i = 0; i < dstDevList.size(); i++) {
                dstDevArray.put(dstDevList.get(i));
            }
            object.put("dstDev", dstDevArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * Returns "percent" when "Msg" is "Success", otherwise -1; parse errors and missing keys also
     * give -1.
     */
    public static int parseBellVolumeValue(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.getString("Msg").equals("Success")) {
                return json.getInt("percent");
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Wraps the volume as {"percent": volume}, the same field parseBellVolumeValue reads.
     */
    public static String makeSetBellVolumeRequestBody(int volume) {
        JSONObject object = new JSONObject();
        try {
            object.put("percent", volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public static <T> T parseJSON(String jsonString, Class<T> clazz) {
        return getGson().fromJson(jsonString, clazz);
    }

    /**
     * Takes a java.lang.reflect.Type, so generic targets such as a list of beans can be parsed;
     * the result is returned as the caller's T without a checked cast.
     */
    public static <T> T parseJSONArray(String json, Type clazz) {
        return getGson().fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return getGson().toJson(object);
    }

    /**
     * Copies the top-level keys into a HashMap. The values stay as org.json objects (nested
     * JSONObject, JSONArray or JSONObject.NULL), so only one level is converted. Bad JSON returns
     * null rather than an empty map.
     */
    public static Map<String, Object> getMapForJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            Map<String, Object> valueMap = new HashMap<>();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                valueMap.put(key, jsonObject.get(key));
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Converts each array element through getMapForJson by round-tripping it through its string
     * form. Unparsable input returns null. A non-object element stops the loop and returns the
     * maps built so far.
     */
    public static List<Map<String, Object>> getlistForJson(String jsonString) {
        List<Map<String, Object>> list = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            list = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(getMapForJson(((JSONObject) jsonArray.get(i)).toString()));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return list;
    }
}
