// Stand-in for the vendor library libWifiCheck.so (Java side of the JNI bridge in
// stubs/native/WifiCheck.c): a check object keeps the host it was made for; the network
// measurements are not rebuilt and answer 0.
package nativebridge;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class WifiCheckNatives {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, String> HOSTS = new ConcurrentHashMap<>();

    private WifiCheckNatives() {
    }

    public static long createObject(String host, int port) {
        long h = NEXT.getAndIncrement();
        HOSTS.put(h, host + ":" + port);
        return h;
    }

    public static void destroyObject(long h) {
        HOSTS.remove(h);
    }
}
