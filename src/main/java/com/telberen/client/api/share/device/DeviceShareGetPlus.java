/*
 * Sends share.device.DeviceShareGetPlus with a deviceId and channelId and parses the same reply
 * shape as DeviceShareGet: owner, period, counts and shared-account entries. Callers set data,
 * call build() to pass its JSON to buildSaasApi, then read Response.data after parseData runs.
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

public class DeviceShareGetPlus extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public DeviceShareGetPlus()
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
            	// Only JsonParseException is caught; the stack trace is printed and data is left
            	// as it was.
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
		public String allowShareCount;
		public String leftShareCount;
		public String defaultNum;
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		public String ownerAccount;
		public String leftDays;
		public String endTime;
		public String beginTime;
		public String shareCount;
		

		public static class ShareInfosElement
		{
			/**
			 * Every field is a String, so JSON numbers such as userId arrive as their text.
			 */
			public String accountHash;
			public String accountStatus;
			public String account;
			public String nickname;
			public String shareTime;
			public String functions;
			public String userId;
			public String userIcon;
			public String remark;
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
		public String channelId;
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
		// The method name differs from DeviceShareGet only in its suffix, and the JSON body
		// carries the same two keys.
		return buildSaasApi("share.device.DeviceShareGetPlus", new Gson().toJson(data), "1323659"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
