/*
 * Reads or records the privacy-agreement signing state of a charge package in one SaaS call, with
 * data.operateType choosing which. build() serializes both request strings with Gson, and the
 * reply is parsed into ResponseData.status.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetOrSetPrivacyStatus extends SaasApiRequest {

    public GetOrSetPrivacyStatus() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //付费包【0：智能联动付费包，1：截图清晰版本付费包 2:指引图付费包】
        public String chargeType;
        //0：获取隐私协议签署状态; 1：隐私协议签署;
        public String operateType;
    }

    public static class ResponseData {
        //0：未签署;1：已签署
        public String status;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject rootObject) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException the trace is printed and data stays null, so callers
                // must check data before reading status.
                data = gson.fromJson(rootObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("charge.info.GetOrSetPrivacyStatus", gson.toJson(data),"1480336");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
