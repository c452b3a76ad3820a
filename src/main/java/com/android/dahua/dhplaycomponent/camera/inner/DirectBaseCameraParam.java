/*
 * Serializable holder of parameters for opening a stream over a direct login: channel, stream
 * type, login handle, an encryption switch with its preset key, extended login info and a request
 * id. Every field is set and read through plain accessors with no checks, so unset strings and
 * objects stay null and ints stay 0.
 */
package com.android.dahua.dhplaycomponent.camera.inner;

import com.android.dahua.dhplaycomponent.common.LoginExtInfo;

import java.io.Serializable;

public class DirectBaseCameraParam implements Serializable {



	/**
	 * 通道ID
	 */
	private int channelId;
	/**
	 * 需要打开远程设置的媒体流类型
	 */
	private int streamType;
	/**
	 * 直连登录句柄
	 */
	private String loginHandle;
	
	/**
	 * 是否启用加密
	 */
	private boolean isEncrypt;
	
	/**
	 * 预设私钥
	 */
	private String psk;
	

	private LoginExtInfo loginExtInfo;
	
	private String requestId;

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelId() {
		return this.channelId;
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public int getStreamType() {
		return this.streamType;
	}

	public void setLoginHandle(String loginHandle) {
		this.loginHandle = loginHandle;
	}

	public String getLoginHandle() {
		return this.loginHandle;
	}

	/**
	 * The class does not tie this switch to psk, so a key can be set while encryption stays off,
	 * or the reverse.
	 */
	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public boolean isEncrypt() {
		return this.isEncrypt;
	}

	public void setPsk(String psk) {
		this.psk = psk;
	}

	public String getPsk() {
		return this.psk;
	}

	/**
	 * Keeps the given reference, so later changes to that LoginExtInfo object show through here.
	 */
	public void setLoginExtInfo(LoginExtInfo loginExtInfo) {
		this.loginExtInfo = loginExtInfo;
	}

	public LoginExtInfo getLoginExtInfo() {
		return this.loginExtInfo;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
}
