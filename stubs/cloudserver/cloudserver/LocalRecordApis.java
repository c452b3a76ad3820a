// Stand-in for the cloud server's view of what a cloud device records on its own disk (part of
// CloudServer): the days of a month with records of a channel ("things.record.GetLocalRecordBitmap")
// and a channel's records in a time window, a page at a time ("things.record.GetLocalRecords"), asked
// of the device itself as the platform does: over the device SDK, from the device SDK stand-in's
// device with that serial (stubs/netsdk/netsdk-devices.properties), logged in to with the device
// account of cloud-devices.properties. A device that SDK does not hold has no records.
package cloudserver;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

final class LocalRecordApis {
    /** The device refused the platform's login. */
    static final int DEVICE_LOGIN_FAILED = 1310;

    private final CloudServer server;

    LocalRecordApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of a local record API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        boolean days = api.equals("things.record.GetLocalRecordBitmap");
        if (!days && !api.equals("things.record.GetLocalRecords")) {
            return null;
        }
        if (caller.user == null) {
            return CloudServer.Reply.http(401);
        }
        DeviceApis.Device d = server.devices.visible(caller.user, AccountApis.text(data, "deviceId"));
        if (d == null) {
            return CloudServer.Reply.error(DeviceApis.NOT_YOUR_DEVICE, "The device is not bound to this account");
        }
        int channel = AccountApis.intOf(data, "channelId", 0);
        DEVICE_NET_INFO_EX found = INetSDK.standInDeviceBySerial(d.deviceId);
        long login = 0;
        if (found != null) {
            String address = new String(found.szIP, StandardCharsets.UTF_8).trim();
            login = INetSDK.LoginEx2(address, found.nPort, d.user, d.password, 0, null, new NET_DEVICEINFO_Ex(), 0);
            if (login == 0) {
                return CloudServer.Reply.error(DEVICE_LOGIN_FAILED, "The device refused the login");
            }
        }
        try {
            return days ? bitmap(login, channel, data) : records(login, channel, data);
        } finally {
            if (login != 0) {
                INetSDK.Logout(login);
            }
        }
    }

    /** One character a day of the month (year, month 1-12): '1' on the days the channel has records. */
    private CloudServer.Reply bitmap(long login, int channel, JsonObject data) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(AccountApis.intOf(data, "year", 0), AccountApis.intOf(data, "month", 1) - 1, 1);
        char[] marks = new char[month.getActualMaximum(Calendar.DAY_OF_MONTH)];
        Arrays.fill(marks, '0');
        NET_RECORD_STATUS status = new NET_RECORD_STATUS();
        if (login != 0 && INetSDK.QueryRecordStatus(login, channel, 0, netTime(month.getTime()), null, status, 5000)) {
            for (int i = 0; i < marks.length && i < status.flag.length; i++) {
                marks[i] = status.flag[i] == 1 ? '1' : '0';
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("bitmap", new String(marks));
        return CloudServer.Reply.ok(reply);
    }

    /**
     * The channel's records of the asked type ("all", "normal", "videomotion" ...) in the window,
     * limit of them from the start-th (counted from 1).
     */
    private CloudServer.Reply records(long login, int channel, JsonObject data) {
        String type = AccountApis.text(data, "type");
        int skip = AccountApis.intOf(data, "start", 1) - 1;
        int limit = AccountApis.intOf(data, "limit", 16);
        JsonArray list = new JsonArray();
        NET_RECORDFILE_INFO[] found = new NET_RECORDFILE_INFO[1024];
        if (login != 0 && INetSDK.QueryRecordFile(login, channel, 0, netTime(time(AccountApis.text(data, "beginTime"), new Date(0))),
                netTime(time(AccountApis.text(data, "endTime"), new Date())), null, found, null, 5000, false)) {
            int matched = 0;
            for (NET_RECORDFILE_INFO r : found) {
                if (r == null || list.size() >= limit) {
                    break;
                }
                String kind = r.nRecordFileType == 0 ? "normal" : r.nRecordFileType == 2 ? "videomotion" : "alarm";
                if ((type.isEmpty() || type.equals("all") || type.equals(kind)) && matched++ >= skip) {
                    JsonObject o = new JsonObject();
                    // the struct's text is the server's time form, yyyy-MM-dd HH:mm:ss
                    String name = new String(r.filename).trim();
                    o.addProperty("recordId", r.starttime + "|" + name);
                    o.addProperty("type", kind);
                    o.addProperty("streamType", "main");
                    o.addProperty("beginTime", r.starttime.toString());
                    o.addProperty("endTime", r.endtime.toString());
                    o.addProperty("fileName", name);
                    o.addProperty("fileLength", r.size * 1024L);
                    list.add(o);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("records", list);
        return CloudServer.Reply.ok(reply);
    }

    private static NET_TIME netTime(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        NET_TIME t = new NET_TIME();
        t.setTime(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
        return t;
    }

    private static Date time(String text, Date otherwise) {
        try {
            return text.isEmpty() ? otherwise : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return otherwise;
        }
    }
}
