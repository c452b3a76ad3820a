// Stand-in for the cloud server's REST paths that the native cloud library (libEasy4IpComponent, see
// stubs/bridge/nativebridge/Easy4IpComponentApiNatives.java) calls (part of CloudServer): a device's time
// zone and summer time, "/device/<id>/time/zone/{config,query}" (the zone form: areaIndex, timeZone,
// beginSunTime "MM-dd HH:mm:ss") and "/device/<id>/time/info/{config,query}" (the device form: AreaIndex,
// TimeZone, BeginSumTime "MM-dd-HH-mm-ss", the reply inside "Content"); "/device/<id>/info/modify" renames
// a device ({"DevName": name}, as the SaaS rename does). Replies carry "Result" (20000 on
// success, else the error code). The caller is the account whose token the request carries in
// "x-token"; the settings are the ones the SaaS time zone APIs keep per device (DeviceApis).
package cloudserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class NativeRestApis {
    private static final Pattern PATH = Pattern.compile("/device/([^/]+)/time/(zone|info)/(config|query)");
    private static final Pattern MODIFY = Pattern.compile("/device/([^/]+)/info/modify");
    private static final int SUCCESS = 20000;

    private final CloudServer server;

    NativeRestApis(CloudServer server) {
        this.server = server;
    }

    /** Whether the path is one of the native library's REST paths. */
    static boolean serves(String path) {
        return PATH.matcher(path).matches() || MODIFY.matcher(path).matches();
    }

    void answer(HttpExchange exchange, String path, byte[] body) throws IOException {
        Matcher m = PATH.matcher(path);
        Matcher modify = MODIFY.matcher(path);
        JsonObject reply = null;
        if ((m.matches() || modify.matches()) && "POST".equals(exchange.getRequestMethod())) {
            String token = exchange.getRequestHeaders().getFirst("x-token");
            JsonObject param = new JsonObject();
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    param = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    param = null;
                }
            }
            synchronized (server) {
                AccountApis.Account me = account(token);
                if (me != null && param != null && modify.matches()) {
                    reply = modify(me, modify.group(1), param);
                } else if (me != null && param != null) {
                    reply = "zone".equals(m.group(2))
                            ? zone(me, m.group(1), "config".equals(m.group(3)), param)
                            : info(me, m.group(1), "config".equals(m.group(3)), param);
                }
            }
        }
        send(exchange, reply);
    }

    /** Writes a REST reply: the JSON, or 401 when there is none (no such caller or path). */
    static void send(HttpExchange exchange, JsonObject reply) throws IOException {
        if (reply == null) {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
        exchange.close();
    }

    /** The account whose token a REST request carries, or null. */
    AccountApis.Account account(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (AccountApis.Account a : server.accounts.all()) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    /** The zone form is the SaaS one: it is stored and read as it comes. */
    private JsonObject zone(AccountApis.Account me, String deviceId, boolean write, JsonObject param) {
        if (write) {
            return store(me, deviceId, AccountApis.text(param, "areaIndex"), AccountApis.text(param, "timeZone"),
                    AccountApis.text(param, "beginSunTime"), AccountApis.text(param, "endSunTime"));
        }
        CloudServer.Reply r = stored(me, deviceId);
        JsonObject reply = result(r);
        if (r.code == 0 && r.data.has("areaIndex")) {
            reply.addProperty("areaIndex", number(r.data, "areaIndex"));
            reply.addProperty("timeZone", number(r.data, "timeZone"));
            reply.addProperty("beginSunTime", AccountApis.text(r.data, "beginSunTime"));
            reply.addProperty("endSunTime", AccountApis.text(r.data, "endSunTime"));
        }
        return reply;
    }

    /** The device form: summer times "MM-dd-HH-mm-ss", kept in the zone form "MM-dd HH:mm:ss". */
    private JsonObject info(AccountApis.Account me, String deviceId, boolean write, JsonObject param) {
        if (write) {
            return store(me, deviceId, AccountApis.text(param, "AreaIndex"), AccountApis.text(param, "TimeZone"),
                    toZoneTime(AccountApis.text(param, "BeginSumTime")), toZoneTime(AccountApis.text(param, "EndSumTime")));
        }
        CloudServer.Reply r = stored(me, deviceId);
        JsonObject reply = result(r);
        if (r.code == 0 && r.data.has("areaIndex")) {
            JsonObject content = new JsonObject();
            content.addProperty("AreaIndex", number(r.data, "areaIndex"));
            content.addProperty("TimeZone", number(r.data, "timeZone"));
            content.addProperty("BeginSumTime", toDeviceTime(AccountApis.text(r.data, "beginSunTime")));
            content.addProperty("EndSumTime", toDeviceTime(AccountApis.text(r.data, "endSunTime")));
            reply.add("Content", content);
        }
        return reply;
    }

    /** A new name ("DevName") of the device; other fields are not taken. */
    private JsonObject modify(AccountApis.Account me, String deviceId, JsonObject param) {
        if (!param.has("DevName")) {
            CloudServer.Reply refused = CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "Only DevName can be modified");
            return result(refused);
        }
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", deviceId);
        data.addProperty("name", AccountApis.text(param, "DevName"));
        return result(server.devices.handle("device.manager.DeviceNameModify", new CloudServer.Caller(me), data));
    }

    private JsonObject store(AccountApis.Account me, String deviceId, String areaIndex, String timeZone,
                             String begin, String end) {
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", deviceId);
        data.addProperty("areaIndex", areaIndex);
        data.addProperty("timeZone", timeZone);
        data.addProperty("beginSunTime", begin);
        data.addProperty("endSunTime", end);
        return result(server.devices.handle("device.time.TimeZoneConfigByDay", new CloudServer.Caller(me), data));
    }

    private CloudServer.Reply stored(AccountApis.Account me, String deviceId) {
        JsonObject data = new JsonObject();
        data.addProperty("deviceId", deviceId);
        return server.devices.handle("device.time.TimeZoneQueryByDay", new CloudServer.Caller(me), data);
    }

    private static JsonObject result(CloudServer.Reply r) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Result", r.status != 200 ? r.status : r.code == 0 ? SUCCESS : r.code);
        return reply;
    }

    private static int number(JsonObject o, String name) {
        try {
            return Integer.parseInt(AccountApis.text(o, name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** "03-10-02-00-00" to "03-10 02:00:00"; others stay. */
    private static String toZoneTime(String deviceTime) {
        String[] p = deviceTime.split("-");
        return p.length == 5 ? p[0] + "-" + p[1] + " " + p[2] + ":" + p[3] + ":" + p[4] : deviceTime;
    }

    /** "03-10 02:00:00" to "03-10-02-00-00"; others stay. */
    private static String toDeviceTime(String zoneTime) {
        return zoneTime.matches("\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? zoneTime.replace(' ', '-').replace(':', '-') : zoneTime;
    }
}
