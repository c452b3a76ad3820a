/*
 * Asks "cloud.record.QueryCloudRecordItems" for a single long value, recordsItems, for a device
 * channel over a local time range. build() turns data into JSON with Gson for buildSaasApi. The
 * Response returned by createResponse() reads the reply into ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class QueryCloudRecordItems extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        public String localBeginTime;
        public String localEndTime;
    }
    
    public static class ResponseData {
        /**
         * A long primitive, so a reply without this key yields 0, not null. A zero here can mean
         * either a missing key or a real zero.
         */
        public long recordsItems;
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
        return buildSaasApi("cloud.record.QueryCloudRecordItems",dataStr,"1348876");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
