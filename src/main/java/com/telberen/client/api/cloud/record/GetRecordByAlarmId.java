/*
 * Looks up the record tied to an alarm id through "cloud.record.GetRecordByAlarmId". build()
 * serializes the request fields in data with Gson and hands them to buildSaasApi. createResponse()
 * gives the Response whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetRecordByAlarmId extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
        /**
         * Null fields are dropped from the JSON, so with only alarmId and deviceId set the body is
         * {"alarmId":"...","deviceId":"..."}.
         */
        public String alarmId;
        public String type;
        public String deviceId;
    }
    
    public static class ResponseData {
        public String thumbUrl;
        public String localBeginTime;
        public String localEndTime;
        public long size;
        public String channelId;
        public String region;
        public long recordId;
        public String recordPath;
        public int encryptMode;
    }
    
    public static class Response extends SaasApiResponse {
        
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject jsonObject) {
            Gson gson = new Gson();
            try {
                // A rejected reply is only printed. data then stays null on a fresh Response, and
                // no exception reaches the caller.
                data = gson.fromJson(jsonObject.toString(),ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public boolean build() {
        String dataStr = new Gson().toJson(data);
        return buildSaasApi("cloud.record.GetRecordByAlarmId",dataStr,"1518785");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
