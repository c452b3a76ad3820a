// Stand-in for the vendor library libEasy4IpComponent.so (Java side of the JNI bridge in
// stubs/native/Easy4IpComponent.c): the AES helpers encrypt and decrypt for real, the server
// setters keep what they are given for the getters; a security code reset reaches the device SDK
// stand-in's device of that serial; of the cloud REST calls, the device time ones
// (GetDeviceTimeInfo, SetDeviceTimeInfo, and SendMessage as the time zone calls use it), a device's
// rename (ModifyDeviceInfo) and the
// cloud storage calls of a device (GetCloudPackage, SetRecordCryptKey) are sent over
// HTTP(S) to the server the app set (the UAD or user service address, else the token server of
// InitEasy4IpSDK) with the token of SetToken; the others are not rebuilt, and no device can be reached
// for an upgrade.
package nativebridge;

import android.util.Base64;

import com.mm.easy4IpApi.IAppListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

public final class Easy4IpComponentApiNatives {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final int UPGRADE_UNREACHABLE = -1;
    /** Server addresses of each native object: name ("Vqs", "Uad", ...) to {ip, port}. */
    private static final Map<Long, Map<String, Object[]>> SERVERS = new ConcurrentHashMap<>();
    /** What each native object was told for its requests: "token", "ssl", "ca". */
    private static final Map<Long, Map<String, String>> SESSIONS = new ConcurrentHashMap<>();
    private static final String[] HTTP_METHODS = {"GET", "POST", "DELETE", "PUT"};
    private static final int TIMEOUT_MS = 10000;

    private Easy4IpComponentApiNatives() {
    }

    public static long createObject() {
        long handle = NEXT.getAndIncrement();
        SERVERS.put(handle, new HashMap<String, Object[]>());
        SESSIONS.put(handle, new ConcurrentHashMap<String, String>());
        return handle;
    }

    public static void destroyObject(long handle) {
        SERVERS.remove(handle);
        SESSIONS.remove(handle);
    }

    /**
     * A security code reset asked for a device by its serial (the scanned QR): the request reaches a
     * device of the device SDK stand-in with that serial; another serial is refused.
     */
    public static String ResetSecurityCode(String serial, String secret, int a, int b, String key, long handle) {
        boolean held = serial != null && com.company.NetSDK.INetSDK.standInDeviceBySerial(serial) != null;
        return held ? "{\"Success\":true}" : "{\"Success\":false,\"ErrorCode\":\"DeviceNotFound\"}";
    }

    // ---- AES: the key is derived from the given string, the cipher text is Base64 ----

    public static String AesEncrypt(String key, String param, long handle) {
        return cbc(Cipher.ENCRYPT_MODE, key, param, 16);
    }

    public static String AesDecrypt(String key, String param, long handle) {
        return cbc(Cipher.DECRYPT_MODE, key, param, 16);
    }

    public static String AesEncrypt256(String key, String param, long handle) {
        return cbc(Cipher.ENCRYPT_MODE, key, param, 32);
    }

    public static String AesDecrypt256(String key, String param, long handle) {
        return cbc(Cipher.DECRYPT_MODE, key, param, 32);
    }

