/*
 * Builds the cloud.message.CleanUpDeviceMessage request from two lists: device entries with
 * channelIds and device entries with apIds, each tagged with an alarmType. build() serializes the
 * whole tree with Gson for buildSaasApi, and parseData reads the reply into a ResponseData holding
 * only _nouse.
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
public class CleanUpDeviceMessage extends SaasApiRequest {

    public RequestData data = new RequestData();

    public boolean build() {
        return this.buildSaasApi("cloud.message.CleanUpDeviceMessage", new Gson().toJson(this.data), "1343643");
    }

    public TelberenResponse createResponse() {
        return new Response();
    }

    public static class RequestData  {
        /**
         * Both lists start empty rather than null, so a request with nothing added serializes as
         * {"deviceList":[],"apList":[]}.
         */
        public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
        public List<ApListElement> apList = new ArrayList<ApListElement>();

        public static class DeviceListElement  {
            public String deviceId;
            /**
             * Channel ids are collected per device; an element with no ids added still sends an
             * empty channelIds array.
             */
            public List<String> channelIds = new ArrayList<String>();
            public String alarmType;
        }

        public static class ApListElement  {
            public String deviceId;
            public List<String> apIds = new ArrayList<String>();
            public String alarmType;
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

    public static class ResponseData  {
        public int _nouse;
    }
}
