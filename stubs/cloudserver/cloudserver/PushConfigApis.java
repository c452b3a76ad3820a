// Stand-in for the cloud server's ability switches (part of CloudServer): the on/off state of a bound
// device's abilities (motion detect, smart detect of humans and vehicles, ...), for the device itself
// or per channel, kept in memory while the server runs, set by AbilityEnableConfig and read back by
// AbilityEnableQuery in the order asked. A switch never set reads "off".
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class PushConfigApis {
    private final CloudServer server;
    /** deviceId|channelId|type -> "on"/"off"; channelId "" for the device itself. */
    private final Map<String, String> switches = new HashMap<>();

    PushConfigApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of an ability API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (!api.equals("device.ability.AbilityEnableQuery") && !api.equals("device.ability.AbilityEnableConfig")) {
            return null;
        }
        if (caller.user == null) {
            return CloudServer.Reply.http(401);
        }
        String deviceId = AccountApis.text(data, "deviceId");
        CloudServer.Reply denied = checkDevice(caller, deviceId);
        if (denied != null) {
            return denied;
        }
        return api.endsWith("Query") ? query(deviceId, data) : config(deviceId, data);
    }

    /** An error when the device is not connected to this cloud or not the caller's (own or shared). */
    private CloudServer.Reply checkDevice(CloudServer.Caller caller, String deviceId) {
        JsonObject one = new JsonObject();
        one.addProperty("deviceId", deviceId);
        CloudServer.Reply known = server.devices.handle("device.list.DeviceDetailsInfoGetByDeviceId", caller, one);
        if (known.code != 0) {
            return known;
        }
        JsonObject asked = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(one);
        asked.add("deviceList", list);
        CloudServer.Reply visible = server.devices.handle("device.list.DeviceDetailsInfoGetByDeviceIds", caller, asked);
        if (visible.data.getAsJsonArray("deviceList").size() == 0) {
            return CloudServer.Reply.error(DeviceApis.NOT_YOUR_DEVICE, "The device is not bound to this account");
        }
        return null;
    }

    private CloudServer.Reply query(String deviceId, JsonObject data) {
        JsonArray device = new JsonArray();
        for (JsonElement e : array(data, "device")) {
            device.add(enable(state(deviceId, "", AccountApis.text(e.getAsJsonObject(), "type"))));
        }
        JsonArray channels = new JsonArray();
        for (JsonElement e : array(data, "channels")) {
            JsonObject asked = e.getAsJsonObject();
            String channelId = AccountApis.text(asked, "channelId");
            JsonArray detail = new JsonArray();
            for (JsonElement type : array(asked, "type")) {
                detail.add(enable(state(deviceId, channelId, type.getAsString())));
            }
            JsonObject channel = new JsonObject();
            channel.addProperty("channelId", Integer.parseInt(channelId));
            channel.add("detail", detail);
            channels.add(channel);
        }
        JsonObject reply = new JsonObject();
        reply.add("device", device);
        reply.add("channels", channels);
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply config(String deviceId, JsonObject data) {
        for (JsonElement e : array(data, "device")) {
            JsonObject item = e.getAsJsonObject();
            switches.put(key(deviceId, "", AccountApis.text(item, "type")), AccountApis.text(item, "enable"));
        }
        for (JsonElement e : array(data, "channels")) {
            JsonObject channel = e.getAsJsonObject();
            String channelId = AccountApis.text(channel, "channelId");
            for (JsonElement d : array(channel, "detail")) {
                JsonObject item = d.getAsJsonObject();
                switches.put(key(deviceId, channelId, AccountApis.text(item, "type")), AccountApis.text(item, "enable"));
            }
        }
        return CloudServer.Reply.ok();
    }

    private String state(String deviceId, String channelId, String type) {
        String value = switches.get(key(deviceId, channelId, type));
        return value == null ? "off" : value;
    }

    private static JsonObject enable(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("enable", value);
        return o;
    }

    private static String key(String deviceId, String channelId, String type) {
        return deviceId + "|" + channelId + "|" + type;
    }

    private static JsonArray array(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
