/*
 * Turns human detection on or off for a device by sending one JSON request through
 * ConfigHumanDetect and reporting the parsed result code. The request always targets channel 0 and
 * maps the Boolean flag to a numeric status. The listener receives the code and the flag it asked
 * for.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer> {

	private String mDevieSN;

	private boolean mFlag;
	/**
	 * Holds 1 when mFlag is true and 0 otherwise; it is set in doInBackground just before being
	 * written into the request.
	 */
	private int mStatus;
	private SetHumanDetectListener mListener;

	public SetHumanDetectStatusTask(SetHumanDetectListener listener,String deviceSN,boolean flag) {
		this.mListener = listener;
		this.mDevieSN=deviceSN;
		this.mFlag=flag;
	}


	@Override
	protected Integer doInBackground(String... params) {
		String json = "";
		int resultCode = -1;
		// For flag true this builds {"deviceId":sn,"channels":[{"channelId":0,"status":1}]}.
		JSONObject jsonObject=new JSONObject();
		JSONObject paramsObject=new JSONObject();
		JSONArray jsonArray=new JSONArray();
		try {
			jsonObject.put("deviceId",mDevieSN);
			paramsObject.put("channelId",0);
			if(mFlag){
				mStatus=1;
			}else {
				mStatus=0;
			}
			paramsObject.put("status",mStatus);
			jsonArray.put(paramsObject);
			jsonObject.put("channels",jsonArray);

			json = Easy4IpComponentApi.instance().ConfigHumanDetect(jsonObject.toString());
			 resultCode = JsonUtil.parseJSONToResult(json);
		} catch (JSONException e) {
			e.printStackTrace();

		}
		// Stays -1 if building the JSON throws JSONException; otherwise it holds the code parsed
		// from the reply.
		return resultCode;
	}

	public interface SetHumanDetectListener{
		public void SetHumanDetectStatusResult(int result,boolean flag);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener!=null){
			mListener.SetHumanDetectStatusResult(result,mFlag);
		}
	}
}
