/*
 * Sends share.device.BlueDevSharedGet for a single deviceId and reads back one flat record of user
 * and time fields with no lists. data is serialized in build(), and the reply is parsed by the
 * Response from createResponse().
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

public class BlueDevSharedGet extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public BlueDevSharedGet()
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
            	// A failure here is only printed, which leaves data null on a fresh Response, so
            	// callers should check it before reading endTime or the other fields.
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
		public String endTime;
		public String leftDays;
		public String userIcon;
		public String account;
		public String userId;
		public String nickname;
		public String friendAlias;
		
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
		// The body is serialized at build time, so deviceId must be set first.
		return buildSaasApi("share.device.BlueDevSharedGet", new Gson().toJson(data), "1561949"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
