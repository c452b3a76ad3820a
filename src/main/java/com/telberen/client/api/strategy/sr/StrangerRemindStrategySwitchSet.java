/*
 * Turns stranger remind on or off for one device channel and reads back a result code. build
 * serialises deviceId, channelId and switchStatus with Gson for buildSaasApi, and
 * Response.parseData maps the reply into a single result string.
 */
package com.telberen.client.api.strategy.sr;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 陌生人提醒开关设置
 * 开启或关闭指定设备陌生人提醒开关
 */
public class StrangerRemindStrategySwitchSet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With all three fields set, the body is
        // {"deviceId":"A1","channelId":"0","switchStatus":"ON"}. switchStatus is not checked here,
        // so any text reaches buildSaasApi, and a null value is left out of the JSON.
        return this.buildSaasApi("strategy.sr.StrangerRemindStrategySwitchSet", new Gson().toJson(this.data), "1346102");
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

        public String switchStatus;// 开关状态:“ON”-启用，“OFF”-禁用
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A parse failure prints its trace and leaves data null.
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
     * Several success codes are listed for enabling, so a check against "SUCCESS" alone would
     * treat SUCCESS_TRIAL or SUCCESS_HIS as failures.
     */
    public static class ResponseData {
        /**
         * 启用策略返回结果：SUCCESS，SUCCESS_HIS，SUCCESS_TRIAL，NO_REPOSITORY，SUCCESS_STRATEGY
         * 关闭策略返回结果：SUCCESS
         */
        public String result;
    }
}
