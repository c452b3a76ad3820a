/*
 * The caller sets appKey and clientPushId in data. build() serialises data with Gson and passes
 * it, with the method name, to buildSaasApi. The Response from createResponse() maps the reply's
 * push settings, including the receiveTime array, into ResponseData.
 */
package com.telberen.client.api.user.push;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "user.push.GetClientPushConfig". Reads the push settings of this client.
 */
public class GetClientPushConfig extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("user.push.GetClientPushConfig", new Gson().toJson(this.data), "1411797");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * These go out as two flat top-level fields; Gson leaves a null one out of the JSON.
         */
        public String appKey;
        public String clientPushId;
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
        /**
         * status and timezoneOffset are ints, so missing keys read as 0.
         */
        public int status;
        public String language;
        public String timeFormat;
        public String sound;
        public int timezoneOffset;
        /**
         * The list starts empty, so a reply without receiveTime gives an empty list, while an
         * explicit JSON null sets it to null.
         */
        public List<String> receiveTime = new ArrayList<String>();
    }
}
