/*
 * Wraps the device.manager.DeviceInfoGet call. The request holds only deviceId, which build
 * serializes with Gson and hands to buildSaasApi with the method name and a fixed string. The
 * Response from createResponse maps the reply onto six string fields describing the device.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备信息设备信息
 */
public class DeviceInfoGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Each field takes the reply key of the same name. Absent keys leave the field
                // null, and extra keys are dropped.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A malformed reply is printed rather than thrown, leaving data null on a fresh
                // Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 设备ID
         */
        public String deviceId;

        /**
         * 设备名字
         */
        public String name;

        /**
         * 设备型号ID
         */
        public String deviceModel;

        /**
         * 设备型号
         */
        public String deviceModelName;

        /**
         * mac地址
         */
        public String mac;

        /**
         * 设备IP
         */
        public String deviceInnerIp;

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
        return buildSaasApi("device.manager.DeviceInfoGet", new Gson().toJson(data), "1381033");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
