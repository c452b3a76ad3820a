/*
 * Wraps the device.manager.UserBluetoothDeviceUnbind call. build serializes the single deviceId
 * with Gson and passes it to buildSaasApi with the method name and a fixed string. The Response
 * from createResponse parses a data object holding only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 *  用户解绑蓝牙设备
 */
public class UserBluetoothDeviceUnbind extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Extra reply keys are ignored; if parsing throws, data remains null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        public int _nouse;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 	设备ID
         */
        public String deviceId;
    }

    @Override
    public boolean build() {
        // With deviceId unset, the JSON is {} because Gson drops null strings.
        return buildSaasApi("device.manager.UserBluetoothDeviceUnbind", new Gson().toJson(data), "1347390");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
