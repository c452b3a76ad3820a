/*
 * Wraps the device.manager.UserDeviceBind call. Its response fields match UserDeviceAuthBind's,
 * while the request adds imeiCode, code and deviceKey to the same deviceId, credential and
 * coordinate fields. build serializes all of them with Gson and passes them to buildSaasApi with
 * the method name and a fixed string, and createResponse supplies the Response that parses the
 * reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设备绑定接口
 */
public class UserDeviceBind extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Fields whose keys are missing stay null, and extra reply keys are dropped.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On failure the trace is printed and data remains null.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 绑定用户账户
         */
        public String userAccount;

        /**
         * 设备名字
         */
        public String deviceName;

        public String streamType;

        /**
         * 视频服务有效期
         */
        public String seviceTime;

        /**
         * 录像保存天数
         */
        public String recordSaveDays;

        public String bindStatus;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         *   设备ID
         */
        public String deviceId;

        /**
         * mac地址
         */
        public String imeiCode;

        /**
         * 设备用户名
         */
        public String deviceUsername;

        /**
         * 设备用户密码
         */
        public String devicePassword;

        /**
         * 纬度
         */
        public String latitude;

        /**
         * 经度
         */
        public String longitude;

        /**
         * code and deviceKey are omitted when null, so the same request class serves callers that
         * set neither of them.
         */
        public String code;

        public String deviceKey;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.UserDeviceBind", new Gson().toJson(data), "1318523");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
