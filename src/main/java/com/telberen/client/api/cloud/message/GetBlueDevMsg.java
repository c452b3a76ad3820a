/*
 * Fetches messages of one device through cloud.message.GetBlueDevMsg, with an alarmType, a begin
 * and end time, and a count. build() serializes data with Gson for buildSaasApi. parseData turns
 * the reply into a name plus a list of AlarmsElement entries, each carrying alarmId, time, title,
 * type and remark.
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

@SuppressWarnings({"unused"})
public class GetBlueDevMsg extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetBlueDevMsg", new Gson().toJson(this.data), "1561394");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        public String deviceId;
        public String alarmType;
        public String beginTime;
        public String endTime;
        /**
         * count is a primitive int, so it is sent as 0 when left unset, while null strings above
         * are omitted.
         */
        public int count;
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
        public List<AlarmsElement> alarms = new ArrayList<AlarmsElement>();
        public String name;

        public static class AlarmsElement {
            public long alarmId;
            public String time;
            public String title;
            public String type;
            public String remark;
        }
    }
}
