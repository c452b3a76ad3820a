/*
 * Video message entity with a device serial code, channel index, picture URL, region, boxed record
 * id, channel name and a RecordInfo. The constructor creates the RecordInfo, so the field holds an
 * object right after construction, though being public it can later be replaced.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.RecordInfo;

public class VideoMessageInfo extends UniMessageInfo {
	private String mDeviceSnCode;
	private String mChanneIndex;
	public String mPicUrl;
	/**
	 * Boxed Long, so it can be null and unboxing it before a value is set throws
	 * NullPointerException.
	 */
	private Long recordId;
	private String region;
	public RecordInfo mRecordInfo;
	public String mChannelName;
	public VideoMessageInfo(){
		super();
		mRecordInfo = new RecordInfo();
	}
	
	public String getDeviceSnCode() {
		return mDeviceSnCode;
	}
	public void setDeviceSnCode(String mDeviceSnCode) {
		this.mDeviceSnCode = mDeviceSnCode;
	}
	public String getChanneIndex() {
		return mChanneIndex;
	}
	public void setChanneIndex(String mChanneIndex) {
		this.mChanneIndex = mChanneIndex;
	}

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	/**
	 * Writes the same public field that callers can also set directly.
	 */
	public void setPicUrl(String mPicUrl) {
		this.mPicUrl = mPicUrl;
	}
}
