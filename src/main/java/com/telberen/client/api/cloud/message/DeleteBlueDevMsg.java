/*
 * Issues cloud.message.DeleteBlueDevMsg for one deviceId and a list of alarmIds. build()
 * serializes data with Gson and hands it to buildSaasApi, and parseData fills a ResponseData that
 * holds only _nouse.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class DeleteBlueDevMsg extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.DeleteBlueDevMsg", new Gson().toJson(this.data), "1561516");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        /**
         * Ids are boxed Long values so they fit in a List. If 5L and 9L are added, they serialize
         * as [5,9], and an empty list is sent as [].
         */
        public List<Long> alarmIds = new ArrayList<Long>();
    }

    public static class Response extends SaasApiResponse {
    	
        public ResponseData data;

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
        public int _nouse;
    }
}
