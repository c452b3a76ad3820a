// Stand-in for the cloud server's device side (part of CloudServer): the devices that are connected to
// this cloud (cloud-devices.properties: the path in the setting "cloudserver.devices", else that file
// on the classpath, else stubs/cloudserver/cloud-devices.properties), binding and unbinding them,
// the user's device list, names, shares, the cloud copy of local (IP/DDNS) devices, alarm messages the
// devices and their alarm collectors (APs) report (a device's own alarm is recorded on its storage, that
// of the device SDK stand-in's device with its serial), restarts (a device restarting is offline for
// RESTART_MS), a door station's quick replies (the file's "replies"), and every setting a device is
// given through the cloud, which reads back as set. A device's stream key and its restarts reach the
// player stand-in (stubs/bridge/nativebridge/PlayManagerNatives.java), which serves its streams.
package cloudserver;

import com.company.NetSDK.INetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import nativebridge.PlayManagerNatives;

final class DeviceApis {
    static final String DEVICES_SETTING = "cloudserver.devices";

    static final int DEVICE_NOT_FOUND = 1301;
    static final int BOUND_BY_OTHER = 1302;
    static final int NOT_YOUR_DEVICE = 1303;
    static final int WRONG_DEVICE_CODE = 1305;
    static final int WRONG_DEVICE_PASSWORD = 1306;
    static final int WRONG_SECRET_KEY = 1307;
    /** How long a restarting device is offline. */
    static final long RESTART_MS = 5000;

    static final class Device {
        String deviceId;
        String name;
        String model;
        String modelName;
        String catalog;
        String brand;
        String version;
        String code;
        String ability;
        String channelAbility;
        String accessType;
        String user;
        String password;
        int channels;
        String[] channelNames;
        /** The voice replies a door station plays to a caller. */
        String[] replies;
        /** Until when it is restarting (offline). */
        long restartingUntil;
        // binding
        AccountApis.Account owner;
        long bindId;
        String boundUsername = "";
        String boundPassword = "";
        String secretKey;
        final List<JsonObject> shares = new ArrayList<>();
        final List<Ap> aps = new ArrayList<>();
    }

    /** An alarm collector (AP, a door sensor or the like) that reports to the cloud through a device. */
    private static final class Ap {
        String apId;
        String name;
        String type;
        String model;
    }

    private static final class ApAlarm {
        long alarmId;
        String deviceId;
        String apId;
        String type;
        Date time;
        String channelId;
        long recordId;
    }

    private static final class Alarm {
        long alarmId;
        String deviceId;
        String channelId;
        String type;
        String name;
        Date time;
    }

    private final CloudServer server;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private final Map<Long, Map<String, JsonObject>> localDevices = new HashMap<>();
    private final List<Alarm> alarms = new ArrayList<>();
    private final List<ApAlarm> apAlarms = new ArrayList<>();
    private final Map<String, List<String>> doorbellLinks = new HashMap<>();
    private long nextBindId = 1;
    private long nextAlarmId = 1;

    DeviceApis(CloudServer server) {
        this.server = server;
        load();
    }

