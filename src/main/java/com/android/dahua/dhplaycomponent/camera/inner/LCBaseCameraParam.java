/*
 * Serializable bundle of a token, device ID, encryption key and channel number, set and read
 * through plain accessors with no validation. Unset strings stay null and the channel stays 0.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import java.io.Serializable;

public class LCBaseCameraParam implements Serializable {

	/**
	 * token，
	 */
	private String token;
	/**
	 * 设备ID
	 */
	private String deviceID;
	/**
	 * 秘钥
	 */
	private String encryptKey;
	/**
	 * 通道号
	 */
	private int channelID;

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return this.token;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getDeviceID() {
		return this.deviceID;
	}

	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}

	public String getEncryptKey() {
		return this.encryptKey;
	}

	/**
	 * The channel number is stored as given with no range check, so negative values pass through.
	 */
	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	public int getChannelID() {
		return this.channelID;
	}

}
