/*
 * Performs the same single-device refresh for platform 2 devices, but reports through a Callback
 * on the main thread whether the refresh completed. It also sends device-level detect names with
 * the query, logs the returned device map, and rebuilds channel alarm lists only from statuses
 * exactly equal to "on". Each channel of the device is then written through ChannelDao, and the
 * device's subscription flag through DeviceDao, before ret is set.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSingeDeviceAlarmConfigsWithBackTask extends AsyncTask<String, Integer, Integer>{
	private Context mContext;
	private String mUserName;
	private DeviceEntity mDevice;
	private String sn;
	/**
	 * May be null; it is only read in onPostExecute.
	 */
	private Callback mCallback;
	public GetSingeDeviceAlarmConfigsWithBackTask(Context context, String userName, String sn, Callback callback) {
		this.mContext=context;
		this.mUserName=userName;
		this.mCallback=callback;
		this.sn=sn;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// The device is looked up on the background thread by the SN passed to the constructor;
		// params are ignored.
		mDevice=DeviceDao.getInstance(mContext, mUserName).getDeviceBySN(sn);
		if (mDevice!=null) {
			if (mDevice.getDevPlatform()==2) {
				List<DeviceEntity> mTempDeviceList_paas=new ArrayList<DeviceEntity>();//paas设备
				mTempDeviceList_paas.add(mDevice);
				getPaaSDevAlarmConfig(mTempDeviceList_paas);
			}
		}
		return null;
	}
	@Override
	protected void onPostExecute(Integer integer) {
		super.onPostExecute(integer);
		if (mCallback!=null) {
			// ret is true once the ability query returned without BusinessException and its reply
			// was parsed and stored. It stays false for unknown devices, non-PaaS devices, service
			// errors and parsing failures.
			mCallback.result(ret);
		}
	}
	/**
	 * Written only on the background thread inside getPaaSDevAlarmConfig and read in
	 * onPostExecute, which AsyncTask runs after doInBackground returns; it is never reset.
	 */
	private boolean ret;
	/**
	 * 获取Paas设备的报警配置
	 * @param deviceEntityList
	 */
	private void getPaaSDevAlarmConfig(List<DeviceEntity> deviceEntityList){
		if(deviceEntityList!=null&&deviceEntityList.size()!=0){
			for(DeviceEntity deviceEntity : deviceEntityList){
				// 获取出所有通道
				List<ChannelEntity> channels = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(deviceEntity.getSN());
				// deviceLis gains the detect names once per channel, so a MobileDetect and
				// HeaderDetect device with two channels sends [mobileDetect, headerDetect,
				// mobileDetect, headerDetect]. chnMap has one entry per channel number, so a
				// repeated number keeps the last list.
				List<String> deviceLis=new ArrayList<String>();
				Map<String, List<String>> chnMap = new HashMap<String, List<String>>();
				for(ChannelEntity channelEntity : channels){
					List<String> configs = new ArrayList<String>();
					int num=channelEntity.getNum();
					if ((deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("MobileDetect"))) {
						deviceLis.add("mobileDetect");
						configs.add("mobileDetect");
					}
					else
					{
						deviceLis.add("motionDetect");
						configs.add("motionDetect");
					}
					if ((deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("HeaderDetect"))) {
						deviceLis.add("headerDetect");
						configs.add("headerDetect");
					}
					chnMap.put(String.valueOf(num), configs);
				}
				LogUtil.d("dbg","getPaaSDevAlarmConfig is enter");
				try {
					// A BusinessException from the query is printed and ret stays false.
					AbilityStatusInfo abilityStatusInfo=ProviderFactory.getSaasProvider().getAbilityStatus(deviceEntity.getSN(), deviceLis,chnMap, 15000);
					SparseArray<List<String>> sparseArray=new SparseArray<List<String>>();
					// The inner catch absorbs any parsing failure, including a null
					// abilityStatusInfo or device map, before ret is set to true.
					try {
					
						HashMap<String, String> maps=abilityStatusInfo.getDeviceMap();
						Iterator<String> it=maps.keySet().iterator();
						// Device map entries are only logged; they do not affect stored data.
						while (it.hasNext()){
							String key= it.next();
							LogUtil.d("dbg","deviceMap --key:"+key+"--value"+maps.get(key));
						}
						SparseArray<HashMap<String, String>> oldStringHashMap=abilityStatusInfo.getChannelArray();
						if (oldStringHashMap!=null) {
							// The status test here is case-sensitive and null-checked. An "on"
							// entry with an empty key creates the channel's list without adding to
							// it, so {"":on} yields an empty list rather than none.
							for (int n = 0; n < oldStringHashMap.size(); n++) {
							int i = oldStringHashMap.keyAt(n);
							HashMap<String,String> map = oldStringHashMap.get(i);
							Iterator<String> keys = map.keySet().iterator();
							while (keys.hasNext()) {
								String key = keys.next();
								String value = map.get(key);
								if (value != null && value.equals("on")) {
									if (sparseArray.get(i) == null)
										sparseArray.put(i, new ArrayList<String>());
									if(!"".equals(key)){
										List<String> alarms = sparseArray.get(i);
										alarms.add(key);
										sparseArray.put(i,alarms);
									}
								}
								LogUtil.d("dbg","channelArray1 i:"+i+"--key:"+key+"--value"+value);
								}
							}
						}
						
						String deviceSn=deviceEntity.getSN();
						LogUtil.d("dbg","sn:"+deviceSn+"--channels size:"+channels.size()+"--"+sparseArray.size());
						boolean isFlag=false;
						for (int j = 0; j < channels.size(); j++) {
							ChannelEntity channelEntity =channels.get(j);
							// The lookup is by channel number, matching the channel-number keys used
							// above. A null list is stored for a channel with no alarm on.
							List<String>stringList= sparseArray.get(channelEntity.getNum());
								if (stringList!=null) {
								for (int i=0;i<stringList.size();i++) {
									LogUtil.d("dbg","alarmConfigs:"+stringList.get(i));
								}
							}
							channelEntity.setAlarmTypes(stringList);
							ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(deviceSn, channelEntity.getNum(), stringList);
								// Null lists count as having no alarms: "1" is saved at the first
								// channel with alarm types, and "0" at the last channel if none
								// had any.
								if (channels.get(j).getAlarmTypes()!=null&&channels.get(j).getAlarmTypes().size()!=0&&!isFlag) {
									deviceEntity.setAlarmSunscription("1");
									DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
									isFlag=true;
								}
								if (j==channels.size()-1) {
									if (!isFlag) {
										deviceEntity.setAlarmSunscription("0");
										DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
									}
								}
							}
						// Reached only when every channel write above finished without throwing; a
						// device with no channels still gets true once the device map parses.
						ret=true;
					} catch (Exception e) {
						e.printStackTrace();
					}
					} catch (BusinessException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Receives true only after a completed refresh, and is called on the main thread from
	 * onPostExecute.
	 */
	public interface Callback {
    	void result(boolean ret);
    } 
}
