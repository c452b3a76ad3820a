/*
 * Fetches the map key and its switch setting for the video square. build serializes a body holding
 * only a placeholder field and passes it, with the method name and a fixed numeric string, to
 * buildSaasApi. The Response from createResponse fills ResponseData from the reply.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//查询视频广场地图key接口(GetMapKey)
public class GetMapKey extends SaasApiRequest{
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("square.video.GetMapKey", new Gson().toJson(this.data), "1570021");
    }

    public TelberenResponse createResponse() {
        return new GetMapKey.Response();
    }

    public static class Response extends SaasApiResponse {
        public GetMapKey.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // On a JsonParseException only the stack trace is printed, and data stays null.
                this.data = gson.fromJson(data.toString(), GetMapKey.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public int _nouse;
    }

    public static class ResponseData {
        public String videoSquareMapKey;
        /**
         * Returned as a string, and no code in this class interprets its value.
         */
        public String videoSquareMapSwitch;
    }
}
