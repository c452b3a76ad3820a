/*
 * Sends the cloud message method "cloud.message.SetDeviceMessageUserRecommend" with a list of
 * message entries and reads back its reply. Callers fill data.msgList first, because build() reads
 * data only when it runs. build() serializes data with Gson and hands the JSON to buildSaasApi.
 * createResponse() supplies the Response, whose parseData maps the reply onto ResponseData.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SetDeviceMessageUserRecommend extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    public static class RequestData {
        /**
         * Starts as an empty list, so a request built with no elements sends msgList as []. Inside
         * each element, Gson's default settings leave out any field that is null.
         */
        public List<MsgListElement> msgList = new ArrayList<>();
        
        public static class MsgListElement {
            public String type;
            public String channelId;
            public String alarmId;
            public String deviceId;
            public String submit;
        }
    }
    
    public static class ResponseData {
        public int _nouse;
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
        return buildSaasApi("cloud.message.SetDeviceMessageUserRecommend",dataStr,"1342670");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
