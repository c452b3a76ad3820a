/*
 * Lists the caller's friend groups. build() serializes a request that always carries only _nouse,
 * and parseData maps the reply onto ResponseData, whose groupList holds one entry per group with
 * its id, name and isAuth flag.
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
 * 好友组列表查询
 *
 */
public class FriendGroupListGet extends SaasApiRequest {

  public RequestData data;

  public FriendGroupListGet() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupListGet", json, "1323428");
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
        // Type mismatches raise JsonSyntaxException, a JsonParseException. It is caught here, so
        // data stays null.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * Starts empty, so a reply with no groupList key yields an empty list rather than null.
     */
    public List<GroupListElement> groupList = new ArrayList<GroupListElement>();

    public static class GroupListElement {
      public long groupId;
      public String groupName;
      /**
       * A primitive boolean, so an absent key reads as false.
       */
      public boolean isAuth;
    }
  }

  public static class RequestData {
    /**
     * The only field, so the request body is always {"_nouse":0}.
     */
    public int _nouse;
  }

}
