/*
 * Fetches the device channels that have cloud storage turned on under a bind id, each with its
 * record switch and strategy list. build serialises limit and bindId with Gson for buildSaasApi.
 * Response.parseData maps the reply into deviceList. Each element carries its own channelId and
 * channelName, so a device with several channels can appear once per channel.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已开启云存储设备使用策略列表
 * 获取已开启的设备策略列表
 */
public class UserDeviceStrategyListPageGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Primitives are always sent: limit 10 with bindId left alone gives
        // {"limit":10,"bindId":0}.
        return this.buildSaasApi("strategy.storage.UserDeviceStrategyListPageGet", new Gson().toJson(this.data), "1229482");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 设备最大容量数量
         */
        public int limit;
        /**
         * 绑定id
         */
        public long bindId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A JsonParseException prints the trace and leaves data null.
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

    public static class ResponseData {
        /**
         * 设备列表
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        /**
         * bindId is a long, and both deviceList and strategies start empty when the reply omits
         * them.
         */
        public static class DeviceListElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 设备通道
             */
            public String channelId;
            /**
             * 设备通道名称
             */
            public String channelName;
            /**
             * 绑定id
             */
            public long bindId;
            /**
             * 录像开关状态，ON(开启)，OFF(关闭)
             */
            public String recordSwitchStatus;
            /**
             * 设备通道的策略列表
             */
            public List<StrategiesElement> strategies = new ArrayList<>();

            /**
             * The id here is named strategyId, whereas DeviceCloudStorageStrategyBatchGet uses
             * deviceStrategyListId. Times and days stay as strings.
             */
            public static class StrategiesElement {
                /**
                 * 设备存储策略id
                 */
                public String strategyId;
                /**
                 * 录像保存天数
                 */
                public String recordSaveDays;
                /**
                 * 策略的开始时间，格式为YYYY-MM-dd HH:mm:ss
                 */
                public String startTime;
                /**
                 * 策略的结束时间，格式为YYYY-MM-dd HH:mm:ss
                 */
                public String endTime;
                /**
                 * 设备通道策略的状态，USING(使用中)，EXPIRED(已过期)，CANCELED（已注销），PAUSED（已暂停）
                 */
                public String strategyStatus;
            }
        }
    }
}
