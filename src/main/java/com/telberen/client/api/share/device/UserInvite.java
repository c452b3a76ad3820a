/*
 * Sends share.device.UserInvite for one deviceId with a list of invite entries, each an account
 * and its functions, and reads back a list of items holding an accountHash. The caller fills
 * data.inviteInfos before build(), and createResponse() gives the Response whose parseData fills
 * ResponseData.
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

public class UserInvite extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public UserInvite()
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
		 * This is empty, not null, when the reply has no items key, since Gson uses the no-arg
		 * constructor.
		 */
		public List<ItemsElement> items = new ArrayList<ItemsElement>();
		

		public static class ItemsElement
		{
			public String accountHash;
			
			/**
			 *  构造定义
			 */
			public ItemsElement()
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
		public String deviceId;
		/**
		 * Elements go out in insertion order, and unset account or functions fields are omitted
		 * from each object.
		 */
		public List<InviteInfosElement> inviteInfos = new ArrayList<InviteInfosElement>();
		
		public static class InviteInfosElement
		{
			public String functions;
			public String account;
			
			/**
			 *  构造定义
			 */
			public InviteInfosElement()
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
		// The boolean is buildSaasApi's result, passed through unchanged.
		return buildSaasApi("share.device.UserInvite", new Gson().toJson(data), "1316087"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
