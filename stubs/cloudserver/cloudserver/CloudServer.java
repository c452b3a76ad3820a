// Stand-in for the cloud server (sign-in service and the server that commands devices) that the cloud
// client com.telberen.client talks to: an HTTP server answering the SaaS API
// (POST /pcs/v1/<api>, x-pcs-* signed) and the civil API (POST /civil/api/<method>, x-hs-* signed)
// with the client's envelope {code, desc, data}, on the address and port the app's configuration names
// (the token server of res/raw/config.xml, which the Application gives the device cloud component), and,
// for the client's HTTPS mode, over TLS on the same address and the port of the setting
// "cloudserver.httpsPort" (443 unless set: the token server address the app uses after sign-in carries
// no port). Its TLS key is stubs/cloudserver/cloudserver-key.pem and its certificate, for 127.0.0.1, the
// one the app carries as its CA (src/main/assets/easy4ip_certificate.pem, which the Application copies and
// hands the device cloud component); getCertificatePath() gives it for the client's CA setting. It keeps
// accounts, codes, devices, bindings, shares, messages and settings in memory while it runs (AccountApis,
// DeviceApis, MessageApis), answers the device REST paths of the P2P SDK stand-in (NativeRestApis), and
// asks a device's own records of the device SDK stand-in (LocalRecordApis).
package cloudserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class CloudServer {
    public static final String HTTPS_PORT_SETTING = "cloudserver.httpsPort";
    /** The app's own request keys (LoginModule.REQUEST_AK/SK); this build ships them empty. */
    public static final String APP_KEY_SETTING = "cloudserver.appKey";
    public static final String APP_SECRET_SETTING = "cloudserver.appSecret";

    /** A request whose x-pcs-date is further off than this gets 412 and the server's date. */
    private static final long MAX_CLOCK_SKEW_MS = 15 * 60 * 1000;

    private static CloudServer current;

    private final HttpServer http;
    private final HttpsServer https;
    private final File certificate;
    private final ExecutorService executor;
    private final String appKey;
    private final String appSecret;
    final AccountApis accounts;
    final DeviceApis devices;
    final MessageApis messages;
    final MediaApis media;
    final PushConfigApis pushConfigs;
    final DoorbellApis doorbells;
    final PlayApis plays;
    final DeviceSettingsApis deviceSettings;
    final DeviceLightsApis deviceLights;
    final StorageApis storage;
    final NativeRestApis nativeRest;
    final DeviceExtrasApis deviceExtras;
    final LocalRecordApis localRecords;

    /** Starts the server on the address and port the app's configuration names, once a JVM. */
    public static synchronized CloudServer start(String address, int port) throws IOException {
        if (current == null) {
            current = new CloudServer(address, port);
        }
        return current;
    }

    /** The running server, or null. */
    public static synchronized CloudServer current() {
        return current;
    }

    private CloudServer(String address, int port) throws IOException {
        appKey = System.getProperty(APP_KEY_SETTING, "");
        appSecret = System.getProperty(APP_SECRET_SETTING, "");
        accounts = new AccountApis(this);
        devices = new DeviceApis(this);
        messages = new MessageApis(this);
        media = new MediaApis(this);
        pushConfigs = new PushConfigApis(this);
        doorbells = new DoorbellApis(this);
        plays = new PlayApis(this);
        deviceSettings = new DeviceSettingsApis(this);
        deviceLights = new DeviceLightsApis(this);
        storage = new StorageApis(this);
        nativeRest = new NativeRestApis(this);
        deviceExtras = new DeviceExtrasApis(this);
        localRecords = new LocalRecordApis(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 16);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloudserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(address),
                Integer.getInteger(HTTPS_PORT_SETTING, 443)), 16);
        certificate = new File("src/main/assets/easy4ip_certificate.pem");
        https.setHttpsConfigurator(new HttpsConfigurator(tlsContext(certificate, new File("stubs/cloudserver/cloudserver-key.pem"))));
        https.setExecutor(executor);
        https.createContext("/", this::handle);
        https.start();
        System.out.println("Cloud server stand-in on " + getAddress() + ", TLS on port " + getHttpsPort());
    }

    public void stop() {
        synchronized (CloudServer.class) {
            http.stop(0);
            https.stop(0);
            executor.shutdownNow();
            if (current == this) {
                current = null;
            }
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** The PEM file of the TLS port's self-signed certificate. */
    public String getCertificatePath() {
        return certificate.getPath();
    }

    /** A TLS context with the private key of the PEM file key (PKCS#8) and the certificate of the PEM file pem. */
    private static SSLContext tlsContext(File pem, File key) throws IOException {
        try {
            String text = new String(Files.readAllBytes(key.toPath()), StandardCharsets.US_ASCII);
            byte[] der = Base64.getMimeDecoder().decode(text.replaceAll("-----[A-Z ]+-----", ""));
            Certificate cert;
            try (InputStream in = new FileInputStream(pem)) {
                cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            char[] password = "cloudserver".toCharArray();
            keys.setKeyEntry("server", KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der)),
                    password, new Certificate[]{cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** host:port as the app's server address setting takes it. */
    public String getAddress() {
        return http.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    /** The last code this server sent to an e-mail address or phone number (what that inbox received). */
    public String lastCodeSentTo(String account) {
        return accounts.lastCodeSentTo(account);
    }

    /** The code of the last picture code drawn (as a user reads it off the picture); null before any. */
    public String lastPictureCode() {
        synchronized (this) {
            return accounts.lastCaptcha;
        }
    }

    /**
     * A device of this server raises an alarm on a channel (what a bound camera reports to the cloud), and
     * the device SDK stand-in's device with its serial records it on its own storage. Its id.
     */
    public long reportAlarm(String deviceId, String channelId, String type, String name) {
        return devices.reportAlarm(deviceId, channelId, type, name);
    }

    /** A device's channel stores a clip of the given seconds, ending now, in the cloud and leaves a video message naming it; its id. */
    public long leaveVideoMessage(String deviceId, String channelId, String name, int seconds) {
        return media.leaveVideoMessage(deviceId, channelId, name, seconds);
    }

    /**
     * An alarm collector (AP) of a device raises an alarm; with a channel, that channel stores a clip of the
     * given seconds, ending now, in the cloud, and the alarm is linked to it. Its id.
     */
    public long reportApAlarm(String deviceId, String apId, String type, String channelId, int seconds) {
        return devices.reportApAlarm(deviceId, apId, type, channelId, seconds);
    }

    /** A device's owner buys days of cloud storage for a channel, from now (0: a package that has run out). */
    public void buyCloudStorage(String deviceId, int channel, int days) {
        storage.buy(deviceId, channel, days);
    }

    /** The server sends every user a system message (a notice with a title, a text and a web page). */
    public long sendSystemMessage(String title, String content, String url) {
        return messages.sendSystemMessage(title, content, url);
    }

    /** The server sends an account (its e-mail address or phone number) a personal message with a title and a text. */
    public long sendPersonalMessage(String account, String title, String content) {
        return messages.sendPersonalMessage(account, title, content);
    }

    // ---------------------------------------------------------------- HTTP

    /** What an API answers: an HTTP status, and on 200 the envelope's code, desc and data. */
    static final class Reply {
        final int status;
        final int code;
        final String desc;
        final JsonObject data;

        private Reply(int status, int code, String desc, JsonObject data) {
            this.status = status;
            this.code = code;
            this.desc = desc;
            this.data = data;
        }

        static Reply ok(JsonObject data) {
            return new Reply(200, 0, "success", data == null ? new JsonObject() : data);
        }

        static Reply ok() {
            return ok(new JsonObject());
        }

        /** Success with more to come (a page of a longer list). */
        static Reply more(JsonObject data) {
            return new Reply(200, 10000, "success", data);
        }

        static Reply error(int code, String desc) {
            return new Reply(200, code, desc, new JsonObject());
        }

        static Reply http(int status) {
            return new Reply(status, 0, null, null);
        }
    }

    /** Who signed a request: the app with its own keys, or a signed-in user. */
    static final class Caller {
        final AccountApis.Account user;

        Caller(AccountApis.Account user) {
            this.user = user;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String dateHeader = "x-pcs-date";
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = readBody(exchange);
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/avatar/")) {
                sendAvatar(exchange, path.substring("/avatar/".length()));
                return;
            } else if (NativeRestApis.serves(path)) {
                nativeRest.answer(exchange, path, body);
                return;
            } else if (StorageApis.serves(path)) {
                storage.answer(exchange, path, body);
                return;
            } else if (!"POST".equals(exchange.getRequestMethod())) {
                reply = Reply.http(405);
            } else if (path.startsWith("/pcs/v1/")) {
                reply = saas(exchange, path, path.substring("/pcs/v1/".length()), body);
            } else if (path.startsWith("/civil/api/")) {
                dateHeader = "x-hs-date";
                reply = civil(exchange, path, path.substring("/civil/api/".length()), body);
            } else {
                reply = Reply.http(404);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.http(500);
        }
        send(exchange, reply, dateHeader);
    }

    /** The picture a user uploaded as avatar (the avatarUrl of user info). */
    private void sendAvatar(HttpExchange exchange, String userId) throws IOException {
        byte[] picture = null;
        synchronized (this) {
            for (AccountApis.Account a : accounts.all()) {
                if (String.valueOf(a.userId).equals(userId)) {
                    picture = a.avatar;
                }
            }
        }
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
        }
        exchange.close();
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, Reply reply, String dateHeader) throws IOException {
        exchange.getResponseHeaders().set(dateHeader, formatDate(new Date()));
        byte[] bytes = new byte[0];
        if (reply.status == 200) {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.addProperty("desc", reply.desc);
            envelope.add("data", reply.data);
            bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        }
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
        exchange.close();
    }

    // ---------------------------------------------------------------- SaaS API

    private Reply saas(HttpExchange exchange, String path, String api, byte[] body) throws Exception {
        String user = header(exchange, "x-pcs-username");
        String date = header(exchange, "x-pcs-date");
        String contentMd5 = header(exchange, "Content-MD5");
        String sessionId = exchange.getRequestHeaders().getFirst("x-pcs-session-id");
        if (!clockAgrees(date)) {
            return Reply.http(412);
        }
        if (!contentMd5.equals(Base64.getEncoder().encodeToString(md5(body)))) {
            return Reply.http(400);
        }
        StringBuilder canonical = new StringBuilder();
        canonical.append("POST\n").append(path).append('\n')
                .append(contentMd5).append('\n')
                .append(header(exchange, "Content-Type")).append('\n')
                .append("x-pcs-apiver:").append(header(exchange, "x-pcs-apiver")).append('\n')
                .append("x-pcs-client-ua:").append(header(exchange, "x-pcs-client-ua")).append('\n')
                .append("x-pcs-date:").append(date).append('\n')
                .append("x-pcs-nonce:").append(header(exchange, "x-pcs-nonce")).append('\n');
        if (sessionId != null) {
            canonical.append("x-pcs-session-id:").append(sessionId).append('\n');
        }
        canonical.append("x-pcs-username:").append(user).append('\n');
        Signature signature = new Signature(canonical.toString(), header(exchange, "x-pcs-signature"), "HmacSHA256");

        JsonObject data;
        try {
            data = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                    .getAsJsonObject("data");
        } catch (RuntimeException e) {
            return Reply.http(400);
        }
        if (data == null) {
            data = new JsonObject();
        }

        synchronized (this) {
            if (user.startsWith("account\\")) {
                // the password sign-in: only GetToken is signed with the account's password
                if (!"user.account.GetToken".equals(api)) {
                    return Reply.http(401);
                }
                return accounts.getToken(user.substring("account\\".length()), signature);
            }
            Caller caller;
            if (user.equals(appKey)) {
                boolean signed = appSecret.isEmpty() && signature.given.isEmpty()
                        || signature.matches(md5hex(appSecret));
                if (!signed) {
                    return Reply.http(401);
                }
                caller = new Caller(null);
            } else if (user.startsWith("uuid\\")) {
                AccountApis.Account account = accounts.byUsername(user.substring("uuid\\".length()));
                if (account == null || account.token == null || !signature.matches(md5hex(account.token))) {
                    return Reply.http(401);
                }
                if (sessionId != null && !sessionId.isEmpty() && !sessionId.equals(account.sessionId)) {
                    return Reply.error(AccountApis.SIGNED_IN_ELSEWHERE, "The account signed in on another phone");
                }
                caller = new Caller(account);
            } else {
                return Reply.http(401);
            }
            Reply reply = deviceExtras.handle(api, caller, data);
            if (reply == null) {
                reply = accounts.handle(api, caller, data);
            }
            if (reply == null) {
                reply = messages.handle(api, caller, data);
            }
            if (reply == null) {
                reply = media.handle(api, caller, data);
            }
            if (reply == null) {
                reply = pushConfigs.handle(api, caller, data);
            }
            if (reply == null) {
                reply = storage.handle(api, caller, data);
            }
            if (reply == null) {
                reply = doorbells.handle(api, caller, data);
            }
            if (reply == null) {
                reply = plays.handle(api, caller, data);
            }
            if (reply == null) {
                reply = deviceSettings.handle(api, caller, data);
            }
            if (reply == null) {
                reply = deviceLights.handle(api, caller, data);
            }
            if (reply == null) {
                reply = localRecords.handle(api, caller, data);
            }
            if (reply == null) {
                reply = devices.handle(api, caller, data);
            }
            return reply != null ? reply : Reply.http(404);
        }
    }

    // ---------------------------------------------------------------- civil API

    /**
     * The civil envelope {clientType, clientMac, ..., method, data}, signed with HMAC-SHA1 over the
     * x-hs-* headers by the app's keys; its methods are answered by the same handlers.
     */
    private Reply civil(HttpExchange exchange, String path, String method, byte[] body) throws Exception {
        String date = header(exchange, "x-hs-date");
        if (!clockAgrees(date)) {
            return Reply.http(412);
        }
        String contentMd5 = header(exchange, "x-hs-contentmd5");
        if (!contentMd5.equals(hex(md5(body)))) {
            return Reply.http(400);
        }
        StringBuilder canonical = new StringBuilder();
        canonical.append("POST\n").append(path).append('\n')
                .append("x-hs-apiver:").append(header(exchange, "x-hs-apiver")).append('\n');
        appendIfSet(canonical, "x-hs-appid", header(exchange, "x-hs-appid"));
        appendIfSet(canonical, "x-hs-client-ua", header(exchange, "x-hs-client-ua"));
        canonical.append("x-hs-contentmd5:").append(contentMd5).append('\n')
                .append("x-hs-date:").append(date).append('\n')
                .append("x-hs-nonce:").append(header(exchange, "x-hs-nonce")).append('\n');
        appendIfSet(canonical, "x-hs-project", header(exchange, "x-hs-project"));
        canonical.append("x-hs-username:").append(header(exchange, "x-hs-username")).append('\n');
        Signature signature = new Signature(canonical.toString(), header(exchange, "x-hs-signature"), "HmacSHA1");
        if (!header(exchange, "x-hs-username").equals(appKey)
                || !(appSecret.isEmpty() && signature.given.isEmpty() || signature.matches(md5hex(appSecret)))) {
            return Reply.http(401);
        }
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.http(400);
        }
        JsonObject data = envelope.has("data") ? envelope.getAsJsonObject("data") : new JsonObject();
        synchronized (this) {
            Caller caller = new Caller(null);
            Reply reply = accounts.handle(method, caller, data);
            if (reply == null) {
                reply = messages.handle(method, caller, data);
            }
            if (reply == null) {
                reply = media.handle(method, caller, data);
            }
            if (reply == null) {
                reply = pushConfigs.handle(method, caller, data);
            }
            if (reply == null) {
                reply = storage.handle(method, caller, data);
            }
            if (reply == null) {
                reply = doorbells.handle(method, caller, data);
            }
            if (reply == null) {
                reply = plays.handle(method, caller, data);
            }
            if (reply == null) {
                reply = deviceSettings.handle(method, caller, data);
            }
            if (reply == null) {
                reply = deviceLights.handle(method, caller, data);
            }
            if (reply == null) {
                reply = localRecords.handle(method, caller, data);
            }
            if (reply == null) {
                reply = devices.handle(method, caller, data);
            }
            return reply != null ? reply : Reply.http(404);
        }
    }

    private static void appendIfSet(StringBuilder sb, String name, String value) {
        if (!value.isEmpty()) {
            sb.append(name).append(':').append(value).append('\n');
        }
    }

    // ---------------------------------------------------------------- signing

    /** A canonical request string and the signature the client sent for it. */
    static final class Signature {
        final String canonical;
        final String given;
        final String algorithm;

        Signature(String canonical, String given, String algorithm) {
            this.canonical = canonical;
            this.given = given;
            this.algorithm = algorithm;
        }

        /** Whether the client signed with this secret (the MD5 hex the client keeps for a password). */
        boolean matches(String secret) {
            if (secret == null || secret.isEmpty()) {
                return false;
            }
            try {
                Mac mac = Mac.getInstance(algorithm);
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
                byte[] raw = mac.doFinal(canonical.getBytes(StandardCharsets.UTF_8));
                return MessageDigest.isEqual(Base64.getEncoder().encodeToString(raw).getBytes(StandardCharsets.UTF_8),
                        given.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                return false;
            }
        }
    }

    private static String header(HttpExchange exchange, String name) {
        String value = exchange.getRequestHeaders().getFirst(name);
        return value == null ? "" : value;
    }

    private static boolean clockAgrees(String date) {
        try {
            return Math.abs(parseDate(date).getTime() - System.currentTimeMillis()) <= MAX_CLOCK_SKEW_MS;
        } catch (ParseException e) {
            return false;
        }
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    static String formatDate(Date date) {
        return dateFormat().format(date);
    }

    static Date parseDate(String date) throws ParseException {
        return dateFormat().parse(date);
    }

    static byte[] md5(byte[] bytes) {
        try {
            return MessageDigest.getInstance("MD5").digest(bytes);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Lower-case MD5 hex of a text, as the client turns a password into its signing secret. */
    static String md5hex(String text) {
        return hex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }
}
