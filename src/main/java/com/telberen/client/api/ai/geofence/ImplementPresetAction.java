/*
 * Sends "ai.geofence.ImplementPresetAction" with a list of preset and action-type pairs, and
 * parses a reply that holds only _nouse. The caller fills data.presetAction and calls build(),
 * which serializes it with Gson for buildSaasApi. createResponse() supplies the Response for the
 * reply.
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

public class ImplementPresetAction extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        /**
         * One element serializes as {"presetAction":[{"presetId":"...","actionType":"..."}]};
         * fields left null are dropped from their element.
         */
        public List<PresetActionElement> presetAction = new ArrayList<PresetActionElement>();
        public static class PresetActionElement {
            public String presetId;
            public String actionType;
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
        // Returns whatever buildSaasApi reports; the request carries only what is in data when
        // build() runs.
        return super.buildSaasApi("ai.geofence.ImplementPresetAction", strJson, "1238700");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
