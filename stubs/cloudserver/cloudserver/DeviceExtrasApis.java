// Stand-in for the cloud server's guard on verification codes asked for by a signed-in user (part of
// CloudServer): the same code (account, channel and usage) asked for again within ten minutes of the
// last one sent needs a picture code first; the server answers 9000 (the client's "image code
// needed") until the user passes a picture check for sending codes (usage GetValidCodeToEmail or
// GetValidCodeToPhone), which lets the next code through. The codes and picture checks themselves
// are AccountApis'; this answers before it. Also: a reset code for the video encryption key
// (usage ResetCustomPassword), once checked, gives an access token with which the user may set a
// new key for one of their devices without the old one (the forgotten-key reset).
package cloudserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class DeviceExtrasApis {
    static final int IMAGE_CODE_NEEDED = 9000;
    private static final long REPEAT_WINDOW_MS = 10 * 60 * 1000;

    private final CloudServer server;
    /** Per user, channel, account and usage: when the last code was sent. */
    private final Map<String, Long> lastSent = new HashMap<>();
    /** Users who passed a picture check since their last code. */
    private final Set<String> passed = new HashSet<>();
    /** Access tokens of checked key-reset codes, and the user each was given to. */
    private final Map<String, String> resetTokens = new HashMap<>();

    DeviceExtrasApis(CloudServer server) {
        this.server = server;
    }

    /** The answer of one of these APIs, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        if (caller.user == null) {
            return null;
        }
        String user = caller.user.username;
        switch (api) {
            case "common.validcode.GetValidCode": {
                String key = user + "|" + AccountApis.text(data, "type") + "|"
                        + AccountApis.text(data, "account").trim().toLowerCase() + "|" + AccountApis.text(data, "usage");
                Long last = lastSent.get(key);
                if (last != null && System.currentTimeMillis() - last < REPEAT_WINDOW_MS && !passed.contains(user)) {
                    return CloudServer.Reply.error(IMAGE_CODE_NEEDED, "Pass the picture code first");
                }
                CloudServer.Reply reply = server.accounts.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0) {
                    lastSent.put(key, System.currentTimeMillis());
                    passed.remove(user);
                }
                return reply;
            }
            case "common.validcode.CheckImageValidCode": {
                CloudServer.Reply reply = server.accounts.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0 && AccountApis.text(data, "usage").startsWith("GetValidCodeTo")) {
                    passed.add(user);
                }
                return reply;
            }
            case "common.validcode.CheckValidCode": {
                CloudServer.Reply reply = server.accounts.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0 && "ResetCustomPassword".equals(AccountApis.text(data, "usage"))) {
                    resetTokens.put(AccountApis.text(reply.data, "accessToken"), user);
                }
                return reply;
            }
            case "things.media.SecretKeyAdd": {
                String token = AccountApis.text(data, "accessToken");
                if (!user.equals(resetTokens.get(token))) {
                    return null;
                }
                CloudServer.Reply reply = server.devices.handle(api, caller, data);
                if (reply.status == 200 && reply.code == 0) {
                    resetTokens.remove(token);
                }
                return reply;
            }
            default:
                return null;
        }
    }
}
