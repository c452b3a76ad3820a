// Stand-in for the cloud server's sign-in service (part of CloudServer): accounts by e-mail or phone,
// the verification codes it sends (kept as the inbox would receive them), image captchas, password
// sign-in with a token and session, user info, nickname, avatar, bound e-mail/phone, account export
// and cancellation, and the push settings of each phone.
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

final class AccountApis {
    // the server's error codes (the client maps them to its own)
    static final int ACCOUNT_NOT_FOUND = 1100;
    static final int ACCOUNT_EXISTS = 1101;
    static final int WRONG_PASSWORD = 1102;
    static final int NOT_YOUR_ACCOUNT = 1103;
    static final int BAD_PARAMETER = 1104;
    static final int NOT_BOUND = 1105;
    static final int SIGNED_IN_ELSEWHERE = 1112;
    static final int CODE_WRONG = 15000;
    static final int CODE_EXPIRED = 15001;
    static final int CODE_NOT_SENT = 15002;

    /** Failed sign-ins in a row after which an account is locked until its password is reset. */
    static final int LOCK_AFTER_FAILURES = 5;
    private static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final int CODE_ATTEMPTS = 5;

    static final class Account {
        long userId;
        String username;
        String passwordMd5;
        String email = "";
        String phone = "";
        String areaCode = "";
        String nickname = "";
        String country = "";
        String avatarUrl = "";
        byte[] avatar;
        String token;
        String sessionId;
        int failures;
        final Map<String, JsonObject> pushConfigs = new HashMap<>();
    }

    private static final class Code {
        final String value;
        final String usage;
        final long expires;
        int attempts;

        Code(String value, String usage, long expires) {
            this.value = value;
            this.usage = usage;
            this.expires = expires;
        }
    }

    private final CloudServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byLogin = new HashMap<>();
    private final Map<String, Account> byUsername = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> inbox = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    /** The code of the last picture drawn, as a user reads it off the picture. */
    String lastCaptcha;
    private long nextUserId = 100001;

    AccountApis(CloudServer server) {
        this.server = server;
    }

    String lastCodeSentTo(String account) {
        synchronized (server) {
            return inbox.get(normalize(account));
        }
    }

    java.util.Collection<Account> all() {
        return byUsername.values();
    }

    Account byUsername(String username) {
        return byUsername.get(username);
    }

    /** The account of an e-mail address or phone number. */
    Account byLogin(String login) {
        return byLogin.get(normalize(login));
    }

    private static String normalize(String account) {
        return account == null ? "" : account.trim().toLowerCase();
    }

    /** user.account.GetToken signed with "account\<login>" and the account's password. */
    CloudServer.Reply getToken(String login, CloudServer.Signature signature) {
        Account account = byLogin(login);
        if (account == null) {
            return CloudServer.Reply.error(ACCOUNT_NOT_FOUND, "The account does not exist");
        }
        JsonObject data = new JsonObject();
        if (account.failures >= LOCK_AFTER_FAILURES || !signature.matches(CloudServer.md5hex(account.passwordMd5))) {
            if (account.failures < LOCK_AFTER_FAILURES) {
                account.failures++;
            }
            data.addProperty("failNum", String.valueOf(account.failures));
            return CloudServer.Reply.ok(data);
        }
        account.failures = 0;
        account.token = newSecret();
        account.sessionId = newSecret();
        data.addProperty("username", account.username);
        data.addProperty("token", account.token);
        data.addProperty("sessionId", account.sessionId);
        return CloudServer.Reply.ok(data);
    }

