/*
 * Retrieves the storage strategies offered for one device from the civil API, keyed by the device
 * code sent in the request. Each returned strategy carries its id, fee, duration and storage limit
 * along with display text and a picture link.
 */
package com.telberen.client.api.civil.store;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.CivilApiRequest;
import com.telberen.client.CivilApiResponse;
import com.telberen.client.TelberenResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetStrategyList extends CivilApiRequest {

    public GetStrategyList() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //设备码
        public String deviceCode;
    }

    public static class ResponseData {
        /**
         * Stays empty when the reply has no strategies key.
         */
        public List<StrategiesElement> strategies = new ArrayList<StrategiesElement>();

        public static class StrategiesElement {
            //策略id
            public long strategyId;
            //策略名称
            public String name;
            //策略费用，元
            public double fee;
            //策略介绍
            public String description;
            //策略时间限制，月
            public int timeLimit;
            //策略存储时间限制，天
            public int recordStorageTimeLimit;
            //图片链接
            public String picUrl;
        }
    }

    public static class Response extends CivilApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject rootObject) {
            Gson gson = new Gson();
            try {
                // A parse failure prints the trace and leaves data null.
                data = gson.fromJson(rootObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildCivilApi("civil.store.GetStrategyList", gson.toJson(data));
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
