/*
 * Reads the on/off state of a list of device-level abilities through Easy4IpComponentApi. The list
 * is serialized into a JSON body and the reply's result code is parsed. Only a code of 20000 makes
 * the task parse the per-ability states, and onPostExecute passes the code, the state map and the
 * serial number to the listener.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

public class GetDeviceAbilityStatusTask extends AsyncTask<String, Integer, Integer> {

	private String sn;
	private List<String>deviceAbilityList; 
	private GetDeviceAbilityStatusListener mListener;
	/**
	 * Stays null unless the result code is 20000, so a listener must check the code before reading
	 * it.
	 */
	private HashMap<String,Boolean> deviceAbilityResultMap;
	
	public GetDeviceAbilityStatusTask( GetDeviceAbilityStatusListener listener ,String deviceSn,List<String> list) {
		this.mListener = listener;
		sn = deviceSn;
		deviceAbilityList = list;
	}
	@Override
	protected Integer doInBackground(String... params) {
		String jsonBodyText = JsonUtil.makeGetDeviceAbilityStatusBody(deviceAbilityList).toString();
		String json = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(sn, jsonBodyText);
		int resultCode = JsonUtil.parseJSONToResult(json);
		if(resultCode==20000){
			deviceAbilityResultMap = JsonUtil.parseDeviceAbilityStatus(json);
		}
		return resultCode;
	}
	
	public interface GetDeviceAbilityStatusListener{
		public void getDeviceAbilityStatusResult(int result,HashMap<String, Boolean> map,String sn);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.getDeviceAbilityStatusResult(result, deviceAbilityResultMap,sn);
		}
	}
}
