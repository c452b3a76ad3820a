/*
 * Sends account, nickname and type as Gson JSON through buildSaasApi, and parses the reply into a
 * numeric userId and an isExists flag. Fill data before build, since build serializes it then, and
 * read Response.data only after parsing.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeveloperAppUserRegister extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.DeveloperAppUserRegister", new Gson().toJson(this.data), "1235086");
    }

    @Override
    public TelberenResponse createResponse() {
        return new DeveloperAppUserRegister.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), DeveloperAppUserRegister.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public DeveloperAppUserRegister.ResponseData data;
    }

    public static class ResponseData {
        /**
         * Declared long, so Gson reads a large JSON number here without int overflow. If the reply
         * omits it, it stays 0.
         */
        public long userId;
        /**
         * Gson matches the key "isExists" exactly; when it is absent the value is false.
         */
        public boolean isExists;

    }

    /**
     * 注册账号
     */
    public DeveloperAppUserRegister.RequestData data = new DeveloperAppUserRegister.RequestData();
    public static class RequestData {
        public String account;
        public String nickname;
        public String type;
    }
}
