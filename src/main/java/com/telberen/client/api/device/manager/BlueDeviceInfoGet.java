/*
 * Wraps the device.manager.BlueDeviceInfoGet call. The request carries only deviceId, serialized
 * by Gson in build and passed to buildSaasApi with the method name and a fixed string. The
 * Response from createResponse maps the reply's data object onto ResponseData's string fields and
 * one boolean.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 查询蓝牙设备信息设备信息
 */
public class BlueDeviceInfoGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Keys must match field names exactly, including case: the system version is read
                // from "SWVersion", not "swVersion". hasNewVersion reads false both when the reply
                // says false and when the key is missing.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A parse error is printed and data is not assigned, so it stays null on a fresh
                // Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 大版本号
         */
        public String version;

        /**
         * 包ID
         */
        public String packageId;

        /**
         * 包地址
         */
        public String packageUrl;

        /**
         * 设备序列号
         */
        public String serial;

        /**
         * 设备品牌
         */
        public String vendor;

        /**
         * 电量
         */
        public String attention;

        /**
         * 终端类型
         */
        public String catalog;

        /**
         * tag1
         */
        public String tag1;

        /**
         * tag2
         */
        public String tag2;

        /**
         * 系统版本
         */
        public String SWVersion;

        /**
         * build
         */
        public String build;

        /**
         * language
         */
        public String language;

        /**
         * stantard
         */
        public String standard;

        /**
         * 是否有升本
         */
        public boolean hasNewVersion;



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
        return buildSaasApi("device.manager.BlueDeviceInfoGet", new Gson().toJson(data), "1486821");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
