/*
 * Lists the members of one friend group, chosen by data.groupId. build() serializes the request
 * with Gson for buildSaasApi, and parseData maps the reply onto memberList. Each member entry
 * carries ids, display strings and two counts.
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
 * 好友组成员列表查询
 *
 */
public class FriendGroupMemberListGet extends SaasApiRequest {

  public RequestData data;

  public FriendGroupMemberListGet() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupMemberListGet", json, "1323512");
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
        // A member whose count does not fit an int makes Gson throw JsonSyntaxException, which is
        // caught here. In that case data stays null and no partial list is kept.
        this.data = gson.fromJson(data.toString(), ResponseData.class);
      } catch (JsonParseException e) {
        e.printStackTrace();
      }
    }
  }

  public static class ResponseData {
    /**
     * Starts empty, so a reply without memberList still gives an empty list.
     */
    public List<MemberListElement> memberList = new ArrayList<MemberListElement>();

    public static class MemberListElement {
      public long userId;
      public String account;
      public String nickname;
      public String alias;
      public String userIcon;
      public long groupId;
      /**
       * Primitive ints, so counts missing from the reply read as 0.
       */
      public int shareCount;
      public int authCount;
      public String remark;
    }
  }

  public static class RequestData {
    /**
     * A primitive long, always sent, and 0 if never set.
     */
    public long groupId;
  }

}
