/*
 * Sends share.device.ShareBlueDevAdd with a deviceId, a shareDays value and a list of account
 * entries, and the reply maps onto ResponseData, which has only _nouse. Fill data, call build()
 * for buildSaasApi, then parse through the Response from createResponse().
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

public class ShareBlueDevAdd extends SaasApiRequest
{
	/**
	 *  构造定义
	 */
	public ShareBlueDevAdd()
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
            	// A failed parse is printed and otherwise ignored.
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
		/**
		 * This is held as a String, so Gson sends the day count quoted, for example "7" rather
		 * than 7.
		 */
		public String shareDays;
		public String deviceId;
		/**
		 * Entries are written in list order, each with only its non-null account and accountType.
		 */
		public List<ShareInfosElement> shareInfos = new ArrayList<ShareInfosElement>();
		
		public static class ShareInfosElement
		{
			public String account;
			public String accountType;
			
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
		return buildSaasApi("share.device.ShareBlueDevAdd", new Gson().toJson(data), "1570073"); 
	}

	@Override
   public TelberenResponse createResponse()
   {
      return new Response();
   }
}
