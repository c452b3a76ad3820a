/*
 * Moves a chosen device storage strategy from one device channel to another. build serialises the
 * source pair, the accept pair and deviceStrategyListId with Gson for buildSaasApi, and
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
 * 设备云存储策略迁移
 * 将选中的设备云存储策略转移到其它设备上去，如果是生效中的策略，则进入生效中
 */
public class DeviceCloudStorageStrategyTransfer extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // For example
        // {"deviceId":"A1","channelId":"0","acceptDeviceId":"B2","acceptChannelId":"1","deviceStrategyListId":"s1"};
        // null fields are omitted.
        return this.buildSaasApi("strategy.storage.DeviceCloudStorageStrategyTransfer", new Gson().toJson(this.data), "1577493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Two device and channel pairs travel together; the accept-prefixed pair is the receiving side
     * named in the class description.
     */
    public static class RequestData {

        public String deviceId;

        public String channelId;

        public String acceptDeviceId;

        public String acceptChannelId;
        /**
         * 需要转移的策略id
         */
        public String deviceStrategyListId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            // On a parse failure the trace is printed and data is null, not a FAIL result.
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
         * SUCCESS:成功，FAIL:失败
         */
        public String result;
    }
}
