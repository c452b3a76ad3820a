/*
 * Fetches the encode capabilities of one channel for an encode configuration the caller already
 * holds, and reports them to a listener. doTask has EncodeConfigService fill the capabilities and
 * video standard objects in place, and may also change encodeInfo, for example by lowering its
 * frame rates. onPostExecute passes the returned code to deliverResult, which hands it to the
 * listener with all three objects. A code of 0 means success; any other value is an error code.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class EncodeCapabilityTask extends BaseTask{
	private int channel;
	private EncodeCapabilityListener listener;
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard; 
	
	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {
		return EncodeConfigService.getInstance().getEncodeCapabilities(mLoginHandle.handle, 
				channel, videoStandard, encodeInfo, capabilities);
	}

	@Override
	protected void onPostExecute(Integer result) {
		deliverResult(result);
	}
	
	public EncodeCapabilityTask(Device mLoginDevice, int channel, CFG_ENCODE_INFO encodeInfo,
			EncodeCapabilityListener listener) {
		super();
		this.channel = channel;
		this.mLoginDevice  = mLoginDevice;
		this.encodeInfo = encodeInfo;
		// Both result holders are new per task, so two tasks never share them;
		// getEncodeCapabilities fills them in place.
		this.capabilities = new EncodeCapabilities();
		this.videoStandard = new VideoStandar();
		this.listener = listener;
	}

	protected void deliverResult(Integer result) {
		// With no listener, the result and filled objects are simply dropped.
		if (listener != null){
			listener.onCapabilitiesResult(result, channel, encodeInfo, capabilities, videoStandard);
		}
	}
	
	public interface EncodeCapabilityListener{
		 void onCapabilitiesResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities, VideoStandar videoStandar);
	}

}
