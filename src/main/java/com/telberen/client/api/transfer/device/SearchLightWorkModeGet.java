/*
 * Queries a channel's search-light work mode; the reply carries an index plus a list of index and
 * mode pairs. The caller sets deviceId and content before build(), which serializes the request
 * with Gson for buildSaasApi, and the Response from createResponse() maps the reply onto
 * ResponseData.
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
 * 【SearchLight】获得设备工作模式
 */
public class SearchLightWorkModeGet extends SaasApiRequest {

    public static class RequestData {
        public final String url = "/device/searchlight/mode/query";
        public String deviceId;

        public Content content;

        public RequestData() {
            this.content = new Content();
        }

        public static class Content {

            public String chan;
            public String sn;

        }

    }

    public static class ResponseData {

        public String index;
        public List<ValuesElement> values;

		/**
		 * Gson calls this no-arg constructor, so a reply that lacks values yields an empty list
		 * rather than null.
		 */
		public ResponseData() {
			this.values = new ArrayList<>();
		}

		public static class ValuesElement {

            public String index;
            public String mode;

        }

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                // Only JSON keys that match field names are copied; extra reply keys are dropped
                // and missing ones stay at their defaults.
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SearchLightWorkModeGet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.device.SearchLightWorkModeGet", new Gson().toJson(this.data), "1424491");
    }
}
