/*
 * Wraps the device.manager.DeviceVersionGet call for a single device. build serializes deviceId
 * with Gson and hands it to buildSaasApi with the method name and a fixed string. The Response
 * from createResponse parses the version, an upgrade flag and a nested upgradeInfo object.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备系统更新版本
 */
public class DeviceVersionGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // canBeUpgrade reads false when the key is missing. upgradeInfo keeps its empty
                // initial instance unless the reply supplies an object or null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A parse error is printed, and data stays null on a fresh Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 版本
         */
        public String version;

        public boolean canBeUpgrade;

        /**
         * Created eagerly, so when the reply has no upgradeInfo key, callers get an object whose
         * fields are all null rather than a null reference.
         */
        public UpgradeInfo upgradeInfo = new UpgradeInfo();

        public static class UpgradeInfo {
            /**
             * 升本url
             */
            public String packageUrl;

            /**
             * 版本
             */
            public String version;

            /**
             * 更新信息描述， app可能呈现语义
             */
            public String description;

            /**
             * 0:不强制；1：强制升级；
             */
            public String isAppForced;

            /**
             * Read from the key appForecedDecs exactly as spelled.
             */
            public String appForecedDecs;
        }

    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.DeviceVersionGet", new Gson().toJson(data), "1529723");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
