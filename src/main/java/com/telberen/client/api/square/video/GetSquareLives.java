/*
 * Lists live broadcasts for the video square. The caller sets count, and build serializes it and
 * passes it with the method name and a fixed numeric string to buildSaasApi. The Response from
 * createResponse turns the reply into a list of lives plus a morePageUrl string.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//直播列表接口
public class GetSquareLives extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        // data is read now, so count must be set before this call; an unset count is sent as 0.
        return this.buildSaasApi("square.video.GetSquareLives", new Gson().toJson(this.data), "1274915");
    }

    public TelberenResponse createResponse() {
        return new GetSquareLives.Response();
    }

    public static class Response extends SaasApiResponse {

        public GetSquareLives.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();

            try {
                // Parse errors are printed and swallowed, leaving data null.
                this.data = gson.fromJson(data.toString(), GetSquareLives.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public int count;
    }

    public static class ResponseData {
        /**
         * Starts empty, so a reply without lives yields an empty list.
         */
        public List<ResponseData.LivesElement> lives = new ArrayList();
        public String morePageUrl;

        public static class LivesElement {
            public String deviceId;
            public String liveName;
            public String coverPicUrl;
            public String playUrl;
            /**
             * These counts are ints here, unlike the long counts in the recommend responses. A
             * value above 2147483647 makes Gson throw JsonSyntaxException, a JsonParseException,
             * so the whole of data stays null.
             */
            public int browseCount;
            public int prizeCount;
            public int type;
        }
    }
}
