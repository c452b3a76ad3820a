/*
 * Downloads the introduction texts and images for one device model in one language from the SaaS
 * API. The reply holds two independent lists, name/content pairs and name/URI pairs, plus an
 * updateTime string in the same form that IntroductionInfosCheck sends.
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

public class IntroductionInfosGetByLanguageModel extends SaasApiRequest {

    public IntroductionInfosGetByLanguageModel() {
    }

    public RequestData data = new RequestData();
    public static class RequestData {
        //语言 zh:中文  en:英文
        public String language;
        //设备型号名称
        public String deviceModelName;
    }

    public static class ResponseData {
        /**
         * Both lists start empty, so a reply missing either key yields zero elements for that list
         * rather than null.
         */
        public List<IntroductionsElement> introductions = new ArrayList<IntroductionsElement>();
        public List<ImagesElement> images = new ArrayList<ImagesElement>();
        //修改时间戳 单位：毫秒
        public String updateTime;

        public static class IntroductionsElement {
            //说明名称
            public String introductionName;
            //说明内容
            public String introductionContent;
        }

        public static class ImagesElement {
            //图片名字
            public String imageName;
            //图片URI
            public String imageURI;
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
        return buildSaasApi("client.config.IntroductionInfosGetByLanguageModel", gson.toJson(data),"1453380");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
