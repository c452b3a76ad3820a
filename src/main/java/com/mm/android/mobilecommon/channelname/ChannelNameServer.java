/*
 * Reads channel names and channel counts from a logged-in device through the NetSDK.
 * getChannelNames first tries one bulk name query that returns fixed 32-byte slots, one per
 * channel. If that query fails, it falls back to one ChannelTitle config request for each channel.
 * getChannelCount picks one of three queries based on the handle's channelNumber. The async path
 * wraps the name lookup in QueryChannelNamesTask.
 */
package com.mm.android.mobilecommon.channelname;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_CHN_COUNT_INFO;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SDK_PRODUCTION_DEFNITION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.IN_GetDevConfig;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.OUT_GetDevConfig;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.List;

public class ChannelNameServer {

	private static ChannelNameServer mInstance;

	public static ChannelNameServer instance(){
		if(mInstance == null){
			mInstance = new ChannelNameServer();
		}
		return mInstance;
	}

	public void getChannelNames(Device device, int channelNo, QueryChannelNamesTask.OnQueryChannelNamesListener listener){
		QueryChannelNamesTask task = new QueryChannelNamesTask(device, channelNo, listener);
		task.execute();
	}

	/**
	 * A channelNo of -1 asks for every channel; any other value asks for that single channel. The
	 * names are appended to channelNames, which the caller owns.
	 */
	public int getChannelNames(LoginHandle mLoginDevice, int channelNo, List<String> channelNames){
		if(mLoginDevice.channelNumber <= 0){
			return -1;
		}

		// channelNo == -1 queries all channels
		int start = channelNo == -1 ? 0 : channelNo;
		// Example: with channelNumber 4 and channelNo 2, start is 2 and end is 3. With channelNo
		// -1, the range runs from 0 to 4.
		int end = channelNo == -1 ? mLoginDevice.channelNumber : channelNo + 1;
		// The buffer holds 32 bytes for each channel, so 4 channels need a 128-byte buffer.
		int bufferSize = mLoginDevice.channelNumber * 32;
		byte[] bufName = new byte[bufferSize];
		if (INetSDK.QueryChannelName(mLoginDevice.handle, bufName, bufferSize, 5000)) {
			for (int i = start; i < end; i++) {
				byte[] cName = new byte[32];
				// Channel i occupies bytes i*32 to i*32+31. For channel 2 of 4, that is bytes 64
				// to 95.
				System.arraycopy(bufName, i * 32, cName, 0, 32);
				String name = StringUtility.byteArray2String(cName);
				channelNames.add(name);
			}
		}else{
			for (int i = start; i < end; i++) {
				IN_GetNewDevConfig param = new IN_GetNewDevConfig();
				param.nStrCommand = "ChannelTitle";
				param.nChannelID = i;

				OUT_GetNewDevConfig outParam = new OUT_GetNewDevConfig();
				outParam.outData = new AV_CFG_ChannelName();
				boolean state = ConfigManager.instance().getNewDevConfig(mLoginDevice.handle, param, outParam);
				if (state) {
					AV_CFG_ChannelName data = (AV_CFG_ChannelName) outParam.outData;
					channelNames.add(StringUtility.byteArray2String(data.szName));
				}else{
					// A null is added for each failed channel, so list positions still line up
					// with the queried channels.
					channelNames.add(null);
				}
			}
		}

		// 0 is returned even when some or all of the per-channel requests failed. Callers have to
		// look for null entries to detect this.
		return 0;
	}

	public int getChannelCount(LoginHandle mLoginDevice){
		// Only the low byte is checked, so a value of 0x1FF also takes this branch.
		if ((mLoginDevice.channelNumber&0xFF) == 0xFF) {
			SDK_PRODUCTION_DEFNITION stuDefnition = new SDK_PRODUCTION_DEFNITION();
			boolean ret = INetSDK.QueryProductionDefinition(mLoginDevice.handle, stuDefnition, 5000);
			if (ret) {
				// The count here is the device's video inputs plus its maximum remote inputs. If
				// this query fails, no other query is tried and the method returns 0.
				return stuDefnition.nVideoInChannel + stuDefnition.nMaxRemoteInputChannels;
			}
		}else {
			IN_GetDevConfig param = new IN_GetDevConfig();
			param.nCommand = 1;
			param.nChannelID = 0;

			OUT_GetDevConfig outParam = new OUT_GetDevConfig();
			outParam.outData = new Object[1];
			outParam.outData[0] = new SDKDEV_SYSTEM_ATTR_CFG();
			boolean state = ConfigManager.instance().getDevConfig(mLoginDevice.handle, param, outParam);
			if (state) {
				SDKDEV_SYSTEM_ATTR_CFG attrCfg = (SDKDEV_SYSTEM_ATTR_CFG) outParam.outData[0];
				// Masking with 0xFF reads the byte as unsigned, so a raw value of -1 becomes 255.
				return attrCfg.byVideoCaptureNum & 0xFF;
			}else {
				NET_DEV_CHN_COUNT_INFO countInfo = new NET_DEV_CHN_COUNT_INFO();
				boolean getResult = INetSDK.QueryDevState(mLoginDevice.handle,
						82, countInfo, 5000);
				if (getResult) {
					return countInfo.stuVideoIn.nMaxTotal;
				}
			}
		}
		// 0 is returned whenever every query tried along the chosen branch failed.
		return 0;
	}

}
