/*
 * Fetches the devices already bound for phone alarm push under a bind id, each with its bound APs
 * and channels. build serialises the public data object with Gson and passes it to buildSaasApi
 * under a fixed dotted name. createResponse gives a fresh Response, whose parseData fills
 * ResponseData from the reply. Compared with BindDeviceInfoListGet in the same package, these
 * elements carry only ids, names and bind ids, with no status or model fields.
 */
package com.telberen.client.api.strategy.phoneAlarm;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 手机告警推送云中继已绑定设备列表
 * 获取手机告警推送已绑定设备列表
 */
public class PhoneAlarmDeviceGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // limit and bindId are primitives and are always sent, as 0 when unset; for example limit
        // 10 alone gives {"limit":10,"bindId":0}.
        return this.buildSaasApi("strategy.phoneAlarm.PhoneAlarmDeviceGet", new Gson().toJson(this.data), "1517395");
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
         * 绑定id，注：用户id>设备id>通道id
         */
        public long bindId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A parse failure is printed and swallowed, which leaves data null on a new Response.
         * Reply keys without a matching field are ignored.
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
         * apList and channelList start empty and stay empty when the reply leaves them out.
         */
        public static class DeviceListElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 绑定id
             */
            public long bindId;
            /**
             * 已绑定的AP列表
             */
            public List<ApListElement> apList = new ArrayList<>();
            /**
             * 已绑定的通道列表
             */
            public List<ChannelListElement> channelList = new ArrayList<>();

            public static class ChannelListElement {
                /**
                 * 通道id
                 */
                public String channelId;
                /**
                 * 通道名称
                 */
                public String channelName;
            }

            public static class ApListElement {

                public String apId;

                public String apName;
            }
        }
    }
}
