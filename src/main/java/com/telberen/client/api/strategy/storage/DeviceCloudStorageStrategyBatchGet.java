/*
 * Fetches storage strategy details for many device channels in one call. The caller adds deviceId
 * and channelId pairs to data.deviceList; build serialises that list with Gson and sends it
 * through buildSaasApi under a fixed dotted name. The Response from createResponse parses the
 * reply into deviceStorages. Each entry there carries its own deviceId and channelId, so results
 * can be matched back to the requested pairs.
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
 * 设备存储策略批量获取
 * 根据指定的设备进行获取策略信息
 */
public class DeviceCloudStorageStrategyBatchGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Two pairs give
        // {"deviceList":[{"deviceId":"A1","channelId":"0"},{"deviceId":"B2","channelId":"1"}]},
        // and an untouched request sends {"deviceList":[]}.
        return this.buildSaasApi("strategy.storage.DeviceCloudStorageStrategyBatchGet", new Gson().toJson(this.data), "1577493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * The list starts empty and must be filled before build; the order of elements is the order
     * written into the JSON array.
     */
    public static class RequestData {

        public List<DeviceListElement> deviceList = new ArrayList<>();

        public static class DeviceListElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 通道id
             */
            public String channelId;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            // If any entry fails to parse, the trace is printed and data for every entry stays
            // null.
            Gson g = new Gson();
            try {
                this.data = g.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {

        public List<DeviceStoragesElement> deviceStorages = new ArrayList<>();

        /**
         * Match results by both deviceId and channelId, since one device can appear with several
         * channels. The status fields are text codes, null when absent.
         */
        public static class DeviceStoragesElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 通道id
             */
            public String channelId;
            /**
             * 录像开关状态，ON(开启)，OFF(关闭)
             */
            public String recordSwitchStatus;
            /**
             * 免费策略状态，EXPERIENCED(已使用)，NOT_EXPERIENCED(未使用)
             */
            public String freeStrategyStatus;
            /**
             * 当前使用中的策略状态，NOT_REPOSITORY(未开启云中继)，EXPERIENCED(已体验过免费策略)，USING(使用中)，EXPIRED(已过期)，NO_ENOUGH(存储空间不足)
             */
            public String currentStrategyStatus;
            /**
             * 设备通道的策略列表
             */
            public List<StrategiesElement> strategies = new ArrayList<>();

            /**
             * recordSaveDays and both times are strings as received, for example "7", and must be
             * converted before arithmetic or date comparison.
             */
            public static class StrategiesElement {
                /**
                 * 设备存储策略id
                 */
                public String deviceStrategyListId;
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
                /**
                 * 策略类型，FREE(免费)，PRIME(高级)
                 */
                public String strategyType;
            }
        }
    }
}
