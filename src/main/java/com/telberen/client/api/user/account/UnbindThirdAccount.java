/*
 * The caller sets type and authCode in data. build() serialises data with Gson and passes it, with
 * the method name, to buildSaasApi. createResponse() supplies the Response that receives the
 * reply.
 */
package com.telberen.client.api.user.account;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "user.account.UnbindThirdAccount". Removes a third-party account from the account.
 */
public class UnbindThirdAccount extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.account.UnbindThirdAccount", new Gson().toJson(this.data), "1377484");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * type and authCode go out as two flat top-level fields; Gson leaves a null one out of the
     * JSON.
     */
    public static class RequestData {
        public String type;
        public String authCode;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A reply that does not fit ResponseData prints a trace and leaves data null on a
                // fresh Response.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
