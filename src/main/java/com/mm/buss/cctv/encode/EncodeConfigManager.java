/*
 * Starts one device task per request and relays each task's callback to a single EncodeListener.
 * Each public request method builds a new task, passes the manager as its callback and calls
 * execute. Results come back through the interfaces the class implements and are forwarded only if
 * a listener is set. The plain config read and the capability read both end in onEncodeInfo, so a
 * listener can tell them apart only by which request it made. The two setters report through
 * onResult or onResult2, and onResult2 is relayed as onError.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.buss.cctv.encode.EncodeCapabilityTask.EncodeCapabilityListener;
import com.mm.buss.cctv.encode.EncodeConfigTask.EncodeConfigListener;
import com.mm.buss.cctv.encode.EncodeFullConfigTask.EncodeFullConfigListener;
import com.mm.buss.cctv.encode.SetEncodeByNameTask.SetEncodeByNameCallback;
import com.mm.buss.cctv.encode.SetEncodeTask.SetEncodeCallback;

import java.util.ArrayList;

public class EncodeConfigManager implements EncodeCapabilityListener,EncodeFullConfigListener,
											EncodeConfigListener,SetEncodeCallback,SetEncodeByNameCallback{
	/**
	 * Created on the first getInstance call and then reused by every later caller.
	 */
	private static EncodeConfigManager instance;
	/**
	 * Only one listener is held; setListener replaces the previous one, so results of tasks still
	 * running go to whoever registered last, or nowhere if it was set to null.
	 */
	private EncodeListener listener;

	public static EncodeConfigManager getInstance(){
		if (instance == null){
			instance = new EncodeConfigManager();
		}
		return instance;
	}
	
	public void setListener(EncodeListener listener){
		this.listener = listener;
	}
	
	public void getEncodeConfig(Device mloginDevice, int channel){
		new EncodeConfigTask(mloginDevice, channel, this).execute();
	}
	
	public void getFullEncodeConfig(Device mloginDevice, int channel){
		new EncodeFullConfigTask(mloginDevice, channel, this).execute();
	}
	
	public void setChannelTitle(Device mloginDevice, int channel, CFG_ENCODE_INFO info, String ChannelName) {
		// The task constructor takes the name before info, the reverse of this method's order.
		new SetEncodeByNameTask(mloginDevice, channel, ChannelName, info, this).execute();
	}
	
	public void setEncodeConfig(Device mloginDevice, int channel, CFG_ENCODE_INFO info){
		new SetEncodeTask(mloginDevice, channel, info, this).execute();
	}
	
	public void getEncodeCapabilities(Device mloginDevice, int channel, CFG_ENCODE_INFO info){
		new EncodeCapabilityTask(mloginDevice, channel, info, this).execute();
	}
	
	@Override
	public void onConfigResult(int result, int  channel, CFG_ENCODE_INFO info,
			EncodeCapabilities capabilities, VideoStandar videoStandar) {
		// The channel number is not passed on to the listener.
		if (listener != null){
			listener.onEncodeInfo(result, info, capabilities, videoStandar);
		}		
		
	}
	
	@Override
	public void onCapabilitiesResult(int result, int  channel, CFG_ENCODE_INFO info,
			EncodeCapabilities capabilities, VideoStandar videoStandar) {
		if (listener != null){
			listener.onEncodeInfo(result, info, capabilities, videoStandar);
		}
	}
	@Override
	public void onResult(int result) {
		if (listener != null){
			listener.onResult(result);
		}
	}

	@Override
	public void onResult2(int result) {
		// The same code is forwarded, but it arrives as onError rather than onResult.
		if (listener != null){
			listener.onError(result);
		}
	}

	@Override
	public void onFullConfigResult(int result, int  channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar,
			ArrayList<String> ChannelName) {
		if (listener != null){
			listener.onEncodeInfoList(result, info, capabilities, videoStandar, ChannelName);
		}
	}
	
	public interface EncodeListener{
		public void onResult(int result);
		public void onEncodeInfo(int result, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar);
		public void onEncodeInfoList(int result, CFG_ENCODE_INFO info, EncodeCapabilities capabilities,
							VideoStandar videoStandar, ArrayList<String> ChannelName);
		public void onError(int errorId);
	}
	
}
