/*
 * Obtains a playback URL for one shared square video. The caller sets the share id, access key,
 * token and the play, client and stream types. build serializes them and calls buildSaasApi with
 * the method name and a fixed numeric string, and the Response from createResponse maps the reply
 * to playUrl, picUrl and the dimensions.
 */
package com.telberen.client.api.square.video;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

//获取播放url接口(GetSquareVideoPlayUrl)
public class GetSquareVideoPlayUrl extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("square.video.GetSquareVideoPlayUrl", new Gson().toJson(this.data), "1394662");
    }

    public TelberenResponse createResponse() {
        return new GetSquareVideoPlayUrl.Response();
    }

    public static class Response extends SaasApiResponse {
        public GetSquareVideoPlayUrl.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // A failed parse prints its trace and leaves data null.
                this.data = gson.fromJson(data.toString(), GetSquareVideoPlayUrl.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }

        }
    }

    public static class RequestData {
        public String accessKey;
        /**
         * Sent as a JSON number, while GetMapDetail returns shareVideoId as a string, so that
         * value has to be converted to long first.
         */
        public long shareVideoId;
        public String playType;
        public String clientType;
        public String streamType;
        public String token;
    }

    public static class ResponseData {
        public String playUrl;
        public String picUrl;
        /**
         * height and width arrive as strings and must be parsed before any arithmetic.
         */
        public String height;
        public String width;
    }
}
