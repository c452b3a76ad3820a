// Stand-in for the cloud server's door-call quick replies (part of CloudServer): the voice replies a
// door station can play to a caller (its "replies" in cloud-devices.properties, numbered from 0), listed
// by "transfer.device.BellSoundQuery" for the relate type "reply", with the one chosen last marked. The choice
// ("transfer.doorbell.BellMusicConfig", url "/device/bell/music/config") is kept by DeviceApis as any
// setting a device is given; the list query is answered from it.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class PlayApis {
    private final CloudServer server;

    PlayApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of a quick-reply API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (!api.equals("transfer.device.BellSoundQuery") || !data.has("content") || !data.get("content").isJsonObject()
                || !"reply".equals(AccountApis.text(data.getAsJsonObject("content"), "relateType"))) {
            return null;
        }
        // the device is checked, and the reply set last read, as for any setting
        CloudServer.Reply setting = server.devices.handle(api, caller, data);
        if (setting == null || setting.status != 200 || setting.code != 0) {
            return setting;
        }
        String[] replies = server.devices.visible(caller.user, AccountApis.text(data, "deviceId")).replies;
        JsonArray list = new JsonArray();
        for (int i = 0; i < replies.length; i++) {
            JsonObject reply = new JsonObject();
            reply.addProperty("index", i);
            reply.addProperty("name", replies[i]);
            reply.addProperty("relateType", "reply");
            list.add(reply);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ringIndex", AccountApis.intOf(setting.data, "index", 0));
        reply.add("list", list);
        return CloudServer.Reply.ok(reply);
    }
}
