/*
 * Wraps the device.manager.DeviceOwnerInfoGetPlus call. The caller sets deviceId and channelId,
 * build serializes them with Gson, and buildSaasApi receives the JSON with the method name and a
 * fixed string. The Response from createResponse parses five owner strings from the reply.
 */
package com.telberen.client.api.device.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 获取设备绑定的用户基本信息
 */
public class DeviceOwnerInfoGetPlus extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Fields whose keys are absent from the reply stay null; if parsing throws, data
                // itself stays null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {

        /**
         * 用户ID
         */
        public String ownerId;

        /**
         * 用户账户
         */
        public String ownerAccount;

        /**
         * 用户头像
         */
        public String ownerUserIcon;

        /**
         * 用户名称
         */
        public String ownerNickname;
        
        /**
         * 用户个性签名
         */
        public String ownerComment;
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        /**
         * 设备ID
         */
        public String deviceId;

        /**
         * 视频Channal
         */
        public String channelId;
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.manager.DeviceOwnerInfoGetPlus", new Gson().toJson(data), "1230892");
    }


    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
