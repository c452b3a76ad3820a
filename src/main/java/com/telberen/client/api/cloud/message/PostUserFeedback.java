/*
 * Submits user feedback through cloud.message.PostUserFeedback. content, email and device details
 * are set on data, build() serializes them with Gson for buildSaasApi, and parseData reads a reply
 * holding only _nouse.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class PostUserFeedback extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.PostUserFeedback", new Gson().toJson(this.data), "1573468");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        /**
         * All five fields are strings, so any left null is omitted from the body; with only
         * content set to "hi", the JSON is {"content":"hi"}.
         */
        public String content;
        public String email;
        public String deviceId;
        public String deviceVersion;
        public String deviceModel;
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

    public static class ResponseData  {
        public int _nouse;
    }
}
