/*
 * Lists the recordings on the device for a time window and a page position given in data. build
 * serializes data with Gson into buildSaasApi. The Response from createResponse fills a list of
 * RecordsElement entries from the reply.
 */
package com.telberen.client.api.things.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "things.record.GetLocalRecords". Lists recordings on the device of a channel in a
 * time window, limit entries from start.
 */
public class GetLocalRecords extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("things.record.GetLocalRecords", new Gson().toJson(this.data), "1338451");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        /**
         * Both times are strings sent as given; their format is not checked here, and a null time
         * is left out of the JSON.
         */
        public String beginTime;
        public String endTime;
        /**
         * start and limit page through the list: start 0 with limit 20 asks for the first 20
         * entries, then start 20 asks for the next ones. Left unset, both go out as 0.
         */
        public int start;
        public int limit;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        /**
         * Created empty, so a reply without records gives an empty list rather than null; an
         * explicit JSON null would still replace it with null.
         */
        public List<RecordsElement> records = new ArrayList<RecordsElement>();
        public static class RecordsElement {
            public String recordId;
            public String type;
            public String streamType;
            public String beginTime;
            public String endTime;
            public String fileName;
            /**
             * A long, so file sizes above 2147483647 bytes fit.
             */
            public long fileLength;
        }
    }
}
