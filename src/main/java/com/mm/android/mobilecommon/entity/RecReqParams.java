/*
 * Carries the arguments for a recording query: device serial, handle and channel, a time window,
 * event type, stream type, region, token and paging values. The fields have no checks; for
 * example, endTime is never compared with startTime.
 */
package com.mm.android.mobilecommon.entity;

public class RecReqParams {

	private String deviceSn;
	private long handle;
	private int channelNum;
	private long startTime;
	private long endTime;
	private String recordEventType;
	/**
	 * Starts at -1 instead of 0, so getRecordId returns -1 until setRecordId is called.
	 */
	private long recordId = -1;
	private int streamType;
	/**
	 * Separate from start and limit; it starts at 0 and nothing here links it to them.
	 */
	private int count;
	private String region;
	private String recordToken; // PTS过来的消息中切换设备才explore传值

	/**
	 * Defaults to 2 until setPlatform is called.
	 */
	private int platform = 2;

	/**
	 * With no setter calls, type reads "all", start reads 1 and limit reads 30.
	 */
	private String type = "all";
	private int start = 1;
	private int limit = 30;

	public int getPlatform() {
		return platform;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public String getRecordToken() {
		return recordToken;
	}

	public void setRecordToken(String recordToken) {
		this.recordToken = recordToken;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public long getHandle() {
		return handle;
	}

	public void setHandle(long handle) {
		this.handle = handle;
	}

	public String getDeviceSn() {
		return deviceSn;
	}

	public void setDeviceSn(String deviceSn) {
		this.deviceSn = deviceSn;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getRecordEventType() {
		return recordEventType;
	}

	public void setRecordEventType(String recordEventType) {
		this.recordEventType = recordEventType;
	}

	public long getRecordId() {
		return recordId;
	}

	public int getStreamType() {
		return streamType;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

}
