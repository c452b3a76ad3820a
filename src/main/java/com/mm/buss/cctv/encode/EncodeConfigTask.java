/*
 * Reads a channel's current encode configuration from the device, then its capabilities, and
 * returns both to a listener. doTask stops at the first non-zero code, so after a failed read the
 * capabilities and video standard stay as freshly constructed. On success, getEncodeCapabilities
 * may also lower the frame rates in encodeInfo and reset its I-frame intervals before delivery.
 */
package com.mm.buss.cctv.encode;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;

public class EncodeConfigTask extends BaseTask{
	private int channel;
	private EncodeConfigListener listener;
	private CFG_ENCODE_INFO encodeInfo;
	private EncodeCapabilities capabilities;
	private VideoStandar videoStandard; 
	
	@Override
	protected Integer doTask(LoginHandle mLoginHandle, String... params) {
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
	
	public EncodeConfigTask(Device mLoginDevice, int channel, EncodeConfigListener listener) {
		super();
		this.channel = channel;
		this.mLoginDevice  = mLoginDevice;
		this.listener = listener;
		// Empty here; getEncodeConfig fills it in place, since it is handed to the config read as
		// the output object.
		this.encodeInfo = new CFG_ENCODE_INFO();
		this.videoStandard = new VideoStandar();
		this.capabilities = new EncodeCapabilities(); 
	}

	protected void deliverResult(Integer result) {
		if (listener != null){
			listener.onConfigResult(result, channel, encodeInfo, capabilities, videoStandard);
		}
	}
	
	public interface EncodeConfigListener{
		 void onConfigResult(int result, int channel, CFG_ENCODE_INFO info, EncodeCapabilities capabilities,  VideoStandar videoStandar);
	}

}
