/*
 * Builds a detail lookup for a chosen list of devices and parses the reply into typed objects. The
 * caller fills data, then build() serializes it with Gson and passes the JSON, a dotted name and a
 * fixed code to the inherited buildSaasApi. createResponse() supplies a Response whose parseData
 * turns the reply into a tree of devices, ap entries and channels. Request and reply elements
 * share the name DeviceListElement but are separate classes.
 */
package com.telberen.client.api.device.list;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceDetailsInfoGetByDeviceIds extends SaasApiRequest {
	/**
	 * Set its lists before calling build(). build() turns this object into a JSON string at that
	 * moment, so later edits do not reach a request already built.
	 */
	public RequestData data = new RequestData();
	
	public DeviceDetailsInfoGetByDeviceIds() {
	}
	
	/**
	 * Gson leaves out null fields, so an element with no deviceId is written as just its two
	 * lists. The result is whatever buildSaasApi returns for this name, JSON and code.
	 */
	public boolean build() {
		String strData = new Gson().toJson(data);	
		return this.buildSaasApi("device.list.DeviceDetailsInfoGetByDeviceIds", strData, "1514250");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class RequestData {
		public List<DeviceListElement> deviceList = new ArrayList<>();
		
		/**
		 * Only lookup keys go out here. With one id set and both lists untouched, Gson writes
		 * deviceId with an empty apList and an empty channelList.
		 */
		public static class DeviceListElement {
			public String deviceId;
			public List<String> apList = new ArrayList<>();
			public List<String> channelList = new ArrayList<>();
		}
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		/**
		 * Converts the JSONObject to text for Gson. On a JsonParseException the stack trace is
		 * printed and data is not assigned, so it stays null on a fresh Response and readers must
		 * check it.
		 */
		public void parseData(JSONObject jsonData) {
			Gson gson = new Gson();
			
			try {
				this.data = gson.fromJson(jsonData.toString(), ResponseData.class);
			} catch (JsonParseException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public static class ResponseData {
		/**
		 * Gson builds these classes through their no-argument constructors. When the reply omits a
		 * list or nested object, the initialised empty value stays instead of null.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<>();

		/**
		 * Fields map to reply keys by exact name, so renaming a field silently drops that value.
		 * Gson stores JSON numbers and booleans in the String fields as text.
		 */
		public static class DeviceListElement {
			public String deviceId;
			public String name;
			public String deviceModel;
			public String deviceModelName;
			public String salt;
			public String networkAccessType;
			public String imei;
			public String streamEntryAddr;
			public String port;
			public String rtspPort;
			public String httpPort;
			public String privateMediaPort;
			public String tlsPrivatePort;
			public String tlsEnable;
			public String deviceUsername;
			public String devicePassword;
			public String accessType;
			public String status;
			public String version;
			public String ability;
			public String channelNum;
			public String catalog;
			public String alarmInChannels;
			public String alarmOutChannels;
			public String sdcardStatus;
			public String sceneMode;
			public String lockState;
			public String lockStateObject;
			public String shareStatus;
			public String canBeUpgrade;
			public String encryptMode;
			public String brand;
			public String lastOffLineTime;
			public String shareFunctions;
			public String shareRemark;
			public String shareToOthers;

			public List<AplistElement> aplist = new ArrayList<>();
			public List<ChannelsElement> channels = new ArrayList<>();
			public WifiState wifiState = new WifiState();
			public NetworkSignal networkSignal = new NetworkSignal();
			public ElectricState electricState = new ElectricState();
			public List<Long> cloudCapacity = new ArrayList<>();

			public static class AplistElement {
				public String apCapacity;
				public String apId;
				public String apModel;
				public String apModelName;
				public String apName;
				public String apType;
				public String ioType;
				public String apVersion;
				public String apEnable;
				public String apStatus;
				public String canBeUpgrade;
				public String shareStatus;
				public String shareFunctions;
				public String shareToOthers;
				public ApState apState = new ApState();


				public static class ApState {
					public String electric;
					public String sigIntensity;
					public String doormagnetic;
				}

			}

			/**
			 * Here electricState and wifiState use the classes nested inside ChannelsElement, not
			 * the same-named ones one level up, though both carry the same keys.
			 */
			public static class ChannelsElement {
				public String channelId;
				public String channelCode;
				public String channelName;
				public String ability;
				public String lastOffLineTime;
				public String cameraStatus;
				public String status;
				public String picUrl;
				public String picType;
				public String canBeUpgrade;
				public String shareStatus;
				public String shareFunctions;
				public String shareRemark;
				public String shareToOthers;
				public String remindStatus;
				public String storageStrategyStatus;
				public String storageStrategyExpireTime;
				public ElectricState electricState = new ElectricState();
				public WifiState wifiState = new WifiState();

				public static class WifiState {
					public String intensity;
					public String linkEnable;
					public String sigStrength;
					public String ssId;
				}

				public static class ElectricState {
					public String type;
					public String alkElec;
					public String litElec;
					public String electric;
				}
			}

			public static class ElectricState {
				public String type;
				public String alkElec;
				public String litElec;
				public String electric;
			}

			public static class NetworkSignal {
				public String type;
				public String sigStrength;
				public String intensity;
			}

			public static class WifiState {
			    public String linkEnable;
			    public String intensity;
			    public String ssId;
			    public String sigStrength;
			}

		}
	}
}
