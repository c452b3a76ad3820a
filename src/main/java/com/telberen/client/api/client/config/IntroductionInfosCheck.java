/*
 * Checks with the SaaS API whether the introduction info for a device model has changed, sending
 * the model name, its network-setup modes and an update time, and reads back one isUpdated flag.
 * Fill data, call build(), then read the Response that createResponse() supplies.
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

public class IntroductionInfosCheck extends SaasApiRequest {

    public IntroductionInfosCheck() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //设备型号名字
        public String deviceModelName;
        //配网方式
        public List<String> wifiConfigMode = new ArrayList<String>();
        //修改时间戳 单位：毫秒
        public String updateTime;
    }

    public static class ResponseData {
        //0：无更新，1：有更新
        public String isUpdated;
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
        return buildSaasApi("client.config.IntroductionInfosCheck", gson.toJson(data),"1420548");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
