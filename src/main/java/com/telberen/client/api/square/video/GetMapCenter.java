/*
 * Asks the video square for its initial map center. build sends a body holding only a placeholder
 * field, under the method name and a fixed numeric string. The Response created by createResponse
 * maps the reply onto two coordinate strings.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//查询视频广场中心点接口(GetMapCenter)
public class GetMapCenter extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("square.video.GetMapCenter", new Gson().toJson(this.data), "1308958");
    }

    public TelberenResponse createResponse() {
        return new GetMapCenter.Response();
    }

    public static class Response extends SaasApiResponse {
        public GetMapCenter.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // If Gson rejects the JSON, the stack trace is printed and data remains null.
                this.data = gson.fromJson(data.toString(), GetMapCenter.ResponseData.class);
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
         * Both coordinates are kept as strings, so they must be parsed before any numeric use; a
         * missing key leaves null.
         */
        public String initialLatitude;
        public String initialLongitude;
    }
}
