/*
 * Fetches the strategy id, record save days and service time for one repository. build serialises
 * the long repositoryId with Gson for buildSaasApi, and Response.parseData maps the reply into
 * three text fields.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 云中继策略获取
 * 获取已开启的云中继策略信息
 */
public class UserRepositoryStrategyGet extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        // repositoryId is a long here, so 12345 serialises as {"repositoryId":12345}, and an unset
        // id sends 0 rather than being omitted.
        return this.buildSaasApi("strategy.storage.UserRepositoryStrategyGet", new Gson().toJson(this.data), "1232123");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * 云中继id
         */
        public long repositoryId;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        /**
         * A parse failure prints the trace and leaves data null.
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

    /**
     * All three values are strings, even numeric ones such as "30", and are null when absent.
     */
    public static class ResponseData {
        /**
         * 策略id
         */
        public String strategyId;
        /**
         * 录像保留的天数
         */
        public String recordSaveDays;
        /**
         * 云中继服务的时长
         */
        public String serviceTime;
    }
}
