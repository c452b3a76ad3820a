/*
 * Sends share.device.DeviceShareAuthListGet for a list of device strings and reads back, per
 * channel, share limits, user id lists and per-user entries. The caller fills data.devices,
 * build() hands its JSON to buildSaasApi, and the Response from createResponse() parses the reply
 * into ResponseData.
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

public class DeviceShareAuthListGet extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public DeviceShareAuthListGet()
	{
		super();
	}

	public static class Response extends SaasApiResponse
	{
		public ResponseData data;
		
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
		 * This is an int, unlike the String counts in ChannelsElement. A missing key leaves 0, and
		 * a non-integer value makes Gson throw, which parseData only prints.
		 */
		public int defaultNum;
		public List<ChannelsElement> channels = new ArrayList<ChannelsElement>();
		

		public static class ChannelsElement
		{
			public String allowShareCount;
			public String leftShareCount;
			public List<InfoListElement> infoList = new ArrayList<InfoListElement>();
			/**
			 * Gson reads each JSON number into a Long; a fractional or out-of-range value ends the
			 * parse with an exception.
			 */
			public List<Long> shareUserIds = new ArrayList<Long>();
			public List<Long> authUserIds = new ArrayList<Long>();
			public String channelId;
			public String deviceId;
			

			public static class InfoListElement
			{
				public String shareFunction;
				public long userId;
				
				/**
				 *  构造定义
				 */
				public InfoListElement()
				{
					super();
				}
			}
			
			/**
			 *  构造定义
			 */
			public ChannelsElement()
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
		 * Gson writes this as a JSON array of strings, which is [] when nothing is added.
		 */
		public List<String> devices = new ArrayList<String>();
		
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
		return buildSaasApi("share.device.DeviceShareAuthListGet", new Gson().toJson(data), "1451127"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
