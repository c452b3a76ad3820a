/*
 * Fetches a device's capability set through Easy4IpComponentApi and parses it into ability lists.
 * On a 20000 code the channel map is always parsed, and the device-level list is parsed only when
 * the requested channel is empty. The listener then gets the code, the serial number and both
 * results, either of which may be null.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.HashMap;
import java.util.List;

/**
 * 根据channelId获取能力集与通道能力集<br>
 *            ,传入""时同时获取设备能力集
 */
public class GetDeviceCapabilitySetTask extends AsyncTask<String, Integer, Integer> {
	private String sn,channelId; 
	private GetDeviceCapabilitySetListener mListener;
	private List<String>deviceAbilityList;
	private HashMap<Integer,List<String>>channelAbilityMap;
	
	public GetDeviceCapabilitySetTask( GetDeviceCapabilitySetListener listener ,String deviceSn,String channel) {
		this.mListener = listener;
		sn = deviceSn;
		channelId = channel;
	}
	@Override
	protected Integer doInBackground(String... params) {
		// The channel id is concatenated with "", and the third argument is always the empty
		// string.
		String json = Easy4IpComponentApi.instance().GetDeviceCapabilitySet(sn,channelId+"","");
		int jsonResult = JsonUtil.parseJSONToResult(json);
		// Logs the raw reply before the code is checked, so failed replies are logged too.
		LogHelper.i("GetDeviceCapabilitySet", "GetDeviceCapabilitySet json="+json, null);
		//20000为成功
		if(jsonResult==20000){
			// Uses "".equals, so a null channelId simply skips the device list.
			if("".equals(channelId)){
				deviceAbilityList = JsonUtil.parseDeviceCS(json);
			}
			channelAbilityMap = JsonUtil.parseChannelsCS(json);
		}
		return jsonResult;
	}
	
	public interface GetDeviceCapabilitySetListener{
		public void getDeviceCapabilitySetResult(int result,String sn,List<String>deviceAbilityList,HashMap<Integer,List<String>>channelAbilityMap);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.getDeviceCapabilitySetResult(result, sn,deviceAbilityList,channelAbilityMap);
		}
	}
}
