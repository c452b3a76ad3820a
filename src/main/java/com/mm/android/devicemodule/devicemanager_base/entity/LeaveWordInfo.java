/*
 * Carries one message with its reply, authors and time, plus display flags, and can be passed in a
 * Parcel. The Parcel constructor and writeToParcel transfer content, reply, timestamp, author and
 * replier in one fixed order. Title, remark and the checked, replied and hidden flags are not
 * written, so an unparcelled copy has them at their field defaults.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Message information
 */
public class LeaveWordInfo implements Parcelable {

    // Message content
    private String content;
    // Reply content
    private String reply;
    private String author;
    private String replier;
    // Message time
    private long timestamp;
    public String title;
    private String remark ="";
    /**
     * The checked, replied and hidden flags carry no logic here; only their setters change them.
     */
    private boolean checked;
    private boolean replied;
    private boolean hidden;

    /**
     * Leaves every field at its default, so callers fill it through the setters.
     */
    public LeaveWordInfo() {}

    /**
     * Reads must match writeToParcel in order and type (string, string, long, string, string).
     * Reordering one side alone misassigns every later field.
     */
    protected LeaveWordInfo(Parcel in) {
        content = in.readString();
        reply = in.readString();
        timestamp = in.readLong();
        author = in.readString();
        replier = in.readString();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReplier() {
        return replier;
    }

    public void setReplier(String replier) {
        this.replier = replier;
    }
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isReplied() {
        return replied;
    }

    public void setReplied(boolean replied) {
        this.replied = replied;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added to the parcel needs a write here and a read at the same position in the
        // Parcel constructor.
        dest.writeString(content);
        dest.writeString(reply);
        dest.writeLong(timestamp);
        dest.writeString(author);
        dest.writeString(replier);
    }

    public static final Creator<LeaveWordInfo> CREATOR = new Creator<LeaveWordInfo>() {
        @Override
        public LeaveWordInfo createFromParcel(Parcel in) {
            return new LeaveWordInfo(in);
        }

        @Override
        public LeaveWordInfo[] newArray(int size) {
            return new LeaveWordInfo[size];
        }
    };
}
