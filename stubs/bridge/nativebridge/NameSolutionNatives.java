// Stand-in for the vendor library libNameSolution.so (Java side of the JNI bridge in
// stubs/native/NameSolution.c): P2P name resolution is not rebuilt; the settings it is given
// are kept and the relay info set for a host is returned by getTcpRelayInfo.
package nativebridge;

import com.mm.Component.NameSolution.DevicePortInfo;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.Component.NameSolution.QueryPortInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NameSolutionNatives {
    static String easy4ipCloud = "";
    static int netTimeout;
    static boolean useSSL;
    static boolean useCA;
    static String caPath = "";
    static boolean appServiceSwitch;
    static String appServiceHost = "";
    static int appServicePort;
    /** Relay info by host, as given to setTcpRelayInfo. */
    static final Map<String, String> RELAY = new LinkedHashMap<>();
    /** P2P servers added with AddP2PInfo: {host, port, name, index}. */
    static final List<Object[]> P2P = new ArrayList<>();

    private NameSolutionNatives() {
    }

    public static synchronized void setEasy4ipCloud(NameSolution self, String host) { easy4ipCloud = host; }
    public static synchronized void setNetTimeout(NameSolution self, int seconds) { netTimeout = seconds; }
    public static synchronized void setTcpRelayInfo(NameSolution self, String host, String info) { RELAY.put(host, info); }
    public static synchronized void setUseSSL(NameSolution self, boolean b) { useSSL = b; }
    public static synchronized void setUseCA(NameSolution self, boolean b) { useCA = b; }
    public static synchronized void setCaPath(NameSolution self, String path, String name, boolean custom) { caPath = path + "/" + name; }
    public static synchronized void setAppServiceSwitch(NameSolution self, boolean b) { appServiceSwitch = b; }

    public static synchronized void setAppService(NameSolution self, String host, int port) {
        appServiceHost = host;
        appServicePort = port;
    }

    public static synchronized boolean AddP2PInfo(NameSolution self, String host, String port, String name, int index) {
        P2P.add(new Object[]{host, port, name, index});
        return true;
    }

    /** The relay info last set; the device ids are not resolved here. */
    public static synchronized String getTcpRelayInfo(NameSolution self, String[] deviceIds) {
        String last = "";
        for (String v : RELAY.values()) {
            last = v;
        }
        return last;
    }

    public static synchronized void resetAllPolicy(NameSolution self) {
        RELAY.clear();
    }

    /** No device is known to the stand-in resolver. */
    public static DevicePortInfo getDeviceInfo(NameSolution self, QueryPortInfo query, char[] devInfo) {
        return null;
    }
}
