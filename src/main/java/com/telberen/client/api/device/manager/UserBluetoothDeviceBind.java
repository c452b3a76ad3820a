/*
 * Wraps the device.manager.UserBluetoothDeviceBind call. The caller fills deviceId, deviceToken,
 * coordinates and deviceName, and build serializes them with Gson for buildSaasApi along with the
 * method name and a fixed string. The reply is parsed into a ResponseData that holds only _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 *  蓝牙设备绑定到用户
 */
public class UserBluetoothDeviceBind extends SaasApiRequest {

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
         * 设备绑定token
         */
        public String deviceToken;
        /**
         * 纬度
         */
        public String latitude;

        /**
         * 经度
         */
        public String longitude;

        /**
         * deviceName is omitted when null.
         */
        public String deviceName;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.UserBluetoothDeviceBind", new Gson().toJson(data), "1393251");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
