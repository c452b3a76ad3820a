/*
 * Sends share.device.DeviceFunctionUpdate for one device channel, carrying a list of per-account
 * entries with their functions and status. build() serializes data for buildSaasApi, and the reply
 * maps onto ResponseData, which holds only _nouse.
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

public class DeviceFunctionUpdate extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public DeviceFunctionUpdate()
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
            	// Gson skips unknown reply keys, so only a key named _nouse changes the result.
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
		public int _nouse;
		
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
		public String deviceId;
		public String channelId;
		/**
		 * Each element is written as an object with its non-null fields. Duplicates are sent as
		 * given, since a List keeps them.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		

		public static class ShareInfosElement
		{
			/**
			 * All four fields are Strings, so Gson writes them quoted; the format of each value is
			 * up to the caller.
			 */
			public String accountStatus;
			public String functions;
			public String accountType;
			public String account;
			
			/**
			 *  构造定义
			 */
			public ShareInfosElement()
			{
				super();
			}
		}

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
		return buildSaasApi("share.device.DeviceFunctionUpdate", new Gson().toJson(data), "1329335"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