    /** The answer of an account API, or null when the API is not one of these. */
    CloudServer.Reply handle(String api, CloudServer.Caller caller, JsonObject data) {
        switch (api) {
            case "common.validcode.GetValidCode":
                return getValidCode(caller, data);
            case "common.validcode.CheckValidCode":
                return checkValidCode(data);
            case "common.validcode.GetImageValidCode":
                return getImageValidCode(data);
            case "common.validcode.CheckImageValidCode": {
                String expected = captchas.remove(text(data, "codeId"));
                return expected != null && expected.equalsIgnoreCase(text(data, "code"))
                        ? CloudServer.Reply.ok() : CloudServer.Reply.error(CODE_WRONG, "Wrong picture code");
            }
            case "common.service.GetServerConfig": {
                // no P2P or push servers behind this stand-in
                JsonObject reply = new JsonObject();
                reply.add("services", new JsonArray());
                reply.addProperty("resetPwdHost", server.getAddress());
                return CloudServer.Reply.ok(reply);
            }
            case "user.account.Register":
                return register(data);
            case "user.account.ForgetPassword":
                return forgetPassword(data);
            case "user.account.ThirdAccountAuth":
                return CloudServer.Reply.error(NOT_BOUND, "No account is bound to this " + text(data, "type") + " sign-in");
            default:
                break;
        }
        if (!api.startsWith("user.") && !api.equals("cloud.file.GetFileToken")) {
            return null;
        }
        if (caller.user == null) {
            return CloudServer.Reply.http(401);
        }
        Account me = caller.user;
        switch (api) {
            case "user.account.Login":
            case "user.info.GetUserInfo":
                return CloudServer.Reply.ok(userInfo(me));
            case "user.account.GetToken": {
                // a signed-in user renews the token and session
                me.token = newSecret();
                me.sessionId = newSecret();
                JsonObject reply = new JsonObject();
                reply.addProperty("username", me.username);
                reply.addProperty("token", me.token);
                reply.addProperty("sessionId", me.sessionId);
                return CloudServer.Reply.ok(reply);
            }
            case "user.info.ModifyUserNickname":
                me.nickname = text(data, "nickname");
                return CloudServer.Reply.ok();
            case "user.info.UpdateUserIcon": {
                try {
                    me.avatar = Base64.getMimeDecoder().decode(text(data, "pic"));
                } catch (IllegalArgumentException e) {
                    return CloudServer.Reply.error(BAD_PARAMETER, "The picture is not Base64");
                }
                me.avatarUrl = "http://" + server.getAddress() + "/avatar/" + me.userId + "?v=" + System.currentTimeMillis();
                JsonObject reply = new JsonObject();
                reply.addProperty("avatarUrl", me.avatarUrl);
                return CloudServer.Reply.ok(reply);
            }
            case "user.account.ModifyPassword":
                if (!text(data, "oldPassword").equalsIgnoreCase(me.passwordMd5)) {
                    return CloudServer.Reply.error(WRONG_PASSWORD, "The old password is wrong");
                }
                if (text(data, "newPassword").isEmpty()) {
                    return CloudServer.Reply.error(BAD_PARAMETER, "The new password is empty");
                }
                me.passwordMd5 = text(data, "newPassword").toLowerCase();
                return CloudServer.Reply.ok();
            case "user.account.BindEmailOrPhone":
            case "user.account.ThirdAccountBindEmailOrPhone":
                return bind(me, data);
            case "user.account.ExchangeEmailOrPhone":
                return exchange(me, data);
            case "user.account.UnbindEmailOrPhone":
                return unbind(me, data);
            case "user.account.UnbindThirdAccount":
                return CloudServer.Reply.error(NOT_BOUND, "No " + text(data, "type") + " account is bound");
            case "user.account.ExportAccountInfo":
                return export(me, data);
            case "user.account.CheckCancellation": {
                JsonObject reply = new JsonObject();
                reply.addProperty("bHaveBindDev", server.devices.hasBoundDevices(me));
                reply.addProperty("bHaveShareDev", server.devices.hasSharedDevices(me));
                reply.addProperty("bOpenUser", false);
                reply.addProperty("bMallOrder", false);
                return CloudServer.Reply.ok(reply);
            }
            case "user.account.Cancellation":
                return cancel(me, data);
            case "user.push.GetClientPushConfig": {
                JsonObject config = me.pushConfigs.get(text(data, "clientPushId"));
                return CloudServer.Reply.ok(config == null ? new JsonObject() : config.deepCopy());
            }
            case "user.push.SetClientPushConfig":
            case "user.push.UpdateClientPushConfig": {
                JsonObject config = me.pushConfigs.computeIfAbsent(text(data, "clientPushId"), k -> new JsonObject());
                for (Map.Entry<String, JsonElement> e : data.entrySet()) {
                    if (!e.getKey().equals("_nouse")) {
                        config.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
                return CloudServer.Reply.ok();
            }
            case "cloud.file.GetFileToken": {
                JsonObject reply = new JsonObject();
                reply.addProperty("token", newSecret());
                reply.addProperty("addr", server.getAddress());
                reply.addProperty("tlsPort", "");
                return CloudServer.Reply.ok(reply);
            }
            default:
                return null;
        }
    }

    private JsonObject userInfo(Account me) {
        JsonObject info = new JsonObject();
        info.addProperty("userId", me.userId);
        info.addProperty("nickname", me.nickname);
        info.addProperty("phone", me.phone);
        info.addProperty("email", me.email);
        info.addProperty("areaCode", me.areaCode);
        info.addProperty("country", me.country);
        info.addProperty("avatarUrl", me.avatarUrl);
        // the address the client reaches this server at once signed in: its TLS port, bare when 443
        int tls = server.getHttpsPort();
        info.addProperty("entryUrl", "127.0.0.1" + (tls == 443 ? "" : ":" + tls));
        info.add("thirdAccounts", new JsonArray());
        return info;
    }

    // ---------------------------------------------------------------- codes

    private CloudServer.Reply getValidCode(CloudServer.Caller caller, JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        String usage = text(data, "usage");
        if (!("email".equals(type) && login.contains("@") || "phone".equals(type) && login.matches("\\+?[0-9]{5,20}"))) {
            return CloudServer.Reply.error(BAD_PARAMETER, "Not a valid " + type);
        }
        Account owner = byLogin.get(login);
        switch (usage) {
            case "Register":
            case "BindAccount":
                if (owner != null) {
                    return CloudServer.Reply.error(ACCOUNT_EXISTS, "The account is already registered");
                }
                break;
            case "ResetPassword":
                if (owner == null) {
                    return CloudServer.Reply.error(ACCOUNT_NOT_FOUND, "The account does not exist");
                }
                break;
            case "ChangeAccount":
                // the old address of the signed-in user, or the new one that nobody uses
                if (owner != null && owner != caller.user) {
                    return CloudServer.Reply.error(ACCOUNT_EXISTS, "The account is already registered");
                }
                break;
            default:
                if (caller.user == null || owner != caller.user) {
                    return CloudServer.Reply.error(NOT_YOUR_ACCOUNT, "The account is not yours");
                }
                break;
        }
        String value = String.format("%06d", random.nextInt(1000000));
        codes.put(type + ":" + login, new Code(value, usage, System.currentTimeMillis() + CODE_LIFETIME_MS));
        inbox.put(login, value);
        System.out.println("Cloud server stand-in: code " + value + " sent to " + login + " (" + usage + ")");
        return CloudServer.Reply.ok();
    }

    /** Checks the code sent to an account for one of the usages; null when it is right. */
    private CloudServer.Reply checkCode(String type, String login, String value, String... usages) {
        Code code = codes.get(type + ":" + normalize(login));
        boolean usageFits = usages.length == 0;
        for (String usage : usages) {
            usageFits |= code != null && usage.equals(code.usage);
        }
        if (code == null || !usageFits || code.attempts >= CODE_ATTEMPTS) {
            return CloudServer.Reply.error(CODE_NOT_SENT, "Ask for a new verification code");
        }
        if (System.currentTimeMillis() > code.expires) {
            return CloudServer.Reply.error(CODE_EXPIRED, "The verification code has expired");
        }
        if (!code.value.equals(value == null ? "" : value.trim())) {
            code.attempts++;
            return CloudServer.Reply.error(CODE_WRONG, "Wrong verification code");
        }
        return null;
    }

    private void useCode(String type, String login) {
        codes.remove(type + ":" + normalize(login));
    }

    private CloudServer.Reply checkValidCode(JsonObject data) {
        String type = text(data, "type");
        String login = text(data, "account");
        String usage = text(data, "usage");
        CloudServer.Reply wrong = usage.isEmpty() ? checkCode(type, login, text(data, "validCode"))
                : checkCode(type, login, text(data, "validCode"), usage);
        if (wrong != null) {
            return wrong;
        }
        String token = newSecret();
        accessTokens.put(token, type + ":" + normalize(login));
        JsonObject reply = new JsonObject();
        reply.addProperty("accessToken", token);
        return CloudServer.Reply.ok(reply);
    }

    private CloudServer.Reply getImageValidCode(JsonObject data) {
        int width = Math.max(40, Math.min(400, intOf(data, "width", 120)));
        int height = Math.max(20, Math.min(200, intOf(data, "height", 40)));
        String value = String.format("%04d", random.nextInt(10000));
        String codeId = newSecret();
        captchas.put(codeId, value);
        lastCaptcha = value;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, height * 2 / 3));
        g.drawString(value, width / 8, height * 3 / 4);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            return CloudServer.Reply.http(500);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("codeId", codeId);
        reply.addProperty("image", Base64.getEncoder().encodeToString(png.toByteArray()));
        reply.addProperty("expiredTime", 300);
        return CloudServer.Reply.ok(reply);
    }

