// Stand-in for the vendor library libLoginComponent.so, login part (Java side of the JNI
// bridge in stubs/native/LoginComponent.c, class com.cloud.saas.common.login.LoginManager).
// It keeps the login server settings, the listener and the device list it is given; there is
// no P2P service behind it, so no device gets a P2P port or NetSDK handle (0) and every device
// stays offline (state 0).
package nativebridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LoginManagerNatives {
    static String url = "";
    static int overtime;
    static String user = "";
    static String password = "";
    static boolean initialized;
    static int maxDevices;
    static int logLevel;
    static Object listener;
    /** Devices by serial number, as the JSON objects given to jniAddDevices. */
    static final Map<String, String> DEVICES = new LinkedHashMap<>();

    private LoginManagerNatives() {
    }

    public static synchronized boolean jniInit(String u, int over, String httpUser, String httpPwd) {
        url = u == null ? "" : u;
        overtime = over;
        user = httpUser;
        password = httpPwd;
        initialized = true;
        return true;
    }

    public static synchronized void jniUnInit() {
        initialized = false;
        DEVICES.clear();
        listener = null;
    }

    public static synchronized void jniSetMaxDeviceNum(int num) { maxDevices = num; }
    public static synchronized void jniSetLogLevel(int level) { logLevel = level; }
    public static synchronized void jniSetListener(Object l) { listener = l; }

    public static synchronized boolean jniAddDevices(String json) {
        if (!initialized) {
            return false;
        }
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                String sn = o.optString("Sn");
                if (maxDevices > 0 && DEVICES.size() >= maxDevices && !DEVICES.containsKey(sn)) {
                    return false;
                }
                DEVICES.put(sn, o.toString());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean jniDelDevices(String json) {
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                Object o = arr.get(i);
                DEVICES.remove(o instanceof JSONObject ? ((JSONObject) o).optString("Sn") : String.valueOf(o));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static synchronized boolean jniDelAllDevices() {
        DEVICES.clear();
        return true;
    }

    public static synchronized boolean jniDisConnectAll() { return initialized; }
    public static synchronized boolean jniReConnectAll() { return initialized; }

    public static synchronized String jnigetDevLogInfo(String sn) {
        String d = DEVICES.get(sn);
        return d == null ? "" : d;
    }
}
