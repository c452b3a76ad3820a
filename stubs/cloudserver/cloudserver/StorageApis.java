// Stand-in for the cloud server's storage side (part of CloudServer): the cloud storage packages a
// device's owner buys for its channels (a number of days from the purchase, what the purchase web
// page does), kept in memory while the server runs (they belong to the owner of the device: a device
// bound again by another account starts without them); the days of a month on which a channel has
// cloud records (the records MediaApis keeps); and the REST paths of the native cloud library
// (libEasy4IpComponent, see stubs/bridge/nativebridge/Easy4IpComponentApiNatives.java):
// "/device/<id>/storage/package" reads a device's packages, answering {"Result": 20000, "Channels":
// [{"ChannelID": n, "Package": {"RemainingDays": "d", "BeginTime", "EndTime"}}]} (a channel that never
// had a package has no "Package"; "RemainingDays" "0": it ran out); "/device/<id>/storage/cryptkey"
// ({"Key": k}) sets the key the device's cloud recordings are encrypted with, the device's secret key
// of the SaaS media APIs (DeviceApis), answering {"Result": 20000} or the error code. The caller of a
// REST path is the account whose token the request carries in "x-token".
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StorageApis {
    private static final Pattern PATH = Pattern.compile("/device/([^/]+)/storage/(package|cryptkey)");
    private static final int SUCCESS = 20000;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final class Plan {
        AccountApis.Account owner;
        String deviceId;
        int channel;
        Date begin;
        Date end;
    }

    private final CloudServer server;
    private final List<Plan> plans = new ArrayList<>();

    StorageApis(CloudServer server) {
        this.server = server;
    }

    /** The owner of a device buys a channel's package of the given days from now (0: one that has run out). */
    void buy(String deviceId, int channel, int days) {
        synchronized (server) {
            Plan p = new Plan();
            p.owner = owner(deviceId);
            p.deviceId = deviceId;
            p.channel = channel;
            p.begin = new Date();
            p.end = new Date(p.begin.getTime() + days * DAY_MS);
            plans.add(p);
        }
    }

    /** The account that has bound the device, or null. */
    private AccountApis.Account owner(String deviceId) {
        for (AccountApis.Account a : server.accounts.all()) {
            for (JsonElement e : server.devices.exportDevices(a)) {
                if (deviceId.equals(AccountApis.text(e.getAsJsonObject(), "deviceId"))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The package of the device's owner for the channel that ends last, or null. */
    private Plan plan(String deviceId, int channel) {
        AccountApis.Account owner = owner(deviceId);
        Plan last = null;
        for (Plan p : plans) {
            if (p.owner != null && p.owner == owner && p.deviceId.equals(deviceId) && p.channel == channel
                    && (last == null || p.end.after(last.end))) {
                last = p;
            }
        }
        return last;
    }

    // ---------------------------------------------------------------- SaaS API

    /** The answer of a storage API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (!"cloud.record.QueryCloudRecordBitmap".equals(api)) {
            return null;
        }
        if (caller.user == null) {
            return CloudServer.Reply.http(401);
        }
        return bitmap(caller, data);
    }

    /**
     * One character a day of the month (year, month 1-12): '1' on the days a cloud record of the
     * channel covers, from the records of the month the media side lists to the caller.
     */
    private CloudServer.Reply bitmap(CloudServer.Caller caller, JsonObject data) {
        int year = AccountApis.intOf(data, "year", 0);
        int month = AccountApis.intOf(data, "month", 0);
        if (month < 1 || month > 12) {
            return CloudServer.Reply.error(AccountApis.BAD_PARAMETER, "Bad month");
        }
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        JsonObject ask = new JsonObject();
        ask.addProperty("deviceId", AccountApis.text(data, "deviceId"));
        ask.addProperty("channelId", AccountApis.text(data, "channelId"));
        ask.addProperty("localBeginTime", localTime().format(first.getTime()));
        ask.addProperty("localEndTime", localTime().format(new Date(next.getTimeInMillis() - 1000)));
        ask.addProperty("count", Integer.MAX_VALUE);
        CloudServer.Reply records = server.media.handle("cloud.record.QueryCloudRecords", caller, ask);
        if (records.status != 200 || records.code != 0) {
            return records;
        }
        char[] marks = new char[first.getActualMaximum(Calendar.DAY_OF_MONTH)];
        Arrays.fill(marks, '0');
        for (JsonElement e : records.data.getAsJsonArray("records")) {
            Date begin = time(AccountApis.text(e.getAsJsonObject(), "localBeginTime"));
            Date end = time(AccountApis.text(e.getAsJsonObject(), "localEndTime"));
            if (begin == null || end == null) {
                continue;
            }
            Calendar day = Calendar.getInstance();
            day.setTime(begin.before(first.getTime()) ? first.getTime() : begin);
            while (!day.getTime().after(end) && day.before(next)) {
                marks[day.get(Calendar.DAY_OF_MONTH) - 1] = '1';
                day.add(Calendar.DATE, 1);
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("bitmap", new String(marks));
        return CloudServer.Reply.ok(reply);
    }

    /** The channel count of a device the account owns or is shared, or -1. */
    private int channelCount(AccountApis.Account me, String deviceId) {
        JsonObject ask = new JsonObject();
        JsonArray ids = new JsonArray();
        JsonObject id = new JsonObject();
        id.addProperty("deviceId", deviceId);
        ids.add(id);
        ask.add("deviceList", ids);
        CloudServer.Reply r = server.devices.handle("device.list.DeviceDetailsInfoGetByDeviceIds", new CloudServer.Caller(me), ask);
        if (r.status != 200 || r.code != 0 || r.data.getAsJsonArray("deviceList").size() == 0) {
            return -1;
        }
        return AccountApis.intOf(r.data.getAsJsonArray("deviceList").get(0).getAsJsonObject(), "channelNum", 1);
    }

    // ---------------------------------------------------------------- REST path of the native library

    /** Whether the path is one of the native library's storage paths. */
    static boolean serves(String path) {
        return PATH.matcher(path).matches();
    }

    void answer(HttpExchange exchange, String path, byte[] body) throws IOException {
        Matcher m = PATH.matcher(path);
        JsonObject reply = null;
        if (m.matches() && "POST".equals(exchange.getRequestMethod())) {
            synchronized (server) {
                AccountApis.Account me = server.nativeRest.account(exchange.getRequestHeaders().getFirst("x-token"));
                if (me != null) {
                    reply = "package".equals(m.group(2)) ? packages(me, m.group(1)) : cryptKey(me, m.group(1), body);
                }
            }
        }
        NativeRestApis.send(exchange, reply);
    }

    private JsonObject packages(AccountApis.Account me, String deviceId) {
        JsonObject reply = new JsonObject();
        int channels = channelCount(me, deviceId);
        if (channels < 0) {
            reply.addProperty("Result", DeviceApis.NOT_YOUR_DEVICE);
            return reply;
        }
        reply.addProperty("Result", SUCCESS);
        JsonArray list = new JsonArray();
        Date now = new Date();
        for (int c = 0; c < channels; c++) {
            JsonObject channel = new JsonObject();
            channel.addProperty("ChannelID", c);
            Plan p = plan(deviceId, c);
            if (p != null) {
                long left = Math.max(0, p.end.getTime() - now.getTime());
                JsonObject pack = new JsonObject();
                pack.addProperty("RemainingDays", String.valueOf((left + DAY_MS - 1) / DAY_MS));
                pack.addProperty("BeginTime", localTime().format(p.begin));
                pack.addProperty("EndTime", localTime().format(p.end));
                channel.add("Package", pack);
            }
            list.add(channel);
        }
        reply.add("Channels", list);
        return reply;
    }

    private JsonObject cryptKey(AccountApis.Account me, String deviceId, byte[] body) {
        JsonObject reply = new JsonObject();
        JsonObject param;
        try {
            param = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            reply.addProperty("Result", AccountApis.BAD_PARAMETER);
            return reply;
        }
        JsonObject key = new JsonObject();
        key.addProperty("deviceId", deviceId);
        key.addProperty("secretKey", AccountApis.text(param, "Key"));
        CloudServer.Reply r = server.devices.handle("things.media.SecretKeyAdd", new CloudServer.Caller(me), key);
        reply.addProperty("Result", r.status != 200 ? r.status : r.code == 0 ? SUCCESS : r.code);
        return reply;
    }

    private static SimpleDateFormat localTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    private static Date time(String text) {
        try {
            return localTime().parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
