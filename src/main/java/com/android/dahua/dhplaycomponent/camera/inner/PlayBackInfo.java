package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;
import java.util.List;

/**
 * Playback request data. Whether beginTime/endTime or recordFileList is used is decided elsewhere.
 * isPlayBackByTime is only stored here.
 */
public class PlayBackInfo implements Serializable {

	private int beginTime;
	private int endTime;
	
	private boolean isBack;
	
	/**
	 * The list reference is stored and returned as is, with no copy. Changes a caller makes later
	 * are visible through this object. It is null until set.
	 */
	private List<DPSRecordFile> recordFileList;
	
	private boolean isPlayBackByTime;
	
	/**
	 * Kept apart from beginTime. Nothing here keeps needBeginTime inside the beginTime..endTime
	 * range.
	 */
	private int needBeginTime;

	/**
	 * The Set need begin time.
	 *
	 * @param needBeginTime the need begin time
	 */
	public void setNeedBeginTime(int needBeginTime) {
		this.needBeginTime = needBeginTime;
	}

	/**
	 * The Get need begin time.
	 *
	 * @return the need begin time
	 */
	public int getNeedBeginTime() {
		return this.needBeginTime;
	}

	/**
	 * The Set play back by time.
	 *
	 * @param isPlayBackByTime the is play back by time
	 */
	public void setPlayBackByTime(boolean isPlayBackByTime) {
		this.isPlayBackByTime = isPlayBackByTime;
	}

	/**
	 * The is play back by time.
	 *
	 * @return the boolean
	 */
	public boolean isPlayBackByTime() {
		return this.isPlayBackByTime;
	}

	/**
	 * The set is back.
	 *
	 * @param isBack the is back
	 */
	public void setIsBack(boolean isBack) {
		// The setter is setIsBack but the getter is isBack(), so bean tools may not pair them as
		// one property.
		this.isBack = isBack;
	}

	/**
	 * The is back.
	 *
	 * @return the boolean
	 */
	public boolean isBack() {
		return this.isBack;
	}

	/**
	 * The set begin time.
	 *
	 * @param beginTime the begin time
	 */
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * The get begin time.
	 *
	 * @return the begin time
	 */
	public int getBeginTime() {
		return this.beginTime;
	}

	/**
	 * The set end time.
	 *
	 * @param endTime the end time
	 */
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}

	/**
	 * The get end time.
	 *
	 * @return the end time
	 */
	public int getEndTime() {
		return this.endTime;
	}

	/**
	 * The set record file list.
	 *
	 * @param recordFileList the record file list
	 */
	public void setRecordFileList(List<DPSRecordFile> recordFileList) {
		this.recordFileList = recordFileList;
	}

	/**
	 * The get record file list.
	 *
	 * @return the record file list
	 */
	public List<DPSRecordFile> getRecordFileList() {
		return this.recordFileList;
	}
}
