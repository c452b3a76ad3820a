/*
 * Wraps the device.live.AddLightLive call. The caller fills the public data object. build
 * serializes it with Gson and passes the JSON to buildSaasApi along with the method name and a
 * fixed string, returning buildSaasApi's boolean. createResponse supplies the Response, whose
 * parseData turns the reply's data object into a ResponseData holding one url. data must be filled
 * before build runs, because the JSON is taken from it at that moment.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 添加云屏直播流
 */
public class AddLightLive extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Gson matches JSON keys to field names exactly, so url is the only key kept.
                // dataJson must not be null, because toString is called on it.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // On a parse error the trace is printed and data keeps its prior value, which is
                // null on a fresh Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 直播url
         */
        public String url;
    }


    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;

        /**
         * 开始时间;格式:yyyy-MM-dd HH:mm:ss
         */
        public String begin;

        /**
         * 结束时间;格式:yyyy-MM-dd HH:mm:ss
         */
        public String end;

        /**
         * 0表示实时回放, 3表示历史回放
         */
        public int type;

        /**
         * 流标识
         */
        public int streamId;

        /**
         * 	协议类型, 0:HLS ; 1:RTMP
         */
        public int protocolType;

        /**
         * 通道号
         */
        public String channelId;

        /**
         * 流类型： main:主流；sub1:子流1；etc:
         */
        public String streamType;

        /**
         * 用户ID
         */
        public long ownerId;
    }

    @Override
    public boolean build() {
        // Gson writes the int and long fields even when unset, so an untouched request still
        // carries "type":0, "streamId":0, "protocolType":0 and "ownerId":0. String fields left
        // null are left out of the JSON.
        return buildSaasApi("device.live.AddLightLive", new Gson().toJson(data), "1525431");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
