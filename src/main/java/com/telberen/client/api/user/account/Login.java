/*
 * Sends only a timezone offset, as Gson JSON through buildSaasApi. It parses the reply into a
 * profile: id, nickname, contact fields, avatar URL and MD5, country, two entry URLs, and a list
 * of type and nickname pairs. createResponse supplies the Response that does the parsing, and
 * callers read Response.data afterwards.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Login extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.Login", new Gson().toJson(this.data), "1377484");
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
                ex.printStackTrace();
            }
        }

        public ResponseData data;
    }

    public static class ResponseData {
        public long userId;
        public String avatarUrl;
        public String nickname;
        public String areaCode;
        public String phone;
        public String email;
        /**
         * Stays an empty list when the reply lacks thirdAccounts, so iterating needs no null check
         * in that case. Gson replaces the list rather than adding to it.
         */
        public List<ThirdAccountsElement> thirdAccounts = new ArrayList<>();
        public String avatarMD5;
        public String country;
        public String entryUrl;
        public String entryUrlV2;
        public static class ThirdAccountsElement {
            public String type;
            public String nickname;
        }

    }

    /**
     * 登录
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        /**
         * A primitive int, so it is always sent, as 0 when unset: {"timezoneOffset":0}.
         */
        public int timezoneOffset;

    }
}