    // ---------------------------------------------------------------- account changes

    private CloudServer.Reply register(JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        if (byLogin.containsKey(login)) {
            return CloudServer.Reply.error(ACCOUNT_EXISTS, "The account is already registered");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "Register");
        if (wrong != null) {
            return wrong;
        }
        if (text(data, "password").isEmpty()) {
            return CloudServer.Reply.error(BAD_PARAMETER, "The password is empty");
        }
        useCode(type, login);
        Account account = new Account();
        account.userId = nextUserId++;
        account.username = UUID.randomUUID().toString().replace("-", "");
        account.passwordMd5 = text(data, "password").toLowerCase();
        account.country = text(data, "country");
        account.areaCode = text(data, "areaCode");
        if ("email".equals(type)) {
            account.email = login;
        } else {
            account.phone = login;
        }
        byLogin.put(login, account);
        byUsername.put(account.username, account);
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply forgetPassword(JsonObject data) {
        String type = text(data, "type");
        String login = text(data, "account");
        Account account = byLogin(login);
        if (account == null) {
            return CloudServer.Reply.error(ACCOUNT_NOT_FOUND, "The account does not exist");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "ResetPassword");
        if (wrong != null) {
            return wrong;
        }
        if (text(data, "password").isEmpty()) {
            return CloudServer.Reply.error(BAD_PARAMETER, "The password is empty");
        }
        useCode(type, login);
        account.passwordMd5 = text(data, "password").toLowerCase();
        account.failures = 0;
        // the old sign-in no longer holds
        account.token = null;
        account.sessionId = null;
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply bind(Account me, JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        if (byLogin.containsKey(login)) {
            return CloudServer.Reply.error(ACCOUNT_EXISTS, "The account is already registered");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "BindAccount");
        if (wrong != null) {
            return wrong;
        }
        useCode(type, login);
        setLogin(me, type, login);
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply exchange(Account me, JsonObject data) {
        String oldType = text(data, "oldType");
        String oldLogin = normalize(text(data, "oldAccount"));
        String newType = text(data, "newType");
        String newLogin = normalize(text(data, "newAccount"));
        if (byLogin.get(oldLogin) != me) {
            return CloudServer.Reply.error(NOT_YOUR_ACCOUNT, "The account is not yours");
        }
        if (!(oldType + ":" + oldLogin).equals(accessTokens.get(text(data, "accessToken")))) {
            return CloudServer.Reply.error(CODE_EXPIRED, "Verify the old account again");
        }
        if (byLogin.containsKey(newLogin)) {
            return CloudServer.Reply.error(ACCOUNT_EXISTS, "The account is already registered");
        }
        CloudServer.Reply wrong = checkCode(newType, newLogin, text(data, "newValidCode"), "ChangeAccount", "BindAccount");
        if (wrong != null) {
            return wrong;
        }
        useCode(newType, newLogin);
        accessTokens.remove(text(data, "accessToken"));
        setLogin(me, oldType, "");
        setLogin(me, newType, newLogin);
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply unbind(Account me, JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        if (byLogin.get(login) != me) {
            return CloudServer.Reply.error(NOT_YOUR_ACCOUNT, "The account is not yours");
        }
        if (me.email.isEmpty() || me.phone.isEmpty()) {
            return CloudServer.Reply.error(BAD_PARAMETER, "An account keeps at least one e-mail address or phone number");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "UnBindAccount");
        if (wrong != null) {
            return wrong;
        }
        useCode(type, login);
        setLogin(me, type, "");
        return CloudServer.Reply.ok();
    }

    private void setLogin(Account me, String type, String login) {
        String old = "email".equals(type) ? me.email : me.phone;
        if (!old.isEmpty()) {
            byLogin.remove(old);
        }
        if ("email".equals(type)) {
            me.email = login;
        } else {
            me.phone = login;
        }
        if (!login.isEmpty()) {
            byLogin.put(login, me);
        }
    }

    private CloudServer.Reply export(Account me, JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        if (byLogin.get(login) != me) {
            return CloudServer.Reply.error(NOT_YOUR_ACCOUNT, "The account is not yours");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "ExportAccountInfo");
        if (wrong != null) {
            return wrong;
        }
        useCode(type, login);
        if (me.email.isEmpty()) {
            return CloudServer.Reply.error(NOT_BOUND, "Bind an e-mail address to receive the account data");
        }
        JsonObject mail = userInfo(me);
        mail.add("devices", server.devices.exportDevices(me));
        inbox.put(me.email, mail.toString());
        return CloudServer.Reply.ok();
    }

    private CloudServer.Reply cancel(Account me, JsonObject data) {
        String type = text(data, "type");
        String login = normalize(text(data, "account"));
        if (byLogin.get(login) != me) {
            return CloudServer.Reply.error(NOT_YOUR_ACCOUNT, "The account is not yours");
        }
        CloudServer.Reply wrong = checkCode(type, login, text(data, "validCode"), "AccountCancellation");
        if (wrong != null) {
            return wrong;
        }
        JsonObject reply = new JsonObject();
        boolean hasDevices = server.devices.hasBoundDevices(me);
        reply.addProperty("bHaveBindDev", hasDevices);
        reply.addProperty("bOpenUser", false);
        reply.addProperty("bMallOrder", false);
        if (hasDevices) {
            // devices must be unbound first; the account stays
            return CloudServer.Reply.ok(reply);
        }
        useCode(type, login);
        server.devices.forget(me);
        byLogin.remove(me.email);
        byLogin.remove(me.phone);
        byUsername.remove(me.username);
        me.token = null;
        me.sessionId = null;
        return CloudServer.Reply.ok(reply);
    }

    // ---------------------------------------------------------------- helpers

    private String newSecret() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return CloudServer.hex(bytes);
    }

    static String text(JsonObject data, String name) {
        JsonElement e = data.get(name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int intOf(JsonObject data, String name, int otherwise) {
        try {
            return Integer.parseInt(text(data, name));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static List<String> texts(JsonObject data, String name) {
        List<String> list = new ArrayList<>();
        JsonElement e = data.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.isJsonPrimitive() ? item.getAsString() : item.toString());
            }
        }
        return list;
    }
}
