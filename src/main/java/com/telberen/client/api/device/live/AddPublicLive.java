/*
 * Wraps the device.live.AddPublicLive call. The request is a flat set of fields plus a nested
 * source object with device, stream and record parts, all serialized in one Gson pass in build and
 * handed to buildSaasApi with the method name and a fixed string. The Response created by
 * createResponse parses the reply into page, token and a list of stream entries.
 */
package com.telberen.client.api.device.live;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加直播流
 */
public class AddPublicLive extends SaasApiRequest {

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject dataJson) {
            Gson gson = new Gson();
            try {
                // Gson creates ResponseData through its no-arg constructor, so if the reply has no
                // streams key the list stays empty rather than null. An explicit JSON null would
                // replace the list with null.
                this.data = gson.fromJson(dataJson.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A malformed reply is only printed, and data stays as it was: null on a fresh
                // Response.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * 直播跳转页
         */
        public String page;

        /**
         * 获取直播的token
         */
        public String token;

        /**
         * 直播url信息
         */
        public List<StreamsElement> streams = new ArrayList<>();

        public static class StreamsElement {
            public String url;

            public String urlHttps;

            public String  coverUrl;

            public int  streamId;
        }
    }

    public RequestData data = new RequestData();

    public static class RequestData {
        public long ownerId;

        public String type;

        public String pid;

        public String mode;

        public String beginTime;

        public String endTime;

        /**
         * As a primitive, coverUpdate is always sent, as 0 when the caller does not set it.
         */
        public int  coverUpdate;

        public static class Source {

            public Device  device = new Device();

            public Stream  stream = new Stream();

            public Record  record = new Record();

            public static class Device {
                public String deviceId;
                public String  channelId;
                public int streamId;
            }

            public static class Stream {
                public String url;
            }

            public static class Record {
                public String deviceId;

                public String channelId;

                public String begin;

                public String end;

                public String type;
            }
        }

        /**
         * device, stream and record are created up front, so all three always appear inside
         * source. With nothing set, the JSON has
         * "source":{"device":{"streamId":0},"stream":{},"record":{}}, because Gson drops null
         * strings but keeps the int.
         */
        public Source  source = new Source();
    }

    @Override
    public boolean build() {
        return buildSaasApi("device.live.AddPublicLive", new Gson().toJson(data), "1548641");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }
}
