/*
 * Writes search-light time sections: for each channel id a list of rules, and for each rule a
 * begin time, an end time and a period string. The caller appends ChannelsElement and RulesElement
 * objects under data.content before build(), which serializes the tree with Gson and passes it to
 * buildSaasApi. The reply is read into a ResponseData that holds a single int.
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
 * 【SearchLight】设置爆闪的时间段
 */
public class SearchLightTimeSectionSet extends SaasApiRequest {
    public static class RequestData {

        public final String url = "/device/searchlight/timesection/config";
        public String deviceId;
        public Content content;

        public RequestData() {
            this.content = new Content();

        }

        public static class Content {

            public List<ChannelsElement> channels;

            /**
             * Both list fields are created empty, so callers can add elements without creating the
             * lists first; an untouched tree sends empty arrays.
             */
            public Content() {
                this.channels = new ArrayList<>();
            }

            public static class ChannelsElement {

                public int channelId;
                public List<RulesElement> rules;

                public ChannelsElement() {
                    this.rules = new ArrayList<>();
                }

                public static class RulesElement {

                    /**
                     * The time strings are sent as given; nothing here checks their format or that
                     * beginTime comes before endTime.
                     */
                    public String beginTime;
                    public String endTime;
                    public String period;

                }
            }

        }
    }

    public static class ResponseData {

        public int _nouse;

    }

    public static class Response extends SaasApiResponse {

        public ResponseData data;

        @Override
        public void parseData(JSONObject dataElement) {
            Gson gson = new Gson();
            try {
                this.data = gson.fromJson(dataElement.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                // A failed parse only prints the trace, and data is then null.
                e.printStackTrace();
            }
        }

    }

    public RequestData data;

    public SearchLightTimeSectionSet() {
        this.data = new RequestData();
    }

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return this.buildSaasApi("transfer.device.SearchLightTimeSectionSet", new Gson().toJson(this.data), "1421036");
    }
}