    /** Output: 12-byte nonce followed by the cipher text and tag; its length goes to outLength[0]. */
    public static void AESEncryptGCM256(byte[] data, int dataLength, byte[] out, int[] outLength, String key, long handle) {
        try {
            byte[] nonce = new byte[12];
            new SecureRandom().nextBytes(nonce);
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest("SHA-256", key), "AES"), new GCMParameterSpec(128, nonce));
            byte[] enc = c.doFinal(data, 0, dataLength);
            System.arraycopy(nonce, 0, out, 0, 12);
            System.arraycopy(enc, 0, out, 12, enc.length);
            outLength[0] = 12 + enc.length;
        } catch (Exception e) {
            outLength[0] = 0;
        }
    }

    public static void AESDecryptGCM256(byte[] data, int dataLength, byte[] out, int[] outLength, String key, long handle) {
        try {
            Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest("SHA-256", key), "AES"), new GCMParameterSpec(128, data, 0, 12));
            byte[] dec = c.doFinal(data, 12, dataLength - 12);
            System.arraycopy(dec, 0, out, 0, dec.length);
            outLength[0] = dec.length;
        } catch (Exception e) {
            outLength[0] = 0;
        }
    }

    /** AES/CBC/PKCS5 with a key of keyBytes bytes and an IV, both taken from digests of key; "" on failure. */
    private static String cbc(int mode, String key, String param, int keyBytes) {
        if (key == null || param == null) {
            return "";
        }
        try {
            byte[] k = keyBytes == 32 ? digest("SHA-256", key) : digest("MD5", key);
            byte[] iv = new byte[16];
            System.arraycopy(digest("MD5", "iv" + key), 0, iv, 0, 16);
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(mode, new SecretKeySpec(k, "AES"), new IvParameterSpec(iv));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.encodeToString(c.doFinal(param.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(c.doFinal(Base64.decode(param, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] digest(String algorithm, String text) throws Exception {
        return MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
    }

    /** No device is reachable through the stand-in: the upgrade fails in its download step. */
    public static void startUpgrade(String user, String password, String sn, String path, Object listener, long handle) {
        if (listener instanceof IAppListener) {
            ((IAppListener) listener).onError(1, UPGRADE_UNREACHABLE);
        }
    }

    public static void startUpgradeEX(String user, String password, String sn, String path, String extInfo,
                                      Object listener, long handle) {
        startUpgrade(user, password, sn, path, listener, handle);
    }

    // ---- server addresses ----

    private static void set(long handle, String name, String ip, int port) {
        Map<String, Object[]> m = SERVERS.get(handle);
        if (m != null) {
            synchronized (m) {
                m.put(name, new Object[]{ip, port});
            }
        }
    }

    private static String ip(long handle, String name) {
        Object[] v = entry(handle, name);
        return v == null ? "" : (String) v[0];
    }

    private static int port(long handle, String name) {
        Object[] v = entry(handle, name);
        return v == null ? 0 : (Integer) v[1];
    }

    private static String info(long handle, String name) {
        Object[] v = entry(handle, name);
        return v == null ? "" : v[0] + ":" + v[1];
    }

    private static Object[] entry(long handle, String name) {
        Map<String, Object[]> m = SERVERS.get(handle);
        if (m == null) {
            return null;
        }
        synchronized (m) {
            return m.get(name);
        }
    }

    public static void SetApsSvrInfo(String ip, int port, long h) { set(h, "Aps", ip, port); }
    public static void SetCSSvrInfo(String ip, int port, long h) { set(h, "CS", ip, port); }
    public static void SetCfsSvrInfo(String ip, int port, long h) { set(h, "Cfs", ip, port); }
    public static void SetDusSvrInfo(String ip, int port, long h) { set(h, "Dus", ip, port); }
    public static void SetFaqSvrInfo(String ip, int port, long h) { set(h, "Faq", ip, port); }
    public static void SetMssSvrInfo(String ip, int port, long h) { set(h, "Mss", ip, port); }
    public static void SetMtsSvrInfo(String ip, int port, long h) { set(h, "Mts", ip, port); }
    public static void SetUadSvrInfo(String ip, int port, long h) { set(h, "Uad", ip, port); }
    public static void SetUsvSvrInfo(String ip, int port, long h) { set(h, "Usv", ip, port); }
    public static void SetUtpSvrInfo(String ip, int port, long h) { set(h, "Utp", ip, port); }
    public static void SetVqsSvrInfo(String ip, int port, long h) { set(h, "Vqs", ip, port); }
    public static void SetWebSvrInfo(String ip, int port, long h) { set(h, "Web", ip, port); }

    public static String GetASSvrInfo(long h) { return info(h, "Aps"); }
    public static String GetASSvrIp(long h) { return ip(h, "Aps"); }
    public static int GetASSvrPort(long h) { return port(h, "Aps"); }
    public static String GetCSSvrInfo(long h) { return info(h, "CS"); }
    public static String GetCSSvrIp(long h) { return ip(h, "CS"); }
    public static int GetCSSvrPort(long h) { return port(h, "CS"); }
    public static String GetCfsSvrIp(long h) { return ip(h, "Cfs"); }
    public static int GetCfsSvrPort(long h) { return port(h, "Cfs"); }
    public static String GetDusSvrIp(long h) { return ip(h, "Dus"); }
    public static int GetDusSvrPort(long h) { return port(h, "Dus"); }
    public static String GetFaqSvrInfo(long h) { return info(h, "Faq"); }
    public static String GetFaqSvrIp(long h) { return ip(h, "Faq"); }
    public static String GetFaqSvrPort(long h) { return String.valueOf(port(h, "Faq")); }
    public static String GetMssSvrIp(long h) { return ip(h, "Mss"); }
    public static int GetMssSvrPort(long h) { return port(h, "Mss"); }
    public static String GetMtsSvrIp(long h) { return ip(h, "Mts"); }
    public static int GetMtsSvrPort(long h) { return port(h, "Mts"); }
    public static String GetUadSvrInfo(long h) { return info(h, "Uad"); }
    public static String GetUadSvrIp(long h) { return ip(h, "Uad"); }
    public static int GetUadSvrPort(long h) { return port(h, "Uad"); }
    public static String GetUsvSvrIp(long h) { return ip(h, "Usv"); }
    public static int GetUsvSvrPort(long h) { return port(h, "Usv"); }
    public static String GetVqsSvrInfo(long h) { return info(h, "Vqs"); }
    public static String GetVqsSvrIp(long h) { return ip(h, "Vqs"); }
    public static int GetVqsSvrPort(long h) { return port(h, "Vqs"); }
    public static String GetWebSvrIp(long h) { return ip(h, "Web"); }
    public static int GetWebSvrPort(long h) { return port(h, "Web"); }

    // ---- sign-in and the REST calls ----

    /** Keeps the token server of the init JSON (tokenSvrAddr, tokenSvrPort). */
    public static int InitEasy4IpSDK(String sn, long h) {
        try {
            JSONObject init = new JSONObject(sn);
            set(h, "Token", init.optString("tokenSvrAddr"), init.optInt("tokenSvrPort"));
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void SetUseSSL(boolean state, long h) { session(h, "ssl", String.valueOf(state)); }

    /** The CA certificate(s) the HTTPS requests trust: a PEM file, or a folder of them. */
    public static void SetCaInfo(boolean isDir, String caInfo, long h) { session(h, "ca", caInfo); }

    /** The app gives its account token as mms (the access_token argument carries its user name). */
    public static int SetToken(String accessToken, String usv, String mms, long h) {
        session(h, "token", mms == null || mms.isEmpty() ? accessToken : mms);
        return 0;
    }

    public static int LoginCFS(String accessToken, String mms, long h) { return 0; }
    public static int LoginFAQ(String accessToken, String mms, long h) { return 0; }
    public static int LoginMTS(String accessToken, String mms, long h) { return 0; }
    public static int LoginUAD(String accessToken, String mms, long h) { return 0; }
    public static int LoginVQS(String accessToken, String mms, long h) { return 0; }

    /** The device's time settings (sn is the device serial); "" when the server can't be reached. */
    public static String GetDeviceTimeInfo(String sn, long h) {
        return SendMessage(0, 1, "/device/" + sn + "/time/info/query?", "", h);
    }

    public static String SetDeviceTimeInfo(String sn, String param, long h) {
        return SendMessage(0, 1, "/device/" + sn + "/time/info/config?", param, h);
    }

    /** Modifies a device's info on the cloud (sn is the device serial; info JSON, {"DevName": name}); "" when the server can't be reached. */
    public static String ModifyDeviceInfo(String sn, String info, long h) {
        return SendMessage(0, 1, "/device/" + sn + "/info/modify?", info, h);
    }

    /** The cloud storage packages of a device's channels (sn is the device serial); "" when the server can't be reached. */
    public static String GetCloudPackage(String sn, String info, long h) {
        return SendMessage(0, 1, "/device/" + sn + "/storage/package?", info, h);
    }

    /** Sets the key a device's cloud recordings are encrypted with; "" when the server can't be reached. */
    public static String SetRecordCryptKey(String sn, String key, long h) {
        return SendMessage(0, 1, "/device/" + sn + "/storage/cryptkey?", "{\"Key\":" + JSONObject.quote(key) + "}", h);
    }

    /**
     * Server 0 is the UAD server, 1 the user service one; when the app set neither, the token server.
     * The method is GET, POST, DELETE or PUT by number. The reply body, or "" on any failure.
     */
    public static String SendMessage(int server, int method, String uri, String param, long h) {
        Object[] address = entry(h, server == 0 ? "Uad" : "Usv");
        if (address == null || ((String) address[0]).isEmpty()) {
            address = entry(h, "Token");
        }
        Map<String, String> session = SESSIONS.get(h);
        if (address == null || ((String) address[0]).isEmpty() || session == null
                || method < 0 || method >= HTTP_METHODS.length) {
            return "";
        }
        boolean ssl = "true".equals(session.get("ssl"));
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL((ssl ? "https://" : "http://") + address[0] + ":" + address[1] + uri)
                    .openConnection();
            if (ssl && session.get("ca") != null) {
                ((HttpsURLConnection) c).setSSLSocketFactory(HttpUrlConnectProxyNatives.caContext(session.get("ca")).getSocketFactory());
            }
            c.setConnectTimeout(TIMEOUT_MS);
            c.setReadTimeout(TIMEOUT_MS);
            c.setRequestMethod(HTTP_METHODS[method]);
            c.setRequestProperty("x-token", session.containsKey("token") ? session.get("token") : "");
            c.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            if (method != 0 && method != 2) {
                byte[] body = (param == null ? "" : param).getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                OutputStream out = c.getOutputStream();
                out.write(body);
                out.close();
            }
            if (c.getResponseCode() != 200) {
                return "";
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private static void session(long h, String name, String value) {
        Map<String, String> m = SESSIONS.get(h);
        if (m != null && value != null) {
            m.put(name, value);
        }
    }
}
