/*
 * Sends area code, account, validation code and type as Gson JSON through buildSaasApi, the same
 * input fields as BindEmailOrPhone. Here the reply is parsed into profile fields: userId, avatar
 * URL and MD5, nickname and country.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class ThirdAccountBindEmailOrPhone extends SaasApiRequest {

    @Override
    public boolean build() {
        return buildSaasApi( "user.account.ThirdAccountBindEmailOrPhone", new Gson().toJson(this.data), "1424122");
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
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException ex) {
                // Parse errors are printed and not rethrown, leaving data null on a fresh
                // Response, so check it before reading userId.
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        /**
         * Declared long to take ids beyond int range; it is 0 if the reply omits it.
         */
        public long userId;
        public String avatarUrl;
        public String avatarMD5;
        public String nickname;
        public String country;

    }

    /**
     * 第三方绑定手机号/邮箱
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public String areaCode;
        public String account;
        public String validCode;
        public String type;
    }
}
