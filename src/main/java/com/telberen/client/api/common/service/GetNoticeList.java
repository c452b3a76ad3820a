/*
 * Retrieves a list of notices through "common.service.GetNoticeList". The request body carries
 * only an int field, which build() serializes with Gson for buildSaasApi. The Response from
 * createResponse() maps the reply's noticeList entries onto NoticeListElement objects.
 */
package com.telberen.client.api.common.service;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetNoticeList extends SaasApiRequest {
    
    public RequestData data = new RequestData();
    
    
    public static class RequestData {
    
        public int _nouse;
    
    }
    
    public static class ResponseData {
        /**
         * Initialized empty, so a reply without noticeList leaves an empty list instead of null.
         */
        public List<NoticeListElement> noticeList = new ArrayList<>();
        
        public static class NoticeListElement {
            public long id;
            public String subject;
            public String url;
            public String content;
            /**
             * Read as a long, and a missing key gives 0. The unit of this value is not set by this
             * code.
             */
            public long time;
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
        return buildSaasApi("common.service.GetNoticeList",dataStr,"1580555");
    }
    
    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
