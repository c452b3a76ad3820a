/*
 * Sets device-level ability switches through Easy4IpComponentApi. The Boolean map is turned into a
 * JSON body and sent with SetDeviceAbilityStatus, and the reply's result code is returned
 * unchanged. onPostExecute passes that code, the serial number and the caller's own map back to
 * the listener so it can match the reply to its request.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
	private String sn; 
	private SetDeviceAbilityStatusListener mListener;
	private HashMap<String,Boolean> map;
	
	public SetDeviceAbilityStatusTask( SetDeviceAbilityStatusListener listener ,String deviceSn,HashMap<String,Boolean> map) {
		this.mListener = listener;
		sn = deviceSn;
		this.map =map;
	}
	@Override
	protected Integer doInBackground(String... params) {
		String jsonBodyText = JsonUtil.makeSetDeviceAbilityStatusBody(map).toString();
		String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn, jsonBodyText);
		int result = JsonUtil.parseJSONToResult(json);
		return result;
	}
	
	public interface SetDeviceAbilityStatusListener{
		public void setDeviceAbilityStatusResult(int result,String sn,HashMap<String,Boolean> map );
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.setDeviceAbilityStatusResult(result, sn,map);
		}
	}
}
