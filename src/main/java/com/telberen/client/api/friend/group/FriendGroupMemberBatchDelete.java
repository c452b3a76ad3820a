/*
 * Removes members from one or more friend groups in one call. Each GroupListElement pairs a group
 * id with the user ids to drop from it. build() serializes the nested list with Gson for
 * buildSaasApi, and the reply is parsed into a ResponseData that holds only _nouse.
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
 * 给指定好友组批量删除成员
 *
 */
public class FriendGroupMemberBatchDelete extends SaasApiRequest {

  public RequestData data;

  public FriendGroupMemberBatchDelete() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupMemberBatchDelete", json, "1257968");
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
        // Errors are printed and swallowed, and data stays null.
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
     * Nesting lets several groups be handled at once: two entries, for group 1 with users 4 and 5
     * and for group 2 with user 6, serialize as
     * {"groupList":[{"groupId":1,"userId":[4,5]},{"groupId":2,"userId":[6]}]}.
     */
    public List<GroupListElement> groupList = new ArrayList<GroupListElement>();

    public static class GroupListElement {
      public long groupId;
      /**
       * Starts empty so ids can be added directly; left empty, it is sent as [].
       */
      public List<Long> userId = new ArrayList<Long>();
    }
  }

}
