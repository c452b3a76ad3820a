/*
 * Requests one page of detailed device records and parses the reply into a device, ap and channel
 * tree that adds a bindId per device. The caller sets the paging fields in data, and build()
 * serializes them with Gson for buildSaasApi along with a dotted name and a fixed code. The
 * Response from createResponse() then fills data from the reply in parseData.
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

public class DeviceDetailsInfoPageGet extends SaasApiRequest {
	public RequestData data = new RequestData();
	
	public DeviceDetailsInfoPageGet() {
	}
	
	public boolean build() {
		String strData = new Gson().toJson(data);	
		return this.buildSaasApi("device.list.DeviceDetailsInfoPageGet", strData, "1575688");
	}
	
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	/**
	 * bindId and limit are primitives, so Gson always writes them, as 0 when unset, while
	 * needApInfo and type are left out while null. For example, setting only limit to 20 sends
	 * bindId 0 and limit 20.
	 */
	public static class RequestData {
		public long bindId;
		public int limit;
		public String needApInfo;
		public String type;
	}
	
	public static class Response extends SaasApiResponse {
		public ResponseData data;
		
		/**
		 * On a JsonParseException only the trace is printed and data is not assigned. A caller
		 * then sees null and must check it before walking deviceList.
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
	
	/**
	 * Gson creates this through the no-argument constructor, so a reply with no deviceList key
	 * leaves an empty list rather than null.
	 */
	public static class ResponseData {
		public List<DeviceListElement> deviceList = new ArrayList<>();

		public static class DeviceListElement {
			public String deviceId;
			public String name;
			/**
			 * Unlike the String fields, this is a long. A missing key leaves 0, and a non-numeric
			 * value makes Gson throw, which parseData swallows.
			 */
			public long bindId;
			public String deviceModel;
			public String deviceModelName;
			public String accessType;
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

			/**
			 * Lists and nested objects start out initialised, so they stay empty rather than null
			 * when the reply lacks that key. Gson matches every key by exact field name.
			 */
			public List<AplistElement> aplist = new ArrayList<>();
			public List<ChannelsElement> channels = new ArrayList<>();
			public List<Long> cloudCapacity = new ArrayList<>();
			public WifiState wifiState = new WifiState();
			public NetworkSignal networkSignal = new NetworkSignal();
			public ElectricState electricState = new ElectricState();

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
			 * Inside this class, WifiState and ElectricState name the classes nested here, not the
			 * same-named DeviceListElement ones, though their keys match.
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
