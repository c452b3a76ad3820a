/*
 * Finds alarm horns attached through wireless gateways on a device's channels. doTask reads the
 * product definition, and only when it reports coaxial alarms does it ask which channels support a
 * wireless gateway. It then lists the external sensors of each such channel and records at most
 * one horn per channel, with its bell mode when that can be read. doTask returns 0 in every case,
 * so a failed SDK call shows up only as fewer entries in the list the listener receives.
 */
package com.mm.buss.cctv.alarm2;

import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;

public class QueryAlarmHornsTask extends BaseTask {

	public interface QueryAlarmHornsListener {
		public void onAlarmHornsQueried(int error, ArrayList<AlarmHornInfo> ahis);
	}

	/**
	 * Starts empty and is only appended to, so entries found before a failing step are kept.
	 */
	private ArrayList<AlarmHornInfo> hornInfos = new ArrayList<AlarmHornInfo>();

	private QueryAlarmHornsListener listener;

	/**
	 * Passed to String.format with the two-digit channel number appended.
	 */
	private String namePrefix;

	@Override
	protected void onPostExecute(Integer result) {
		notifyListener(result);
	}

	public QueryAlarmHornsTask(Device device, String namePrefix, QueryAlarmHornsListener listener) {
		this.mLoginDevice = device;
		this.listener = listener;
		this.namePrefix = namePrefix;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... s) {
		collectAlarmHorns(loginHandle);
		return 0;
	}

	protected void notifyListener(Integer result) {
		if (listener != null) {
			listener.onAlarmHornsQueried(result, hornInfos);
		}
	}

	private void collectAlarmHorns(LoginHandle handle)
	{
		CFG_PRODUCT_DEFINITION_INFO pdi = new CFG_PRODUCT_DEFINITION_INFO();
		// The product definition reply is read into this 8192-char buffer before ParseData turns
		// it into pdi.
		char buf[] = new char[1024*8];
		Integer recLen = new Integer(0);
		if (INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0, buf, recLen, 5000)) {
			boolean [] supportsChannels = null;
			if (INetSDK.ParseData("magicBox.getProductDefinition", buf, pdi, null) && pdi.nCoaxialAlarmCount > 0){
				NET_IN_GET_REMOTELOWRATEWPAN_CAPS param = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();
				// Asks about every channel of the device: with 4 channels, stChannels gets 0, 1,
				// 2, 3 and nChannelCount is 4.
				param.nChannelCount = mLoginDevice.getChannelCount();
				for (int i = 0; i < mLoginDevice.getChannelCount(); i++){
					param.stChannels[i] = i;
				}
				NET_OUT_GET_REMOTELOWRATEWPAN_CAPS out = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();
				if (INetSDK.GetRemoteLowRateWPANCaps(handle.handle, param, out, 5000)){
					// Only the nRetChannelCount channels the reply covers are checked. Entries
					// default to false, so only channels whose caps report a wireless gateway
					// become true.
					supportsChannels = new boolean[out.nRetChannelCount];
					for (int i = 0; i < out.nRetChannelCount; i++) {
						if (out.stCaps[i].bSupportWirelessGateway) {
							supportsChannels[i] = true;
						}
					}
				}
				// The caps query failed, so no channel is scanned and the list stays empty.
				if (null == supportsChannels) {
					return;
				}
				//获取每个支持网关的通道的外接设备，若有警号则记录
				for (int i = 0; i < supportsChannels.length; i++) {
					if (!supportsChannels[i]) {
						continue;
					}
					getExternalDevFromGateway(handle, i);
				}
			}
		}
	}

	/**
	 * Returns false only when the sensor query for the channel fails; otherwise it returns true,
	 * whether or not a horn was found.
	 */
	private boolean getExternalDevFromGateway(LoginHandle handle, int channelId) {
		NET_IN_GET_COAXIAL_SENSOR_INFO in = new NET_IN_GET_COAXIAL_SENSOR_INFO();
		in.nChannel = channelId;
		NET_OUT_GET_COAXIAL_SENSOR_INFO out = new NET_OUT_GET_COAXIAL_SENSOR_INFO();
		if (!INetSDK.GetCoaxialSensorInfo(handle.handle, in, out, 5000)) {
			return false;
		}
		for (int i = 0; i < out.nRetCount; i++) {
			// sensor type 0 is recorded as an alarm horn
			if (out.stSensorInfo[i].stSensorID.emSensorType == 0) {
				// The name uses the 1-based channel number: channel 0 with prefix "Horn" becomes
				// "Horn01". The state starts at 0 and is replaced by the bell mode only if reading
				// the config succeeds.
				AlarmHornInfo ahi = new AlarmHornInfo(channelId, String.format(namePrefix + "%02d", channelId + 1), 0);
				NET_CFG_REMOTE_ALARM_BELL_INFO bell = new NET_CFG_REMOTE_ALARM_BELL_INFO();
				// config command 1502 reads the remote alarm bell settings
				if (INetSDK.GetConfig(handle.handle, 1502, channelId, bell, 5000, null)) {
					ahi.setState(bell.emMode);
				}
				hornInfos.add(ahi);
				// Stops at the first matching sensor, so a channel adds at most one entry even if
				// it reports several.
				break;
			}
		}
		return true;
	}

}
