// Stand-in for the vendor library libTelberenClient.so (Java side of the JNI bridge in
// stubs/native/TelberenClient.c): each connection handle keeps host, port and scheme, and
// request() performs the HTTP request it is given with HttpURLConnection. HTTPS checks the peer
// against the CA file set with setCaInfo (the platform's CAs when none is set), or not at all
// once setCaInfo turned verification off.
package nativebridge;

import com.telberen.client.HttpUrlConnectProxyResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class HttpUrlConnectProxyNatives {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Connection> CONNECTIONS = new ConcurrentHashMap<>();
    private static volatile boolean caVerifyPeer = true;
    private static volatile String caCertPath = "";

    private static final class Connection {
        final String host;
        final int port;
        final boolean https;
        String user;
        String pwd;

        Connection(String host, int port, boolean https) {
            this.host = host;
            this.port = port;
            this.https = https;
        }
    }

    private HttpUrlConnectProxyNatives() {
    }

    public static long createConnection(String host, int port, int https) {
        if (host == null || host.isEmpty()) {
            return 0;
        }
        long handle = NEXT.getAndIncrement();
        CONNECTIONS.put(handle, new Connection(host, port, https > 0));
        return handle;
    }

    public static boolean setAuth(String user, String pwd, long handle) {
        Connection c = CONNECTIONS.get(handle);
        if (c == null) {
            return false;
        }
        c.user = user;
        c.pwd = pwd;
        return true;
    }

    public static void destroy(long handle) {
        CONNECTIONS.remove(handle);
    }

    public static void cleanAll() {
        CONNECTIONS.clear();
    }

    public static void setCaInfo(boolean verifyPeer, String certPath) {
        caVerifyPeer = verifyPeer;
        caCertPath = certPath == null ? "" : certPath;
    }

    /** TLS trusting the certificates of the PEM/DER file at path, or of each file in the folder at path. */
    static SSLContext caContext(String path) throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        File at = new File(path);
        File[] files = at.isDirectory() ? at.listFiles() : new File[]{at};
        int i = 0;
        for (File f : files == null ? new File[0] : files) {
            if (at.isDirectory() && !f.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(f)) {
                for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    ks.setCertificateEntry("ca" + i++, cert);
                }
            }
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }

    /**
     * authHeader holds "Name: value" lines separated by CRLF. The reply's status, message, header
     * block (each line ending in CRLF) and body go into the HttpUrlConnectProxyResponse given;
     * false when the request could not be made at all.
     */
    public static boolean request(long handle, String path, String method, String authHeader, String body,
                                  String contentType, boolean gzip, Object response,
                                  int connectTimeout, int readTimeout) {
        Connection c = CONNECTIONS.get(handle);
        if (c == null || !(response instanceof HttpUrlConnectProxyResponse)) {
            return false;
        }
        HttpUrlConnectProxyResponse res = (HttpUrlConnectProxyResponse) response;
        HttpURLConnection conn = null;
        long start = System.currentTimeMillis();
        try {
            URL url = new URL((c.https ? "https" : "http") + "://" + c.host + ":" + c.port + path);
            conn = (HttpURLConnection) url.openConnection();
            if (conn instanceof HttpsURLConnection) {
                if (!caVerifyPeer) {
                    SSLContext ctx = SSLContext.getInstance("TLS");
                    ctx.init(null, new TrustManager[]{new X509TrustManager() {
                        public void checkClientTrusted(X509Certificate[] chain, String authType) { }
                        public void checkServerTrusted(X509Certificate[] chain, String authType) { }
                        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                    }}, null);
                    ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
                    ((HttpsURLConnection) conn).setHostnameVerifier((h, s) -> true);
                } else if (new File(caCertPath).isFile()) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(caContext(caCertPath).getSocketFactory());
                }
            }
            conn.setRequestMethod(method == null || method.isEmpty() ? "POST" : method.toUpperCase());
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Connection", "close");
            if (contentType != null && !contentType.isEmpty()) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            conn.setRequestProperty("Accept-Encoding", gzip ? "gzip" : "identity");
            conn.setRequestProperty("Content-Encoding", gzip ? "gzip" : "identity");
            if (authHeader != null) {
                for (String line : authHeader.split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            if (body != null && !body.isEmpty() && !"GET".equalsIgnoreCase(conn.getRequestMethod())) {
                conn.setDoOutput(true);
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                try (OutputStream os = gzip ? new GZIPOutputStream(conn.getOutputStream()) : conn.getOutputStream()) {
                    os.write(bytes);
                }
            }
            int code = conn.getResponseCode();
            StringBuilder header = new StringBuilder();
            for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                for (String v : e.getValue()) {
                    // Names are case-insensitive; they are handed on in lower case, as the reader
                    // looks them up.
                    header.append(e.getKey().toLowerCase(Locale.ROOT)).append(": ").append(v).append("\r\n");
                }
            }
            InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = "";
            if (is != null) {
                if (conn.getContentEncoding() != null && conn.getContentEncoding().contains("gzip")) {
                    is = new GZIPInputStream(is);
                }
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = is.read(buf)) > 0; ) {
                    bos.write(buf, 0, n);
                }
                is.close();
                text = new String(bos.toByteArray(), StandardCharsets.UTF_8);
            }
            res.setRespCode(String.valueOf(code));
            res.setRespMsg(conn.getResponseMessage() == null ? "" : conn.getResponseMessage());
            res.setRespHeader(header.toString());
            res.setRespContent(text);
            res.setApiCost((int) (System.currentTimeMillis() - start));
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
