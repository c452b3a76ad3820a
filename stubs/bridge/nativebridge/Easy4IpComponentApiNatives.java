// Stand-in for the vendor library libEasy4IpComponent.so (Java side of the JNI bridge in
// stubs/native/Easy4IpComponent.c): the AES helpers encrypt and decrypt for real, the server
// setters keep what they are given for the getters; the cloud REST calls are not rebuilt, and no
// device can be reached for an upgrade.
package nativebridge;

import android.util.Base64;

import com.mm.easy4IpApi.IAppListener;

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

public final class Easy4IpComponentApiNatives {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final int UPGRADE_UNREACHABLE = -1;
    /** Server addresses of each native object: name ("Vqs", "Uad", ...) to {ip, port}. */
    private static final Map<Long, Map<String, Object[]>> SERVERS = new ConcurrentHashMap<>();

    private Easy4IpComponentApiNatives() {
    }

    public static long createObject() {
        long handle = NEXT.getAndIncrement();
        SERVERS.put(handle, new HashMap<String, Object[]>());
        return handle;
    }

    public static void destroyObject(long handle) {
        SERVERS.remove(handle);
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
}
