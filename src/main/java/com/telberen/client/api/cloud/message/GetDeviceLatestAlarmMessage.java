/*
 * Requests latest alarm messages for a set of devices through
 * cloud.message.GetDeviceLatestAlarmMessage. The request lists devices with their channelIds and
 * apIds, and build() serializes it with Gson for buildSaasApi. parseData maps the reply into an
 * alarmList. Each device entry in it holds flat ChnAlarmsElement and ApAlarmsElement records
 * rather than nested alarm lists, and each record has an int unread.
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
public class GetDeviceLatestAlarmMessage extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.GetDeviceLatestAlarmMessage", new Gson().toJson(this.data), "1347039");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }



    public static class RequestData  {
        /**
         * A device with no channel or ap ids added still sends both keys as empty arrays, for
         * example {"deviceList":[{"deviceId":"d1","channelIds":[],"apIds":[]}]}.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();

        public static class DeviceListElement {
            public String deviceId;
            public List<String> channelIds = new ArrayList<String>();
            public List<String> apIds = new ArrayList<String>();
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
            public List<ChnAlarmsElement> chnAlarms= new ArrayList<ChnAlarmsElement>();
            public List<ApAlarmsElement> apAlarms = new ArrayList<ApAlarmsElement>();
            public static class ChnAlarmsElement {
                /**
                 * Each channel record carries alarmId as a long and alarmIdStr as a string, and
                 * each is filled from its own reply key.
                 */
                public long alarmId;
                public String channelId;
                public String time;
                public String title;
                public String type;
                public String name;
                public String token;
                public String thumbUrl;
                public String remark;
                public String lrecordStopTime;
                public List<String> picUrl = new ArrayList<String>();
                /**
                 * A primitive int, so a reply without unread leaves it at 0.
                 */
                public int unread;
                public List<DetectElement> detect= new ArrayList<>();
                public String alarmIdStr;
                public static class DetectElement {
                    public String type;
                    public String result;
                }
            }

            /**
             * Unlike the channel records above, ap records have no picture, token or detect
             * fields.
             */
            public static class ApAlarmsElement {
                public String apId;
                public long alarmId;
                public String time;
                public String title;
                public String type;
                public String name;
                public int unread;
                public String apType;
                public boolean hasLinkage;
            }
        }
    }
}
