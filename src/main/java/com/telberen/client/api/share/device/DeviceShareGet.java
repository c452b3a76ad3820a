/*
 * Sends share.device.DeviceShareGet for one deviceId and channelId and reads back the owner, share
 * period and counts together with a list of shared-account entries. data is serialized when
 * build() runs, and the Response from createResponse() maps the reply onto ResponseData through
 * Gson.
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

public class DeviceShareGet extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public DeviceShareGet()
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
            	// Gson builds ResponseData through its no-arg constructor, so shareInfos is an
            	// empty list, not null, when the reply omits it.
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
		 * Counts are Strings: Gson stores a numeric JSON value as its text, so compare them only
		 * after parsing.
		 */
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
		/**
		 * A null channelId is left out of the JSON, so only deviceId is sent when it is unset.
		 */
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
		return buildSaasApi("share.device.DeviceShareGet", new Gson().toJson(data), "1323659"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
