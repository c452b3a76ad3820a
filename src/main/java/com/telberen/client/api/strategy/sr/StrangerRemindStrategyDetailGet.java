/*
 * Reads the stranger-remind switch state, current strategy status and end time for one device
 * channel. build sends deviceId and channelId as JSON through buildSaasApi, and Response.parseData
 * maps the reply into three text fields.
 */
package com.telberen.client.api.strategy.sr;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 陌生人提醒详情获取
 * 获取设备陌生人提醒信息
 */
public class StrangerRemindStrategyDetailGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Gson's default settings omit null Strings, so an unset channelId is not sent at all;
        // setting only deviceId "A1" gives {"deviceId":"A1"}.
        return this.buildSaasApi("strategy.sr.StrangerRemindStrategyDetailGet", new Gson().toJson(this.data), "1346102");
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
         * On a JsonParseException the trace is printed and data stays null. Keys other than the
         * three declared fields are dropped.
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
     * endTime is left as a string exactly as received; no date parsing happens here.
     */
    public static class ResponseData {
        /**
         * 陌生人提醒的开关状态
         */
        public String switchStatus;
        /**
         * 策略的当前状态
         */
        public String currentStrategyStatus;
        /**
         * 策略的到期时间
         */
        public String endTime;
    }
}
