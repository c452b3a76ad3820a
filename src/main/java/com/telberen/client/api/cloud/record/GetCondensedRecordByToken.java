/*
 * Requests a single record for a device channel and alarm id through
 * "cloud.record.GetCondensedRecordByToken". build() serializes data with Gson and passes it to
 * buildSaasApi. The Response made by createResponse() maps the reply object straight onto
 * ResponseData, which is a flat set of record fields rather than a list.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetCondensedRecordByToken extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String alarmId;
    }
    
    public static class ResponseData {
        public String thumbUrl;
        /**
         * Declared as int, so a reply size beyond the int range cannot be mapped. Gson then throws
         * a JsonParseException, which parseData catches, leaving data null.
         */
        public int size;
        public long recordId;
        public String type;
        public String region;
        public String deviceId;
        public String channelId;
        public String recordPath;
        public int timeLength;
        public String startTime;
        public String channelName;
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
        return buildSaasApi("cloud.record.GetCondensedRecordByToken",dataStr,"1452347");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
