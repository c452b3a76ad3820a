/*
 * Fetches, for phone alarm push, the devices linked to a bind id, with each device's channels and
 * APs and the device model the reply requires. A caller fills the public data object, and build
 * turns it into JSON with Gson and hands it to buildSaasApi with a fixed dotted name.
 * createResponse supplies a Response, whose parseData maps the reply into ResponseData. Both sides
 * are plain public-field holders, so each JSON key maps to the field of the same name.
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
 * 手机告警推送云中继绑定设备列表
 * 获取告警推送云中继绑定设备列表
 */
public class BindDeviceInfoListGet extends SaasApiRequest {

    /**
     * Created up front so callers can set limit and bindId directly; whatever it holds when build
     * runs is what gets serialised.
     */
    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // Primitive fields are always written, so an untouched object sends
        // {"limit":0,"bindId":0}, and setting limit to 20 sends {"limit":20,"bindId":0}. The
        // boolean from buildSaasApi is passed back unchanged.
        return this.buildSaasApi("strategy.phoneAlarm.BindDeviceInfoListGet", new Gson().toJson(this.data), "1520115");
    }

    @Override
    public TelberenResponse createResponse() {
        // A new Response each call, so every request keeps its own parsed data.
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
         * The JSONObject is turned back into text and parsed by Gson, which skips keys that have
         * no matching field. On a JsonParseException the trace is printed and data is not
         * assigned, so it stays null on a new Response and readers must check it.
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
         * 设备列表
         */
        public List<DeviceListElement> deviceList = new ArrayList<>();

        /**
         * Both lists start empty, so a reply that omits channelList or apList leaves them empty,
         * not null. An explicit JSON null still sets them to null.
         */
        public static class DeviceListElement {
            /**
             * 摄像头名称
             */
            public String name;
            /**
             * 摄像头通道数
             */
            public String channelNum;
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 设备型号
             */
            public String deviceModel;
            /**
             * 绑定id
             */
            public long bindId;
            /**
             * 绑定的通道列表
             */
            public List<ChannelListElement> channelList = new ArrayList<>();
            /**
             * 绑定的AP列表
             */
            public List<ApListElement> apList = new ArrayList<>();

            /**
             * status is kept as text, so an enabled check compares against "1". A missing key
             * leaves it null.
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
                 * 通道手机告警推送状态:启用-1,禁用-0
                 */
                public String status;
            }

            /**
             * Unlike ChannelListElement, status here carries ON or OFF text rather than 1 or 0.
             */
            public static class ApListElement {

                public String apId;

                public String apName;
                /**
                 * 警戒模式运行状态，ON(开启)，OFF(关闭)
                 */
                public String status;
            }
        }
    }
}
