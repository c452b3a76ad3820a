/*
 * Sends "ai.geofence.GetPresetDeviceActionConfig" with a list of preset ids and reads back
 * presetInfo. Each preset in that list carries its name, open flag, location, range, remark and
 * last action, plus per-device actions, and each of those holds devAction entries that pair an
 * actionType with an enable flag. build() serializes data with Gson for buildSaasApi, and the
 * Response from createResponse() maps the reply through all three nested lists.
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

public class GetPresetDeviceActionConfig extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Gson fills three nested levels, presetInfo, then actions, then devAction. Each level
         * starts as an empty list, so a missing key gives an empty list rather than null.
         */
        public List<PresetInfoElement> presetInfo = new ArrayList<PresetInfoElement>();
        public static class PresetInfoElement {
            public String presetId;
            public String presetName;
            public boolean isOpen;
            /**
             * These coordinates and the range are Strings as received; nothing here parses them as
             * numbers.
             */
            public String longitude;
            public String latitude;
            public String range;
            public String remark;
            public String lastAction;
            public List<ActionsElement> actions = new ArrayList<ActionsElement>();
            public static class ActionsElement {
                public String channelId;
                public String deviceId;
                public List<DevActionElement> devAction = new ArrayList<DevActionElement>();
                public static class DevActionElement {
                    public String actionType;
                    public boolean enable;
                }
            }
        }
    }

    public static class RequestData {
        /**
         * For example, adding "a" and "b" makes build() send {"presetId":["a","b"]}; adding
         * nothing sends {"presetId":[]}.
         */
        public List<String> presetId = new ArrayList<String>();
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
        return super.buildSaasApi("ai.geofence.GetPresetDeviceActionConfig", strJson, "1262012");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
