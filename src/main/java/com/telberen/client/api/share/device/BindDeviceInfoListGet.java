/*
 * Wraps the remote call share.device.BindDeviceInfoListGet: the caller fills data with bindId and
 * limit, build() serializes it with Gson for buildSaasApi, and the Response from createResponse()
 * maps the reply onto ResponseData, a device list whose entries nest channel and ap lists.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通过绑定ID 获取设备绑定详细信息列表
 */
public class BindDeviceInfoListGet extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public BindDeviceInfoListGet()
	{
		super();
	}

	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
      /**
       * The parameter shadows the field, hence this.data. On a JsonParseException only the stack
       * trace is printed, and data keeps its prior value, which is null on a fresh Response.
       */
      @Override
      public void parseData(JSONObject data)
      {
      	Gson gson = new Gson();
      	try
            {
            	this.data = gson.fromJson(data.toString(), ResponseData.class);
            }
            catch (JsonParseException e)
            {
	            e.printStackTrace();
            }
      }
	}

	public static class ResponseData
	{
		/**
		 * Gson fills fields by exact key name, so a reply lacking deviceList leaves this empty
		 * list in place.
		 */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		

		public static class DeviceListElement
		{
			public String channelNum;
			public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
			public String name;
			public long bindId;
			public String deviceModel;
			public String deviceId;
			public List<ApListElement> apList = new ArrayList<ApListElement>();
			
			public static class ChannelListElement
			{
				public String channelId;
				public String channelName;
				public String strategyStatus;
				
				/**
				 *  构造定义
				 */
				public ChannelListElement()
				{
					super();
				}
			}

			public static class ApListElement
			{
				public String apName;
				public String apId;
				
				/**
				 *  构造定义
				 */
				public ApListElement()
				{
					super();
				}
			}
			
			/**
			 *  构造定义
			 */
			public DeviceListElement()
			{
				super();
			}
		}

		/**
		 *  构造定义
		 */
		public ResponseData()
		{
			super();
		}
	}

	public static class RequestData
	{
		/**
		 * Primitive fields are always written, so an unset bindId or limit is sent as 0 rather
		 * than left out.
		 */
		public long bindId;
		public int limit;
		
		/**
		 *  构造定义
		 */
		public RequestData()
		{
			super();
		}
	}

	public RequestData data = new RequestData();

	@Override
	public boolean build()
	{
		return buildSaasApi("share.device.BindDeviceInfoListGet", new Gson().toJson(data), "1411475"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
