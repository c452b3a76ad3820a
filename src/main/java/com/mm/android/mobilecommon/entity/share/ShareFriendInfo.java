package com.mm.android.mobilecommon.entity.share;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Carries one friend that a device is shared with: account identity, display data, share time and
 * the shared function code, plus an Opreation telling whether the sharing relation is being
 * deleted, added or updated. Accessors only read and write fields, and toString renders a labelled
 * multi-line summary.
 */
public class ShareFriendInfo extends DataInfo {
	private String account; // 用户名
	private String userId; // 用户id
	private String nickName; // 昵称
	private String userIcon; // 头像
	private String accountStatus;
	private String accountHash;
	private String shareTime; // 分享时间
	private long activeTime;

	/* 分享的功能 */
	private int function;
	/**
	 * Names the change made to a sharing relation; the opreation field holds one of these values.
	 */
	public enum Opreation{
		delete , add , update
	}
	/**
	 * Null until setOpreation is called, since no default is assigned.
	 */
	private Opreation opreation; //分享关系的操作, 删除，添加，修改

	private String friendAlias; // 设备共享好友的别名

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getShareTime() {
		return shareTime;
	}

	public void setShareTime(String shareTime) {
		this.shareTime = shareTime;
	}

	public long getActiveTime() {
		return activeTime;
	}

	public void setActiveTime(long activeTime) {
		this.activeTime = activeTime;
	}

	public int getFunction() {
		return function;
	}

	public void setFunction(int function) {
		this.function = function;
	}

	public Opreation getOpreation() {
		return opreation;
	}

	public void setOpreation(Opreation opreation) {
		this.opreation = opreation;
	}

	public String getFriendAlias() {
		return friendAlias;
	}

	public void setFriendAlias(String friendAlias) {
		this.friendAlias = friendAlias;
	}

	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	public String getAccountHash() {
		return accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	@Override
	public String toString() {
		// Builds the text by string concatenation, so any null field shows as the word null;
		// accountStatus, accountHash, activeTime and opreation are left out, and function appears
		// as its raw number.
		return "设备共享好友信息：" + "\n用户名： " + account + "\n用户id： " + userId + "\n昵称： " + nickName + "\n头像： " + userIcon + "\n备注名: " + friendAlias + "\n分享时间: " + shareTime + "\n分享的功能: " + function;
	}
}
