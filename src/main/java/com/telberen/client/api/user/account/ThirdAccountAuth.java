/*
 * Sends the apple user id, type, identity token, nickname and auth code from data as Gson JSON
 * through buildSaasApi. It parses the reply into token, username and sessionId. Only the request
 * fields that are not null are sent, so callers set just the ones they need.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountAuth extends SaasApiRequest {

    @Override
    public boolean build() {
        return buildSaasApi( "user.account.ThirdAccountAuth", new Gson().toJson(this.data), "1580766");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson matches names exactly and case-sensitively, so the reply must use "token",
                // "username" and "sessionId" as written. Keys that match no field are ignored.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public String token;
        public String username;
        public String sessionId;

    }

    /**
     * 第三方授权
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public String appleUserId;
        public String type;
        public String identityToken;
        public String nickName;
        public String authCode;

    }
}
