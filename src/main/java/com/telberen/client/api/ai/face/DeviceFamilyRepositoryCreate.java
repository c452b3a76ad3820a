/*
 * Sends "ai.face.DeviceFamilyRepositoryCreate" with a channel id, device id, name and token, and
 * reads a memberId back from the reply. build() serializes data with Gson and passes it to
 * buildSaasApi. The Response from createResponse() parses the reply into ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceFamilyRepositoryCreate extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        /**
         * Stays 0 if the reply has no memberId key; if parsing fails, the whole data object stays
         * null instead.
         */
        public long memberId;
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public String name;
        /**
         * Sent as-is inside the JSON body next to the other fields, and left out when null.
         */
        public String token;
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
        return super.buildSaasApi("ai.face.DeviceFamilyRepositoryCreate", strJson, "1357622");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
