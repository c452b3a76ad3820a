/*
 * Refreshes the alarm subscription data of a single device, found by SN in the user's DeviceDao,
 * when its platform value is 2. Its channel list from ChannelDao drives a SaaS ability-status
 * query. The channel statuses reported "on" are stored as that channel's alarm types through
 * ChannelDao, and the device's subscription flag is saved through DeviceDao. Unknown SNs and other
 * platforms do nothing, and the task reports no result.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GetSingeDeviceAlarmConfigsTask extends AsyncTask<String, Integer, Integer>{
	private Context mContext;
	private String mUserName;
	private DeviceEntity mDevice;
	private String sn;
	public GetSingeDeviceAlarmConfigsTask(Context context,String userName,String sn) {
		this.mContext=context;
		this.mUserName=userName;
		this.sn=sn;
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		// The SN given at construction selects the device; params are ignored.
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
	
	/**
	 * 获取Paas设备的报警配置
	 * @param deviceEntityList
	 */
	private void getPaaSDevAlarmConfig(List<DeviceEntity> deviceEntityList){
		if(deviceEntityList!=null&&deviceEntityList.size()!=0){
			for(DeviceEntity deviceEntity : deviceEntityList){
				// 获取出所有通道
				List<ChannelEntity> channels = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(deviceEntity.getSN());
				// Every stored channel is queried here, whatever its online state or abilities;
				// the detect names follow the MobileDetect/HeaderDetect rule of the all-device
				// task.
				Map<String, List<String>> chnMap = new HashMap<String, List<String>>();
				for(ChannelEntity channelEntity : channels){
					int num=channelEntity.getNum();
					List<String> configs = new ArrayList<String>();
					if (deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("MobileDetect")) {
						configs.add("mobileDetect");
					} else {
						configs.add("motionDetect");
					}
					if (deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("HeaderDetect")) {
						configs.add("headerDetect");
					}
					chnMap.put(String.valueOf(num), configs);
					}
				try {
					// devMap stays null, so no device-level statuses are requested; a
					// BusinessException is printed and leaves stored data unchanged, since all
					// writes come after the query.
					List<String> devMap = null;
					AbilityStatusInfo abilityStatusInfo=ProviderFactory.getSaasProvider().getAbilityStatus(deviceEntity.getSN(), devMap,chnMap, 15000);
					SparseArray<List<String>> sparseArray=new SparseArray<List<String>>();
					if (abilityStatusInfo!=null) {
						SparseArray<HashMap<String, String>> oldStringHashMap=abilityStatusInfo.getChannelArray();
						// Replies are keyed by the returned array's own keys, so the lookup below
						// by channel number lines up with them.
						for (int b=0;b<oldStringHashMap.size();b++) {
							// Keys with status "on" in any case become the channel's alarm list;
							// for example, {mobileDetect:ON, headerDetect:off} gives
							// [mobileDetect].
							HashMap<String, String>maps=oldStringHashMap.valueAt(b);
							Iterator<String> it=maps.keySet().iterator();
							List<String> stringList=new ArrayList<String>();
							while (it.hasNext()){
								String key= it.next();
								String status=maps.get(key);
								if ("on".equalsIgnoreCase(status)) {
									//如果状态打开，则将其存入list，如果关闭，则不进行操作
									stringList.add(key);
								}
							}
							sparseArray.put(oldStringHashMap.keyAt(b), stringList);
						}
						String deviceSn=deviceEntity.getSN();
						boolean isFlag=false;
						for (int i = 0; i < channels.size(); i++) {
							List<String>stringList= sparseArray.get(channels.get(i).getNum());
							// When no entry exists for a channel number, an empty list is stored.
							if (stringList==null) {
								stringList=new ArrayList<String>();
							}
							channels.get(i).setAlarmTypes(stringList);
							ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(deviceSn, channels.get(i).getNum(), stringList);
								// The flag is saved as "1" at the first channel with alarm types,
								// and as "0" only at the last channel when none had any. An empty
								// channel list writes no flag.
								if (channels.get(i).getAlarmTypes().size()!=0&&!isFlag) {
									deviceEntity.setAlarmSunscription("1");
									DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
									isFlag=true;
								}
								if (i==channels.size()-1&&!isFlag) {
									deviceEntity.setAlarmSunscription("0");
									DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
								}
							}
						}
					} catch (BusinessException e) {
						e.printStackTrace();
					}
			}
		}
	}
}
