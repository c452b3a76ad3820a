/*
 * Fetches storage-strategy advert entries from the SaaS API with a request that carries no real
 * parameters, and parses the reply into a list of AdvertElement. Each element pairs a picture URL
 * with an optional link, and isHaveUrl says whether that link is to be followed.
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

public class GetStorageStrategyAdvert extends SaasApiRequest {

    public GetStorageStrategyAdvert() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        /**
         * Gson writes an int even at its default, so the request body is {"_nouse":0}.
         */
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Stays an empty list when the reply lacks an advert key.
         */
        public List<AdvertElement> advert = new ArrayList<AdvertElement>();

        public static class AdvertElement {
            //广告类型，0：超值升级存储卡页，1：订购存储卡页
            public String advertType;
            //广告图URL
            public String picUrl;
            //广告图对应的链接
            public String h5Url;
            //是否需要跳转点击, 0：不需要，1：需要
            public String isHaveUrl;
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
        return buildSaasApi("charge.info.GetStorageStrategyAdvert", gson.toJson(data),"1395485");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
