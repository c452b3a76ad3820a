// Stand-in for the vendor library libLCBusiness.so (Java side of the JNI bridge in
// stubs/native/LCBusiness.c): business objects keep the REST configuration they are given;
// there is no server-configuration service behind them, so getServerConfig answers null, and
// prepare hands a camera description back as ready to play (code "0") without resolving any
// address in it.
package nativebridge;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class BusinessManagerNatives {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object[]> OBJECTS = new ConcurrentHashMap<>();

    private BusinessManagerNatives() {
    }

    /** Per object: {business name, the RestApiConfig or null}. */
    public static long createObject() {
        long h = NEXT.getAndIncrement();
        OBJECTS.put(h, new Object[]{"", null});
        return h;
    }

    public static void destroyObject(long h) {
        OBJECTS.remove(h);
    }

    public static void createBusiness(String param, long h) {
        Object[] o = OBJECTS.get(h);
        if (o != null) {
            o[0] = param;
        }
    }

    public static boolean initRestApi(Object config, long h) {
        Object[] o = OBJECTS.get(h);
        if (o == null || config == null) {
            return false;
        }
        o[1] = config;
        return true;
    }

    public static boolean uninitRestApi(long h) {
        Object[] o = OBJECTS.get(h);
        if (o == null || o[1] == null) {
            return false;
        }
        o[1] = null;
        return true;
    }

    /** The answer would be a com.lorreno.opensdk.login.ServerInfo. */
    public static Object getServerConfig(int type, String transId, long h) {
        return null;
    }

    /** Invalid JSON is answered with code "-1" and type 99, the code's own failure pair. */
    public static String prepare(String params, long h) {
        try {
            JSONObject o = new JSONObject(params);
            o.put("code", "0");
            if (!o.has("type")) {
                o.put("type", 0);
            }
            return o.toString();
        } catch (Exception e) {
            return "{\"code\":\"-1\",\"type\":99}";
        }
    }
}
