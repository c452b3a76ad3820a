/*
 * User push message entity with content, title, URL, device and channel ids, and a type kept as a
 * free string. convertFromPushCode maps an int code from PushMessageCode to a Type, one code to
 * each of the twelve constants. Any code without a case yields OnLine, the same result as
 * Channel_onLine.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniUserPushMessageInfo extends UniMessageInfo{

	private static final long serialVersionUID = 1L;
	
	public enum Type {
		OnLine, // 上线
		OffLine, // 下线
		CloudPackageExpiration, // 云存储套餐过期
		MotionDetectedChange, //移动侦测策略
		MotionRecordChange, //录像策略
		LeChatFriendRequest, // 好友请求
		LeChatFriendResponse, // 好友请求返回
		ShareFriend, // 分享好友
		SharedPackageExpiration, // 设备共享套餐失效
		SharedPackageEmptyReminders, // 设备共享套餐失效之前一周空间不足提醒（默认、委托订单）
		SharedPackageEmptyRemindersEx,// 设备共享套餐失效之前一周空间不足提醒（持有订单）
		EmptySharedRelationships, // 同时清空设备共享的用户
	}
	
	private String mContent;
	private String mTitle;
	/**
	 * Kept as a String, and convertFromPushCode neither reads nor sets it.
	 */
	private String mType;
	private String mDeviceId;
	private String mChannelId;
	private String mUrl;
	
	public String getContent() {
		return mContent;
	}
	public void setContent(String mContent) {
		this.mContent = mContent;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getType() {
		return mType;
	}
	public void setType(String mType) {
		this.mType = mType;
	}
	public String getDeviceId() {
		return mDeviceId;
	}
	public void setDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}
	public String getChannelId() {
		return mChannelId;
	}
	public void setChannelId(String mChannelId) {
		this.mChannelId = mChannelId;
	}
	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	public static Type convertFromPushCode(int pushCode) {
		// Default for any code without a case, so 99 returns OnLine just as 11 does, and a caller
		// cannot tell the two apart from the result.
		Type type = Type.OnLine;
		switch (pushCode) {
			case PushMessageCode.Channel_onLine:
				// 通道上线
				type = Type.OnLine;
				break;
			case PushMessageCode.Channel_offLine:
				// 通道离线
				type = Type.OffLine;
				break;
			case PushMessageCode.Cloud_package_expiration:
				// 云存储套餐过期
				type = Type.CloudPackageExpiration;
				break;
			case PushMessageCode.Motion_Plan_Changed:
				type = Type.MotionDetectedChange;
				break;
			case PushMessageCode.Record_Plan_Changed:
				type = Type.MotionRecordChange;
				break;
			case PushMessageCode.Chat_Friend_Add_Request:
				// 好友请求
				type = Type.LeChatFriendRequest;
				break;
			case PushMessageCode.Chat_addFriend_result:
				// 好友请求返回
				type = Type.LeChatFriendResponse;
				break;
			case PushMessageCode.Device_Share:
				type = Type.ShareFriend;
				break;
			// Codes 85, 86, 87 and 88 are declared out of order in PushMessageCode; each one here
			// reaches a different shared-package Type.
			case PushMessageCode.Shared_Package_Expiration:
				type = Type.SharedPackageExpiration;
				break;
			case PushMessageCode.Shared_Package_Empty_Reminders:
				type = Type.SharedPackageEmptyReminders;
				break;
			case PushMessageCode.Shared_Package_Empty_Reminders_Ex:
				type = Type.SharedPackageEmptyRemindersEx;
				break;
			case PushMessageCode.Empty_Shared_Relationships:
				type = Type.EmptySharedRelationships;
				break;
			// Unlisted codes keep the OnLine value set before the switch.
			default:
				break;
		}
		return type;
	}
}
