/*
 * Queries the human-detection status of a device's channels. doInBackground builds a JSON request
 * from the serial and the channel numbers and sends it through GetRecvHumanDectect. It parses a
 * per-channel status map only when the result code is 20000, and onPostExecute hands the code and
 * that map to the listener.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetHumanDetectStatusTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Only the keys are used; the string lists stored as values are never sent.
	 */
	private HashMap<Integer,List<String>>map;
	private String mDeviceSN;

	/**
	 * Maps a channel number to its status value and stays null unless the reply code is 20000.
	 */
	private HashMap<Integer,Integer>hashMap;
	private HumanDetectStatusListener mListener;

	public GetHumanDetectStatusTask( HumanDetectStatusListener listener,String deviceSN,HashMap<Integer,List<String>>map) {
		this.mListener = listener;
		this.mDeviceSN=deviceSN;
		this.map=map;
	}


	@Override
	protected Integer doInBackground(String... params) {
		// Stays -1 if building the JSON throws; otherwise it is replaced by the code parsed from
		// the reply.
		int resultCode = -1;
		String result;
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("deviceId",mDeviceSN);
			JSONArray jsonArray=new JSONArray();
			// Example: keys {0, 2} produce {"deviceId":sn,"channels":[0,2]}. The map must be
			// non-null, because this loop runs without a null check.
			for (Integer channelId : map.keySet()) {
				jsonArray.put((int)channelId);
			}

			jsonObject.put("channels",jsonArray);

			result = Easy4IpComponentApi.instance().GetRecvHumanDectect(jsonObject.toString());
			resultCode = JsonUtil.parseJSONToResult(result);
			if(resultCode==20000){
				hashMap = JsonUtil.parseHumanDetectStatus(result);
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return resultCode;
	}

	public interface HumanDetectStatusListener{
		public void GetHumanDetectStatusResult(int result,HashMap<Integer,Integer> map);
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(mListener!=null){
			mListener.GetHumanDetectStatusResult(result,hashMap);
		}
	}
}
