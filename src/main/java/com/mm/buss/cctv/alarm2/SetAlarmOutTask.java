/*
 * Writes one ExAlarmOut configuration for a given channel through CommonConfigServer, the same
 * command name QueryAlarmOutsTask reads with. The listener gets only the result code: 0 on
 * success, otherwise the SDK's last error. Both outcomes are also logged.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmOutTask extends BaseTask {

	public interface SetAlarmOutListener {
		public void onAlarmOutSet(int error);
	}

	private SetAlarmOutListener listener;

	private CFG_EXALARMOUTPUT_INFO outConfig;

	/**
	 * The output's channel id in the numbering QueryAlarmOutsTask stores with each entry, box
	 * number times 6 plus output index.
	 */
	private int channel;

	@Override
	protected void onPostExecute(Integer result) {
		notifyListener(result);
	}

	public SetAlarmOutTask(Device dev, int channel, CFG_EXALARMOUTPUT_INFO output, SetAlarmOutListener listener) {
		this.mLoginDevice = dev;
		this.channel = channel;
		this.outConfig = output;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig in = new IN_SetNewDevConfig();
		in.nCommand = "ExAlarmOut";
		in.nChannelID = channel;
		// outConfig is sent as given, with no checks on its contents.
		in.nCommandObject = outConfig;
		OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
		boolean bSuccess = CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out);
		if (bSuccess) {
			LogHelper.d("blue", "SetDevConfig Succeed!", null);
		} else {
			LogHelper.d("blue", "SetDevConfig failed!", null);
			// The failure path returns the SDK error directly, and success falls through to 0.
			return INetSDK.GetLastError();
		}
		return 0;
	}

	protected void notifyListener(Integer result) {
		if (listener != null) {
			listener.onAlarmOutSet(result);
		}
	}

}
