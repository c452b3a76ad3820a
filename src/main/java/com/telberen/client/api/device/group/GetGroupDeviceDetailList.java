/*
 * Serializes bindId, limit and groupId with Gson and sends them through buildSaasApi for
 * device.group.GetGroupDeviceDetailList. The reply is decoded into deviceList, a list of devices
 * each with port, status and sharing strings, nested electric, wifi and network-signal objects, a
 * channel list and an AP list. Almost every scalar in the reply is a String, so numeric or boolean
 * values must be parsed by the caller. The nested objects and lists are pre-created, so a reply
 * that omits them still leaves non-null defaults.
 */
package com.telberen.client.api.device.group;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetGroupDeviceDetailList extends SaasApiRequest {

	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Gson matches JSON keys to these field names exactly; for example aplist, with a lower-case
	 * l, only matches a key spelled aplist.
	 */
	static public class ResponseData{
		static public class DeviceListElement{
			static public class ChannelsElement{
				public String ability;
				static public class ElectricState{
					public String alkElec;
					public String electric;
					public String litElec;
					public String type;
				}
				/**
				 * ElectricState and WifiState here are separate classes from the device-level ones
				 * of the same names, so a change to one is not seen by the other.
				 */
				public ElectricState electricState = new ElectricState();
				public String cameraStatus;
				public String canBeUpgrade;
				public String channelCode;
				public String channelId;
				public String channelName;
				public String lastOffLineTime;
				public String picType;
				public String picUrl;
				public String remindStatus;
				public String shareFunctions;
				public String shareRemark;
				public String shareStatus;
				public String shareToOthers;
				public String status;
				public String storageStrategyExpireTime;
				public String storageStrategyStatus;
				static public class WifiState{
					public String intensity;
					public String linkEnable;
					public String sigStrength;
					public String ssId;
				}
				public WifiState wifiState = new WifiState();
			}
			public java.util.List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
			/**
			 * The only numeric list in a device entry. A non-numeric element makes Gson throw,
			 * which parseData catches, leaving data unset.
			 */
			public List<Long> cloudCapacity = new ArrayList<Long>();
			public String ability;
			public String accessType;
			public String lockStateObject;
			public String alarmInChannels;
			public String alarmOutChannels;
			/**
			 * bindId is the only long in a device entry; every other scalar there is a String.
			 */
			public long bindId;
			public String brand;
			public String canBeUpgrade;
			public String catalog;
			public String channelNum;
			public String deviceId;
			public String deviceModel;
			public String deviceModelName;
			public String devicePassword;
			public String deviceUsername;
			public String encryptMode;
			public String httpPort;
			public String imei;
			public String lastOffLineTime;
			public String lockState;
			public String name;
			public String networkAccessType;
			static public class NetworkSignal{
				public String intensity;
				public String sigStrength;
				public String type;
			}
			public NetworkSignal networkSignal = new NetworkSignal();
			public String port;
			public String privateMediaPort;
			public String rtspPort;
			public String salt;
			public String sceneMode;
			public String sdcardStatus;
			public String shareFunctions;
			public String shareRemark;
			public String shareStatus;
			public String shareToOthers;
			static public class ElectricState{
				public String alkElec;
				public String electric;
				public String litElec;
				public String type;
			}
			public ElectricState electricState = new ElectricState();
			public String status;
			public String streamEntryAddr;
			public String tlsEnable;
			public String tlsPrivatePort;
			public String version;
			static public class WifiState{
				public String intensity;
				public String linkEnable;
				public String sigStrength;
				public String ssId;
			}
			public WifiState wifiState = new WifiState();
			static public class AplistElement{
				public String apCapacity;
				public String apEnable;
				static public class ApState{
					public String doormagnetic;
					public String electric;
					public String sigIntensity;
				}
				/**
				 * Pre-created like the other nested objects, so apState is non-null when the key
				 * is absent.
				 */
				public ApState apState  = new ApState();
				public String apId;
				public String apModel;
				public String apModelName;
				public String apName;
				public String apStatus;
				public String apType;
				public String apVersion;
				public String canBeUpgrade;
				public String ioType;
				public String shareFunctions;
				public String shareStatus;
				public String shareToOthers;
			}
			public java.util.List<AplistElement> aplist = new ArrayList<AplistElement>();
		}
		public java.util.List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
	}
	
	static public class RequestData{
		/**
		 * All three are primitives, so each is sent even when unset: setting only limit 20 gives
		 * {"bindId":0,"limit":20,"groupId":0}.
		 */
		public long bindId;
		public int limit;
		public long groupId;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		// data is converted once here, so later edits to it only take effect after another build()
		// call.
		return this.buildSaasApi("device.group.GetGroupDeviceDetailList", dataString, "1575688");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
