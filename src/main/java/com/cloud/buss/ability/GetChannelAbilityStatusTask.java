/*
 * Asks the cloud SaaS provider whether each requested channel has its ability turned on and
 * reports one boolean per channel. doInBackground reshapes the caller's channel-to-ability map
 * into the provider's request form, calls getAbilityStatus and fills resultMap. onPostExecute then
 * hands the code, that map and the serial number to the listener on the main thread.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetChannelAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
	private String sn;
	/**
	 * One ability name per channel number. If this is null no request is made and the result stays
	 * -1.
	 */
	private HashMap<Integer,String> abilityMap; 
	private HashMap<Integer,Boolean> resultMap;
	private GetChannelAbilityStatusListener mListener;
	
	public GetChannelAbilityStatusTask( GetChannelAbilityStatusListener listener ,String deviceSn,HashMap<Integer,String> map) {
		this.mListener = listener;
		sn = deviceSn;
		abilityMap = map;
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Created before any check, so the listener always receives a map, which is empty when the
		// request fails.
		resultMap = new HashMap<Integer,Boolean>();
		int result = -1;
		if(abilityMap!=null){
			// Example: {1:"MobileDetect"} becomes {"1":["MobileDetect"]}, with channel keys as
			// strings and each ability in a one-element list.
			Map<String, List<String>> abilityParams = new HashMap<String, List<String>>();
			for (int channelId : abilityMap.keySet()) {
				String ability=abilityMap.get(channelId);
				List<String> list = new ArrayList<String>();
				list.add(ability);
				abilityParams.put(String.valueOf(channelId), list);
			}
			try {
				// A BusinessException here leaves result at -1 and resultMap empty.
				AbilityStatusInfo abilityInfo = ProviderFactory.getSaasProvider().getAbilityStatus(sn, null, abilityParams, 15000);
				if(abilityInfo!=null){
					SparseArray<HashMap<String, String>> channelAblityArray = abilityInfo.getChannelArray();
					// Results are keyed by the array's own channel keys, whatever numbers they use.
					for(int i=0;i<channelAblityArray.size();i++){
						int channelKey = channelAblityArray.keyAt(i);
						HashMap<String,String> selfAblityMap = channelAblityArray.valueAt(i);
						//判断有没有开启能力
						boolean isOpen=false;
						// A channel counts as open if any of its values equals "on", ignoring
						// case. For example {"MobileDetect":"off","AlarmMD":"ON"} yields true.
						for (String string : selfAblityMap.keySet()) {
							if("on".equalsIgnoreCase(selfAblityMap.get(string))){
								isOpen = true;
							}
						}
						resultMap.put(channelKey, isOpen);
					}
					// Reached only when the provider returned a non-null info object, even if its
					// channel array had no entries.
					result = 20000;
				}
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	public interface GetChannelAbilityStatusListener{
		public void getChannelAbilityStatusResult(int result,HashMap<Integer,Boolean> map,String sn);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.getChannelAbilityStatusResult(result, resultMap,sn);
		}
	}
}
