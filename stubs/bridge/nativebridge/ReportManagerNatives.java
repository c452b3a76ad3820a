// Stand-in for the vendor library libLoginComponent.so, stream-report part (Java side of the
// JNI bridge in stubs/native/LoginComponent.c, class com.cloud.saas.common.login.ReportManager).
// It keeps the report server it is given, the devices to report on and the streams reported as
// pulled; nothing is sent anywhere.
package nativebridge;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ReportManagerNatives {
    static String server = "";
    static int port;
    static boolean initialized;
    static final Set<String> DEVICES = new LinkedHashSet<>();
    /** "sn|url|channel|streamType" of each stream reported as pulled and not yet stopped. */
    static final Set<String> PULLED = new LinkedHashSet<>();

    private ReportManagerNatives() {
    }

    public static synchronized long jniInit(String ip, char c, int p, int overTime) {
        server = ip == null ? "" : ip;
        port = c;
        initialized = true;
        return 1;
    }

    public static synchronized void jniUnInit() {
        initialized = false;
        DEVICES.clear();
        PULLED.clear();
    }

    public static synchronized boolean jniAddDeviceInfo(String info) {
        return initialized && info != null && DEVICES.add(info);
    }

    public static synchronized boolean jniDeleteDeviceInfo(String info) {
        return DEVICES.remove(info);
    }

    public static synchronized boolean jniReportPullStream(String sn, String url, int channel, int type, Integer err) {
        if (!initialized) {
            return false;
        }
        PULLED.add(sn + "|" + url + "|" + channel + "|" + type);
        return true;
    }

    public static synchronized boolean jniReportStopPullStream(String sn, String url, int channel, int type) {
        return initialized && PULLED.remove(sn + "|" + url + "|" + channel + "|" + type);
    }
}
