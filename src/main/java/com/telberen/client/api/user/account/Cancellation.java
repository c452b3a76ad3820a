/*
 * Submits the account, type and validation code from data through buildSaasApi as Gson JSON, then
 * parses the reply into three boolean flags in ResponseData. data is read only when build runs, so
 * fill it beforehand.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class Cancellation extends SaasApiRequest {
    
    @Override
    public boolean build() {
        return buildSaasApi( "user.account.Cancellation", new Gson().toJson(this.data), "1297616");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Cancellation.Response();
    }

    public static class Response extends SaasApiResponse {
        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Gson leaves any flag missing from the body at false, so a false bOpenUser,
                // bHaveBindDev or bMallOrder cannot be told apart from an absent one.
                data = gson.fromJson(json.toString(), Cancellation.ResponseData.class);
            } catch (JsonParseException ex) {
                ex.printStackTrace();
            }
        }

        public Cancellation.ResponseData data;
    }

    public static class ResponseData {
        public boolean bOpenUser;
        public boolean bHaveBindDev;
        public boolean bMallOrder;

    }

    /**
     * 取消账户
     */
    public Cancellation.RequestData data = new Cancellation.RequestData();
    public static class RequestData {
        public String account;
        public String type;
        public String validCode;
    }
}
