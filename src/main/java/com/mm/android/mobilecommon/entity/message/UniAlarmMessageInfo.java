/*
 * Alarm message entity that carries device and child ids, picture URLs, a linkage flag, region,
 * record id and remark on top of the base message. Equality and hashing use only the id inherited
 * from UniMessageInfo, so sets and maps of alarms keep at most one entry per id. clone copies the
 * picture list, so edits to the copy's list do not reach the original.
 */
package com.mm.android.mobilecommon.entity.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class UniAlarmMessageInfo extends UniMessageInfo {
	private String mDescription;
	private String mUniAlarmMessageType;
	private String deviceId;
	private String childId;
	private String name;
	private boolean mHasLinkage;
	private int queryFlag;
	/**
	 * Starts as an empty list, but the setter stores whatever list it is given, null included.
	 */
	private List<String> picurlArray = new ArrayList<String>();
	private String childType;
	private String region;
	private long recordId;
	private String remark;
	
	/**
	 * Hashes the id, the only field equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, for example id 2^32+5 gives 5 xor 1 = 4 and a result of
		// 31 + 4 = 35.
		result = prime * result + (int) (getId() ^ (getId() >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class match, so an instance of a subclass is never equal to a plain
		// UniAlarmMessageInfo with the same id.
		if (getClass() != obj.getClass()) {
			return false;
		}
		return ((UniAlarmMessageInfo) obj).getId() == getId();
	}

	public List<String> getPicurlArray() {
		return picurlArray;
	}
	
	public void setPicurlArray(List<String> picurlArray) {
		this.picurlArray = picurlArray;
	}
	
	public String getDeviceId() {
		return deviceId;
	}
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	
	public String getChildId() {
		return childId;
	}
	
	public void setChildId(String childId) {
		this.childId = childId;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	public String getAlarmMessageType() {
		// Null and empty both come back as "", so callers can compare the result without a null
		// check.
		return TextUtils.isEmpty(mUniAlarmMessageType) ? "" : mUniAlarmMessageType;
	}

	public void setAlarmMessageType(String mUniAlarmMessageType) {
		this.mUniAlarmMessageType = mUniAlarmMessageType;
	}

	public boolean hasLinkage() {
		return mHasLinkage;
	}

	public void setHasLinkage(boolean mHasLinkage) {
		this.mHasLinkage = mHasLinkage;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String mDescription) {
		this.mDescription = mDescription;
	}

	public int getQueryFlag() {
		return queryFlag;
	}

	public void setQueryFlag(int queryFlag) {
		this.queryFlag = queryFlag;
	}

	public String getChildType() {
		return childType;
	}

	public void setChildType(String childType) {
		this.childType = childType;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public Object clone() {
		// Stays null and is returned as null if super.clone throws.
		UniAlarmMessageInfo uniAlarmMessage = null;
		try {
			uniAlarmMessage = (UniAlarmMessageInfo)super.clone();
			if(picurlArray != null){
				// Builds a new ArrayList holding the same string references, so adding to or
				// removing from the copy's list leaves this object's list unchanged.
				uniAlarmMessage.setPicurlArray((List<String>)((ArrayList<String>)picurlArray).clone());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return uniAlarmMessage;
	}
}
