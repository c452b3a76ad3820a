/*
 * Deletes several friend groups in one call. The caller adds ids to data.groupId, build()
 * serializes them with Gson for buildSaasApi, and createResponse() returns a Response for a reply
 * holding only _nouse.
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
 * 好友组批量删除
 *
 */
public class FriendGroupBatchDelete extends SaasApiRequest {

  public RequestData data;

  public FriendGroupBatchDelete() {
    data = new RequestData();
  }

  @Override
  public boolean build() {
    String json = new Gson().toJson(data);
    return buildSaasApi("friend.group.FriendGroupBatchDelete", json, "1257968");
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
        // A parse error is printed rather than thrown, so data may be null afterwards.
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
     * Boxed Long ids in one list: ids 3 and 7 serialize as {"groupId":[3,7]}, and an empty list is
     * sent as [].
     */
    public List<Long> groupId = new ArrayList<Long>();
  }

}
