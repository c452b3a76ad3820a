/*
 * Wraps the device.manager.BluetoothDevTokenGet call. build serializes deviceId and randowIv with
 * Gson and hands them, the method name and a fixed string to buildSaasApi. The Response from
 * createResponse reads a single deviceToken from the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设备绑定Token获取
 */
public class BluetoothDevTokenGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // A reply without deviceToken leaves the field null; if parsing throws, the whole
                // data object stays null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * token
         */
        public String deviceToken;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 	设备ID
         */
        public String deviceId;
        /**
         * 随机数
         */
        public String randowIv;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.BluetoothDevTokenGet", new Gson().toJson(data), "1428200");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
