/*
 * Builds and signs POST requests for the SaaS API. buildSaasApi wraps the caller's JSON under a
 * "data" key, prefixes the URI with the environment's SaaS prefix and stores the revision string.
 * sign later turns the connection's method, path, query, body digest, credentials and client
 * details into signed x-pcs-* headers. Both calls share the body, content type and mSvnRev, so
 * buildSaasApi must run before sign, and each step reports failure by returning false rather than
 * throwing.
 */
package com.cloud.saas.common.rest.client;

import com.cloud.saas.common.rest.signature.HttpHsSignature_inside;
import com.cloud.saas.common.rest.utils.Base64_inside;
import com.cloud.saas.common.rest.utils.Utils_inside;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiRequest_inside extends TelberenRequest_inside {
    /**
     * Revision string set by buildSaasApi; sign puts it into the signature and sends it as
     * x-pcs-apiver, and it stays empty if no build ran.
     */
    private String mSvnRev = "";

    public boolean buildSaasApi(String uri, JSONObject data, String svnRev) {
        // A null data object is sent as an empty JSON object, giving the body {"data":{}}.
        if (data == null) {
            data = new JSONObject();
        }

        mSvnRev = svnRev;
        return buildSaasApi(uri, data.toString(), mSvnRev);
    }

    public boolean buildSaasApi(String uri, String data, String svnRev) {
        JSONObject wrappedData = new JSONObject();
        try {
            // The string must parse as a JSON object; on a parse error nothing is set on the
            // request and false is returned.
            wrappedData.put("data", new JSONObject(data));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        setMethod(Method.POST);

        // The prefix is joined as is, so with the default "/pcs/v1/" and uri "user/info" the
        // request becomes POST /pcs/v1/user/info with body {"data":{...}}.
        setUri(TelberenClientEnvironment_inside.getSaasPrefixUri() + uri);
        setBody(wrappedData.toString());
        setContentType("application/json");

        mSvnRev = svnRev;

        return true;
    }

    /**
     * Called after the method is set on conn and before the body is written. date is null on a
     * first try and the server's date string on a retry, and sessionid is optional.
     */
    @Override
    public boolean sign(HttpURLConnection conn, String username, String password, String date, String sessionid) {
        HttpHsSignature_inside signature = new HttpHsSignature_inside();
        signature.setMethod(conn.getRequestMethod());
        try {
            // The raw, still percent-encoded path and query are signed.
            signature.setUriPath(conn.getURL().toURI().getRawPath());
            signature.setUriQuery(conn.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // Client details from the environment are sent as Base64 of this JSON's UTF-8 bytes in
        // x-pcs-client-ua.
        JSONObject clientUa = new JSONObject();
        try {
            clientUa.put("clientType", TelberenClientEnvironment_inside.getClientUaClientType());
            clientUa.put("clientVersion", TelberenClientEnvironment_inside.getClientUaClientVersion());
            clientUa.put("clientOV", TelberenClientEnvironment_inside.getClientUaClientOV());
            clientUa.put("terminalModel", TelberenClientEnvironment_inside.getClientUaTerminalModel());
            clientUa.put("terminalId", TelberenClientEnvironment_inside.getClientUaTerminalId());
            clientUa.put("appid", TelberenClientEnvironment_inside.getClientUaAppid());
            clientUa.put("project", TelberenClientEnvironment_inside.getClientUaProject());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        String base64ClientUa = null;
        try {
            base64ClientUa = Base64_inside.encode(clientUa.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        signature.setClientUaInfo(base64ClientUa);
        signature.setVersion(TelberenClientEnvironment_inside.getApiVersion());
        // The MD5 of the body built by buildSaasApi is part of the signature and is also sent as
        // Content-MD5.
        signature.setContentMd5(Utils_inside.base64Md5(getBody()));
        signature.setUsername(username);
        // Each call gets a fresh 32-character random nonce, so a retry is signed differently from
        // the first try.
        signature.setNonceCode(Utils_inside.randomString(32));

        // Without a server date the current time is used; the client passes the date from a
        // rejected reply when it retries.
        if (date == null) {
            signature.setDate(new Date());
        } else {
            signature.setDateString(date);
        }

        if (sessionid != null) {
            signature.setSessionId(sessionid);
        }

        signature.setSvnRev(mSvnRev);
        signature.setContentType(getContentType());

        try {
            // The signature is computed before any header is added, so a signing exception returns
            // false with no x-pcs-* headers on conn.
            String sign = signature.signSaas(password);
            conn.addRequestProperty("Content-MD5", signature.getContentMd5());
            conn.addRequestProperty("x-pcs-username", signature.getUsername());
            // The revision string goes out as x-pcs-apiver, while the environment's API version
            // only enters the signature.
            conn.addRequestProperty("x-pcs-apiver", signature.getSvnRev());
            conn.addRequestProperty("x-pcs-nonce", signature.getNonceCode());
            conn.addRequestProperty("x-pcs-date", signature.getDateString());
            if (signature.getSessionId() != null)
                conn.addRequestProperty("x-pcs-session-id", signature.getSessionId());
            conn.addRequestProperty("x-pcs-signature", sign);
            conn.addRequestProperty("x-pcs-client-ua", signature.getClientUaInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
