/*
 * Builds and signs JSON POST requests for a civil API. buildCivilApi wraps the caller's data in an
 * envelope of client fields from TelberenClientEnvironment_inside and sets method, URI, body and
 * content type; sign later reads that body back through getBody to hash it, so build must run
 * before sign. sign computes an HttpHsSignature from the connection's method, path and query plus
 * body MD5, nonce and date, then writes the result as x-hs request headers.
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

public abstract class CivilApiRequest_inside extends TelberenRequest_inside {

    public boolean buildCivilApi(String method, JSONObject data) {
        // A null data object is sent as an empty JSON object rather than being omitted.
        String jsonDataString = (data == null) ? (new JSONObject()).toString() : data.toString();
        return buildCivilApi(method, jsonDataString);
    }

    public boolean buildCivilApi(String method, String jsonDataString) {
        JSONObject bodyJson = new JSONObject();
        try {
            bodyJson.put("clientType", TelberenClientEnvironment_inside.getClientType());
            bodyJson.put("clientMac", TelberenClientEnvironment_inside.getClientMac());
            bodyJson.put("clientPushId", TelberenClientEnvironment_inside.getClientPushId());
            bodyJson.put("clientVersion", TelberenClientEnvironment_inside.getClientVersion());
            if(TelberenClientEnvironment_inside.getClientTimezone() != null) {
                bodyJson.put("clientTimezone", TelberenClientEnvironment_inside.getClientTimezone());
            }
            bodyJson.put("project", TelberenClientEnvironment_inside.getProject());
            bodyJson.put("method", method);
            // The string is parsed back into a JSONObject so data nests as an object, not a quoted
            // string; malformed JSON ends in false before any request field is set.
            bodyJson.put("data", new JSONObject(jsonDataString));
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        setMethod(TelberenRequest_inside.Method.POST);
        // The API method name is appended to the prefix, so the same name appears both in the URI
        // and in the body's method field.
        setUri(TelberenClientEnvironment_inside.getPrefixUri() + method);
        setBody(bodyJson.toString());
        setContentType("application/json");
        return true;
    }

    @Override
    public boolean sign(HttpURLConnection urlConnection, String username, String secretKey, String date, String nonce) {
        HttpHsSignature_inside httpHsSignature = new HttpHsSignature_inside();
        httpHsSignature.setMethod(urlConnection.getRequestMethod());
        try {
            httpHsSignature.setUriPath(urlConnection.getURL().toURI().getRawPath());
            httpHsSignature.setUriQuery(urlConnection.getURL().toURI().getRawQuery());
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }

        // The client UA block is built only when at least one of the five UA fields is non-empty.
        if(!"".equals(TelberenClientEnvironment_inside.getClientUaClientType()) || !"".equals(TelberenClientEnvironment_inside.getClientUaClientVersion())
                || !"".equals(TelberenClientEnvironment_inside.getClientUaClientOV()) || !"".equals(TelberenClientEnvironment_inside.getClientUaTerminalModel())
                || !"".equals(TelberenClientEnvironment_inside.getClientUaTerminalId())) {

            JSONObject clientUaInfoJson = new JSONObject();
            try {
                clientUaInfoJson.put("clientType", TelberenClientEnvironment_inside. getClientUaClientType());
                clientUaInfoJson.put("clientVersion", TelberenClientEnvironment_inside.getClientUaClientVersion());
                clientUaInfoJson.put("clientOV", TelberenClientEnvironment_inside.getClientUaClientOV());
                clientUaInfoJson.put("terminalModel", TelberenClientEnvironment_inside.getClientUaTerminalModel());
                clientUaInfoJson.put("terminalId", TelberenClientEnvironment_inside.getClientUaTerminalId());
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }


            String clientUaInfo = null;
            try {
                // The UA fields are sent as the Base64 of their UTF-8 JSON text; if UTF-8 were
                // unavailable, null would be passed on.
                clientUaInfo = Base64_inside.encode(clientUaInfoJson.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Should never happen.
                e.printStackTrace();
            }

            httpHsSignature.setClientUaInfo(clientUaInfo);
        }

        httpHsSignature.setVersion(TelberenClientEnvironment_inside.getApiVersion());
        // The hex MD5 of the body set by buildCivilApi ties the signature to that body text.
        httpHsSignature.setContentMd5(Utils_inside.md5hex(getBody()));
        httpHsSignature.setUsername(username);
        // A fresh 32-character random nonce is made for each call and sent as x-hs-nonce.
        httpHsSignature.setNonceCode(Utils_inside.randomString(32));
        if (date == null) {
            // With no date given, the current time is set and then read back as a string so the
            // x-hs-date header carries the same text that was signed.
            httpHsSignature.setDate(new Date());
            date = httpHsSignature.getDateString();
        } else {
            httpHsSignature.setDateString(date);
        }
        String signature = null;
        try {
            // Headers are added only after signing returns; an exception from signing or header
            // writing is printed and yields false.
            signature = httpHsSignature.sign(secretKey);
            urlConnection.addRequestProperty("x-hs-apiver", httpHsSignature.getVersion());
            if(httpHsSignature.getClientUaInfo().length() > 0) {
                urlConnection.addRequestProperty("x-hs-client-ua", httpHsSignature.getClientUaInfo());
            }
            urlConnection.addRequestProperty("x-hs-username", httpHsSignature.getUsername());
            urlConnection.addRequestProperty("x-hs-signature", signature);
            urlConnection.addRequestProperty("x-hs-contentmd5", httpHsSignature.getContentMd5());
            urlConnection.addRequestProperty("x-hs-nonce", httpHsSignature.getNonceCode());
            urlConnection.addRequestProperty("x-hs-date", date);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
