/*
 * Pages through friend messages: the caller sets msgId and count, build() serializes them with
 * Gson for "friend.manager.FriendMessageListGet", and the Response from createResponse() maps the
 * returned messageList onto MessageListElement objects.
 */
package com.telberen.client.api.friend.manager;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取好友消息列表
 */
public class FriendMessageListGet extends SaasApiRequest {

	public static class RequestData{
		/**
		 * As a primitive long this cannot be empty, so a first fetch that leaves it unset sends 0.
		 */
		public long msgId;//消息id。取数起始位置，初次拉取时为空， 不为空时表示从msgId开始的消息（包括msgId对应的消息），以逆序的形式展示（较晚的消息）
		/**
		 * Sent exactly as set; nothing here checks that it is positive, so an unset count goes out
		 * as 0.
		 */
		public int count;//一次请求拉取的消息个数（从msgId开始向前拉取）。若无后续消息，返回实际消息数目
	}
	
	public static class ResponseData{
		public List<MessageListElement> messageList = new ArrayList<MessageListElement>();
		
		public static class MessageListElement{
			public long msgId;//消息Id
			public long userId;//消息所属用户Id
			public String userIcon;//用户头像uuid
			public String nickname;//用户昵称（该字段为空== 对方没有看到当前用户的好友请求消息，无通过拒绝操作按钮）。
			/**
			 * If the reply has no status key Gson leaves 0, which the table above reads as
			 * pending.
			 */
			public int status;//状态（-1:已拒绝；0:待通过;1:已通过。-2 ： 原请求已撤销，无通过/拒绝按钮）。
		}
	}
	
	public RequestData data = new RequestData();
	
	@Override
	public boolean build() {
		return buildSaasApi("friend.manager.FriendMessageListGet", new Gson().toJson(data), "1226760");
	}

	@Override
	public TelberenResponse createResponse() {
		return new Response();
	}
	
	public static class Response extends SaasApiResponse {
		
		public ResponseData data;
		
		@Override
		public void parseData(JSONObject data) {
    		Gson gson = new Gson();
    		try {
    			// A parse failure is printed and leaves data null, so callers cannot tell it apart
    			// from a reply that was never parsed.
    			this.data = gson.fromJson(data.toString(), ResponseData.class);
    		}
    		catch (JsonParseException e) {
    			e.printStackTrace();
    		}
		}
	}
}
