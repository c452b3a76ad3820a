/*
 * Sends "ai.geofence.SetPresetDeviceActionConfig" with one presetId and its per-device actions,
 * and parses a reply that holds only _nouse. The request has the same nested shape as one
 * presetInfo entry's actions in GetPresetDeviceActionConfig, but its classes are separate types.
 * build() serializes data with Gson for buildSaasApi, and createResponse() supplies the Response.
 */
package com.telberen.client.api.ai.geofence;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetPresetDeviceActionConfig extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String presetId;
        /**
         * Each element names a channel and device, and its devAction list gives an enable flag per
         * actionType. Both lists start empty and are sent as [] when nothing is added.
         */
        public List<ActionsElement> actions = new ArrayList<ActionsElement>();
        public static class ActionsElement {
            public String channelId;
            public String deviceId;
            /**
             * Because these are distinct classes, entries read from GetPresetDeviceActionConfig
             * must be copied field by field before they can be added here.
             */
            public List<DevActionElement> devAction = new ArrayList<DevActionElement>();
            public static class DevActionElement {
                public String actionType;
                /**
                 * A primitive, so it is always written, as false when it is not set.
                 */
                public boolean enable;
            }
        }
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
        return super.buildSaasApi("ai.geofence.SetPresetDeviceActionConfig", strJson, "1262012");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