    private void load() {
        Properties p = new Properties();
        try (InputStream in = open()) {
            if (in != null) {
                p.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cloud-devices.properties: " + e.getMessage(), e);
        }
        for (String id : p.getProperty("devices", "").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            Device d = new Device();
            d.deviceId = p.getProperty(id + ".serial");
            d.name = p.getProperty(id + ".name", d.deviceId);
            d.model = p.getProperty(id + ".model", "");
            d.modelName = p.getProperty(id + ".modelName", d.model);
            d.catalog = p.getProperty(id + ".catalog", "IPC");
            d.brand = p.getProperty(id + ".brand", "general");
            d.version = p.getProperty(id + ".version", "");
            d.code = p.getProperty(id + ".code", "");
            d.ability = p.getProperty(id + ".ability", "");
            d.channelAbility = p.getProperty(id + ".channelAbility", "");
            d.accessType = p.getProperty(id + ".accessType", "P2P");
            d.user = p.getProperty(id + ".user", "admin");
            d.password = p.getProperty(id + ".password", "");
            d.channels = Integer.parseInt(p.getProperty(id + ".channels", "1"));
            d.replies = p.getProperty(id + ".replies", "").isEmpty() ? new String[0] : p.getProperty(id + ".replies").split("\\|");
            d.channelNames = new String[d.channels];
            for (int i = 0; i < d.channels; i++) {
                d.channelNames[i] = d.channels == 1 ? d.name : d.name + "-" + (i + 1);
            }
            for (String apId : p.getProperty(id + ".aps", "").split(",")) {
                if (!apId.trim().isEmpty()) {
                    Ap ap = new Ap();
                    ap.apId = apId.trim();
                    ap.name = p.getProperty(id + ".ap." + ap.apId + ".name", ap.apId);
                    ap.type = p.getProperty(id + ".ap." + ap.apId + ".type", "");
                    ap.model = p.getProperty(id + ".ap." + ap.apId + ".model", "");
                    d.aps.add(ap);
                }
            }
            devices.put(d.deviceId, d);
        }
    }

    private static InputStream open() throws IOException {
        String path = System.getProperty(DEVICES_SETTING);
        if (path != null) {
            return new FileInputStream(path);
        }
        InputStream in = DeviceApis.class.getClassLoader().getResourceAsStream("cloud-devices.properties");
        if (in != null) {
            return in;
        }
        File file = new File("stubs/cloudserver/cloud-devices.properties");
        return file.exists() ? new FileInputStream(file) : null;
    }

    // ---------------------------------------------------------------- used by the other sides

    /** The device with that id if the account may see it (its own or shared to it), else null. */
    Device visible(AccountApis.Account me, String deviceId) {
        Device d = devices.get(deviceId);
        return d != null && me != null && canSee(me, d) ? d : null;
    }

    boolean hasBoundDevices(AccountApis.Account me) {
        for (Device d : devices.values()) {
            if (d.owner == me) {
                return true;
            }
        }
        return false;
    }

    boolean hasSharedDevices(AccountApis.Account me) {
        for (Device d : devices.values()) {
            if (d.owner == me && !d.shares.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    JsonArray exportDevices(AccountApis.Account me) {
        JsonArray list = new JsonArray();
        for (Device d : devices.values()) {
            if (d.owner == me) {
                JsonObject o = new JsonObject();
                o.addProperty("deviceId", d.deviceId);
                o.addProperty("name", d.name);
                list.add(o);
            }
        }
        return list;
    }

    /** An account is cancelled: its local-device copies and the shares to it go. */
    void forget(AccountApis.Account me) {
        localDevices.remove(me.userId);
        for (Device d : devices.values()) {
            d.shares.removeIf(s -> isSharedTo(s, me));
        }
    }

    long reportAlarm(String deviceId, String channelId, String type, String name) {
        synchronized (server) {
            Alarm a = new Alarm();
            a.alarmId = nextAlarmId++;
            a.deviceId = deviceId;
            a.channelId = channelId;
            a.type = type;
            a.name = name;
            a.time = new Date();
            alarms.add(a);
            // the camera records the alarm on its own storage (the device SDK stand-in's device with its serial)
            INetSDK.standInRecordAlarm(deviceId, Integer.parseInt(channelId), a.time);
            return a.alarmId;
        }
    }

    /**
     * An AP of a device raises an alarm; with a channel, that channel of the device stores a clip of the
     * given seconds, ending now, in the cloud (MediaApis) and the alarm is linked to it. The alarm's id.
     */
    long reportApAlarm(String deviceId, String apId, String type, String channelId, int seconds) {
        synchronized (server) {
            ApAlarm a = new ApAlarm();
            a.alarmId = nextAlarmId++;
            a.deviceId = deviceId;
            a.apId = apId;
            a.type = type;
            a.time = new Date();
            a.channelId = channelId;
            if (channelId != null) {
                a.recordId = server.media.storeRecord(deviceId, channelId, seconds);
            }
            apAlarms.add(a);
            return a.alarmId;
        }
    }

    // ---------------------------------------------------------------- APIs

    /** The answer of a device API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (!(api.startsWith("device.") || api.startsWith("share.") || api.startsWith("dmss.")
                || api.startsWith("cloud.") || api.startsWith("things.") || api.startsWith("transfer."))) {
            return null;
        }
        if (caller.user == null) {
            return CloudServer.Reply.http(401);
        }
        AccountApis.Account me = caller.user;
        switch (api) {
            case "device.manager.UserDeviceInfoToBindGet":
                return infoToBind(me, data);
            case "device.manager.UserDeviceBind":
                return bind(me, data);
            case "device.list.DeviceBasicListPageGet":
                return listPage(me, data);
            case "device.list.DeviceDetailsInfoGetByDeviceIds": {
                JsonArray list = new JsonArray();
                for (JsonElement e : array(data, "deviceList")) {
                    Device d = devices.get(AccountApis.text(e.getAsJsonObject(), "deviceId"));
                    if (d != null && canSee(me, d)) {
                        list.add(details(me, d));
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("deviceList", list);
                return CloudServer.Reply.ok(reply);
            }
            case "device.list.DeviceDetailsInfoGetByDeviceId": {
                Device d = devices.get(AccountApis.text(data, "deviceId"));
                if (d == null) {
                    return CloudServer.Reply.error(DEVICE_NOT_FOUND, "The device is not connected to the cloud");
                }
                JsonArray list = new JsonArray();
                list.add(details(me, d));
                JsonObject reply = new JsonObject();
                reply.add("deviceList", list);
                return CloudServer.Reply.ok(reply);
            }
            case "dmss.manage.UserDeviceAdd":
            case "dmss.manage.UserDeviceModify": {
                JsonObject copy = data.deepCopy();
                copy.remove("_nouse");
                localDevices.computeIfAbsent(me.userId, k -> new LinkedHashMap<>()).put(AccountApis.text(data, "did"), copy);
                return CloudServer.Reply.ok();
            }
            case "dmss.manage.UserDeviceDel": {
                Map<String, JsonObject> mine = localDevices.get(me.userId);
                if (mine == null || mine.remove(AccountApis.text(data, "did")) == null) {
                    return CloudServer.Reply.error(DEVICE_NOT_FOUND, "No such device");
                }
                return CloudServer.Reply.ok();
            }
            case "dmss.manage.UserDevicesGet": {
                JsonArray list = new JsonArray();
                Map<String, JsonObject> mine = localDevices.get(me.userId);
                if (mine != null) {
                    for (JsonObject o : mine.values()) {
                        list.add(o.deepCopy());
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("deviceList", list);
                return CloudServer.Reply.ok(reply);
            }
            case "cloud.record.DeleteCloudRecordByRecordIds":
            case "cloud.record.DeleteCloudRecordByTime":
                return CloudServer.Reply.ok();
            case "device.doorbell.LinkedBellTestRing":
                return CloudServer.Reply.ok();
            default:
                break;
        }
        if (api.equals("things.p2pdevice.GetAlarmConfigList")) {
            // the alarm configs the listed devices keep in the cloud: none are set up here
            JsonArray list = new JsonArray();
            for (JsonElement e : array(data, "deviceList")) {
                Device d = devices.get(AccountApis.text(e.getAsJsonObject(), "deviceId"));
                if (d != null && canSee(me, d)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", d.name);
                    o.add("configs", new JsonArray());
                    list.add(o);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("deviceList", list);
            return CloudServer.Reply.ok(reply);
        }
        if (api.equals("cloud.message.GetDeviceLatestAlarmMessage")) {
            return latestAlarms(me, data);
        }
        if (api.startsWith("device.doorbell.Linkage")) {
            return doorbell(me, api, data);
        }
        // the rest name one device
        String deviceId = AccountApis.text(data, "deviceId");
        if (deviceId.isEmpty()) {
            deviceId = AccountApis.text(data, "sn");
        }
        Device d = devices.get(deviceId);
        if (d == null) {
            return CloudServer.Reply.error(DEVICE_NOT_FOUND, "The device is not connected to the cloud");
        }
        if (!canSee(me, d)) {
            return CloudServer.Reply.error(NOT_YOUR_DEVICE, "The device is not bound to this account");
        }
        switch (api) {
            case "device.manager.UserDeviceUnbind":
                if (d.owner != me) {
                    return CloudServer.Reply.error(NOT_YOUR_DEVICE, "The device is not bound to this account");
                }
                d.owner = null;
                d.shares.clear();
                d.boundUsername = "";
                d.boundPassword = "";
                if ("true".equalsIgnoreCase(AccountApis.text(data, "deleteCloudAlarms"))) {
                    alarms.removeIf(a -> a.deviceId.equals(d.deviceId));
                }
                return CloudServer.Reply.ok();
            case "device.manager.DeviceNameModify": {
                String name = AccountApis.text(data, "name");
                if (name.isEmpty()) {
                    return CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "The name is empty");
                }
                String channelId = AccountApis.text(data, "channelId");
                if (channelId.isEmpty() || "-1".equals(channelId)) {
                    d.name = name;
                } else {
                    int index = AccountApis.intOf(data, "channelId", -1);
                    if (index < 0 || index >= d.channels) {
                        return CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "No such channel");
                    }
                    d.channelNames[index] = name;
                }
                return CloudServer.Reply.ok();
            }
            case "device.manager.DeviceVersionGet": {
                JsonObject reply = new JsonObject();
                reply.addProperty("version", d.version);
                reply.addProperty("canBeUpgrade", false);
                reply.add("upgradeInfo", new JsonObject());
                return CloudServer.Reply.ok(reply);
            }
            case "device.password.VerifyPassword":
                if (!d.user.equals(AccountApis.text(data, "username")) || !d.password.equals(AccountApis.text(data, "password"))) {
                    return CloudServer.Reply.error(WRONG_DEVICE_PASSWORD, "Wrong device user name or password");
                }
                return CloudServer.Reply.ok();
            case "device.password.PasswordModify":
                if (!d.user.equals(AccountApis.text(data, "username")) || !d.password.equals(AccountApis.text(data, "oldPassword"))) {
                    return CloudServer.Reply.error(WRONG_DEVICE_PASSWORD, "Wrong device user name or password");
                }
                d.password = AccountApis.text(data, "newPassword");
                return CloudServer.Reply.ok();
            case "share.device.ShareDeviceAdd":
                return shareAdd(me, d, data);
            case "share.device.ShareDeviceDelete":
                return shareDelete(me, d, data);
            case "share.device.DeviceShareGetPlus":
                return shareGet(me, d, data);
            case "things.media.SecretKeyAdd":
                d.secretKey = AccountApis.text(data, "secretKey");
                PlayManagerNatives.standInDeviceKey(d.deviceId, d.secretKey);
                return CloudServer.Reply.ok();
            case "things.media.SecretKeyDelete":
                d.secretKey = null;
                PlayManagerNatives.standInDeviceKey(d.deviceId, null);
                return CloudServer.Reply.ok();
            case "things.media.SecretKeyVerify": {
                JsonObject reply = new JsonObject();
                reply.addProperty("valid", d.secretKey == null || d.secretKey.equals(AccountApis.text(data, "secretKey")));
                return CloudServer.Reply.ok(reply);
            }
            case "cloud.message.GetDeviceAlarmMessage":
                return deviceAlarms(d, data);
            case "cloud.message.DeleteDeviceAlarmMessage": {
                List<String> ids = AccountApis.texts(data, "alarmIds");
                alarms.removeIf(a -> a.deviceId.equals(d.deviceId) && ids.contains(String.valueOf(a.alarmId)));
                return CloudServer.Reply.ok();
            }
            case "cloud.message.DeleteDeviceAlarmMessageByTime": {
                String channelId = AccountApis.text(data, "channelId");
                Date begin = time(AccountApis.text(data, "beginTime"), new Date(0));
                Date end = time(AccountApis.text(data, "endTime"), new Date(Long.MAX_VALUE));
                alarms.removeIf(a -> a.deviceId.equals(d.deviceId) && (channelId.isEmpty() || channelId.equals(a.channelId))
                        && !a.time.before(begin) && !a.time.after(end));
                return CloudServer.Reply.ok();
            }
            case "cloud.message.GetApAlarmMessage":
                return apAlarmList(d, data);
            case "cloud.message.GetApLinkageMessage":
                return apLinkage(d, data);
            case "cloud.message.DeleteApAlarmMessage": {
                String apId = AccountApis.text(data, "apId");
                List<String> ids = AccountApis.texts(data, "alarmIds");
                apAlarms.removeIf(a -> a.deviceId.equals(d.deviceId) && a.apId.equals(apId) && ids.contains(String.valueOf(a.alarmId)));
                return CloudServer.Reply.ok();
            }
            case "cloud.message.DeleteApAlarmMessageByTime": {
                String apId = AccountApis.text(data, "apId");
                Date begin = time(AccountApis.text(data, "beginTime"), new Date(0));
                Date end = time(AccountApis.text(data, "endTime"), new Date(Long.MAX_VALUE));
                apAlarms.removeIf(a -> a.deviceId.equals(d.deviceId) && a.apId.equals(apId)
                        && !a.time.before(begin) && !a.time.after(end));
                return CloudServer.Reply.ok();
            }
            case "transfer.device.RestartDevice":
                d.restartingUntil = System.currentTimeMillis() + RESTART_MS;
                PlayManagerNatives.standInDeviceOff(d.deviceId, d.restartingUntil);
                return CloudServer.Reply.ok();
            default:
                return setting(d, api, data);
        }
    }

    private static String status(Device d) {
        return System.currentTimeMillis() < d.restartingUntil ? "offline" : "online";
    }

    private boolean canSee(AccountApis.Account me, Device d) {
        if (d.owner == me) {
            return true;
        }
        for (JsonObject s : d.shares) {
            if (isSharedTo(s, me)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isSharedTo(JsonObject share, AccountApis.Account me) {
        String account = AccountApis.text(share, "account").toLowerCase();
        return !account.isEmpty() && (account.equals(me.email) || account.equals(me.phone));
    }

    private CloudServer.Reply infoToBind(AccountApis.Account me, JsonObject data) {
        Device d = devices.get(AccountApis.text(data, "deviceId"));
        JsonObject reply = new JsonObject();
        reply.addProperty("deviceId", AccountApis.text(data, "deviceId"));
        if (d == null) {
            reply.addProperty("deviceExist", "notExist");
            return CloudServer.Reply.ok(reply);
        }
        reply.addProperty("deviceExist", "exist");
        reply.addProperty("bindStatus", d.owner == null ? "unbind" : d.owner == me ? "bindByMe" : "bindByOther");
        reply.addProperty("userAccount", d.owner == null ? "" : d.owner.email.isEmpty() ? d.owner.phone : d.owner.email);
        reply.addProperty("status", status(d));
        reply.addProperty("accessType", d.accessType);
        reply.addProperty("ability", d.ability);
        reply.addProperty("brand", d.brand);
        reply.addProperty("catalog", d.catalog);
        reply.addProperty("channelNum", String.valueOf(d.channels));
        reply.addProperty("deviceModel", d.model);
        reply.addProperty("modelName", d.modelName);
        reply.addProperty("deviceModelName", d.modelName);
        reply.addProperty("port", "37777");
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply bind(AccountApis.Account me, JsonObject data) {
        Device d = devices.get(AccountApis.text(data, "deviceId"));
        if (d == null) {
            return CloudServer.Reply.error(DEVICE_NOT_FOUND, "The device is not connected to the cloud");
        }
        JsonObject reply = new JsonObject();
        if (d.owner != null) {
            reply.addProperty("bindStatus", d.owner == me ? "bindByMe" : "bindByOther");
            reply.addProperty("userAccount", d.owner.email.isEmpty() ? d.owner.phone : d.owner.email);
            return CloudServer.Reply.ok(reply);
        }
        String code = AccountApis.text(data, "code");
        if (!code.isEmpty() && !d.code.isEmpty() && !code.equalsIgnoreCase(d.code)) {
            return CloudServer.Reply.error(WRONG_DEVICE_CODE, "Wrong device security code");
        }
        d.owner = me;
        d.bindId = nextBindId++;
        d.boundUsername = AccountApis.text(data, "deviceUsername");
        d.boundPassword = AccountApis.text(data, "devicePassword");
        reply.addProperty("bindStatus", "");
        reply.addProperty("deviceName", d.name);
        reply.addProperty("userAccount", me.email.isEmpty() ? me.phone : me.email);
        reply.addProperty("streamType", "main");
        reply.addProperty("seviceTime", "-1");
        reply.addProperty("recordSaveDays", "0");
        return CloudServer.Reply.ok(reply);
    }

    /** The user's devices and those shared to them, by bind id after the one given; 10000 when more follow. */
    private CloudServer.Reply listPage(AccountApis.Account me, JsonObject data) {
        long after = AccountApis.intOf(data, "bindId", 0);
        int limit = AccountApis.intOf(data, "limit", 100);
        List<Device> mine = new ArrayList<>();
        for (Device d : devices.values()) {
            if (canSee(me, d) && d.bindId > after) {
                mine.add(d);
            }
        }
        mine.sort((a, b) -> Long.compare(a.bindId, b.bindId));
        JsonArray list = new JsonArray();
        for (int i = 0; i < mine.size() && i < limit; i++) {
            Device d = mine.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", d.deviceId);
            o.addProperty("deviceName", d.name);
            o.addProperty("deviceModel", d.model);
            o.addProperty("deviceModelName", d.modelName);
            o.addProperty("catalog", d.catalog);
            o.addProperty("channelNum", String.valueOf(d.channels));
            o.addProperty("bindId", d.bindId);
            JsonArray channels = new JsonArray();
            for (int c = 0; c < d.channels; c++) {
                JsonObject ch = new JsonObject();
                ch.addProperty("channelId", String.valueOf(c));
                ch.addProperty("channelName", d.channelNames[c]);
                channels.add(ch);
            }
            o.add("channels", channels);
            o.add("aplist", aplist(d));
            list.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("deviceList", list);
        return mine.size() > limit ? CloudServer.Reply.more(reply) : CloudServer.Reply.ok(reply);
    }

    private JsonObject details(AccountApis.Account me, Device d) {
        JsonObject o = new JsonObject();
        o.addProperty("deviceId", d.deviceId);
        o.addProperty("name", d.name);
        o.addProperty("deviceModel", d.model);
        o.addProperty("deviceModelName", d.modelName);
        o.addProperty("catalog", d.catalog);
        o.addProperty("brand", d.brand);
        o.addProperty("version", d.version);
        o.addProperty("ability", d.ability);
        o.addProperty("accessType", d.accessType);
        o.addProperty("status", status(d));
        o.addProperty("port", "37777");
        o.addProperty("channelNum", String.valueOf(d.channels));
        o.addProperty("canBeUpgrade", "false");
        o.addProperty("encryptMode", d.secretKey == null ? "default" : "custom");
        o.addProperty("shareStatus", d.owner == me ? "owner" : "share");
        o.addProperty("deviceUsername", d.owner == me ? d.boundUsername : "");
        o.addProperty("devicePassword", d.owner == me ? d.boundPassword : "");
        JsonArray channels = new JsonArray();
        for (int c = 0; c < d.channels; c++) {
            JsonObject ch = new JsonObject();
            ch.addProperty("channelId", String.valueOf(c));
            ch.addProperty("channelName", d.channelNames[c]);
            ch.addProperty("ability", d.channelAbility);
            ch.addProperty("status", status(d));
            ch.addProperty("cameraStatus", "on");
            ch.addProperty("shareStatus", d.owner == me ? "owner" : "share");
            channels.add(ch);
        }
        o.add("channels", channels);
        o.add("aplist", aplist(d));
        return o;
    }

    // ---------------------------------------------------------------- shares

    private CloudServer.Reply shareAdd(AccountApis.Account me, Device d, JsonObject data) {
        if (d.owner != me) {
            return CloudServer.Reply.error(NOT_YOUR_DEVICE, "Only the owner shares a device");
        }
        for (JsonElement e : array(data, "shareInfos")) {
            JsonObject info = e.getAsJsonObject();
            String account = AccountApis.text(info, "account").toLowerCase();
            AccountApis.Account to = server.accounts.byLogin(account);
            if (to == null) {
                return CloudServer.Reply.error(AccountApis.ACCOUNT_NOT_FOUND, "The account does not exist");
            }
            if (to == me) {
                return CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "A device is not shared to its owner");
            }
            d.shares.removeIf(s -> AccountApis.text(s, "account").equalsIgnoreCase(account));
            JsonObject share = new JsonObject();
            share.addProperty("account", account);
            share.addProperty("functions", AccountApis.text(info, "functions"));
            share.addProperty("remark", AccountApis.text(info, "remark"));
            share.addProperty("channelId", AccountApis.text(data, "channelId"));
            share.addProperty("userId", String.valueOf(to.userId));
            share.addProperty("nickname", to.nickname);
            share.addProperty("shareTime", CloudServer.formatDate(new Date()));
            d.shares.add(share);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", String.valueOf(me.userId));
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply shareDelete(AccountApis.Account me, Device d, JsonObject data) {
        for (JsonElement e : array(data, "shareInfos")) {
            String account = AccountApis.text(e.getAsJsonObject(), "account");
            // the owner takes a share back, or the one it was shared to leaves it
            if (d.owner == me || account.equalsIgnoreCase(me.email) || account.equalsIgnoreCase(me.phone)) {
                d.shares.removeIf(s -> AccountApis.text(s, "account").equalsIgnoreCase(account));
            } else {
                return CloudServer.Reply.error(NOT_YOUR_DEVICE, "Only the owner takes a share back");
            }
        }
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply shareGet(AccountApis.Account me, Device d, JsonObject data) {
        JsonArray infos = new JsonArray();
        for (JsonObject s : d.shares) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"account", "functions", "remark", "userId", "nickname", "shareTime"}) {
                o.addProperty(key, AccountApis.text(s, key));
            }
            o.addProperty("accountStatus", "normal");
            infos.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("shareInfos", infos);
        reply.addProperty("ownerAccount", d.owner == null ? "" : d.owner.email.isEmpty() ? d.owner.phone : d.owner.email);
        reply.addProperty("shareCount", String.valueOf(d.shares.size()));
        return CloudServer.Reply.ok(reply);
    }

    // ---------------------------------------------------------------- alarms

    private CloudServer.Reply deviceAlarms(Device d, JsonObject data) {
        String channelId = AccountApis.text(data, "channelId");
        Date begin = time(AccountApis.text(data, "beginTime"), new Date(0));
        Date end = time(AccountApis.text(data, "endTime"), new Date(Long.MAX_VALUE));
        int count = AccountApis.intOf(data, "count", 50);
        JsonArray list = new JsonArray();
        for (int i = alarms.size() - 1; i >= 0 && list.size() < count; i--) {
            Alarm a = alarms.get(i);
            if (a.deviceId.equals(d.deviceId) && (channelId.isEmpty() || channelId.equals(a.channelId))
                    && !a.time.before(begin) && !a.time.after(end) && inPage(a.alarmId, data)) {
                list.add(alarm(a));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("alarms", list);
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply latestAlarms(AccountApis.Account me, JsonObject data) {
        JsonArray result = new JsonArray();
        for (JsonElement e : array(data, "deviceList")) {
            String deviceId = AccountApis.text(e.getAsJsonObject(), "deviceId");
            Device d = devices.get(deviceId);
            if (d == null || !canSee(me, d)) {
                continue;
            }
            JsonArray latest = new JsonArray();
            for (String channelId : AccountApis.texts(e.getAsJsonObject(), "channelIds")) {
                for (int i = alarms.size() - 1; i >= 0; i--) {
                    Alarm a = alarms.get(i);
                    if (a.deviceId.equals(deviceId) && channelId.equals(a.channelId)) {
                        latest.add(alarm(a));
                        break;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("deviceId", deviceId);
            o.add("chnAlarms", latest);
            JsonArray apLatest = new JsonArray();
            for (String apId : AccountApis.texts(e.getAsJsonObject(), "apIds")) {
                for (int i = apAlarms.size() - 1; i >= 0; i--) {
                    ApAlarm a = apAlarms.get(i);
                    if (a.deviceId.equals(deviceId) && apId.equals(a.apId)) {
                        Ap ap = ap(d, apId);
                        JsonObject alarm = apAlarm(a, ap);
                        alarm.addProperty("apId", apId);
                        alarm.addProperty("name", ap == null ? apId : ap.name);
                        alarm.addProperty("apType", ap == null ? "" : ap.type);
                        apLatest.add(alarm);
                        break;
                    }
                }
            }
            o.add("apAlarms", apLatest);
            result.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("alarmList", result);
        return CloudServer.Reply.ok(reply);
    }

    /**
     * Whether an alarm is in the page asked for, newest first: older than beginAlarmId (the last one
     * the phone shows) and newer than endAlarmId (the one it keeps next), each when given.
     */
    private static boolean inPage(long alarmId, JsonObject data) {
        long olderThan = AccountApis.intOf(data, "beginAlarmId", 0);
        long newerThan = AccountApis.intOf(data, "endAlarmId", 0);
        return (olderThan <= 0 || alarmId < olderThan) && (newerThan <= 0 || alarmId > newerThan);
    }

    /** Up to count alarms of the device's AP in the time window and page, newest first. */
    private CloudServer.Reply apAlarmList(Device d, JsonObject data) {
        String apId = AccountApis.text(data, "apId");
        Date begin = time(AccountApis.text(data, "beginTime"), new Date(0));
        Date end = time(AccountApis.text(data, "endTime"), new Date(Long.MAX_VALUE));
        int count = AccountApis.intOf(data, "count", 50);
        Ap ap = ap(d, apId);
        JsonArray list = new JsonArray();
        for (int i = apAlarms.size() - 1; i >= 0 && list.size() < count; i--) {
            ApAlarm a = apAlarms.get(i);
            if (a.deviceId.equals(d.deviceId) && a.apId.equals(apId) && !a.time.before(begin) && !a.time.after(end)
                    && inPage(a.alarmId, data)) {
                list.add(apAlarm(a, ap));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("alarms", list);
        reply.addProperty("name", ap == null ? apId : ap.name);
        reply.addProperty("apType", ap == null ? "" : ap.type);
        return CloudServer.Reply.ok(reply);
    }

    /** The channel alarm an AP alarm is linked to: the channel's cloud clip, named by its record's token. */
    private CloudServer.Reply apLinkage(Device d, JsonObject data) {
        String apId = AccountApis.text(data, "apId");
        long alarmId = data.has("alarmId") ? data.get("alarmId").getAsLong() : 0;
        JsonArray list = new JsonArray();
        for (ApAlarm a : apAlarms) {
            if (a.deviceId.equals(d.deviceId) && a.apId.equals(apId) && a.alarmId == alarmId && a.channelId != null) {
                JsonObject o = new JsonObject();
                o.addProperty("alarmId", a.alarmId);
                o.addProperty("deviceId", a.deviceId);
                o.addProperty("channelId", a.channelId);
                o.addProperty("name", d.channelNames[Integer.parseInt(a.channelId)]);
                o.addProperty("type", a.type);
                o.addProperty("time", localTime().format(a.time));
                o.addProperty("hasLinkage", true);
                o.addProperty("thumbUrl", "");
                o.addProperty("token", "record" + a.recordId);
                // the alarm's picture: the stand-in keeps no pictures, so its address is empty (as thumbUrl)
                JsonArray pictures = new JsonArray();
                pictures.add("");
                o.add("picUrl", pictures);
                list.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("alarms", list);
        return CloudServer.Reply.ok(reply);
    }

    private static Ap ap(Device d, String apId) {
        for (Ap ap : d.aps) {
            if (ap.apId.equals(apId)) {
                return ap;
            }
        }
        return null;
    }

    private static JsonObject apAlarm(ApAlarm a, Ap ap) {
        JsonObject o = new JsonObject();
        o.addProperty("alarmId", a.alarmId);
        o.addProperty("type", a.type);
        o.addProperty("title", ap == null ? a.apId : ap.name);
        o.addProperty("time", localTime().format(a.time));
        o.addProperty("serverTime", localTime().format(a.time));
        o.addProperty("hasLinkage", a.channelId != null);
        return o;
    }

    private static JsonArray aplist(Device d) {
        JsonArray list = new JsonArray();
        for (Ap ap : d.aps) {
            JsonObject o = new JsonObject();
            o.addProperty("apId", ap.apId);
            o.addProperty("apName", ap.name);
            o.addProperty("apType", ap.type);
            o.addProperty("apModel", ap.model);
            o.addProperty("apModelName", ap.model);
            o.addProperty("apEnable", "true");
            o.addProperty("apStatus", "online");
            list.add(o);
        }
        return list;
    }

    private static JsonObject alarm(Alarm a) {
        JsonObject o = new JsonObject();
        o.addProperty("alarmId", a.alarmId);
        o.addProperty("deviceId", a.deviceId);
        o.addProperty("channelId", a.channelId);
        o.addProperty("type", a.type);
        o.addProperty("name", a.name);
        o.addProperty("title", a.name);
        o.addProperty("time", localTime().format(a.time));
        o.add("picurlArray", new JsonArray());
        return o;
    }

    private static SimpleDateFormat localTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static Date time(String text, Date otherwise) {
        if (text.isEmpty()) {
            return otherwise;
        }
        try {
            return localTime().parse(text);
        } catch (ParseException e) {
            return otherwise;
        }
    }

    // ---------------------------------------------------------------- doorbells

    private CloudServer.Reply doorbell(AccountApis.Account me, String api, JsonObject data) {
        String doorId = AccountApis.text(data, "doorId");
        switch (api) {
            case "device.doorbell.LinkageAdd":
            case "device.doorbell.LinkageDelete": {
                Device door = devices.get(doorId);
                if (door == null || door.owner != me) {
                    return CloudServer.Reply.error(NOT_YOUR_DEVICE, "The device is not bound to this account");
                }
                List<String> bells = doorbellLinks.computeIfAbsent(doorId, k -> new ArrayList<>());
                for (String bell : AccountApis.texts(data, "bellIds")) {
                    bells.remove(bell);
                    if (api.endsWith("Add")) {
                        bells.add(bell);
                    }
                }
                return CloudServer.Reply.ok();
            }
            case "device.doorbell.LinkageByDoorIdGet": {
                JsonArray infos = new JsonArray();
                for (String bell : doorbellLinks.getOrDefault(doorId, new ArrayList<>())) {
                    Device d = devices.get(bell);
                    JsonObject o = new JsonObject();
                    o.addProperty("bellId", bell);
                    o.addProperty("bellName", d == null ? bell : d.name);
                    infos.add(o);
                }
                JsonObject reply = new JsonObject();
                reply.add("infos", infos);
                return CloudServer.Reply.ok(reply);
            }
            default: { // LinkageByBellIdGet
                String bellId = AccountApis.text(data, "bellId");
                JsonArray infos = new JsonArray();
                for (Map.Entry<String, List<String>> e : doorbellLinks.entrySet()) {
                    if (e.getValue().contains(bellId)) {
                        Device d = devices.get(e.getKey());
                        JsonObject o = new JsonObject();
                        o.addProperty("doorId", e.getKey());
                        o.addProperty("doorName", d == null ? e.getKey() : d.name);
                        infos.add(o);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("infos", infos);
                return CloudServer.Reply.ok(reply);
            }
        }
    }

    // ---------------------------------------------------------------- settings

    /**
     * A setting a device is given through the cloud. Requests carrying a device "url" (transfer.*)
     * name their resource by it (".../config" sets what ".../query" reads); the others by the API's
     * subject (SetX and GetX, XConfig and XQuery ...), per device, channel and type.
     */
    private CloudServer.Reply setting(Device d, String api, JsonObject data) {
        String url = AccountApis.text(data, "url");
        String key;
        boolean write;
        if (!url.isEmpty()) {
            String resource = url.replaceAll("/(config|query|list/query|set|get)$", "");
            write = !url.endsWith("/query") && !url.endsWith("/list") && !url.endsWith("/current") && !url.endsWith("/get");
            // the motion-detect parts are read together as "param"
            resource = resource.replaceAll("/motion/detect/(region|sensitive|stall|param)$", "/motion/detect");
            resource = resource.replaceAll("/bell/music(/list)?$", "/bell/music");
            // a network joined through "operate" is the current one
            resource = resource.replaceAll("/wifi/operate$", "/wifi/current");
            key = resource;
        } else {
            String name = api.substring(api.lastIndexOf('.') + 1);
            write = name.matches("(Transfer)?(Set|Start|Stop|Add|Delete).*|.*(Config|Set|Modify)(ByDay|ByWeek)?");
            key = api.substring(0, api.lastIndexOf('.') + 1)
                    + name.replaceAll("^(Set|Get|Transfer|Start|Stop)+|(Config|Query|Set|Get|ByDay|ByWeek)+$", "");
            if (name.startsWith("TimeZone")) {
                key = "device.time.TimeZone";
            }
            if (name.endsWith("Siren")) {
                key = "things.control.Siren";
            }
        }
        key = d.deviceId + "|" + AccountApis.text(data, "channelId") + AccountApis.text(data, "chan") + "|" + key;
        if (data.has("type") && data.get("type").isJsonPrimitive()) {
            key += "|" + AccountApis.text(data, "type");
        }
        if (data.has("content") && data.get("content").isJsonObject()
                && "reply".equals(AccountApis.text(data.getAsJsonObject("content"), "relateType"))) {
            // the quick replies of a doorbell are a list of their own beside its ring tunes
            key += "|reply";
        }
        JsonObject stored = settings.computeIfAbsent(key, k -> new JsonObject());
        if (api.equals("things.control.GetGear")) {
            // one value per gear type asked
            JsonArray gears = new JsonArray();
            for (String type : AccountApis.texts(data, "type")) {
                JsonObject g = new JsonObject();
                JsonObject one = settings.get(d.deviceId + "|" + AccountApis.text(data, "chan") + "|things.control.Gear|" + type);
                g.addProperty("type", type);
                g.addProperty("value", one == null || !one.has("value") ? 0 : one.get("value").getAsInt());
                gears.add(g);
            }
            JsonObject reply = new JsonObject();
            reply.add("gear", gears);
            return CloudServer.Reply.ok(reply);
        }
        if (write) {
            if (api.startsWith("device.time.TimeZoneConfigBy")) {
                // a zone is set whole: summer times left out are none
                stored = new JsonObject();
                settings.put(key, stored);
            }
            JsonObject values = data.has("content") && data.get("content").isJsonObject() ? data.getAsJsonObject("content") : data;
            for (Iterator<Map.Entry<String, JsonElement>> it = values.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, JsonElement> e = it.next();
                if (!e.getKey().equals("_nouse") && !e.getKey().equals("url") && !e.getKey().equals("deviceId")) {
                    stored.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (api.startsWith("device.time.TimeZoneConfigBy")) {
                stored.addProperty("mode", api.endsWith("ByDay") ? "day" : "week");
            }
            return CloudServer.Reply.ok();
        }
        return CloudServer.Reply.ok(stored.deepCopy());
    }

    private static JsonArray array(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
