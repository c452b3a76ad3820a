/*
 * Sends deviceId and two string flags as a Gson JSON body, and reads the reply into a ResponseData
 * holding only _nouse. data must be filled in before build, which serializes it.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "device.manager.UserDeviceUnbind". Unbinds a device from the user;
 * deleteCloudRecords and deleteCloudAlarms say whether its cloud data goes too.
 */
public class UserDeviceUnbind extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean for the method name, the JSON of data and a fixed third
        // string.
        return buildSaasApi("device.manager.UserDeviceUnbind", new Gson().toJson(this.data), "1393251");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * Both flags are Strings and are sent exactly as set, quoted, with no conversion to
         * boolean. A flag left null is omitted from the body.
         */
        public String deleteCloudRecords;
        public String deleteCloudAlarms;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, so data stays null. Other
                // exceptions are not caught here.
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
