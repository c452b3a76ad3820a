/*
 * Sets ability switches for one channel through Easy4IpComponentApi. doInBackground builds the
 * JSON body from the channel number and the Boolean map and sends it with SetDeviceAbilityStatus,
 * the same call the device-level task uses. The listener then gets the parsed code with the
 * serial, channel and map it asked for.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;

public class SetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
	private String sn; 
	private SetChannelAbilityStatusListener mListener;
	private int channelId;
	private HashMap<String,Boolean> map;
	
	
	public SetChannelAbilityStatusTask( SetChannelAbilityStatusListener listener ,String deviceSn,int channelId,HashMap<String,Boolean> map) {
		this.mListener = listener;
		sn = deviceSn;
		this.channelId = channelId;
		this.map =map;
	}
	@Override
	protected Integer doInBackground(String... params) {
		String jsonBodyText = JsonUtil.makeSetChannelAbilityStatusBody(channelId, map).toString();
		String json = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(sn, jsonBodyText);
		// No code is treated specially here; the listener decides success from the returned value.
		return JsonUtil.parseJSONToResult(json);
	}
	
	public interface SetChannelAbilityStatusListener{
		public void setChannelAbilityStatusResult(int result,String sn,int channelId,HashMap<String,Boolean> map );
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.setChannelAbilityStatusResult(result, sn,channelId,map);
		}
	}
}
