/*
 * Wraps the device.manager.BlueDeviceInfoSet call. The caller assigns any subset of the string
 * fields in data, and build serializes them with Gson and passes them to buildSaasApi with the
 * method name and a fixed string. The reply is parsed into a ResponseData whose only field is
 * _nouse.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 修改蓝牙设备信息
 */
public class BlueDeviceInfoSet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Only a _nouse key would be kept from the reply; data stays null if parsing
                // throws.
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

    /**
     * Every field here is a String, and Gson omits null ones by default, so only assigned fields
     * are sent. With just deviceId and vendor set, the JSON is {"deviceId":…,"vendor":…}.
     */
    public static class RequestData {
        /**
         * 	设备ID
         */
        public String deviceId;

        /**
         * 终端类型
         */
        public String catalog;

        /**
         * 设备品牌
         */
        public String vendor;

        /**
         * 设备型号
         */
        public String deviceModel;

        /**
         * 系统版本
         */
        public String SWVersion;

        public String serial;

        public String tag1;

        public String tag2;

        public String build;

        public String language;

        public String standard;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.BlueDeviceInfoSet", new Gson().toJson(data), "1504287");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
