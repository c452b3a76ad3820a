/*
 * Asks the SaaS API for suggested device names for a device model name and language, and parses
 * the reply into a list of name entries. Both request fields are Strings that build() serializes
 * with Gson, so they must be set before build() runs.
 */
package com.telberen.client.api.client.config;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetRecommendDeviceNames extends SaasApiRequest {

    public GetRecommendDeviceNames() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //设备型号名字
        public String deviceModelName;
        //语言【zh：中文; en:英文】
        public String language;
    }

    public static class ResponseData {
        /**
         * Each element wraps one name; the list stays empty when the reply has no names key.
         */
        public List<NamesElement> names = new ArrayList<NamesElement>();

        public static class NamesElement {
            //设备名称
            public String name;
        }
    }

    public static class Response extends SaasApiResponse {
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
        return buildSaasApi("client.config.GetRecommendDeviceNames", gson.toJson(data),"1318523");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
