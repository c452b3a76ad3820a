/*
 * Requests the search-light time sections for a list of channel numbers and maps the reply into
 * per-channel rule lists. The caller adds channel ids to data.content.channels and calls build(),
 * which serializes the whole RequestData with Gson. Response.parseData turns the reply into
 * ChannelsElement entries, each holding RulesElement items with begin, end and period strings.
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
 * 【SearchLight】获取爆闪的时间段
 */
public class SearchLightTimeSectionGet extends SaasApiRequest {
    public static class RequestData {

        public String deviceId;
        public final String url = "/device/searchlight/timesection/query";
        public Content content;

        public RequestData() {
            this.content = new Content();
        }

        public static class Content {
            /**
             * The list starts empty, so a request built without adding ids sends "channels":[]
             * rather than leaving the key out.
             */
            public List<Integer> channels;

            public Content() {
                this.channels = new ArrayList<>();
            }

        }
    }

    public static class ResponseData {

        public List<ChannelsElement> channels;

		/**
		 * Gson builds ResponseData through this no-arg constructor, so a reply without a channels
		 * key leaves an empty list instead of null.
		 */
		public ResponseData() {
			this.channels = new ArrayList<>();
		}

		public static class ChannelsElement {

            public int channelId;
            public List<RulesElement> rules;

			/**
			 * In the same way, a channel object that lacks rules keeps an empty list.
			 */
			public ChannelsElement() {
				this.rules = new ArrayList<>();
			}

			public static class RulesElement {

                public String beginTime;
                public String endTime;
                public String period;

            }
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

    public SearchLightTimeSectionGet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.device.SearchLightTimeSectionGet", new Gson().toJson(this.data), "1421036");
    }
}
