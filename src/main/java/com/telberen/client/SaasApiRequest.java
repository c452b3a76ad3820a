/*
 * Builds JSON POST requests that wrap caller data under a "data" key, and signs them with
 * HttpHsSignature. One sign variant adds the headers to an HttpURLConnection; the other returns
 * them as a CRLF-joined text block. Both compute the same values: a Base64 client-UA JSON, a
 * Base64 MD5 of the body, a 32-character nonce, a date, an optional session and request id, and
 * the revision. The revision is stored by buildSaasApi and read by sign, so a build call must come
 * first for it to be sent.
 */
package com.telberen.client;

import com.telberen.signature.HttpHsSignature;
import com.telberen.utils.Base64;
import com.telberen.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SaasApiRequest extends TelberenRequest {
    /**
     * Revision given to buildSaasApi and sent as x-pcs-apiver; stays "" until a build call.
     */
    private String mSvnRev = "";

    /**
     * Null data becomes an empty object, giving the body {"data":{}}. The object is turned to text
     * and re-parsed by the String overload.
     */
    public boolean buildSaasApi(String api, JSONObject data, String rev) {
        JSONObject dataObj = data;
        if (data == null) {
            dataObj = new JSONObject();
        }
        mSvnRev = rev;
        return buildSaasApi(api, dataObj.toString(), mSvnRev);
    }

    public boolean buildSaasApi(String api, String data, String rev) {
        JSONObject body = new JSONObject();
        try {
            // The text must be a JSON object. "{\"a\":1}" gives the body {"data":{"a":1}}, while
            // "[1]" throws JSONException and returns false. Because the setters come after this,
            // nothing on the request changes on failure.
            JSONObject dataObj = new JSONObject(data);
            body.put("data", dataObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        setMethod(TelberenRequest.Method.POST);
        // The api string is appended straight to the prefix with no separator added.
        setUri(TelberenClientEnvironment.getSaasPrefixUri() + api);
        setBody(body.toString());
        setContentType("application/json");
        mSvnRev = rev;
        return true;
    }

    /**
     * Returns false with nothing added when the URL cannot be turned into a URI or the UA JSON
     * cannot be built. Any exception during signing or while adding headers also returns false,
     * but headers already added before that point stay on the connection.
     */
    @Override
    public boolean sign(HttpURLConnection conn, String secretID, String secretKey, String date, String sessionID, String requestId) {
        HttpHsSignature signature = new HttpHsSignature();
        signature.setMethod(conn.getRequestMethod());
        try {
            // The raw, still-encoded path and query of the connection's URL are what get signed.
            signature.setUriPath(conn.getURL().toURI().getRawPath());
            signature.setUriQuery(conn.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // client-ua
        JSONObject uaData = new JSONObject();
        // Client-UA fields come from TelberenClientEnvironment. The JSON is Base64-encoded at 256
        // using the platform default charset from getBytes().
        try {
            uaData.put("clientType", TelberenClientEnvironment.getClientUaClientType());
            uaData.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
            uaData.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
            uaData.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
            uaData.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
            uaData.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
            uaData.put("appid", TelberenClientEnvironment.getClientUaAppid());
            uaData.put("project", TelberenClientEnvironment.getClientUaProject());
            uaData.put("language", TelberenClientEnvironment.getClientUaLanguage());
            uaData.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
            uaData.put("timezoneOffset", TelberenClientEnvironment.getClientUaTimezoneOffset());
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        signature.setClientUaInfo(Base64.encode(uaData.toString().getBytes()));
        signature.setVersion(TelberenClientEnvironment.getApiVersion());

        // The MD5 covers getBody(), the body set by buildSaasApi.
        String bodyMd5 = Utils.base64Md5(getBody());
        signature.setContentMd5(bodyMd5);
        signature.setUsername(secretID);

        // A new 32-character nonce is made on each call.
        String nonceCode = Utils.randomString(32);
        signature.setNonceCode(nonceCode);

        // A null date means the current time is used and its formatted string is sent; otherwise
        // the given string is set and sent as it is.
        if (date == null) {
            signature.setDate(new Date());
            date = signature.getDateString();
        } else {
            signature.setDateString(date);
        }

        if (sessionID != null)
            signature.setSessionId(sessionID);

        // An empty request id is treated the same as null and is not set.
        if (requestId != null && !requestId.equals("")) {
            signature.setRequestId(requestId);
        }

        signature.setSvnRev(mSvnRev);
        signature.setContentType(getContentType());

        try {
            // The header values are read back from the same signature object that produced the
            // signature string.
            String signatureStr = signature.signSaas(secretKey);

            // set request property
            conn.addRequestProperty("Content-MD5", signature.getContentMd5());
            conn.addRequestProperty("x-pcs-username", signature.getUsername());
            conn.addRequestProperty("x-pcs-apiver", signature.getSvnRev());
            conn.addRequestProperty("x-pcs-nonce", signature.getNonceCode());
            conn.addRequestProperty("x-pcs-date", signature.getDateString());
            if (signature.getSessionId() != null)
                conn.addRequestProperty("x-pcs-session-id", signature.getSessionId());

            conn.addRequestProperty("x-pcs-signature", signatureStr);
            conn.addRequestProperty("x-pcs-client-ua", signature.getClientUaInfo());
            if (!signature.getRequestId().equals("")) {
                conn.addRequestProperty("x-pcs-request-id", signature.getRequestId());
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String sign(String path, String method, String secretID, String secretKey, String date, String sessionID, String requestId) {
        HttpHsSignature signature = new HttpHsSignature();
        signature.setMethod(method);
        signature.setUriPath(path);
        signature.setUriQuery(null);

        // client-ua
        JSONObject uaData = new JSONObject();
        try {
            uaData.put("clientType", TelberenClientEnvironment.getClientUaClientType());
            uaData.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
            uaData.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
            uaData.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
            uaData.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
            uaData.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
            uaData.put("appid", TelberenClientEnvironment.getClientUaAppid());
            uaData.put("project", TelberenClientEnvironment.getClientUaProject());
            uaData.put("language", TelberenClientEnvironment.getClientUaLanguage());
            uaData.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
            uaData.put("timezoneOffset", TelberenClientEnvironment.getClientUaTimezoneOffset());
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        signature.setClientUaInfo(Base64.encode(uaData.toString().getBytes()));
        signature.setVersion(TelberenClientEnvironment.getApiVersion());

        String bodyMd5 = Utils.base64Md5(getBody());
        signature.setContentMd5(bodyMd5);
        signature.setUsername(secretID);

        String nonceCode = Utils.randomString(32);
        signature.setNonceCode(nonceCode);

        if (date == null) {
            signature.setDate(new Date());
            date = signature.getDateString();
        } else {
            signature.setDateString(date);
        }

        if (sessionID != null)
            signature.setSessionId(sessionID);

        if (requestId != null && !requestId.equals("")) {
            signature.setRequestId(requestId);
        }

        signature.setSvnRev(mSvnRev);
        signature.setContentType(getContentType());

        try {
            String signatureStr = signature.signSaas(secretKey);

            // set request property
            String requestProperty = "";
            // Each line is "Name: value\r\n" except the client-ua line, which has no trailing
            // CRLF. With request id "r1" the block ends in "x-pcs-client-ua:
            // <ua>\r\nx-pcs-request-id: r1".
            requestProperty  += "Content-MD5: " + signature.getContentMd5() + "\r\n";
            requestProperty  += "x-pcs-username: " + signature.getUsername() + "\r\n";
            requestProperty  += "x-pcs-apiver: " + signature.getSvnRev() + "\r\n";
            requestProperty  += "x-pcs-nonce: " + signature.getNonceCode() + "\r\n";
            requestProperty  += "x-pcs-date: " + signature.getDateString() + "\r\n";
            if (signature.getSessionId() != null)
                requestProperty  += "x-pcs-session-id: " + signature.getSessionId() + "\r\n";

            requestProperty  += "x-pcs-signature: " + signatureStr + "\r\n";
            requestProperty  += "x-pcs-client-ua: " + signature.getClientUaInfo();
            if (!signature.getRequestId().equals("")) {
                requestProperty  += "\r\n" + "x-pcs-request-id: " + signature.getRequestId();
            }

            return requestProperty;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
