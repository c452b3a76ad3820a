/*
 * Fetches the storage strategy list and switch, free trial, renewal and unpaid-order states for
 * one device channel. build serialises deviceId and channelId with Gson for buildSaasApi.
 * Response.parseData maps the reply into a flat ResponseData with a strategies list. Unlike
 * DeviceCloudStorageStrategyBatchGet, the reply describes a single channel, so it carries no
 * device or channel ids of its own.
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
 * 设备策略列表获取
 * 获取设备策略列表
 */
public class DeviceCloudStorageStrategyListGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // A request for channel "0" of device "A1" serialises as
        // {"deviceId":"A1","channelId":"0"}; a null id is left out.
        return this.buildSaasApi("strategy.storage.DeviceCloudStorageStrategyListGet", new Gson().toJson(this.data), "1577493");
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
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A JsonParseException prints its trace and leaves data null.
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
     * strategies starts empty when the reply omits it. isExistNoPayOrder and autoRenewalStatus are
     * kept as text and are null when absent.
     */
    public static class ResponseData {
        /**
         * 通道名称
         */
        public String channelName;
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
         * 是否存在未支付的订单
         */
        public String isExistNoPayOrder;
        /**
         * 设备通道的策略列表
         */
        public List<StrategiesElement> strategies = new ArrayList<>();

        /**
         * 是否开启自动续费，ON-开启，OFF-否
         */
        public String autoRenewalStatus;

        /**
         * Holds both deviceStrategyListId and strategyId as separate strings; keep them apart when
         * passing one on to another request. Times are left unparsed.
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

            /**
             * 策略Id
             */
            public String strategyId;

        }
    }
}
