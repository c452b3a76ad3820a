/*
 * Holds the fields that every message subclass shares, through plain getters and setters that
 * store values unchanged. A new instance starts as Unread with no alert. mMsgType is a public
 * field with no accessor, so code sets and reads it directly, and it stays null until then.
 */
package com.mm.android.mobilecommon.entity.message;

import com.mm.android.mobilecommon.entity.DataInfo;

/**
 * Common part of every message: id, time, read state and the push alert that came with it.
 */
public class UniMessageInfo extends DataInfo implements Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Kinds of push center entries; the names are used as keys ("SystemMessage", ...).
     */
    public enum MsgType {
        SystemMessage, UserPushMessage, VideoMessage, CloudAlbum
    }

    /**
     * Stored in the "checked" column by ordinal: Unread = 0, Readed = 1.
     */
    public enum ReadType {
        /**
         * Because rows keep the ordinal, reordering these constants or inserting one before Readed
         * would make rows already stored read back with the wrong state.
         */
        Unread, Readed
    }

    public MsgType mMsgType;

    private long id;

    /**
     * time and timeStr are separate fields, and nothing here keeps them in step: setting one
     * leaves the other as it was.
     */
    private long time;

    private String timeStr;

    private String thumbUrl;

    private String token;

    /**
     * Starts as Unread, so a message built without read information counts as unread until
     * setReadType is called.
     */
    private ReadType readType = ReadType.Unread;

    /**
     * The alert fields describe the push notification that came with the message; they are set
     * apart from the message content and start as false and null.
     */
    private boolean hasAlert;

    private String alertBody;

    private String alertLaunchImage;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ReadType getReadType() {
        return readType;
    }

    public void setReadType(ReadType readType) {
        this.readType = readType;
    }

    public void setHasAlert(boolean hasAlert) {
        this.hasAlert = hasAlert;
    }

    public void setAlertBody(String alertBody) {
        this.alertBody = alertBody;
    }

    public void setAlertLaunchImage(String alertLaunchImage) {
        this.alertLaunchImage = alertLaunchImage;
    }
}
