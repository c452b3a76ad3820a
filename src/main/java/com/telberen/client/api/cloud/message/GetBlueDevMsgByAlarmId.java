/*
 * Fetches a single message by id through cloud.message.GetBlueDevMsgByAlarmId. data supplies
 * deviceId, type and alarmId, build() serializes it with Gson for buildSaasApi, and parseData
 * reads the reply into one Alarm object.
 */
package com.telberen.client.api.cloud.message;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class GetBlueDevMsgByAlarmId extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetBlueDevMsgByAlarmId", new Gson().toJson(this.data), "1564991");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        public String deviceId;
        public String type;
        /**
         * A primitive long cannot be null, so a request built without setting it carries alarmId
         * 0.
         */
        public long alarmId;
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
        /**
         * Created up front so the field is non-null before parsing. If the reply has no alarm key,
         * Gson leaves this empty Alarm in place, but an explicit null in the reply replaces it
         * with null.
         */
        public Alarm alarm = new Alarm();

        public static class Alarm  {
            public long alarmId;
            public String time;
            public String title;
            public String type;
            public String remark;
        }
    }
}
