/*
 * Sends the area code, account, validation code and type held in data as Gson JSON through
 * buildSaasApi. createResponse yields a Response whose ResponseData holds only a placeholder, so
 * nothing of use is read from the reply here.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class BindEmailOrPhone extends SaasApiRequest {
    
    @Override
    public boolean build() {
        // Gson leaves out fields that are null. For example, with areaCode unset only account,
        // validCode and type are sent.
        return buildSaasApi( "user.account.BindEmailOrPhone", new Gson().toJson(this.data), "1404080");
    }

    @Override
    public TelberenResponse createResponse() {
        return new BindEmailOrPhone.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), BindEmailOrPhone.ResponseData.class);
            } catch (JsonParseException ex) {
                // On malformed JSON the exception is only printed and no error reaches the caller
                // from here. data keeps its earlier value, which is null on a fresh Response.
                ex.printStackTrace();
            }
        }

        public BindEmailOrPhone.ResponseData data;
    }

    public static class ResponseData {
        public int _nouse;

    }

    /**
     * 请求绑定手机号/邮箱
     */
    public BindEmailOrPhone.RequestData data = new BindEmailOrPhone.RequestData();
    public static class RequestData {
        public String areaCode;
        public String account;
        public String validCode;
        public String type;
    }
}
