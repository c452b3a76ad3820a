/*
 * Converts a cloud ChannelEntity into a UniChannelInfo for display, looking up the owning
 * DeviceEntity by serial number in the current account's device database. When the device record
 * is found, it drives the share state, online state, cover picture, display name prefix and the
 * merged ability list. The channel entity alone supplies the rest. Each call reads shared
 * providers and the database and returns a new object.
 */
package com.mm.android.base.util;

import android.text.TextUtils;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ChannelInfoConverter {
	/**
	 * Returns null for a null channel. A missing device record is tolerated: share state becomes
	 * 4, state stays "online", the name has no device prefix and the ability is the channel's own.
	 */
	public static UniChannelInfo toChannelInfo(ChannelEntity channelEntity){
		if(channelEntity==null)
			return null;
		
		UniChannelInfo temp = new UniChannelInfo();
		DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
		int shareState;
		// Share state is 1 only when the device is found and flagged shared, otherwise 4. Both the
		// boolean and the number are stored, and the number is also built into the uuid below.
		if(deviceEntity!=null&&deviceEntity.getIsShared()==1)
			shareState=1;
		else
			shareState=4;
		temp.setShare(shareState==1);
		temp.setShareState(shareState);
		// 设置状态
		String tempState = "online";
		if(deviceEntity!=null && deviceEntity.getDevPlatform() != 0) {
			tempState = deviceEntity.getIsOnline();
		}

		if (deviceEntity != null) {
			// Hub channels use the channel's own status, where 0 means offline and any other value
			// online. Multi-channel devices on platform 2 or higher map only 0, 1 and 4, and any
			// other value keeps the device-level state.
			if (deviceEntity.getDeviceType() == AppConstant.HUB_TYPE) {
				int onlineState = channelEntity.getOnlineStatus();

                if (onlineState == 0) {
                    tempState = "offline";
                } else {
                    tempState = "online";
                }
			} else if (deviceEntity.getDevPlatform() >= 2 && deviceEntity.getChannelCount() > 1 ) {
				int onlineState = channelEntity.getOnlineStatus();
				if (onlineState == 0) {
					tempState = "offline";
				} else if (onlineState == 1) {
					tempState = "online";
				}else if (onlineState == 4) {
					tempState = "sleep";
				}
			}
		}
		// The uuid joins serial, share state and channel number with "$". For example, serial
		// AB12, share state 4 and channel 0 give "AB12$4$0".
		temp.setUuid(channelEntity.getDeviceSN()+"$"+shareState+"$"+channelEntity.getNum());
		temp.setState(tempState);
		// 设置封面
		String defaultBackgroudImgUrl = ImageDownloader.Scheme.FILE
				.wrap(AccountStore.getFacePicturePath() +channelEntity.getDeviceSN()+"_"+channelEntity.getNum()+".jpg");
		// A single-channel device in cover mode 1 uses a device-wide picture named by the serial
		// alone, instead of the per-channel serial_number.jpg.
		if(deviceEntity != null && deviceEntity.getDevCoverMode() == 1 && channelEntity.getNum() == 0&&deviceEntity.getChannelCount() == 1){
			defaultBackgroudImgUrl = ImageDownloader.Scheme.FILE.wrap(AccountStore.getFacePicturePath() + deviceEntity.getSN() +".jpg");
		}
        temp.setBackgroudImgURL(defaultBackgroudImgUrl);

		temp.setDeviceSnCode(channelEntity.getDeviceSN());
		temp.setIndex(channelEntity.getNum());
		temp.setName((deviceEntity!=null?deviceEntity.getDeviceName()+"-":"")+channelEntity.getName());
        temp.setDeviceUuid(channelEntity.getDeviceSN());

		String ability = channelEntity.getAbility();
		if (deviceEntity != null) {
			// The comma is added only when both the channel and device abilities are non-empty,
			// and UnsupportLiveShare is always appended when a device is found. For example, "A"
			// and "B" give "A,B,UnsupportLiveShare".
			ability = ability + (TextUtils.isEmpty(ability) || TextUtils.isEmpty(deviceEntity.getAbility()) ? "" : ",") + deviceEntity.getAbility();
			if(!TextUtils.isEmpty(ability)){
				ability = ability + ",UnsupportLiveShare" ;
			}else{
				ability = ability + "UnsupportLiveShare" ;
			}
		}
		temp.setAbility(ability);
		// A null ability (no device and no channel ability) counts as unencrypted.
		if(ability != null && ability.contains("HSEncrypt")){
			temp.setEncrypt(1);
		}else{
			temp.setEncrypt(0);
		}
		// Cloud states other than 1, 2 and 3 leave the storage state unset on the new object.
		switch (channelEntity.getCloudState()){
			case 1:
				temp.setCloudStorageState(UniChannelInfo.CloudStorageState.NoneOpen);
				break;
			case 2:
				temp.setCloudStorageState(UniChannelInfo.CloudStorageState.Useing);
				break;
			case 3:
				temp.setCloudStorageState(UniChannelInfo.CloudStorageState.Fail);
				break;
		}
        // Every converted channel gets the same fixed set of share functions, whatever its device
        // or share state.
        temp.setExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name(),RestApiUtil.StringToFunction("videoMonitor,configure,alarmMsg,videoRecord,realtime,localVideoRecord,seniorConfigure"));
		return temp;
	}	
}
