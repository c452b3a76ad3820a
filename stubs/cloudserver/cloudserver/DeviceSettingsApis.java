// Stand-in for the cloud server's device settings that need more than a value kept as set (part of
// CloudServer): the access token a verified video-encryption key gives, which adding or deleting
// the key then requires; shares named by the user id of the account shared to (a new share answers
// that id, and a share is taken back by it); and a cloud device's Wi-Fi: the networks it sees around it (each with its
// password), the one it is joined to, and joining another one.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class DeviceSettingsApis {
    /** The device could not join the network: wrong password (the client shows it as such). */
    static final int WIFI_WRONG_PASSWORD = 13900;
    static final int WRONG_ACCESS_TOKEN = 1308;

    /** The networks every stand-in device sees: SSID, BSSID, auth, intensity, password. */
    private static final String[][] NETWORKS = {
            {"Home", "90:02:a9:00:00:01", "WPA2-PSK", "4", "home-pass1"},
            {"Office", "90:02:a9:00:00:02", "WPA2-PSK", "3", "office-pass1"},
            {"Guest", "90:02:a9:00:00:03", "OPEN", "2", ""},
    };

    private final CloudServer server;
    /** Per device: the access token the last valid key check gave. */
    private final Map<String, String> accessTokens = new HashMap<>();
    /** Per device: the index in NETWORKS of the network it is joined to (Home until it joins another). */
    private final Map<String, Integer> joined = new HashMap<>();

    DeviceSettingsApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of one of these APIs, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        String deviceId = AccountApis.text(data, "deviceId");
        switch (api) {
            case "things.media.SecretKeyVerify": {
                CloudServer.Reply reply = server.devices.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0 && reply.data.get("valid").getAsBoolean()) {
                    String token = UUID.randomUUID().toString();
                    accessTokens.put(deviceId, token);
                    reply.data.addProperty("accessToken", token);
                }
                return reply;
            }
            case "things.media.SecretKeyAdd":
            case "things.media.SecretKeyDelete": {
                String token = accessTokens.get(deviceId);
                if ((token == null || !token.equals(AccountApis.text(data, "accessToken")))) {
                    return CloudServer.Reply.error(WRONG_ACCESS_TOKEN, "The key was not verified");
                }
                CloudServer.Reply reply = server.devices.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0) {
                    accessTokens.remove(deviceId);
                }
                return reply;
            }
            case "share.device.ShareDeviceAdd": {
                CloudServer.Reply reply = server.devices.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0) {
                    String account = AccountApis.text(data.getAsJsonArray("shareInfos").get(0).getAsJsonObject(), "account");
                    reply.data.addProperty("userId", shareOf(caller, deviceId, "account", account, "userId"));
                }
                return reply;
            }
            case "share.device.ShareDeviceDelete": {
                JsonObject named = data.deepCopy();
                if (named.has("shareInfos") && named.get("shareInfos").isJsonArray()) {
                    for (JsonElement e : named.getAsJsonArray("shareInfos")) {
                        JsonObject info = e.getAsJsonObject();
                        if ("userId".equals(AccountApis.text(info, "accountType"))) {
                            info.addProperty("account", shareOf(caller, deviceId, "userId", AccountApis.text(info, "account"), "account"));
                        }
                    }
                }
                return server.devices.handle(api, caller, named);
            }
            case "transfer.wifi.WifiInfos":
            case "transfer.wifi.WifiCurrentConnectionInfo":
            case "transfer.wifi.WifiOperate": {
                // the device must be one the caller may see
                CloudServer.Reply seen = server.devices.handle("device.list.DeviceDetailsInfoGetByDeviceIds", caller, list(deviceId));
                if (seen.status != 200 || seen.code != 0) {
                    return seen;
                }
                if (seen.data.getAsJsonArray("deviceList").size() == 0) {
                    return CloudServer.Reply.error(DeviceApis.NOT_YOUR_DEVICE, "The device is not bound to this account");
                }
                return wifi(api, deviceId, data);
            }
            default:
                return null;
        }
    }

    private CloudServer.Reply wifi(String api, String deviceId, JsonObject data) {
        int current = joined.getOrDefault(deviceId, 0);
        JsonObject reply = new JsonObject();
        if (api.endsWith("WifiInfos")) {
            JsonArray infos = new JsonArray();
            for (int i = 0; i < NETWORKS.length; i++) {
                JsonObject o = new JsonObject();
                o.addProperty("SSID", NETWORKS[i][0]);
                o.addProperty("BSSID", NETWORKS[i][1]);
                o.addProperty("auth", NETWORKS[i][2]);
                o.addProperty("intensity", Integer.parseInt(NETWORKS[i][3]));
                o.addProperty("status", i == current ? "connected" : "notConnected");
                infos.add(o);
            }
            reply.addProperty("enable", true);
            reply.add("infos", infos);
            return CloudServer.Reply.ok(reply);
        }
        if (api.endsWith("WifiCurrentConnectionInfo")) {
            reply.addProperty("SSID", NETWORKS[current][0]);
            reply.addProperty("intensity", Integer.parseInt(NETWORKS[current][3]));
            reply.addProperty("sigStrength", NETWORKS[current][3]);
            reply.addProperty("linkEnable", true);
            return CloudServer.Reply.ok(reply);
        }
        JsonObject content = data.has("content") && data.get("content").isJsonObject() ? data.getAsJsonObject("content") : new JsonObject();
        String ssid = AccountApis.text(content, "SSID");
        for (int i = 0; i < NETWORKS.length; i++) {
            if (NETWORKS[i][0].equals(ssid)) {
                if (!NETWORKS[i][4].equals(AccountApis.text(content, "password"))) {
                    return CloudServer.Reply.error(WIFI_WRONG_PASSWORD, "The device could not join the network");
                }
                joined.put(deviceId, i);
                return CloudServer.Reply.ok();
            }
        }
        return CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "No such network");
    }

    /** A field of the device's share whose other field has the value given; "" when none has. */
    private String shareOf(CloudServer.Caller caller, String deviceId, String key, String value, String field) {
        JsonObject query = new JsonObject();
        query.addProperty("deviceId", deviceId);
        CloudServer.Reply shares = server.devices.handle("share.device.DeviceShareGetPlus", caller, query);
        if (shares.status == 200 && shares.code == 0) {
            for (JsonElement e : shares.data.getAsJsonArray("shareInfos")) {
                if (AccountApis.text(e.getAsJsonObject(), key).equalsIgnoreCase(value)) {
                    return AccountApis.text(e.getAsJsonObject(), field);
                }
            }
        }
        return "";
    }

    private static JsonObject list(String deviceId) {
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", deviceId);
        JsonArray list = new JsonArray();
        list.add(device);
        JsonObject data = new JsonObject();
        data.add("deviceList", list);
        return data;
    }
}
