/*
 * Sets ability switches for one channel through the cloud SaaS provider rather than Easy4Ip. The
 * constructor converts the caller's Boolean switches into "on"/"off" strings once. doInBackground
 * wraps them in an AbilityStatusInfo keyed by the channel number and calls setAbilityStatus. The
 * listener receives the code together with the original Boolean map.
 */
package com.cloud.buss.ability;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

public class SetChannelAbilityStatusByPaasTask extends AsyncTask<String, Integer, Integer> {
	private String sn; 
	private SetChannelAbilityStatusByPaasListener mListener;
	private int channelId;
	private HashMap<String,Boolean> map;
	/**
	 * Filled in the constructor; for example {"MobileDetect":true} becomes {"MobileDetect":"on"}.
	 * Because the constructor iterates map, a null map fails at construction rather than in the
	 * background.
	 */
	private HashMap<String,String>  realMap = new HashMap<String,String>();
	public SetChannelAbilityStatusByPaasTask( SetChannelAbilityStatusByPaasListener listener ,String deviceSn,int channelId,HashMap<String,Boolean> map) {
		this.mListener = listener;
		sn = deviceSn;
		this.channelId = channelId;
		this.map =map;
		for (Map.Entry<String, Boolean> entry : map.entrySet()) {
			realMap.put(entry.getKey(), entry.getValue()?"on":"off");
        }
	}
	@Override
	protected Integer doInBackground(String... params) {
		// Stays 60001 when the provider returns false or throws BusinessException; it becomes
		// 20000 only on a true reply.
		int result = 60001;
		try {
			AbilityStatusInfo abilityInfo = new AbilityStatusInfo();
			SparseArray<HashMap<String,String>> sparseArray = new SparseArray<>();
			sparseArray.put(channelId,realMap);
			abilityInfo.setChannelArray(sparseArray);
			// Passes "-1" as the second argument, the same value the multi-channel task passes on
			// its channel-array branch.
			boolean setResult =ProviderFactory.getSaasProvider().setAbilityStatus(sn, "-1", abilityInfo, 15000); 
			if(setResult){
				result = 20000;
			}
		} catch (BusinessException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public interface SetChannelAbilityStatusByPaasListener{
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
