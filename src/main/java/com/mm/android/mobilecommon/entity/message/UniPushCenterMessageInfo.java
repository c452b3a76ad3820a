/*
 * Push-center message with public title, content, URL and content-title fields, plus a parser that
 * turns a message type name into a MsgType.
 */
package com.mm.android.mobilecommon.entity.message;

public class UniPushCenterMessageInfo extends UniMessageInfo {
	
	public String mTitle;
	
	public String mContent;
	
	public String mUrl;
	
	public String mContentTitle;
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Matches the name case-insensitively, so "cloudalbum" gives CloudAlbum and an unmatched name
	 * gives SystemMessage; a null argument throws NullPointerException.
	 */
	public static UniMessageInfo.MsgType convertStrToType(String msgType){
		UniMessageInfo.MsgType ret = MsgType.SystemMessage;
		if(msgType.equalsIgnoreCase(MsgType.SystemMessage.name())){
			ret = MsgType.SystemMessage;
		}else if(msgType.equalsIgnoreCase(MsgType.UserPushMessage.name())){
			ret = MsgType.UserPushMessage;
		}else if(msgType.equalsIgnoreCase(MsgType.VideoMessage.name())){
			ret = MsgType.VideoMessage;
		}else if(msgType.equalsIgnoreCase(MsgType.CloudAlbum.name())){
			ret = MsgType.CloudAlbum;
		}
		return ret;
	}
}
