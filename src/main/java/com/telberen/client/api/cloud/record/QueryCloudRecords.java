/*
 * Pages through a channel's cloud recordings. build serializes data with Gson for buildSaasApi,
 * and the Response from createResponse maps the reply into RecordsElement entries with id, region,
 * path, size and times.
 */
package com.telberen.client.api.cloud.record;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for "cloud.record.QueryCloudRecords". Lists up to count cloud recordings of a channel in
 * a local time window.
 */
public class QueryCloudRecords extends SaasApiRequest {

    public RequestData data = new RequestData();

    @Override
    public boolean build() {
        return buildSaasApi("cloud.record.QueryCloudRecords", new Gson().toJson(this.data), "1452347");
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String channelId;
        public String type;
        public String localBeginTime;
        public String localEndTime;
        /**
         * recordId and count are primitives, so both are always sent, as 0 when unset.
         */
        public long recordId;
        public int count;
    }

    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject json) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(json.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // The error is only printed, and data keeps its old value.
                e.printStackTrace();
            }
        }
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<RecordsElement>();
        public static class RecordsElement {
            public long recordId;
            /**
             * Together with recordId, this is what a RecordsElement of
             * DeleteCloudRecordByRecordIds needs.
             */
            public String region;
            public String recordPath;
            public String thumbUrl;
            public int encryptMode;
            public String localBeginTime;
            public String localEndTime;
            /**
             * A long, so sizes above the int range still map.
             */
            public long size;
        }
    }
}
