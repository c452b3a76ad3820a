// Stand-in for a DDNS service (the quick-DDNS style service whose accounts the add-device flow
// imports, addWay 103): an HTTP server on 127.0.0.1 that keeps accounts and the device domains
// registered under each in memory, and answers POST /ddns/deviceList (form fields account and
// password, the password as the app sends it for these services: the lower-case hex MD5 of what
// the user typed) with the service's XML answer <return><errorCode>..</errorCode><list>..</list>..</return>.
// errorCode 0: the account's devices follow; 1: the account has no device; 2: no such account or a
// wrong password. Its address (getAddress(), "127.0.0.1:<port>") is the setting the app's DDNS
// service address is pointed at.
package ddnsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class DdnsServer {
    static final int OK = 0;
    static final int NO_DEVICE = 1;
    static final int LOGIN_FAILED = 2;

    private static final class Account {
        String password;
        final List<String[]> devices = new ArrayList<>();
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private HttpServer http;

    /** Starts listening on a free port of 127.0.0.1. */
    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 8);
        http.createContext("/ddns/deviceList", this::deviceList);
        http.start();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** host:port of the service, as the app's DDNS service address setting takes it. */
    public synchronized String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    /** Registers an account (password as the user types it). */
    public synchronized void addAccount(String name, String password) {
        Account account = new Account();
        account.password = password;
        accounts.put(name, account);
    }

    /** Registers a device domain (the name before the service's domain suffix) under an account. */
    public synchronized void addDevice(String account, String domainName, String deviceName, int port) {
        accounts.get(account).devices.add(new String[]{domainName, deviceName, String.valueOf(port)});
    }

    private void deviceList(HttpExchange exchange) throws IOException {
        Map<String, String> form = form(read(exchange.getRequestBody()));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><return>");
        synchronized (this) {
            Account account = accounts.get(form.get("account"));
            if (account == null || !md5(account.password).equals(form.get("password"))) {
                xml.append("<errorCode>").append(LOGIN_FAILED).append("</errorCode>");
            } else if (account.devices.isEmpty()) {
                xml.append("<errorCode>").append(NO_DEVICE).append("</errorCode>");
            } else {
                xml.append("<errorCode>").append(OK).append("</errorCode>");
                for (String[] device : account.devices) {
                    xml.append("<list><domainName>").append(escape(device[0])).append("</domainName><devname>")
                            .append(escape(device[1])).append("</devname><port>").append(device[2]).append("</port></list>");
                }
            }
        }
        byte[] body = xml.append("</return>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
