/*
 * Queries the videos shown inside a rectangle of the video square map. The caller sets accessKey
 * and the two corner coordinates in data, and build serializes them and calls buildSaasApi with
 * the method name and a fixed numeric string. The Response from createResponse maps the reply to a
 * device count and a device list.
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

//查询地图广场视频接口(GetMapDetail)
public class GetMapDetail extends SaasApiRequest {
    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("square.video.GetMapDetail", new Gson().toJson(this.data), "1314415");
    }

    public TelberenResponse createResponse() {
        return new GetMapDetail.Response();
    }

    public static class Response extends SaasApiResponse {

        public GetMapDetail.ResponseData data;

        public void parseData(JSONObject data) {
            Gson gson = new Gson();
            try {
                // A JsonParseException is printed and swallowed, leaving data null.
                this.data = gson.fromJson(data.toString(), GetMapDetail.ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public String accessKey;
        /**
         * The corners are strings; under Gson's default settings any corner left null is dropped
         * from the JSON rather than sent as null.
         */
        public String leftBottomLongitude;
        public String leftBottomLatitude;
        public String rightTopLongitude;
        public String rightTopLatitude;
    }

    public static class ResponseData {
        public int deviceTotalCount;
        /**
         * Starts empty, so a reply without devices yields an empty list.
         */
        public List<DevicesElement> devices = new ArrayList();

        public static class DevicesElement {
            public String channelName;
            public String shareVideoId;
            /**
             * The request sends coordinates as strings, but they come back as doubles here; a
             * missing key leaves 0.0.
             */
            public double longitude;
            public double latitude;
            public String coverPicUrl;
        }
    }
}
