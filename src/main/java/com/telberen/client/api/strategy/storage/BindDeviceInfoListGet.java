/*
 * Fetches the devices linked to a bind id for cloud storage, with per-device connection state,
 * access type and ability, and per-channel storage status and expiry. The public data object is
 * serialised by Gson in build and sent through buildSaasApi under a fixed dotted name.
 * createResponse supplies a Response, whose parseData fills ResponseData. Unlike the matching
 * phoneAlarm and sr classes, channelNum is an int here, so its JSON value must be numeric.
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
 * 云存储绑定设备列表
 * 获取云存储绑定设备列表
 */
public class BindDeviceInfoListGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // limit and bindId are always serialised; limit 20 with bindId 7 gives
        // {"limit":20,"bindId":7}.
        return this.buildSaasApi("strategy.storage.BindDeviceInfoListGet", new Gson().toJson(this.data), "1395471");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 设备容量最大数量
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
         * Gson reads "4" or 4 into the int channelNum, but a non-numeric value throws
         * JsonSyntaxException, a JsonParseException. That exception is caught here, the trace
         * printed, and the whole of data stays null, not just that one device.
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
         * channelNum is 0 when absent, which cannot be told apart from a real zero. status is
         * text, "1" for online and "2" for offline, so compare strings rather than numbers.
         */
        public static class DeviceListElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 设备名称
             */
            public String name;
            /**
             * 设备型号
             */
            public String deviceModel;
            /**
             * 设备的通道数量
             */
            public int channelNum;
            /**
             * 摄像头链接状态:1-在线,2-离线
             */
            public String status;
            /**
             * 设备的接入方式:PPPP，GAT，Media
             */
            public String accessType;
            /**
             * 能力级。能力1（陌生人识别），2（智能告警），3（活体识别）
             */
            public String ability;
            /**
             * 设备的绑定id
             */
            public long bindId;
            /**
             * 设备的通道列表
             */
            public List<ChannelListElement> channelList = new ArrayList<>();

            /**
             * status and storageStrategyStatus are text codes, such as "1"/"0" and
             * "1","2","3","99". storageStrategyExpireTime is kept as received and is not parsed
             * into a date.
             */
            public static class ChannelListElement {
                /**
                 * 通道id
                 */
                public String channelId;
                /**
                 * 通道名称
                 */
                public String channelName;
                /**
                 * 云存储的开启状态:启用-1,禁用-0
                 */
                public String status;
                /**
                 * 对应的策略过期时间，有效期到xxxx-xx-xx
                 */
                public String storageStrategyExpireTime;
                /**
                 * 对应存储策略的状态:1-使用中,2-可使用,3-使用中但关闭,99-过期
                 */
                public String storageStrategyStatus;
            }
        }
    }
}
