/*
 * Adds users to one friend group. The caller sets data.groupId and fills data.userId, build()
 * serializes both with Gson for buildSaasApi, and createResponse() returns a Response for a reply
 * that holds only _nouse.
 */
package com.telberen.client.api.friend.group;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 给指定好友组添加成员
 *
 */
public class FriendGroupMemberAdd extends SaasApiRequest {

  public RequestData data;

  public FriendGroupMemberAdd() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupMemberAdd", json, "1257968");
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
        // On a parse failure the trace is printed and data stays null.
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
    /**
     * A primitive long, so it is sent as 0 if never set.
     */
    public long groupId;
    /**
     * Group 5 with users 11 and 12 serializes as {"groupId":5,"userId":[11,12]}.
     */
    public List<Long> userId = new ArrayList<Long>();
  }

}
