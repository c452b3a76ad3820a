/*
 * Fetches the devices linked to a bind id for the stranger-remind feature, each with its ability
 * level, model, channel count and channel list, plus the device model the reply requires. The
 * public data object is serialised by Gson in build and passed to buildSaasApi with a fixed dotted
 * name. The Response from createResponse maps the reply into ResponseData in parseData. Every
 * value except bindId is held as text.
 */
package com.telberen.client.api.strategy.sr;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 陌生人提醒绑定设备列表
 * 获取陌生人提醒绑定设备列表
 */
public class BindDeviceInfoListGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With limit set to 50 and bindId left alone, the body is {"limit":50,"bindId":0}, because
        // primitives are never left out.
        return this.buildSaasApi("strategy.sr.BindDeviceInfoListGet", new Gson().toJson(this.data), "1374168");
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
         * If Gson throws a JsonParseException, the trace is printed and data keeps its earlier
         * value, which is null on a fresh Response.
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
         * 所需的设备型号
         */
        public String requiredModel;
        /**
         * 设备信息列表
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        /**
         * ability and channelNum are Strings, so a JSON number such as 3 is read as the text "3"
         * and must be converted before any arithmetic. channelList starts empty if the reply omits
         * it.
         */
        public static class DeviceListElement {
            /**
             * 能力级，能力1（陌生人识别），2（智能告警），3（活体识别）
             */
            public String ability;
            /**
             * 绑定id
             */
            public long bindId;
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 摄像头名称
             */
            public String name;
            /**
             * 通道数
             */
            public String channelNum;
            /**
             * 设备型号
             */
            public String deviceModel;
            /**
             * 设备的的绑定通道列表
             */
            public List<ChannelListElement> channelList = new ArrayList<>();

            /**
             * strategyStatus is ON or OFF text; a missing key leaves it null, so compare with
             * "ON".equals(...) rather than calling methods on it.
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
                 * 陌生人提醒运行状态，ON(开启)，OFF(关闭)
                 */
                public String strategyStatus;
            }
        }
    }
}
