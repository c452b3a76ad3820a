/*
 * Sends "ai.geofence.SetGeoFencePreset" with one preset's id, name, open flag, longitude,
 * latitude, range and remark, and parses a reply holding only _nouse. build() serializes data with
 * Gson and passes it to buildSaasApi. The Response from createResponse() reads the reply.
 */
package com.telberen.client.api.ai.geofence;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class SetGeoFencePreset extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String presetId;
        public String presetName;
        /**
         * As a primitive, this flag is always sent, as false when unset, while null String fields
         * are left out of the JSON.
         */
        public boolean isOpen;
        public String longitude;
        public String latitude;
        public String range;
        public String remark;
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
        return super.buildSaasApi("ai.geofence.SetGeoFencePreset", strJson, "1268891");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
