/*
 * Changes a friend group's name. The caller sets data.groupId and data.groupName, build()
 * serializes both with Gson for buildSaasApi, and createResponse() returns a Response for a reply
 * holding only _nouse.
 */
package com.telberen.client.api.friend.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import org.json.JSONObject;

/**
 * 好友组修改
 *
 */
public class FriendGroupUpdate extends SaasApiRequest {

  public RequestData data;

  public FriendGroupUpdate() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupUpdate", json, "1254477");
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
        // A parse failure is only printed, so data stays null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    public int _nouse;
  }

  public static class RequestData {
    public long groupId;
    /**
     * If left null, it is omitted, and the body carries only groupId, as in {"groupId":9}.
     */
    public String groupName;
  }

}
