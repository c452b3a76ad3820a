/*
 * Sends REST requests over HttpURLConnection and turns replies into response objects.
 * request(Object, int) finds the request class for a nested RequestData object by reflection, runs
 * it, and returns the response's data field when both the HTTP and API codes mean success, storing
 * the codes in per-thread error fields. request(TelberenRequest_inside, int) calls requestOnce,
 * repeats it once with the server's date after certain rejections, then parses 200 replies. Host,
 * protocol and credentials are set first and shared by every call on an instance.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.Utils_inside;
import com.mm.android.dahua.utility.LogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class TelberenClient_inside {
    /**
     * Values for setHost's protoType; anything but PROTO_HTTPS means HTTP, unless the host ends
     * with ":443".
     */
    public static int PROTO_HTTP = 0, PROTO_HTTPS = 1;

    private String host;
    private String username = "", password = "";
    private String sessionid = null;
    private int protoType;

    /**
     * Per-thread result of the last request(Object, int) call, so threads sharing one client each
     * read their own outcome.
     */
    private ThreadLocal<Integer> errorCode = new ThreadLocal<>();
    private ThreadLocal<String> errorDesc = new ThreadLocal<>();

    public void setHost(String host, int protoType) {
        this.host = host;
        this.protoType = protoType;
    }

    /**
     * Stores the lowercase hex MD5 of the password, the form sign receives; setAuthWithMd5 takes
     * that form already computed.
     */
    public void setAuth(String username, String plainPassword) {
        this.username = username;
        this.password = Utils_inside.md5hex(plainPassword).toLowerCase(Locale.US);
    }

    public void setAuthWithMd5(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void setSessionId(String sessionid) {
        this.sessionid = sessionid;
    }

    /**
     * The username becomes "domain/user", and the password is stored as given, without hashing.
     */
    public void setDomainAuth(String domain, String username, String password) {
        this.username = domain + "/" + username;
        this.password = password;
    }

    /**
     * Holds a value only after request(Object, int) has run on the same thread.
     */
    public int getErrorCode() {
        return errorCode.get();
    }

    public String getErrorDesc() {
        return errorDesc.get();
    }

    /**
     * data must be an instance of a nested class named RequestData. For a.b.Foo$RequestData,
     * a.b.Foo is created through its no-argument constructor, given data in its public field
     * "data", and sent.
     */
    public <T> T request(Object data, int timeout) throws IOException {
        String dataClassName = data.getClass().getName();
        if (!dataClassName.endsWith("$RequestData")) {
            errorCode.set(-1);
            errorDesc.set("wrong input object");
            return null;
        }

        String complexClassName = dataClassName.substring(0, dataClassName.length() - "$RequestData".length());
        TelberenResponse_inside response = null;
        try {
            TelberenRequest_inside requestObj = (TelberenRequest_inside) Class.forName(complexClassName).newInstance();
            requestObj.getClass().getField("data").set(requestObj, data);
            response = request(requestObj, timeout);
            if (response != null) {
                // Data is returned only for HTTP 200 with API code 1000 or 0. Otherwise the API
                // code, or for non-200 the HTTP code and message, is stored and null returned.
                if (response.getCode() == 200) {
                    if (response.getApiRetCode() == 1000 || response.getApiRetCode() == 0) {
                        errorCode.set(response.getApiRetCode());
                        errorDesc.set(response.getApiRetDesc());
                        // Reads the response's public "data" field; the cast to T is unchecked, so
                        // a wrong T fails only where the caller uses the value.
                        return (T) response.getClass().getField("data").get(response);
                    } else {
                        errorCode.set(response.getApiRetCode());
                        errorDesc.set(response.getApiRetDesc());
                    }
                } else {
                    errorCode.set(response.getCode());
                    errorDesc.set(response.getDesc());
                }
            } else {
                errorCode.set(-1);
                errorDesc.set("request build or sign fail");
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorCode.set(-1);
            errorDesc.set(e.toString());
        }
        return null;
    }

    /**
     * Returns null when build or sign fails, on the first try or on the retry.
     */
    public <T extends TelberenResponse_inside> T request(TelberenRequest_inside request, int timeout) throws IOException {
        TelberenResponse_inside response = requestOnce(request, timeout, null);
        if (response != null) {
            // On 412, or on 401 for URIs starting with /device, one retry is made with the date
            // from the reply's date header, if it had one. The retry rebuilds and re-signs the
            // request with that date.
            if (response.getCode() == 412) { // Precondition Failed
                if (response.getDateStr() != null) {
                    LogHelper.w("LCSDK", "Response 412, request again with date[" + response.getDateStr() + "]", null);
                    response = requestOnce(request, timeout, response.getDateStr());
                }
            } else if (response.getCode() == 401 && request.getUri().startsWith("/device")) {
                if (response.getDateStr() != null) {
                    LogHelper.w("LCSDK", "Dms response 401, request again with date[" + response.getDateStr() + "]", null);
                    response = requestOnce(request, timeout, response.getDateStr());
                }
            }

            if (response != null) {
                // Only a 200 reply is parsed; any other reply keeps just its code, message,
                // session ID and date.
                LogHelper.i("LCSDK", "Response: " + response.getCode() + " " + response.getDesc(), null);
                if (response.getCode() == 200)
                    response.parse();
            }
        }

        return (T) response;
    }

    /**
     * One attempt: build, open, set method, sign, send and read. A build or sign failure returns
     * null, and network errors propagate as IOException.
     */
    private TelberenResponse_inside requestOnce(TelberenRequest_inside request, int timeout, String date) throws IOException {
        if (!request.build()) {
            LogHelper.e("LCSDK", "request build fail.", null);
            return null;
        }

        LogHelper.i("LCSDK", "Request : " + request.getUri(), null);

        HttpURLConnection conn;
        // These setters are static and change redirect handling for every connection in the
        // process.
        HttpURLConnection.setFollowRedirects(true);
        HttpsURLConnection.setFollowRedirects(true);

        // A host ending in ":443" forces HTTPS whatever protoType says, so "h:443" with PROTO_HTTP
        // is still opened over HTTPS.
        if (host.endsWith(":443") || protoType == PROTO_HTTPS) {
            URL url = new URL("https://" + this.host + request.getUri());
            conn = (HttpsURLConnection) url.openConnection();
        } else {
            URL url = new URL("http://" + this.host + request.getUri());
            conn = (HttpURLConnection) url.openConnection();
        }

        // The method must be set before sign, which reads it from conn. Only POST gets a
        // Content-Type header, and any other method is sent as GET.
        switch (request.getMethod()) {
            case GET:
                conn.setRequestMethod("GET");
                break;
            case POST:
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", request.getContentType());
                break;
            default:
                conn.setRequestMethod("GET");
                break;
        }
        if (!request.sign(conn, this.username, this.password, date, this.sessionid)) {
            LogHelper.e("LCSDK", "request sign fail. rest info: username:" + this.username
                    + " host:" + this.host, null);
            return null;
        }
        // A timeout of zero or less leaves the connection's own defaults.
        if (timeout > 0) {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
        }

        conn.setRequestProperty("Connection", "close");
        StringBuffer sbResponse = new StringBuffer();
        LogHelper.d("LCSDK", "rest request Method[" + conn.getRequestMethod() + "]", null);
        if (conn.getRequestMethod() == "POST") {
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            try {
                os.write(request.getBody().getBytes("UTF-8"));
                os.flush();
            } finally {
                os.close();
            }
        } else {
            conn.connect();
        }
        String body = "";
        int code = conn.getResponseCode();
        LogHelper.d("LCSDK", "httpRequest code:[" + code + "]", null);
        // The body is read only for 200, since getInputStream throws on error statuses; for other
        // codes it stays empty.
        if (code == 200) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String linebuf = "";
            try {
                // readLine drops line breaks, so a multi-line body is joined into one line.
                while ((linebuf = reader.readLine()) != null)
                    sbResponse.append(linebuf);
            } finally {
                reader.close();
            }
            body = sbResponse.toString();
        } else {
            LogHelper.e("LCSDK", "httpRequest error code:" + code, null);
        }
        // The request picks its own response type. Code, message, session ID and date are filled
        // in here, and parsing is left to the caller.
        TelberenResponse_inside response = request.createResponse();
        response.setCode(conn.getResponseCode());
        response.setDesc(conn.getResponseMessage());
        response.setBody(body);
        response.setSessionId(conn.getHeaderField("x-pcs-session-id"));

        // Each response type names its date header, such as x-pcs-date for SaaS replies; this
        // value drives the retry in request.
        String dateHeader = conn.getHeaderField(response.getDateHeader());
        if (dateHeader != null) {
            response.setDateStr(dateHeader);
        }

        return response;
    }
}
