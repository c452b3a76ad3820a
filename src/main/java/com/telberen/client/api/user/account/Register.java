/*
 * Sends validation code, password, area code, account, type and country as Gson JSON through
 * buildSaasApi. The reply is parsed into a ResponseData that has only a placeholder field, so data
 * carries nothing of use.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Register extends SaasApiRequest {

    @Override
    public boolean build() {
        return buildSaasApi( "user.account.Register", new Gson().toJson(this.data), "1368919");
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
        public int _nouse;

    }

    /**
     * 注册
     */
    public RequestData data = new RequestData();
    public static class RequestData {
        public String validCode;
        public String password;
        public String areaCode;
        public String account;
        public String type;
        public String country;

    }
}
