/*
 * Entity for the newest message of one channel, AP or box child, with an unread count, picture
 * URLs, alarm type and title. getUuid joins the device id, child id and child type into one key,
 * so one entry exists per child of a device. The child type is stored as a ChildType ordinal and
 * starts as Channel.
 */
package com.mm.android.mobilecommon.entity.message;

import java.util.ArrayList;
import java.util.List;

public class UniChannelLatestMessageInfo extends UniMessageInfo {

	private static final long serialVersionUID = 1L;

	private String mDeviceId;

	private String mChildId;

	/**
	 * Stores an ordinal rather than the enum, so it starts at 0 and setChildType accepts any int.
	 */
	private int childType = ChildType.Channel.ordinal();

	private int mUnReadCount;

	private String mName;

	private String mAlarmMessageType;

	private String mApType;

	private List<String> mPicurlArray;

	private boolean hasLinkage;

	private String remark;

	private String title;

	/**
	 * Ordinals 0, 1 and 2 are what childType stores and what goes into the uuid, so reordering
	 * these constants changes both.
	 */
	public enum ChildType{Channel, Ap, BoxChild}

	public UniChannelLatestMessageInfo() {

		// Starts as an empty list so callers can add pictures without creating one first.
		mPicurlArray = new ArrayList<String>();
	}
	
	public String getDeviceId() {
		return mDeviceId;
	}

	public int getUnReadCount() {
		return mUnReadCount;
	}

	public void setUnReadCount(int mUnReadCount) {
		this.mUnReadCount = mUnReadCount;
	}

	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	
	public String getChildId() {
		return mChildId;
	}

	public void setChildId(String mChildId) {
		this.mChildId = mChildId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public String getAlarmMessageType() {
		return mAlarmMessageType;
	}

	public void setAlarmMessageType(String mAlarmMessageType) {
		this.mAlarmMessageType = mAlarmMessageType;
	}

	public String getApType() {
		return mApType;
	}

	public void setApType(String mApType) {
		this.mApType = mApType;
	}

	public List<String> getPicurlArray() {
		return mPicurlArray;
	}

	public void setPicurlArray(List<String> mPicurlArray) {
		this.mPicurlArray = mPicurlArray;
	}

	public boolean isHasLinkage() {
		return hasLinkage;
	}

	public void setHasLinkage(boolean hasLinkage) {
		this.hasLinkage = hasLinkage;
	}

	public int getChildType() {
		return childType;
	}

	public void setChildType(int childType) {
		this.childType = childType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public String getUuid() {
		// For device "A", child "2" and type Ap (ordinal 1) this yields "A$2$1", and a null id
		// shows up as the text "null".
		return mDeviceId + "$" + mChildId + "$" + childType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
