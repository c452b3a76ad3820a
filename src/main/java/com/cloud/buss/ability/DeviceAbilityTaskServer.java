/*
 * Gives callers one entry point for reading and changing device and channel abilities and the
 * human-detection switch. Each method builds a new AsyncTask from the listener and arguments and
 * starts it at once. The network call runs on a background thread, and the listener hears the
 * result from onPostExecute on the main thread. A new task is needed per call because an AsyncTask
 * instance can be executed only once. None of the tasks reads the empty string passed to execute.
 */
package com.cloud.buss.ability;

import java.util.HashMap;
import java.util.List;

public class DeviceAbilityTaskServer {

	/**
	 * Created lazily by instance(); it holds no state of its own, so the shared object only
	 * forwards calls to new tasks.
	 */
	private static DeviceAbilityTaskServer mInstance;

	/**
	 * Returns the shared instance and creates it on the first call.
	 */
	public static DeviceAbilityTaskServer instance() {
		if (mInstance == null) {
			mInstance = new DeviceAbilityTaskServer();
		}
		return mInstance;
	}
	/**
	 * 根据channelId获取能力集与通道能力集<br>
	 *            ,传入""时同时获取设备能力集
	 */
	public void getDeviceCapabilitySet( GetDeviceCapabilitySetTask.GetDeviceCapabilitySetListener listener,String sn,String channelId) {
		// The channel id travels as text. An empty string also fills the device ability list; any
		// other value leaves that list null in the callback.
		new GetDeviceCapabilitySetTask( listener, sn, channelId).execute("");
	}
	/**
	 * <br>获取通道智能侦测的开关状态<br>
	 *            
	 */
	public void getChannelAblityStatus( GetChannelAbilityStatusTask.GetChannelAbilityStatusListener listener,String sn,HashMap<Integer,String> abilityMap) {
		// Each entry maps a channel number to the single ability whose state is asked for.
		new GetChannelAbilityStatusTask( listener, sn,abilityMap).execute("");
	}
	
	
	/**
	 * 获取设备能力状态<br>
	 *            
	 */
	public void getDeviceAblityStatus( GetDeviceAbilityStatusTask.GetDeviceAbilityStatusListener listener,String sn,List<String> deviceAbilityList) {
		new GetDeviceAbilityStatusTask( listener, sn,deviceAbilityList).execute("");
	}
	
	/**
	 * 设置设备能力及状态<br>
	 *            HashMap<能力key，能力对应的开关>
	 */
	public void setDeviceAblityStatus( SetDeviceAbilityStatusTask.SetDeviceAbilityStatusListener listener,String sn,HashMap<String,Boolean> map) {
		// The listener gets back the same map it passed in, so it can match the reply to its
		// request.
		new SetDeviceAbilityStatusTask( listener, sn,map).execute("");
	}
	
	/**通过EasyIp修改通道能力状态<br>
	 *            通道能力key、value
	 */
	
	public void setChannelAblityStatus( SetChannelAbilityStatusTask.SetChannelAbilityStatusListener listener,String sn,int channelId,HashMap<String,Boolean> map) {
		new SetChannelAbilityStatusTask( listener, sn, channelId,map).execute("");
	}
	/**通过PaaS修改通道能力状态<br>
	 *            通道能力key、value
	 */
	
	public void setChannelAblityStatusByPaas( SetChannelAbilityStatusByPaasTask.SetChannelAbilityStatusByPaasListener listener,String sn,int channelId,HashMap<String,Boolean> map) {
		new SetChannelAbilityStatusByPaasTask( listener, sn, channelId,map).execute("");
	}
	/**
	 * 修改多个通道的能力值<br>
	 *            通道能力key、value
	 */
	
	public void setChannelListAblityStatus( SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener listener,String sn,HashMap<Integer,HashMap<String,Boolean>> map) {
		new SetChannelListAbilityStatusTask( listener, sn, map).execute("");
	}

	/**
	 * 获取人形检测的状态<br>
	 *
	 */
	public void getHumanDetectStatus( GetHumanDetectStatusTask.HumanDetectStatusListener listener,String sn, HashMap<Integer,List<String>> map) {
		new GetHumanDetectStatusTask( listener,sn,map).execute("");
	}
	/**
	 * 设置人形检测的状态<br>
	 *
	 */
	public void setHumanDetectStatus(SetHumanDetectStatusTask.SetHumanDetectListener listener, String sn, boolean flag) {
		// The flag becomes status 1 or 0 and is always applied to channel 0.
		new SetHumanDetectStatusTask( listener, sn,flag).execute("");
	}

}
