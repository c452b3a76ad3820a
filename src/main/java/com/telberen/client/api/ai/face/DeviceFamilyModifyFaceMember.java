/*
 * Sends "ai.face.DeviceFamilyModifyFaceMember" with a channel id, device id, member id and name,
 * and parses a reply that holds only _nouse. The caller sets data and calls build(), which
 * serializes it with Gson for buildSaasApi. createResponse() provides the Response that reads the
 * reply.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceFamilyModifyFaceMember extends SaasApiRequest {
    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        public long memberId;
        public String name;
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
        // With Gson's default settings, null String fields such as name are left out of strJson,
        // while memberId is always written, as 0 when unset.
        return super.buildSaasApi("ai.face.DeviceFamilyModifyFaceMember", strJson, "1357622");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
