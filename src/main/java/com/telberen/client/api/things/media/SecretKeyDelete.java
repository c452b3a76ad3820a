/*
 * Sends the stream key removal call: the caller fills data, and build turns it into JSON with Gson
 * and passes it to buildSaasApi with the API name and a fixed string. createResponse supplies a
 * fresh Response, whose parseData maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.things.media;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "things.media.SecretKeyDelete". Removes the stream encryption key of a device.
 */
public class SecretKeyDelete extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson runs here, so data must be complete before build is called. Null strings are left
        // out of the JSON: setting only deviceId to "d1" gives {"deviceId":"d1"}.
        return buildSaasApi("things.media.SecretKeyDelete", new Gson().toJson(this.data), "1328137");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String accessToken;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Nothing in the reply is read here; _nouse stays 0 unless a key of that name comes back.
         */
        public int _nouse;
    }
}
