/*
 * Asks the SaaS API for per-model configuration entries of one charge package and maps the JSON
 * reply onto typed objects. Callers set data.chargeType before build(), because build() serializes
 * data with Gson at that moment; createResponse() supplies the Response whose parseData fills
 * ResponseData.
 */
package com.telberen.client.api.charge.info;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetChargeDeviceModelConfigs extends SaasApiRequest {

    public GetChargeDeviceModelConfigs() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //付费包【0：智能联动付费包，1：截图清晰版本付费包,2:指引图付费包】
        public String chargeType;
    }

    public static class ResponseData {
        /**
         * Gson keeps this initial empty list when the reply has no configs key, so a missing array
         * reads as zero elements rather than null.
         */
        public List<ConfigsElement> configs = new ArrayList<ConfigsElement>();

        public static class ConfigsElement {
            //设备型号
            public String deviceModel;
            //图片url
            public String picUrl;
            //商品链接
            public String goodsUrl;
        }
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject rootObject) {
            Gson gson = new Gson();
            try {
                // If the JSON does not fit ResponseData, the stack trace is printed and data keeps
                // its old value, which is null on a fresh Response.
                data = gson.fromJson(rootObject.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean build() {
        Gson gson = new Gson();
        return buildSaasApi("charge.info.GetChargeDeviceModelConfigs", gson.toJson(data),"1346532");
    }

    @Override
    public TelberenResponse createResponse() {
        // Each call returns a new Response, so parsed data is never shared between requests.
        return new Response();
    }
}
