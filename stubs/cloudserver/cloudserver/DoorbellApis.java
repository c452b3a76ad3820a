// Stand-in for the cloud server's doorbell ring tunes (part of CloudServer): a doorbell's tune list,
// the tunes a doorbell plays (three, numbered from 0), with the one in use marked. The tune chosen
// ("/device/bell/music/config") is kept by DeviceApis as any setting a device is given; the list
// query is answered from it.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DoorbellApis {
    static final String[] TUNES = {"Ding dong", "Chime", "Melody"};

    private final CloudServer server;

    DoorbellApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of a doorbell API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (!api.equals("transfer.doorbell.BellMusicQuery")) {
            return null;
        }
        // the device is checked, and the tune set last read, as for any setting
        CloudServer.Reply setting = server.devices.handle(api, caller, data);
        if (setting == null || setting.status != 200 || setting.code != 0) {
            return setting;
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < TUNES.length; i++) {
            JsonObject tune = new JsonObject();
            tune.addProperty("index", i);
            tune.addProperty("name", TUNES[i]);
            list.add(tune);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ringIndex", AccountApis.intOf(setting.data, "index", 0));
        reply.add("list", list);
        return CloudServer.Reply.ok(reply);
    }
}
