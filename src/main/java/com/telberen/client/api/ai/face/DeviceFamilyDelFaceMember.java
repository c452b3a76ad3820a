/*
 * Sends the "ai.face.DeviceFamilyDelFaceMember" request with a channel id, device id and member
 * id, and reads back a reply whose only field is _nouse. The caller fills the public data field
 * and then calls build(), which serializes it with Gson and passes the JSON to buildSaasApi.
 * createResponse() supplies the Response, whose parseData maps the reply JSON onto ResponseData.
 */
package com.telberen.client.api.ai.face;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class DeviceFamilyDelFaceMember extends SaasApiRequest {

    public RequestData data = new RequestData();

    public static class ResponseData {
        public int _nouse;
    }

    public static class RequestData {
        public String channelId;
        public String deviceId;
        /**
         * If left unset, this long stays 0 and Gson still writes "memberId":0 into the body.
         */
        public long memberId;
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
        return super.buildSaasApi("ai.face.DeviceFamilyDelFaceMember", strJson, "1360488");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
