/*
 * Sends deviceId and channelId as a Gson JSON body, and reads the reply into a ResponseData with
 * one boolean, enable. The Response from createResponse fills data in parseData.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "device.info.GetPushRemindSwitch". Reads whether push reminders are on for a
 * channel.
 */
public class GetPushRemindSwitch extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // build serializes data when it is called and returns buildSaasApi's boolean.
        return buildSaasApi("device.info.GetPushRemindSwitch", new Gson().toJson(this.data), "1411797");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * channelId is a String here, so channel 0 is set as "0" and sent quoted. A null channelId
         * is omitted.
         */
        public String channelId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // Only JsonParseException is caught, and it is printed, leaving data null.
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * enable is a primitive boolean, so a reply without the key gives false, the same as an
         * explicit false.
         */
        public boolean enable;
    }
}
