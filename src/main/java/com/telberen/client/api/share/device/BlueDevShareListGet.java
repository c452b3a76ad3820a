/*
 * Sends share.device.BlueDevShareListGet with one deviceId and reads back share counts plus a list
 * of share entries. The caller sets data before build(), which passes its JSON to buildSaasApi;
 * createResponse() gives the Response whose parseData fills data from the reply.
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

public class BlueDevShareListGet extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public BlueDevShareListGet()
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
            	// Gson reads a JSON number into a String field such as shareCount as its text, so
            	// these counts need parsing before any arithmetic.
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
		public String shareCount;
		public String allowShareCount;
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		
		public static class ShareInfosElement
		{
			public String userIcon;
			public String userId;
			public String leftDays;
			public String account;
			public String endTime;
			public String nickname;
			public String friendAlias;
			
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
		public ResponseData()
		{
			super();
		}
	}

	public static class RequestData
	{
		/**
		 * Gson leaves null String fields out of the JSON, so an unset deviceId is sent as an empty
		 * object.
		 */
		public String deviceId;
		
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
		return buildSaasApi("share.device.BlueDevShareListGet", new Gson().toJson(data), "1564972"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
