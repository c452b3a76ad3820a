/*
 * Wraps the device.manager.UserDeviceAuthBind call. build serializes deviceId, device credentials
 * and coordinates with Gson and passes them to buildSaasApi with the method name and a fixed
 * string. The Response from createResponse parses account, device name, stream type, service
 * period, record retention and bind status, all as strings. Its ResponseData has the same fields
 * as UserDeviceBind's.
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
public class UserDeviceAuthBind extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Keys are matched to field names exactly; missing ones leave null strings.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A parse error leaves data null on a fresh Response.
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
    }

    @Override
    public boolean build() {
        // Any request field left null is omitted from the JSON, so an unset password is not sent
        // at all.
        return buildSaasApi("device.manager.UserDeviceAuthBind", new Gson().toJson(data), "1387969");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
