/*
 * Sends pageNo and pageSize as Gson JSON through buildSaasApi for device.auth.PageAuth. The reply
 * becomes a page of ListElement entries, each with a name, an id, a role, a target list and a
 * channel list, plus pageNo, pageSize and totalCount as strings.
 */
package com.telberen.client.api.device.auth;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public class PageAuth extends SaasApiRequest {

	public RequestData data = new RequestData();

	static public class Response extends SaasApiResponse{
		public ResponseData data;
		@Override
		public void parseData(JSONObject dataObject) {
			GsonBuilder builder = new GsonBuilder(); 
			Gson gson = builder.create();
			try{
				data = gson.fromJson(dataObject.toString(), ResponseData.class);
			}
			catch(JsonParseException e){
				e.printStackTrace();
			}
		}
	};
	
	static public class ResponseData{
		static public class ListElement{
			static public class AuthTargetsElement{
				public long friendId;
				public long groupId;
				public String groupName;
				public int memberType;
			}
			public java.util.List<AuthTargetsElement> authTargets = new ArrayList<AuthTargetsElement>();
			static public class Role{
				public String authFunctions;
				public long roleId;
				public String roleName;
			}
			/**
			 * Pre-created so role is non-null when the reply omits it. Gson fills a role object
			 * that is present, and an explicit null replaces it.
			 */
			public Role role = new Role();
			static public class AuthChannelsElement{
				public String channelId;
				public String deviceCode;
			}
			public java.util.List<AuthChannelsElement> authChannels = new ArrayList<AuthChannelsElement>();
			public String authName;
			public long id;
		}
		/**
		 * Paging values are kept as Strings, so numeric use needs parsing first.
		 */
		public String pageNo;
		public String pageSize;
		public java.util.List<ListElement> list = new ArrayList<ListElement>();
		public String totalCount;
	}
	
	static public class RequestData{
		/**
		 * Both are Strings, so unset values are null and left out of the JSON rather than sent as
		 * 0.
		 */
		public String pageNo;
		public String pageSize;
	}

	@Override
	public boolean build() {
		GsonBuilder builder = new GsonBuilder(); 
		Gson gson = builder.create();
		String dataString = gson.toJson(data);
		return this.buildSaasApi("device.auth.PageAuth", dataString, "1254477");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}

}
