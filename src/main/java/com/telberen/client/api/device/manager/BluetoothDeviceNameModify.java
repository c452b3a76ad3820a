/*
 * Wraps the device.manager.BluetoothDeviceNameModify call. build serializes deviceId and
 * deviceName with Gson and passes them to buildSaasApi along with the method name and a fixed
 * string. The Response from createResponse parses a data object that holds only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 修改蓝牙设备名字接口
 */
public class BluetoothDeviceNameModify extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // On a parse error the trace is printed and data stays null.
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

        /**
         * If deviceName is left null, Gson omits it, and the request carries only deviceId.
         */
        public String deviceName;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.BluetoothDeviceNameModify", new Gson().toJson(data), "1344616");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
