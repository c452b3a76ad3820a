// Stand-in for the cloud server's message side (part of CloudServer): the system messages the server
// sends every user (notices with a title, a text, a picture or a web page) and the personal messages
// (the user's push messages) it sends one account, kept in memory while it runs, listed newest first a
// page at a time, read one by one, and the newest of each kind named in the user's latest messages.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
    /** Each account's personal messages, by user id. */
    private final Map<Long, List<SystemMessage>> personalMessages = new HashMap<>();
    private long nextMessageId = 1;

    MessageApis(CloudServer server) {
        this.server = server;
    }

    /** The server sends a system message to every user; its id. */
    long sendSystemMessage(String title, String content, String url) {
        synchronized (server) {
            SystemMessage m = message(title, content, url);
            systemMessages.add(m);
            return m.msgId;
        }
    }

    /** The server sends an account (its e-mail address or phone number) a personal message; its id. */
    long sendPersonalMessage(String account, String title, String content) {
        synchronized (server) {
            SystemMessage m = message(title, content, "");
            personalMessages.computeIfAbsent(server.accounts.byLogin(account).userId, k -> new ArrayList<>()).add(m);
            return m.msgId;
        }
    }

    /** A new message, sent now. */
    private SystemMessage message(String title, String content, String url) {
        SystemMessage m = new SystemMessage();
        m.msgId = nextMessageId++;
        m.title = title;
        m.content = content;
        m.url = url == null ? "" : url;
        m.imgUrl = "";
        m.time = new Date();
        return m;
    }

    /** The personal messages of the caller's account, oldest first. */
    private List<SystemMessage> personal(CloudServer.Caller caller) {
        return caller.user == null ? Collections.emptyList()
                : personalMessages.getOrDefault(caller.user.userId, Collections.emptyList());
    }

    /** The answer of a message API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        switch (api) {
            case "cloud.message.GetSystemMessageList":
                return list(systemMessages, data);
            case "cloud.message.GetSystemMessageDetail":
                return detail(systemMessages, data);
            case "cloud.message.GetUserPushMessageList":
                return list(personal(caller), data);
            case "cloud.message.GetUserPushMessageDetail":
                return detail(personal(caller), data);
            case "cloud.message.GetUserLatestMessage":
                return latest(personal(caller), data);
            default:
                return null;
        }
    }

    /** Up to count messages older than msgId (-1 or 0: from the newest), newest first. */
    private CloudServer.Reply list(List<SystemMessage> from, JsonObject data) {
        long before = data.has("msgId") ? data.get("msgId").getAsLong() : -1;
        int count = AccountApis.intOf(data, "count", 10);
        JsonArray messages = new JsonArray();
        for (int i = from.size() - 1; i >= 0 && messages.size() < count; i--) {
            SystemMessage m = from.get(i);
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

    /** The newest message of each asked type ("SystemMessage", "UserPushMessage") that this server has sent. */
    private CloudServer.Reply latest(List<SystemMessage> personal, JsonObject data) {
        JsonArray messages = new JsonArray();
        newest(messages, data, "SystemMessage", systemMessages);
        newest(messages, data, "UserPushMessage", personal);
        JsonObject reply = new JsonObject();
        reply.add("messages", messages);
        return CloudServer.Reply.ok(reply);
    }

    /** Adds the newest of the sent messages, if any, when their type is asked. */
    private static void newest(JsonArray messages, JsonObject data, String type, List<SystemMessage> sent) {
        if (AccountApis.texts(data, "msgType").contains(type) && !sent.isEmpty()) {
            JsonObject o = new JsonObject();
            o.addProperty("msgId", sent.get(sent.size() - 1).msgId);
            o.addProperty("msgType", type);
            messages.add(o);
        }
    }

    private CloudServer.Reply detail(List<SystemMessage> from, JsonObject data) {
        long msgId = data.has("msgId") ? data.get("msgId").getAsLong() : -1;
        for (SystemMessage m : from) {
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
