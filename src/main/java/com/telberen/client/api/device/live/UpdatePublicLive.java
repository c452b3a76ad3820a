/*
 * Wraps the device.live.UpdatePublicLive call. build turns the request fields into JSON with Gson
 * and gives that, the method name and a fixed string to buildSaasApi. The Response returned by
 * createResponse reads back a single page string.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 更新直播
 */
public class UpdatePublicLive extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Reply keys other than page are ignored.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On failure data remains null on a fresh Response.
                e.printStackTrace();
            }
        }
    }
    
    public static class ResponseData {
        /**
         * 直播跳转页
         */
        public String page;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;
        /**
         * 开始直播
         */
        public long publicTime;
        /**
         * 获取直播的token
         */
        public String token;
        /**
         * 视频源
         */
        public String channelId;
        /**
         * 上下线操作
         */
        public String enable;
    }


    @Override
    public boolean build() {
        // enable and the other strings are left out of the JSON when null, so an update only
        // carries the values that were assigned.
        return buildSaasApi("device.live.UpdatePublicLive", new Gson().toJson(data), "1400826");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
