/*
 * Retrieves a device's record list, with each entry becoming a DetailElement that holds key type,
 * local time, name, operation type and time strings. The caller sets deviceId and the count and
 * index values in data.content, then build() serializes data with Gson for buildSaasApi.
 * createResponse() returns the Response whose parseData fills the detail list.
 */
package com.telberen.client.api.transfer.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 【智能锁】 查询操作记录
 */
public class tempIntelligentlockNotesQuery extends SaasApiRequest {

    public static class RequestData {

        /**
         * This path is sent exactly as written.
         */
        public final String url = "/device/Intelligentlock/notes";
        public String deviceId;
        public Content content;

        public RequestData() {
            this.content = new Content();
        }

        public static class Content {

            /**
             * Both ints default to 0 and, unlike null Strings, are always written to the JSON, so
             * an untouched request sends count 0 and index 0.
             */
            public int count;
            public int index;

        }

    }

    public static class ResponseData {

        public List<DetailElement> detail;

		/**
		 * Gson goes through this constructor, so a reply without detail leaves an empty list.
		 */
		public ResponseData() {
			this.detail = new ArrayList<>();
		}

		public static class DetailElement {

            public String keyType;
            /**
             * time and localTime are kept as raw strings; no parsing or time-zone handling happens
             * here.
             */
            public String localTime;
            public String name;
            public String operateType;
            public String time;

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public tempIntelligentlockNotesQuery() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.device.tempIntelligentlockNotesQuery", new Gson().toJson(this.data), "1377855");
    }
}
