// Stand-in for the cloud server's video side (part of CloudServer): the clips the devices store in
// the cloud (cloud records) and the video messages a device leaves, each naming the clip it stored,
// kept in memory while it runs; a channel's records listed by time, the video messages of the
// caller's devices listed newest first a page at a time, and video messages deleted. A record's
// encryptMode is 1 while its device holds a key of its own (DeviceApis), 0 with its default one.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MediaApis {
    private static final class Record {
        long recordId;
        String deviceId;
        String channelId;
        String region;
        Date begin;
        Date end;
    }

    private static final class VideoMessage {
        long msgId;
        String deviceId;
        String channelId;
        String name;
        String token;
        long recordId;
        String region;
        Date time;
    }

    private final CloudServer server;
    private final List<Record> records = new ArrayList<>();
    private final List<VideoMessage> videoMessages = new ArrayList<>();
    private long nextRecordId = 1;
    private long nextMessageId = 1;

    MediaApis(CloudServer server) {
        this.server = server;
    }

    /**
     * A device's channel stores a clip of the given length in the cloud, ending now, and leaves a
     * video message naming it; the message's id.
     */
    long leaveVideoMessage(String deviceId, String channelId, String name, int seconds) {
        synchronized (server) {
            storeRecord(deviceId, channelId, seconds);
            Record r = records.get(records.size() - 1);
            VideoMessage m = new VideoMessage();
            m.msgId = nextMessageId++;
            m.deviceId = deviceId;
            m.channelId = channelId;
            m.name = name;
            m.token = "record" + r.recordId;
            m.recordId = r.recordId;
            m.region = r.region;
            m.time = r.begin;
            videoMessages.add(m);
            return m.msgId;
        }
    }

    /** A device's channel stores a clip of the given length in the cloud, ending now; the record's id. */
    long storeRecord(String deviceId, String channelId, int seconds) {
        synchronized (server) {
            Record r = new Record();
            r.recordId = nextRecordId++;
            r.deviceId = deviceId;
            r.channelId = channelId;
            r.region = "region1";
            r.end = new Date();
            r.begin = new Date(r.end.getTime() - seconds * 1000L);
            records.add(r);
            return r.recordId;
        }
    }

    /** The answer of a video API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        switch (api) {
            case "cloud.message.GetVideoMessageList":
                return caller.user == null ? CloudServer.Reply.http(401) : videoList(caller, data);
            case "cloud.message.DeleteVideoMessage":
                return caller.user == null ? CloudServer.Reply.http(401) : deleteVideoMessages(caller, data);
            case "cloud.record.QueryCloudRecords":
                return caller.user == null ? CloudServer.Reply.http(401) : cloudRecords(caller, data);
            default:
                return null;
        }
    }

    /**
     * Up to count video messages older than msgId (-1 or 0: from the newest), newest first, of the
     * device and channel named (all the caller's devices when none is named).
     */
    private CloudServer.Reply videoList(CloudServer.Caller caller, JsonObject data) {
        String deviceId = AccountApis.text(data, "deviceId");
        String channelId = AccountApis.text(data, "channelId");
        long before = data.has("msgId") ? data.get("msgId").getAsLong() : -1;
        int count = AccountApis.intOf(data, "count", 10);
        JsonArray messages = new JsonArray();
        for (int i = videoMessages.size() - 1; i >= 0 && messages.size() < count; i--) {
            VideoMessage m = videoMessages.get(i);
            if ((before <= 0 || m.msgId < before) && (deviceId.isEmpty() || deviceId.equals(m.deviceId))
                    && (channelId.isEmpty() || channelId.equals(m.channelId)) && sees(caller, m.deviceId)) {
                JsonObject o = new JsonObject();
                o.addProperty("msgId", m.msgId);
                o.addProperty("deviceId", m.deviceId);
                o.addProperty("channelId", m.channelId);
                o.addProperty("name", m.name);
                o.addProperty("picUrl", "");
                o.addProperty("time", localTime().format(m.time));
                o.addProperty("recordToken", m.token);
                o.addProperty("recordId", m.recordId);
                o.addProperty("region", m.region);
                messages.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply deleteVideoMessages(CloudServer.Caller caller, JsonObject data) {
        List<String> ids = AccountApis.texts(data, "msgIds");
        videoMessages.removeIf(m -> ids.contains(String.valueOf(m.msgId)) && sees(caller, m.deviceId));
        return CloudServer.Reply.ok();
    }

    /** Up to count records of a channel of the caller's device that overlap the local time window, oldest first. */
    private CloudServer.Reply cloudRecords(CloudServer.Caller caller, JsonObject data) {
        String deviceId = AccountApis.text(data, "deviceId");
        DeviceApis.Device device = server.devices.visible(caller.user, deviceId);
        if (device == null) {
            return CloudServer.Reply.error(DeviceApis.NOT_YOUR_DEVICE, "The device is not bound to this account");
        }
        String channelId = AccountApis.text(data, "channelId");
        Date begin = time(AccountApis.text(data, "localBeginTime"), new Date(0));
        Date end = time(AccountApis.text(data, "localEndTime"), new Date(Long.MAX_VALUE));
        int count = AccountApis.intOf(data, "count", 30);
        JsonArray list = new JsonArray();
        for (Record r : records) {
            if (list.size() < count && r.deviceId.equals(deviceId) && r.channelId.equals(channelId)
                    && !r.end.before(begin) && !r.begin.after(end)) {
                JsonObject o = new JsonObject();
                o.addProperty("recordId", r.recordId);
                o.addProperty("region", r.region);
                o.addProperty("recordPath", "/cloud/records/" + r.deviceId + "/" + r.channelId + "/" + r.recordId + ".m3u8");
                o.addProperty("thumbUrl", "");
                o.addProperty("encryptMode", device.secretKey == null ? 0 : 1);
                o.addProperty("localBeginTime", localTime().format(r.begin));
                o.addProperty("localEndTime", localTime().format(r.end));
                o.addProperty("size", (r.end.getTime() - r.begin.getTime()) * 64);
                list.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("records", list);
        return CloudServer.Reply.ok(reply);
    }

    /** Whether the caller may see the device: the device side's own rule. */
    private boolean sees(CloudServer.Caller caller, String deviceId) {
        return server.devices.visible(caller.user, deviceId) != null;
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
}
