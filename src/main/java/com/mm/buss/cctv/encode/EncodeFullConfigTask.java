/*
 * Like the plain config read, but it also collects channel names and delivers them with the encode
 * configuration, capabilities and video standard. doTask fetches the names first, then reads the
 * encode config, then the capabilities, stopping at the first non-zero code. The names list is
 * sent to the listener whatever the later steps return.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.channelname.ChannelNameServer;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

import java.util.ArrayList;

public class EncodeFullConfigTask extends BaseTask{
	private int channel;
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard; 
	private EncodeFullConfigListener listener;
	private ArrayList<String> ChannelName;
	
	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {
		// A new list per run, filled by ChannelNameServer for channel argument -1; its return
		// value is not checked.
		ChannelName = new ArrayList<String>();
		ChannelNameServer.instance().getChannelNames(mLoginHandle, -1, ChannelName);
		int result = EncodeConfigService.getInstance().getEncodeConfig(mLoginHandle.handle, channel, encodeInfo);
		if (result != 0){
			return result;
		}
		
		return EncodeConfigService.getInstance().getEncodeCapabilities(mLoginHandle.handle, 
				channel, videoStandard, encodeInfo, capabilities);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
	public EncodeFullConfigTask(Device mLoginDevice, int channel, EncodeFullConfigListener listener) {
		super();
		this.channel = channel;
		this.mLoginDevice  = mLoginDevice;
		this.listener = listener;
		this.encodeInfo = new CFG_ENCODE_INFO();
		this.videoStandard = new VideoStandar();
		this.capabilities = new EncodeCapabilities(); 
	}

	protected void deliverResult(Integer result) {
		if (listener != null){
			listener.onFullConfigResult(result, channel, encodeInfo, capabilities, videoStandard, ChannelName);
		}
	}
	
	public interface EncodeFullConfigListener{
		 void onFullConfigResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, 
				 				VideoStandar videoStandar, ArrayList<String> ChannelName);
	}

}
