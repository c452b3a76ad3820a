/*
 * Sends share.device.ShareDeviceDelete for a deviceId and channelId with a list of account entries
 * giving accountType, functions and account, and ResponseData holds only _nouse. Set data, call
 * build() to hand its JSON to buildSaasApi, then parse through the Response from createResponse().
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

public class ShareDeviceDelete extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public ShareDeviceDelete()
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
            	// A reply whose values do not fit the field types raises JsonParseException, which
            	// is only printed.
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
		 * Each entry becomes a JSON object in list order; with no entries the array is sent empty.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		

		public static class ShareInfosElement
		{
			public String accountType;
			public String functions;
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
		return buildSaasApi("share.device.ShareDeviceDelete", new Gson().toJson(data), "1334846"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
