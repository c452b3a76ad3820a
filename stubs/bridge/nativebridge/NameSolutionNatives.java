// Stand-in for the vendor library libNameSolution.so (Java side of the JNI bridge in
// stubs/native/NameSolution.c): P2P name resolution is not rebuilt; the settings it is given
// are kept and the relay info set for a host is returned by getTcpRelayInfo.
package nativebridge;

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

    public static synchronized void setEasy4ipCloud(Object self, String host) { easy4ipCloud = host; }
    public static synchronized void setNetTimeout(Object self, int seconds) { netTimeout = seconds; }
    public static synchronized void setTcpRelayInfo(Object self, String host, String info) { RELAY.put(host, info); }
    public static synchronized void setUseSSL(Object self, boolean b) { useSSL = b; }
    public static synchronized void setUseCA(Object self, boolean b) { useCA = b; }
    public static synchronized void setCaPath(Object self, String path, String name, boolean custom) { caPath = path + "/" + name; }
    public static synchronized void setAppServiceSwitch(Object self, boolean b) { appServiceSwitch = b; }

    public static synchronized void setAppService(Object self, String host, int port) {
        appServiceHost = host;
        appServicePort = port;
    }

    public static synchronized boolean AddP2PInfo(Object self, String host, String port, String name, int index) {
        P2P.add(new Object[]{host, port, name, index});
        return true;
    }

    /** The relay info last set; the device ids are not resolved here. */
    public static synchronized String getTcpRelayInfo(Object self, String[] deviceIds) {
        String last = "";
        for (String v : RELAY.values()) {
            last = v;
        }
        return last;
    }

    public static synchronized void resetAllPolicy(Object self) {
        RELAY.clear();
    }

    /** No device is known to the stand-in resolver (the answer would be a DevicePortInfo). */
    public static Object getDeviceInfo(Object self, Object query, char[] devInfo) {
        return null;
    }

    /**
     * The device list of a DDNS service account: the service at domain (host[:port]) is asked over
     * HTTP (POST /ddns/deviceList, form fields account and password) and its XML answer is returned
     * as it came; "" when the service cannot be reached.
     */
    public static String GetDeviceList(Object self, String account, String password, String domain) {
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL("http://" + domain + "/ddns/deviceList").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "account=" + java.net.URLEncoder.encode(account, "UTF-8")
                    + "&password=" + java.net.URLEncoder.encode(password, "UTF-8");
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new String(body.toByteArray(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
