/*
 * Builds DMS requests with XML bodies and signs them with a WSSE UsernameToken. buildDmsApi
 * accepts a combined method and URI string and dispatches to the GET or POST builder; sign then
 * sets the Authorization and X-WSSE headers on the connection.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;
import com.mm.android.dahua.utility.LogHelper;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DmsApiRequest_inside extends TelberenRequest_inside {
    private boolean buildDmsApi(Method method, String uri, String body) {
        if (uri == null) {
            LogHelper.e("LCSDK", "DmsApiRequest build uri null", null);
            return false;
        }
        setMethod(method);
        setUri(uri);
        setBody(body);
        setContentType("application/xml");
        return true;
    }

    public boolean buildDmsApi(String method_and_uri, String body) {
        // The substring offsets 4 and 5 are the prefix lengths including the space, e.g. POST /a/b
        // gives /a/b; lowercase or other methods are logged and rejected.
        if (method_and_uri.startsWith("GET ")) {
            return buildDmsApiGet(method_and_uri.substring(4));
        } else if (method_and_uri.startsWith("POST ")) {
            return buildDmsApiPost(method_and_uri.substring(5), body);
        }

        LogHelper.e("LCSDK", "DmsApiRequest build methodAndUri malformat", null);
        return false;
    }

    public boolean buildDmsApiGet(String uri) {
        return buildDmsApi(Method.GET, uri, null);
    }
    public boolean buildDmsApiPost(String uri, String body) {

        return buildDmsApi(Method.POST, uri, body);
    }

    @Override
    public boolean sign(HttpURLConnection urlConnection, String username, String secretKey, String dateStr, String nouce) {
        // An empty username returns false before any header is set.
        if (username.isEmpty()) {
            return false;
        }
        String nonce = null;
        String date = null;
        String wsseHeader = null;

        if (dateStr == null) {
            // The format is UTC ISO-8601 to the second with a literal Z, fixed to the US locale so
            // digits are not localized.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            date = sdf.format(new Date());
        } else {
            date = dateStr;
        }
        nonce = Utils_inside.randomString(32);

        // PasswordDigest is Base64(SHA-1(nonce + date + secretKey)), using the same nonce and date
        // text that go into the header so the server can recompute it.
        String password = base64sha1(nonce + date + secretKey);

        wsseHeader = "UsernameToken Username=\"" + username + "\", " + "PasswordDigest=\"" + password + "\", " +
                "Nonce=\"" + nonce + "\", " + "Created=\"" + date + "\"";

        // setRequestProperty replaces any earlier value, so signing twice leaves only the last
        // headers.
        urlConnection.setRequestProperty("Authorization", "WSSE profile=\"UsernameToken\"");
        urlConnection.setRequestProperty("X-WSSE", wsseHeader);
        return true;
    }

    /**
     * Returns null when no SHA-1 provider exists, after printing the exception.
     */
    private String base64sha1(String nonceAndDateAndSecretKey) {
        String digest = null;
        try {
            byte[] sha1digest = new byte[0];
            try {
                sha1digest = MessageDigest.getInstance("SHA-1").digest(nonceAndDateAndSecretKey.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            digest = Base64_inside.encode(sha1digest);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }

}
