/*
 * Asks cloud.message.GetBlueDevLatestMsg about several devices at once. The request is a list of
 * DeviceListElement entries that hold just a deviceId, and build() serializes it with Gson for
 * buildSaasApi. parseData maps the reply into an alarmList whose entries name a device and list
 * its channel alarms, each with a channelId and an int unread.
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
public class GetBlueDevLatestMsg extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetBlueDevLatestMsg", new Gson().toJson(this.data), "1561394");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData {
        /**
         * With two devices added, the JSON is {"deviceList":[{"deviceId":"a"},{"deviceId":"b"}]};
         * a device whose id is left null serializes as {}.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
        }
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
        public List<AlarmListElement> alarmList = new ArrayList<AlarmListElement>();

        public static class AlarmListElement {
            public String deviceId;
            /**
             * Gson fills this from the chnAlarms array of each alarmList entry, and a missing
             * array leaves it empty.
             */
            public List<ChnAlarmsElement> chnAlarms = new ArrayList<ChnAlarmsElement>();

            public static class ChnAlarmsElement {
                public String time;
                public String title;
                public String type;
                public String name;
                public String remark;
                public long alarmId;
                public int unread;
                public String channelId;
            }
        }
    }
}
