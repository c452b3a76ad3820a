/*
 * Holds one channel's data as mutable fields behind getters and setters, on top of DataInfo. Only
 * two methods work something out rather than return a field: isOnline reads the state string, and
 * hasAbility searches the ability string stored by setAbility. setUuid writes the uuid field
 * inherited from DataInfo, since the class declares none of its own.
 */
package com.mm.android.mobilecommon.entity;

import android.text.TextUtils;

public class UniChannelInfo extends DataInfo {
	private int index;
	private String name;

	private String state;
	private int shareState;
	private String backgroudImgURL;
	
		private String deviceSnCode;						//设备序列号
		/**
		 * Starts as None rather than null, so getOverturnStatus returns None until a setter runs.
		 * The other enum fields (sdcardStatus, shareToState, cloudStorageState) start null.
		 */
		private OverturnStatus overturnStatus = OverturnStatus.None;
		private int cameraClose;
		private int encrypt;
		private String token;
	
	/**
	 * Raw ability text with no getter; it is read only through hasAbility.
	 */
	private String mAbility;
	
	private SdcardStatus sdcardStatus;
	private ShareToState shareToState;
	
	private CloudStorageState cloudStorageState; //云存储状态
	
	private String deviceUuid;							// 唯一标识
	
	private boolean isShare = false;

	private long publicExpire = 0;
	
	public enum CloudStorageState{
		NoneOpen,		//未开启
		Fail,			//失败
		Useing,			//使用中
		Stop,			//停止
	}
	
public enum ShareToState{
	Both,
	Shared,
	Authoritied,
	Owner,
	}


public ShareToState getShareToState() {
	return shareToState;
}
public void setShareToState(ShareToState shareToState) {
	this.shareToState = shareToState;
}
public int getShareState() {
	return shareState;
}
public void setShareState(int shareState) {
	this.shareState = shareState;
}
	public enum OverturnStatus{
		None,
		Reverse,
		Normal,
	}
	
	public  enum SdcardStatus{
		Exception,
		Nor,
		Nocard,
		Initing;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	/**
	 * Anything other than "offline" in any letter case counts as online. For example, "OFFLINE"
	 * gives false, while null, empty or unknown states give true, because equalsIgnoreCase(null)
	 * is false.
	 */
	public boolean isOnline(){
		return !"offline".equalsIgnoreCase(state);
	}
	
	public void setState(String state) {
		this.state = state;
	}

	public String getBackgroudImgURL() {
		return backgroudImgURL;
	}

	public void setBackgroudImgURL(String backgroudImgURL) {
		this.backgroudImgURL = backgroudImgURL;
	}

	 public void setDeviceSnCode(String deviceSnCode){
		 this.deviceSnCode = deviceSnCode;
	 }
	 
	 public String getDeviceSnCode(){
		return deviceSnCode; 
	 }

	 public int getCameraClose() {
		return cameraClose;
	}

	public void setCameraClose(int cameraClose) {
		this.cameraClose = cameraClose;
	}
	
	/**
	 * A plain substring test on the raw text, so a name also matches inside a longer one. A null
	 * or empty ability string gives false. A null argument throws NullPointerException once the
	 * ability string is non-empty.
	 */
	public boolean hasAbility(String ability) {
		if (TextUtils.isEmpty(mAbility)) {
			return false;
		}
		return mAbility.contains(ability);
	}

	public void setAbility(String ability) {
		this.mAbility = ability;
	}

	public int getEncrypt() {
		return encrypt;
	}

	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}

	public SdcardStatus getSdcardStatus() {
		return sdcardStatus;
	}

	public void setSdcardStatus(SdcardStatus sdcardStatus) {
		this.sdcardStatus = sdcardStatus;
	}
	
	public OverturnStatus getOverturnStatus() {
		return overturnStatus;
	}

	public void setOverturnStatus(OverturnStatus overturnStatus) {
		this.overturnStatus = overturnStatus;
	}

	public CloudStorageState getCloudStorageState() {
		return cloudStorageState;
	}

	public void setCloudStorageState(CloudStorageState cloudStorageState) {
		this.cloudStorageState = cloudStorageState;
	}

	public boolean isShare() {
		return isShare;
	}

	public void setShare(boolean isShare) {
		this.isShare = isShare;
	}

	public long getPublicExpire() {
		return publicExpire;
	}

	public void setPublicExpire(long publicExpire) {
		this.publicExpire = publicExpire;
	}

	public String getToken() {
		return token;
	}
		
	public void setToken(String token) {
		this.token = token;
	}

	public String getDeviceUuid() {
		return deviceUuid;
	}

	public void setDeviceUuid(String deviceUuid) {
		this.deviceUuid = deviceUuid;
	}

	/**
	 * Assigns the uuid field inherited from DataInfo; this class adds no matching getter.
	 */
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	
}
