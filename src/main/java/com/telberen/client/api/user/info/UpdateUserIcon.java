/*
 * The caller sets data.pic. build() serialises data with Gson and passes it, with the method name,
 * to buildSaasApi. The Response from createResponse() reads the new avatarUrl and avatarMD5 from
 * the reply.
 */
package com.telberen.client.api.user.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "user.info.UpdateUserIcon". Uploads a new avatar (pic, Base64).
 */
public class UpdateUserIcon extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.info.UpdateUserIcon", new Gson().toJson(this.data), "1411797");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * Base64.encode in com.telberen.utils produces a padded string in the form this field
         * expects. If pic is left null, Gson leaves it out and the body is {}.
         */
        public String pic;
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
        /**
         * Both fields are null when their keys are missing from the reply.
         */
        public String avatarUrl;
        public String avatarMD5;
    }
}
