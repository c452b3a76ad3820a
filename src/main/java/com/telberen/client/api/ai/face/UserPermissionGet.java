/*
 * Requests "ai.face.UserPermissionGet" and reads back a single result string. RequestData has only
 * the int _nouse, so build() sends {"_nouse":0} unless the caller changes it, then passes that
 * JSON to buildSaasApi.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class UserPermissionGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Stays null when the reply has no "result" key. If the JSON fails to parse, data itself
         * stays null.
         */
        public String result;
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(data.toString(), ResponseData.class);
            } catch (JsonParseException jpe) {
                jpe.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        String strJson = gson.toJson(data);
        return super.buildSaasApi("ai.face.UserPermissionGet", strJson, "1355713");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
