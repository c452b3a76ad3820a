/*
 * Sends deviceId and clientLocalTime as a Gson JSON body, and parses the reply into ResponseData
 * with an int time and a clientLocalTime string. The body reflects data when build is called.
 */
package com.telberen.client.api.things.control;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "things.control.StartSiren". Starts the siren of a device; the reply gives the
 * countdown and the device time.
 */
public class StartSiren extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean for the method name, the JSON of data and a fixed third
        // string.
        return buildSaasApi("things.control.StartSiren", new Gson().toJson(this.data), "1424441");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * clientLocalTime is a String and is sent as set. A null value is left out of the body.
         */
        public String clientLocalTime;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught and printed, and data then stays null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * time is a primitive int, so a reply without it reads as 0.
         */
        public int time;
        public String clientLocalTime;
    }
}
