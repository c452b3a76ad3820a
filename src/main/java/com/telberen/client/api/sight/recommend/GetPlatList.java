/*
 * Requests the list of recommendation plats and maps the reply onto typed objects. The caller sets
 * fields on data and then calls build, which serializes data with Gson at that moment and passes
 * the JSON, the method name and a fixed numeric string to buildSaasApi. createResponse supplies
 * the Response whose parseData fills ResponseData from the returned JSON. Changes made to data
 * after build are not in the built request.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetPlatList extends SaasApiRequest {

    /**
     * Its only field is a placeholder int, so the body Gson builds is {"_nouse":0} unless that
     * field is set.
     */
    public RequestData data = new RequestData();

    public boolean build() {
        // Returns whatever buildSaasApi reports for this method name and payload.
        return this.buildSaasApi("sight.recommend.GetPlatList", new Gson().toJson(this.data), "1286929");
    }

    public TelberenResponse createResponse() {
        return new GetPlatList.Response();
    }

    public static class Response extends SaasApiResponse {

        public GetPlatList.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // Gson matches JSON keys to field names exactly. On a JsonParseException the trace
                // is printed and data keeps its old value, which is null for a fresh Response.
                this.data = gson.fromJson(data.toString(), GetPlatList.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        /**
         * Starts empty, and Gson runs the default constructor, so a reply without a plats key
         * yields an empty list rather than null.
         */
        public List<ResponseData.PlatsElement> plats = new ArrayList();

        public static class PlatsElement {
            public String name;
            public String platStyle;
            public String platType;
            public String h5Url;
            public long platId;
            public int moreFlag;
            /**
             * Each plat carries its own list of recommended entries, whose resourceId arrives as a
             * string.
             */
            public List<ResponseData.PlatsElement.RecommendLimitElement> recommendLimit = new ArrayList();

            public static class RecommendLimitElement {
                public String resourceType;
                public String resourceId;
                public String title;
                public String imgUrl;
                public String resourceIntro;
                public String riserImgUrl;
                public long browseCount;
                public long prizeCount;
                public String h5Url;
            }
        }
    }
}
