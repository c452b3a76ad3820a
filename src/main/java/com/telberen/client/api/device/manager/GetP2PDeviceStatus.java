/*
 * Wraps the device.manager.GetP2PDeviceStatus call. build serializes deviceId with Gson and passes
 * it to buildSaasApi with the method name and a fixed string. The Response from createResponse
 * parses a single status string.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设备P2P在线状态
 */
public class GetP2PDeviceStatus extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // status is null if the key is absent, and data is null if parsing throws.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         *  在线，离线
         */
        public String status;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public String deviceId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.GetP2PDeviceStatus", new Gson().toJson(data), "1436123");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
