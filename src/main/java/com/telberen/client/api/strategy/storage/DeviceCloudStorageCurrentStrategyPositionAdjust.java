/*
 * Sets which storage strategy a device channel uses first, by naming the current strategy and the
 * waiting one. build serialises the four ids in data with Gson for buildSaasApi, and
 * Response.parseData reads back a SUCCESS or FAIL result.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 设备使用中策略位置调整
 * 按照指定的策略排列顺序设置设备策略的使用优先级
 */
public class DeviceCloudStorageCurrentStrategyPositionAdjust extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // For example
        // {"deviceId":"A1","channelId":"0","currentDeviceStrategyListId":"s1","waitDeviceStrategyListId":"s2"};
        // any id left null is dropped from the JSON.
        return this.buildSaasApi("strategy.storage.DeviceCloudStorageCurrentStrategyPositionAdjust", new Gson().toJson(this.data), "1577493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 设备id
         */
        public String deviceId;
        /**
         * 通道id
         */
        public String channelId;
        /**
         * 使用中的策略id
         */
        public String currentDeviceStrategyListId;
        /**
         * 待使用的策略id
         */
        public String waitDeviceStrategyListId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A parse failure prints the trace and leaves data null, so a null data is distinct from a
         * FAIL result.
         */
        @Override
        public void parseData(JSONObject obj) {
            Gson g = new Gson();
            try {
                this.data = g.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * result is null when the reply lacks it, so compare with "SUCCESS".equals(result).
     */
    public static class ResponseData {
        /**
         * 结果:SUCCESS-成功，FAIL-失败
         */
        public String result;
    }
}
