/*
 * Lists the user's cloud repositories and the device storage strategies set up from them. The
 * request carries only the reserved _nouse, and build passes it to buildSaasApi as JSON under a
 * fixed dotted name. Response.parseData fills two independent lists in ResponseData.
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
 * 获取用户云中继列表
 * 获取和查询用户云中继信息
 */
public class UserCloudStorageRepositoryList extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // With _nouse at its default, the body is {"_nouse":0}, which meets the pass-0 rule
        // without any setup.
        return this.buildSaasApi("strategy.storage.UserCloudStorageRepositoryList", new Gson().toJson(this.data), "1577493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 保留字段，暂时传0
         */
        public int _nouse;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            // A JsonParseException prints the trace and leaves data null.
            Gson g = new Gson();
            try {
                this.data = g.fromJson(obj.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Both lists start empty and stay empty when missing from the reply; an explicit JSON null
     * still sets them to null.
     */
    public static class ResponseData {
        /**
         * 云中继设备存储策略列表
         */
        public List<UserDeviceStrategyListElement> userDeviceStrategyList = new ArrayList<>();
        /**
         * 云中继列表
         */
        public List<UserRepositoryStrategyListElement> userRepositoryStrategyList = new ArrayList<>();

        /**
         * recordSaveDays and serviceTime are strings in days, for example "30", so convert them
         * before comparing.
         */
        public static class UserRepositoryStrategyListElement {
            /**
             * 云中继id
             */
            public String repositoryId;
            /**
             * 云中继的录像保留天数
             */
            public String recordSaveDays;
            /**
             * 云中继的服务时长(天)
             */
            public String serviceTime;
        }

        /**
         * autoRenewal is described as ON by default, but a missing key here leaves null, not "ON".
         */
        public static class UserDeviceStrategyListElement {
            /**
             * 设备id
             */
            public String deviceId;
            /**
             * 云中继通道id
             */
            public String channelId;
            /**
             * 云中继的通道名称
             */
            public String channelName;
            /**
             * 录像保留天数
             */
            public String recordSaveDays;
            /**
             * 策略开始时间
             */
            public String startTime;
            /**
             * 策略结束时间
             */
            public String endTime;
            /**
             * 是否自动续费，ON-是默认，OFF-否
             */
            public String autoRenewal;
        }
    }
}
