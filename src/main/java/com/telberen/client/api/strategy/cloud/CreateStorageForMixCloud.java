/*
 * Submits a cloud storage order for one device channel and returns an operation id. The caller
 * sets deviceId, channelId and orderNo and adds entries to strategyList. build serializes the
 * whole RequestData with Gson and passes it, with the method name and a fixed numeric string, to
 * buildSaasApi. The Response from createResponse reads operationId from the reply.
 */
package com.telberen.client.api.strategy.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CreateStorageForMixCloud extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        // The strategy list is serialized at this moment, so entries added later are not sent; an
        // empty list is sent as [].
        return this.buildSaasApi("strategy.cloud.CreateStorageForMixCloud", new Gson().toJson(this.data), "1348000");
    }

    public TelberenResponse createResponse() {
        return new CreateStorageForMixCloud.Response();
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject data) {

            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so no
                // operationId is available.
                this.data = gson.fromJson(data.toString(), CreateStorageForMixCloud.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {

        public String deviceId;
        public String channelId;
        public String orderNo;
        /**
         * Starts as an empty list, so entries can be added to it directly.
         */
        public List<StrategyListElement> strategyList = new ArrayList();

        public static class StrategyListElement {
            public String streamType;
            public String strategyId;
            /**
             * Every strategy field is a string, so numbers such as save days go out as JSON
             * strings, and fields left null are omitted from the JSON.
             */
            public String recordSaveDays;
            public String serviceTime;
            public String num;
        }
    }

    public static class ResponseData {

        public String operationId;
    }
}
