/*
 * Sets ability switches for several channels of a device in one SaaS call. The constructor
 * converts each channel's Boolean switches into "on"/"off" strings. doInBackground reads the
 * device's channel count from the local DeviceDao. A single-channel device has channel 0's
 * switches sent as device-level abilities; otherwise a channel array is sent, filtered by each
 * channel's stored status and abilities. The listener receives the code and the caller's original
 * map.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

public class SetChannelListAbilityStatusTask extends AsyncTask<String, Integer, Integer> {
	private String sn; 
	private SetChannelAbilityStatusListener mListener;
	private HashMap<Integer,HashMap<String,Boolean>> map;
	/**
	 * Maps a channel number to its switches as strings; for example {1:{"AlarmMD":false}} becomes
	 * {1:{"AlarmMD":"off"}}.
	 */
	private HashMap<Integer,HashMap<String,String>> realMap = new HashMap<Integer,HashMap<String,String>>();
	public SetChannelListAbilityStatusTask( SetChannelAbilityStatusListener listener ,String deviceSn,HashMap<Integer,HashMap<String,Boolean>> map) {
		this.mListener = listener;
		sn = deviceSn;
		this.map = map;
		HashMap<String,String> channelMap;
		for (Map.Entry<Integer, HashMap<String, Boolean>> entry : map.entrySet()) {
			channelMap = new HashMap<>();
			for (Map.Entry<String, Boolean> entry2 : entry.getValue().entrySet())
			{
				channelMap.put(entry2.getKey(), entry2.getValue()?"on":"off");
			}
			realMap.put(entry.getKey(), channelMap);
        }
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Stays 60001 unless the provider returns true on whichever branch runs; a
		// BusinessException also leaves it unchanged.
		int result = 60001;
		try {
			AbilityStatusInfo abilityInfo = new AbilityStatusInfo();
			// Requires the device for this serial to be stored in the local DeviceDao, because its
			// channel count is read directly.
			if(DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(sn).getChannelCount()==1){
				// Only the entry under channel key 0 is sent, as the device map; switches under
				// other keys are ignored on this branch.
				abilityInfo.setDeviceMap(realMap.get(0));
					// Passes an empty second argument here, whereas the channel branch below
					// passes "-1".
					boolean setResult =ProviderFactory.getSaasProvider().setAbilityStatus(sn, "", abilityInfo, 15000); 
					if(setResult){
						result = 20000;
					}
			}else{
				ChannelDao channelDao = ChannelDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
				ChannelEntity channelEntity;
				SparseArray<HashMap<String,String>> sparseArray = new SparseArray<>();
				for (Map.Entry<Integer, HashMap<String, String>> entry : realMap.entrySet()) {
					// Each channel number must exist in ChannelDao for this serial, because its
					// status is read directly.
					channelEntity = channelDao.getChannelBySNAndNum(sn, entry.getKey());
					//仅下发在线状态为0且具备AlarmMD或MobileDetect能力的通道
					if(channelEntity.getOnlineStatus()==0){
						if(channelEntity.hasAbility("AlarmMD") || channelEntity.hasAbility("MobileDetect")){
							// Channels that fail the filter are dropped silently. The call still
							// goes out, possibly with an empty array, and the listener still gets
							// the full requested map.
							sparseArray.put(entry.getKey(),entry.getValue());
						}
					}
					
				}
				abilityInfo.setChannelArray(sparseArray);
				boolean setResult =ProviderFactory.getSaasProvider().setAbilityStatus(sn, "-1", abilityInfo, 15000); 
				if(setResult){
					result = 20000;
				}
			}
			
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public interface SetChannelAbilityStatusListener{
		public void setChannelAbilityStatusResult(int result,String sn,HashMap<Integer,HashMap<String,Boolean>> map );
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if(mListener!=null){
			mListener.setChannelAbilityStatusResult(result, sn,map);
		}
	}
}
