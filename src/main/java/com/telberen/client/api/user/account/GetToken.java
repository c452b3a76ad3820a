/*
 * build() serialises the empty RequestData, which always gives {}, and passes it with the method
 * name to buildSaasApi. The Response from createResponse() copies username, sessionId, token and
 * failNum from the reply.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "user.account.GetToken". Reads the login token and session of the signed-in account;
 * failNum is set after failed logins.
 */
public class GetToken extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.GetToken", new Gson().toJson(this.data), "1377484");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {

    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException only the trace is printed, so data stays null on a fresh
                // Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public String username;
        public String sessionId;
        public String token;
        /**
         * failNum is a String, not a count: a JSON number is kept as its text and a missing key
         * leaves null.
         */
        public String failNum;
    }
}
