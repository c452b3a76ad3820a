/*
 * Queries the cloud records of a device channel over a local time range through
 * "cloud.record.GetCloudRecords". The caller sets fields on data, and build() serializes them with
 * Gson and passes the JSON with the method name to buildSaasApi. The Response from
 * createResponse() then turns the reply object into a list of RecordsElement entries in parseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetCloudRecords extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
        /**
         * Gson's default settings drop null fields and keep declaration order, so setting only
         * deviceId and channelId yields {"deviceId":"...","channelId":"..."}.
         */
        public String deviceId;
        public String channelId;
        public String type;
        public String order;
        public String localBeginTime;
        public String localEndTime;
        public String need;
    }
    
    public static class ResponseData {
        /**
         * Initialized so that a reply without a records key still gives an empty list rather than
         * null. This works because Gson runs the no-argument constructor, with this initializer,
         * before it fills the fields.
         */
        public List<RecordsElement> records = new ArrayList<>();
        
        public static class RecordsElement {
            public String type;
            public String deviceId;
            public String channelId;
            public String localBeginTime;
            public String localEndTime;
            public String region;
            public long size;
            public String recordPath;
            public long recordId;
            public int encryptMode;
            public String thumbUrl;
            public String localBeginTimeStamp;
            public String localEndTimeStamp;
        }
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(jsonObject.toString(),ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean build() {
        String dataStr = new Gson().toJson(data);
        return buildSaasApi("cloud.record.GetCloudRecords",dataStr,"1336153");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
