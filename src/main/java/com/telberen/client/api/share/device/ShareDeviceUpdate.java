/*
 * Sends share.device.ShareDeviceUpdate with the same request shape as ShareDeviceDelete: deviceId,
 * channelId and account entries with accountType, account and functions. ResponseData has only
 * _nouse, so the parsed data carries nothing beyond that field.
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

public class ShareDeviceUpdate extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public ShareDeviceUpdate()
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
		 * This is left at 0 unless the reply sends _nouse; Gson ignores unrelated keys.
		 */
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
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		

		public static class ShareInfosElement
		{
			public String accountType;
			public String account;
			/**
			 * A null functions is dropped from the element's JSON rather than sent as null.
			 */
			public String functions;
			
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
		// The JSON is regenerated from data at each call.
		return buildSaasApi("share.device.ShareDeviceUpdate", new Gson().toJson(data), "1334846"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
