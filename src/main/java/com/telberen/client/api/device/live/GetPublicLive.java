/*
 * Wraps the device.live.GetPublicLive call. The caller sets deviceId, channelId and token, and
 * build serializes them with Gson for buildSaasApi along with the method name and a fixed string.
 * The reply is parsed by the Response from createResponse into a page, a start time and a list of
 * streams, each with url, state and streamId.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取当前直播信息
 */
public class GetPublicLive extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // A missing streams key leaves the initialized empty list in place. A missing
                // publicTime reads as 0, and missing strings read as null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // Parse failures are printed, not thrown, so data can be null after this returns.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 直播跳转页
         */
        public String page;

        /**
         * 流信息
         */
        public List<StreamsElement> streams = new ArrayList<>();

        /**
         * 开始直播
         */
        public long publicTime;

        public static class StreamsElement {
            /**
             * 流URL
             */
            public String url;

            /**
             * 直播状态
             */
            public String state;

            public int streamId;

        }
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;

        /**
         * 视频源
         */
        public String channelId;

        /**
         * 获取直播的token
         */
        public String token;

    }

    @Override
    public boolean build() {
        // The third argument equals the one DelPublicLive passes.
        return buildSaasApi("device.live.GetPublicLive", new Gson().toJson(data), "1394662");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
