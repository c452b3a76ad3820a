/*
 * Fetches one resource's details by its numeric id. build serializes data at call time and hands
 * it, the method name and a fixed numeric string to buildSaasApi. The Response from createResponse
 * turns the reply JSON into ResponseData through Gson.
 */
package com.telberen.client.api.sight.recommend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class GetResourceById extends SaasApiRequest {

    /**
     * Set resourceId here before calling build; if it is left unset, the body carries
     * {"resourceId":0}.
     */
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("sight.recommend.GetResourceById", new Gson().toJson(this.data), "1279101");
    }

    public TelberenResponse createResponse() {
        return new GetResourceById.Response();
    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // A parse failure prints its trace and leaves data null on a new Response, so
                // callers need to check data before reading it.
                this.data = gson.fromJson(data.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        /**
         * Sent as a JSON number, while the list responses in this package hold resourceId as a
         * string, so an id taken from them must be converted to long first.
         */
        public long resourceId;
    }

    public static class ResponseData {
        public String resourceType;
        public String title;
        public String imgUrl;
        public String riserImgUrl;
        public String resourceIntro;
        public long browseCount;
        public int prizeStatus;
        public long prizeCount;
        public String audioUrl;
        public String videoUrl;
        public String contentUrl;
    }
}
