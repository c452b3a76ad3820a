/*
 * Assigns repositories to device channels in one call. The caller fills data.repositoryList and
 * data.devices, build serialises both lists with Gson for buildSaasApi, and Response.parseData
 * reads back a SUCCESS or FAIL result.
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
 * 将指定的云中继设置给指定的设备
 * 将指定的云中继设置给指定的设备
 */
public class UserCloudStorageStrategyRepositorySetToDevice extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // One repository "R1" and one channel gives
        // {"repositoryList":[{"repositoryId":"R1"}],"devices":[{"deviceId":"A1","channelId":"0"}]};
        // an unfilled list is sent as [].
        return this.buildSaasApi("strategy.storage.UserCloudStorageStrategyRepositorySetToDevice", new Gson().toJson(this.data), "1577493");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    /**
     * Both lists start empty and must be filled before build; this class does not check that they
     * are non-empty.
     */
    public static class RequestData {

        public List<RepositoryListElement> repositoryList = new ArrayList<>();

        public List<DevicesElement> devices = new ArrayList<>();

        public static class DevicesElement {

            public String deviceId;

            public String channelId;
        }

        public static class RepositoryListElement {

            public String repositoryId;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject obj) {
            // On a parse failure the trace is printed and data stays null.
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
         * 返回结果：SUCCESS:成功，FAIL：失败
         */
        public String result;
    }
}
