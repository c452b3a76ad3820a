/*
 * Wraps the device.manager.DeviceVersionBatchGet call. The caller adds ids to data.deviceIds, and
 * build serializes the list with Gson and passes it to buildSaasApi with the method name and a
 * fixed string. The Response from createResponse parses a list of per-device entries, each with
 * its current version, an upgrade flag and nested upgrade details.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取设备系统更新版本批量
 */
public class DeviceVersionBatchGet extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Without a devices key the initialized empty list remains. Each parsed entry's
                // upgradeInfo starts as an empty instance, so it stays non-null unless the reply
                // sets it to null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On failure data stays null, so check data before reading devices.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<DevicesElement> devices = new ArrayList<>();

        public static class DevicesElement {
            public String deviceId;

            public String version;

            public boolean canBeUpgrade;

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
            }
        }

    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public List<String> deviceIds = new ArrayList<>();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.DeviceVersionBatchGet", new Gson().toJson(data), "1398777");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
