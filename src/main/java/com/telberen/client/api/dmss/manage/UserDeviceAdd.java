/*
 * Sends the description of one device as a Gson JSON body of string fields, and parses the reply
 * into a ResponseData holding only _nouse. The same set of fields appears in the modify request
 * and in each entry of the device list reply. data must be filled in before build, which
 * serializes it at once.
 */
package com.telberen.client.api.dmss.manage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * Request for "dmss.manage.UserDeviceAdd". Stores a locally added (IP/DDNS) device in the user's
 * cloud list.
 */
public class UserDeviceAdd extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Returns buildSaasApi's boolean for the method name, the JSON of data and a fixed third
        // string.
        return buildSaasApi("dmss.manage.UserDeviceAdd", new Gson().toJson(this.data), "1420548");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * did is the key the delete and modify requests also use to name the entry.
         */
        public String did;
        public String deviceName;
        public String deviceIp;
        public String devicePort;
        public String deviceUserName;
        public String devicePassword;
        public String deviceSerialNumber;
        public String deviceDdnsDomain;
        public String deviceAddType;
        /**
         * Numeric-looking values such as devicePort and channelCount are Strings, so a port of 80
         * must be set as "80" and is sent quoted.
         */
        public String channelCount;
        public String moduleType;
        public String previewType;
        public String playbackType;
        public String isSupportPreview;
        public String hasVto;
        public String roomName;
        public String showRoomName;
        public String soundOnly;
        /**
         * Any field left null, including extra, is absent from the body rather than sent as null.
         */
        public String extra;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and not rethrown, so data stays null. An empty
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
