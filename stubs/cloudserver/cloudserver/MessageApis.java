// Stand-in for the cloud server's message side (part of CloudServer): the system messages the server
// sends every user (notices with a title, a text, a picture or a web page), kept in memory while it
// runs, listed newest first a page at a time, read one by one, and the newest one named in the
// user's latest messages.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class MessageApis {
    static final int NO_SUCH_MESSAGE = 1401;

    private static final class SystemMessage {
        long msgId;
        String title;
        String content;
        String url;
        String imgUrl;
        Date time;
    }

    private final CloudServer server;
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    private long nextMessageId = 1;

    MessageApis(CloudServer server) {
        this.server = server;
    }

    /** The server sends a system message to every user; its id. */
    long sendSystemMessage(String title, String content, String url) {
        synchronized (server) {
            SystemMessage m = new SystemMessage();
            m.msgId = nextMessageId++;
            m.title = title;
            m.content = content;
            m.url = url == null ? "" : url;
            m.imgUrl = "";
            m.time = new Date();
            systemMessages.add(m);
            return m.msgId;
        }
    }

    /** The answer of a message API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        switch (api) {
            case "cloud.message.GetSystemMessageList":
                return systemList(data);
            case "cloud.message.GetSystemMessageDetail":
                return systemDetail(data);
            case "cloud.message.GetUserLatestMessage":
                return latest(data);
            default:
                return null;
        }
    }

    /** Up to count messages older than msgId (-1 or 0: from the newest), newest first. */
    private CloudServer.Reply systemList(JsonObject data) {
        long before = data.has("msgId") ? data.get("msgId").getAsLong() : -1;
        int count = AccountApis.intOf(data, "count", 10);
        JsonArray messages = new JsonArray();
        for (int i = systemMessages.size() - 1; i >= 0 && messages.size() < count; i--) {
            SystemMessage m = systemMessages.get(i);
            if (before <= 0 || m.msgId < before) {
                JsonObject o = new JsonObject();
                o.addProperty("msgId", m.msgId);
                o.addProperty("title", m.title);
                o.addProperty("url", m.url);
                o.addProperty("time", localTime().format(m.time));
                messages.add(o);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return CloudServer.Reply.ok(reply);
    }

    /** The newest message of each asked type ("SystemMessage", ...) that this server has sent. */
    private CloudServer.Reply latest(JsonObject data) {
        JsonArray messages = new JsonArray();
        if (AccountApis.texts(data, "msgType").contains("SystemMessage") && !systemMessages.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("msgId", systemMessages.get(systemMessages.size() - 1).msgId);
            o.addProperty("msgType", "SystemMessage");
            messages.add(o);
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply systemDetail(JsonObject data) {
        long msgId = data.has("msgId") ? data.get("msgId").getAsLong() : -1;
        for (SystemMessage m : systemMessages) {
            if (m.msgId == msgId) {
                JsonObject o = new JsonObject();
                o.addProperty("msgId", m.msgId);
                o.addProperty("title", m.title);
                o.addProperty("content", m.content);
                o.addProperty("imgUrl", m.imgUrl);
                o.addProperty("url", m.url);
                o.addProperty("time", localTime().format(m.time));
                return CloudServer.Reply.ok(o);
            }
        }
        return CloudServer.Reply.error(NO_SUCH_MESSAGE, "No such message");
    }

    private static SimpleDateFormat localTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }
}
