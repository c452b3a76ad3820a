/*
 * Refreshes alarm subscription data for every device stored under one user. doInBackground loads
 * the user's devices from DeviceDao and splits them by getDevPlatform value. It then refreshes the
 * platform 2 group through the SaaS provider's ability-status query and the group whose value is
 * neither 1 nor 2 through Easy4IpComponentApi's batch config query. Each path writes per-channel
 * alarm type lists through ChannelDao and a "1" or "0" subscription flag per device through
 * DeviceDao. The task carries no result back, and onPostExecute does nothing beyond AsyncTask's
 * default.
 */
package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.AlarmConfigList;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlarmConfigsTask extends AsyncTask<String, Integer, Integer>{
	private Context mContext;
	/**
	 * Filled on the background thread with all of the user's devices and read only inside
	 * doInBackground.
	 */
	private List<DeviceEntity> mTempDeviceList;
	private String mUserName;
	/**
	 * The context and user name are handed to every DeviceDao, ChannelDao and JsonUtil call the
	 * task makes.
	 */
	public GetAlarmConfigsTask(Context context,String userName) {
		this.mContext=context;
		this.mUserName=userName;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
	}
	@Override
	protected Integer doInBackground(String... params) {
		// params are ignored; the device set comes from the DAO for mUserName.
		mTempDeviceList=DeviceDao.getInstance(mContext, mUserName).getALLDeviceList();

		List<DeviceEntity> mTempDeviceList_easy4ip=new ArrayList<DeviceEntity>();//easy4ip设备
		List<DeviceEntity> mTempDeviceList_paas=new ArrayList<DeviceEntity>();//paas设备
		List<DeviceEntity> mTempDeviceList_old=new ArrayList<DeviceEntity>();//其他平台设备
		// Platform value 2 goes to the PaaS list, 1 to the easy4ip list, and any other value to
		// the old list.
		for(DeviceEntity deviceEntity:mTempDeviceList){
			if(deviceEntity.getDevPlatform()==2)
				mTempDeviceList_paas.add(deviceEntity);
			else if(deviceEntity.getDevPlatform()==1)
				mTempDeviceList_easy4ip.add(deviceEntity);
			else
				mTempDeviceList_old.add(deviceEntity);
		}
		// The PaaS devices are handled first, then the old-platform list, one after the other on
		// the background thread.
		getPaaSDevAlarmConfig(mTempDeviceList_paas);
		getOldDevAlarmConfig(mTempDeviceList_old);
		return null;
	}
	
	/**
	 * 获取easy4ip设备的报警配置
	 * @param deviceEntityList
	 */
	private void getEasy4ipDevAlarmConfig(List<DeviceEntity> deviceEntityList){
		String result="";
		if (deviceEntityList.size()>0) {
			JSONObject jsonObject=new JSONObject();
			try {
				JSONArray jsonArray=new JSONArray();
				for (DeviceEntity deviceEntity : deviceEntityList) {
					jsonArray.put(deviceEntity.getSN());
				}
				jsonObject.put("deviceArray", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result = Easy4IpComponentApi.instance().BatchGetAlarmPushConfig(jsonObject.toString());
		}
		
		List<String> alarmConfigsList=JsonUtil.parseAlarmContent(deviceEntityList,result);
		if(deviceEntityList.size()>0&&alarmConfigsList.size()>0){
			for(int i=0;i<deviceEntityList.size();i++){
				DeviceEntity deviceEntity=deviceEntityList.get(i);
				List<ChannelEntity> channelEntities=JsonUtil.parseEasy4ipDevAlarmConfig(deviceEntity,alarmConfigsList.get(i),mContext,mUserName);
			    boolean isFlag=false;
				for (int j=0;j<channelEntities.size();j++) {
					ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(deviceEntity.getSN(), j, channelEntities.get(j).getAlarmTypes());
					if (channelEntities.get(j).getAlarmTypes().size()!=0&&!isFlag) {
						deviceEntity.setAlarmSunscription("1");
						DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
						isFlag=true;
					}
					if (j==channelEntities.size()-1) {
						if(!isFlag){
							deviceEntity.setAlarmSunscription("0");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
						}
					}
				}
			}
		}
	}
	/**
	 * 获取非easy4ip设备的报警配置
	 * @param deviceEntityList
	 */
	private void getOldDevAlarmConfig(List<DeviceEntity> deviceEntityList){
		// oldResult keeps its initial value when the list is empty, and the update loop below is
		// guarded by the same size check, so no device is touched.
		String oldResult = "";
		if (deviceEntityList.size()>0) {
			// Each device yields the config name "push-" plus its SN, recorded twice: in
			// configAllLists with the SN as device id for the SaaS upload, and in the NameArray
			// JSON for the batch query. For example, SN ABC gives push-ABC.
			List<AlarmConfigList> configAllLists=new ArrayList<AlarmConfigList>();
			JSONObject nameArray=new JSONObject();
			try {
				JSONArray j=new JSONArray();
				for (DeviceEntity entity : deviceEntityList) {
			        AlarmConfigList configList=new AlarmConfigList();
			        configList.setDeviceId(entity.getSN());
			        configList.setName(StringUtility.appendStr("push-", entity.getSN()));
					configAllLists.add(configList);
					j.put(StringUtility.appendStr("push-", entity.getSN()));
				}
				nameArray.put("NameArray", j);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("dbg","GetAlarmConfigsTask getOldDevAlarmConfig nameArray.toString():"+nameArray.toString()+"--"+new Gson().toJson(configAllLists));
			// BatchGetConfigContent receives {"NameArray":[...]} and its raw reply is kept in
			// oldResult for parsing below.
			oldResult = Easy4IpComponentApi.instance().BatchGetConfigContent(nameArray.toString());
			LogUtil.d("dbg","GetAlarmConfigsTask getOldDevAlarmConfig oldResult:"+oldResult);
			try {
				// The name/device-id pairs are uploaded whatever the query returned; a
				// BusinessException is printed and does not stop the local update below.
				ProviderFactory.getSaasProvider().uploadAlarmConfigs(configAllLists,15000);
			} catch (BusinessException e) {
				e.printStackTrace();
			}
		}
		
		// Parsed entries are read by the device's index i, so the parsed list is expected to
		// follow deviceEntityList order.
		List<String> alarmConfigsList=JsonUtil.parseAlarmContent(deviceEntityList,oldResult);
		if(deviceEntityList.size()>0&&alarmConfigsList.size()>0){
			for(int i=0;i<deviceEntityList.size();i++){
				DeviceEntity deviceEntity=deviceEntityList.get(i);
				List<ChannelEntity> channelEntities=JsonUtil.parseOldDevAlarmConfig(deviceEntity,alarmConfigsList.get(i),mContext,mUserName);
			    boolean isFlag=false;
				// Here the channel number passed to updateChannelAlarm is the position j in the
				// parsed list, not a stored channel number.
				for (int j=0;j<channelEntities.size();j++) {
					ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(deviceEntity.getSN(), j, channelEntities.get(j).getAlarmTypes());
					// The device is saved as "1" at the first channel with any alarm type; if none
					// has any, it is saved as "0" once, at the last channel. For example, alarm
					// type sizes [0,2,1] write "1" once at j=1 and nothing at j=2. A device whose
					// parsed channel list is empty keeps its stored flag.
					if (channelEntities.get(j).getAlarmTypes().size()!=0&&!isFlag) {
						deviceEntity.setAlarmSunscription("1");
						DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
						isFlag=true;
					}
					if (j==channelEntities.size()-1) {
						if(!isFlag){
							deviceEntity.setAlarmSunscription("0");
							DeviceDao.getInstance(mContext, mUserName).updateDevice(deviceEntity);
						}
					}
				}
			}
		}
		
	}
	/**
	 * 获取Paas设备的报警配置
	 * @param deviceEntityList
	 */
	private void getPaaSDevAlarmConfig(List<DeviceEntity> deviceEntityList){
		// A null or empty list does nothing.
		if(deviceEntityList!=null&&deviceEntityList.size()!=0){
			for(DeviceEntity deviceEntity : deviceEntityList){
				// 获取出所有通道
				List<ChannelEntity> channels = ChannelDao.getInstance(mContext, mUserName).getChannelListBySN(deviceEntity.getSN());
				// chnMap maps the channel number, as a string, to the detect names to query. A
				// channel is included only when the device reports "true" online (any case) and
				// the channel's online status is 0. It must also either have AlarmMD or
				// MobileDetect itself, or belong to a single-channel device with one of those
				// abilities. A match on both conditions puts the same list, leaving one entry.
				Map<String, List<String>> chnMap = new HashMap<String, List<String>>();
				for(ChannelEntity channelEntity : channels){
					String num=String.valueOf(channelEntity.getNum());
					List<String> configs = new ArrayList<String>();
					// A device with the "MobileDetect" ability asks for "mobileDetect" and
					// otherwise "motionDetect". "HeaderDetect" adds "headerDetect".
					if (deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("MobileDetect")) {
						configs.add("mobileDetect");
					} else {
						configs.add("motionDetect");
					}
					if (deviceEntity.getAbility()!=null&&deviceEntity.getAbility().contains("HeaderDetect")) {
						configs.add("headerDetect");
					}
					if ("true".equalsIgnoreCase(deviceEntity.getIsOnline())&&channelEntity.getOnlineStatus()==0) {
						if (channelEntity.hasAbility("AlarmMD")||channelEntity.hasAbility("MobileDetect")) {
							chnMap.put(num, configs);
						}
						if (deviceEntity.getChannelCount()==1&&(deviceEntity.hasAbility("AlarmMD")||deviceEntity.hasAbility("MobileDetect"))) {
							chnMap.put(num, configs);
						}
					}
				}
				try {
					// The device-level list is null, so only the channels in chnMap are asked
					// about; a BusinessException skips this device and the loop moves on to the
					// next.
					AbilityStatusInfo abilityStatusInfo=ProviderFactory.getSaasProvider().getAbilityStatus(deviceEntity.getSN(), null,chnMap, 15000);
					SparseArray<List<String>> sparseArray=new SparseArray<List<String>>();
					if (abilityStatusInfo!=null) {
						SparseArray<HashMap<String, String>> stringStringHashMap=abilityStatusInfo.getChannelArray();
						for (ChannelEntity channelEntity : channels) {
							// Channels absent from the reply are logged and skipped, so their
							// stored alarm types stay as they were.
							HashMap<String, String>maps=stringStringHashMap.get(channelEntity.getNum());
							if (maps==null) {
								LogHelper.d("blue", "stringStringHashMap null num = "+channelEntity.getNum(), null);
								continue;
							}
							// For example, {motionDetect:on, headerDetect:off} gives
							// [motionDetect].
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
							sparseArray.put(channelEntity.getNum(), stringList);
						}
						
						boolean isFlag=false;//标记该设备中是否有通道开启了报警
						String deviceSn=deviceEntity.getSN();
						// The "0" write runs after each answered channel until one has an alarm,
						// so the final flag is "1" if any answered channel has alarm types and "0"
						// otherwise. For example, [] then [motionDetect] writes "0", then "1", and
						// nothing after. Here the flag is saved by SN with updateDeviceSubscribe
						// rather than by saving the whole entity.
						for (ChannelEntity channelEntity : channels) {
							List<String>stringList= sparseArray.get(channelEntity.getNum());
							if (null!=stringList) {
								channelEntity.setAlarmTypes(stringList);
								// The channel's own number is the key here, matching the
								// SparseArray keys read from the reply.
								ChannelDao.getInstance(mContext, mUserName).updateChannelAlarm(deviceSn, channelEntity.getNum(), stringList);
								LogHelper.d("blue", "deviceSn =" + channelEntity.getDeviceSN() + ",channel num ="
								+ channelEntity.getNum() + ",alarm = " + channelEntity.getAlarmTypes(), null);
								if (channelEntity.getAlarmTypes().size()!=0&&!isFlag) {
									deviceEntity.setAlarmSunscription("1");
									DeviceDao.getInstance(mContext, mUserName).updateDeviceSubscribe(deviceSn, "1");
									isFlag=true;
								}
							}
							//如果目前为止的通道均无报警配置，设置该设备的订阅为false
							if (!isFlag) {
								deviceEntity.setAlarmSunscription("0");
								DeviceDao.getInstance(mContext, mUserName).updateDeviceSubscribe(deviceSn, "0");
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
