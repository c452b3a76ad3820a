/*
 * Switches device and channel abilities. build serializes deviceId with the device and channels
 * lists, nested detail included, using Gson for buildSaasApi, and the Response from createResponse
 * maps a reply that holds only _nouse.
 */
package com.telberen.client.api.device.ability;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "device.ability.AbilityEnableConfig". Enables or disables abilities of a device and
 * its channels.
 */
public class AbilityEnableConfig extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("device.ability.AbilityEnableConfig", new Gson().toJson(this.data), "1398777");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public List<DeviceElement> device = new ArrayList<DeviceElement>();
        /**
         * Both lists start empty, so an unused one is sent as [] and not left out.
         */
        public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
        public static class DeviceElement {
            public String type;
            /**
             * enable is a String, so Gson sends whatever text is set, with no boolean check.
             */
            public String enable;
        }
        public static class ChannelsElement {
            /**
             * An int here, unlike the String channelId of the record and message requests.
             */
            public int channelId;
            public List<DetailElement> detail = new ArrayList<DetailElement>();
            public static class DetailElement {
                public String type;
                public String enable;
            }
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The error is only printed.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public int _nouse;
    }
}
