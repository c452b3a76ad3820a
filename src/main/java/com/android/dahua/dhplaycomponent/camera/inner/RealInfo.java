package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.camera.RTCamera.BaseCameraParam;

/**
 * 短链监控相关信息
 */
public class RealInfo extends BaseCameraParam {

    /**
     * 视频请求网络流类型
     */
    private int streamType;
    
    /**
     * 是否进行流的session鉴权
     */
    private boolean isCheckPermission;
    

	/**
	 * 媒体类型
	 */
	private int mediaType;
	
	
	/**
	 * Unset means 0. No range check is done against a channel count.
	 */
	private int startChannelIndex;
	
	
	/**
	 * A String rather than a number, so a value is passed on without being parsed.
	 */
	private String separateNum;
	
	private String trackID;

	/**
	 * The Set stream type.
	 *
	 * @param streamType the stream type
	 */
	public void setStreamType(int streamType) {
		// This field belongs to RealInfo. It is separate from any stream type BaseCameraParam may
		// hold.
		this.streamType = streamType;
	}

	/**
	 * The Get stream type.
	 *
	 * @return the stream type
	 */
	public int getStreamType() {
		return this.streamType;
	}

	/**
	 * The Set check permission.
	 *
	 * @param isCheckPermission the is check permission
	 */
	public void setCheckPermission(boolean isCheckPermission) {
		// The flag is false by default, so session auth checking is off unless a caller sets it.
		this.isCheckPermission = isCheckPermission;
	}

	/**
	 * The Is check permission.
	 *
	 * @return the boolean
	 */
	public boolean isCheckPermission() {
		return this.isCheckPermission;
	}

	/**
	 * The Set media type.
	 *
	 * @param mediaType the media type
	 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	/**
	 * The Get media type.
	 *
	 * @return the media type
	 */
	public int getMediaType() {
		return this.mediaType;
	}

	/**
	 * The Set start channel index.
	 *
	 * @param startChannelIndex the start channel index
	 */
	public void setStartChannelIndex(int startChannelIndex) {
		this.startChannelIndex = startChannelIndex;
	}

	/**
	 * The Get start channel index.
	 *
	 * @return the start channel index
	 */
	public int getStartChannelIndex() {
		return this.startChannelIndex;
	}

	/**
	 * The Set separate num.
	 *
	 * @param separateNum the separate num
	 */
	public void setSeparateNum(String separateNum) {
		this.separateNum = separateNum;
	}

	/**
	 * The Get separate num.
	 *
	 * @return the separate num
	 */
	public String getSeparateNum() {
		return this.separateNum;
	}

	/**
	 * The Set track id.
	 *
	 * @param trackID the track id
	 */
	public void setTrackID(String trackID) {
		this.trackID = trackID;
	}

	/**
	 * The Get track id.
	 *
	 * @return the track id
	 */
	public String getTrackID() {
		return this.trackID;
	}
}
