// Stand-in for the cloud server's searchlight side (part of CloudServer): a bound camera's searchlight
// offers its work modes and its light-on durations; the one chosen (written by SearchLightWorkModeSet /
// LightTimeSet into the device settings DeviceApis keeps) is read back with the list offered, the first
// one while none was chosen.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class DeviceLightsApis {
    /** The work modes a searchlight offers, by index. */
    private static final String[] MODES = {"manual", "dusk to dawn", "motion activation", "scheduleMode"};
    /** The light-on durations it offers, in seconds, by index. */
    private static final int[] LIGHT_TIMES = {60, 120, 300, 600};

    private final CloudServer server;

    DeviceLightsApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of a searchlight API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        boolean modes = api.equals("transfer.device.SearchLightWorkModeGet");
        if (!modes && !api.equals("transfer.device.LightTimeGet")) {
            return null;
        }
        // the device's own check and the chosen values, as the device settings keep them
        CloudServer.Reply read = server.devices.handle(api, caller, data);
        if (read == null || read.code != 0) {
            return read;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("index", read.data.has("index") ? read.data.get("index").getAsString() : "0");
        JsonArray values = new JsonArray();
        int count = modes ? MODES.length : LIGHT_TIMES.length;
        for (int i = 0; i < count; i++) {
            JsonObject v = new JsonObject();
            v.addProperty("index", String.valueOf(i));
            if (modes) {
                v.addProperty("mode", MODES[i]);
            } else {
                v.addProperty("time", String.valueOf(LIGHT_TIMES[i]));
            }
            values.add(v);
        }
        reply.add("values", values);
        return CloudServer.Reply.ok(reply);
    }
}
