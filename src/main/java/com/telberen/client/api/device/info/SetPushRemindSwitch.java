/*
 * Sends deviceId, channelId and a boolean enable as a Gson JSON body, and reads the reply into a
 * ResponseData holding only _nouse. data must be set before build serializes it.
 */
package com.telberen.client.api.device.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "device.info.SetPushRemindSwitch". Turns push reminders of a channel on or off.
 */
public class SetPushRemindSwitch extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean for the method name, the JSON body and a fixed third
        // string.
        return buildSaasApi("device.info.SetPushRemindSwitch", new Gson().toJson(this.data), "1411797");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        /**
         * enable is a primitive boolean and is always written. If it is never set, the request
         * sends "enable":false.
         */
        public boolean enable;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data stays null. An empty
                // reply object gives _nouse 0.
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
