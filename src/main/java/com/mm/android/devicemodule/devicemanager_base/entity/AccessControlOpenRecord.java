/*
 * Holds one door-open event for an access-control device so it can be passed between Android
 * components in a Parcel. The Parcel constructor reads fields in exactly the order that
 * writeToParcel writes them, and CREATOR is what Parcel readers use to rebuild single instances or
 * arrays.
 */
package com.mm.android.devicemodule.devicemanager_base.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Access control door open record
 */
public class AccessControlOpenRecord implements Parcelable {
    // Door open time
    public long openTime;
    // Access record ID
    public String recordId;
    // Person ID
    public String personId;
    // Person name
    public String personName;
    // Open type
    public int openType;
    public boolean verified;
    public String recordType;
    public int channel;
    int door;
    // Card number
    public String cardNo;
    public String extra;
    // Device name
    public String deviceName;
    // Face picture url
    public String picUrl;
    public String remark;
    public boolean success;
    public int hour;
    public int minute;
    int second;
    public boolean locked;
    public String location;
    public float score;
    public int state;

    /**
     * Each read must match writeToParcel in position and type. Booleans travel as one byte, and
     * any nonzero byte means true. Adding, removing or moving a read here without the matching
     * write shifts every later field.
     */
    protected AccessControlOpenRecord(Parcel in) {
        openTime = in.readLong();
        cardNo = in.readString();
        personName = in.readString();
        personId = in.readString();
        deviceName = in.readString();
        openType = in.readInt();
        picUrl = in.readString();
        remark = in.readString();
        success = in.readByte() != 0;
        channel = in.readInt();
        door = in.readInt();
        extra = in.readString();
        hour = in.readInt();
        minute = in.readInt();
        second = in.readInt();
        location = in.readString();
        score = in.readFloat();
        state = in.readInt();
        locked = in.readByte() != 0;
    }

    /**
     * Sets only openType. Strings stay null and numbers stay zero or false until a caller assigns
     * them.
     */
    public AccessControlOpenRecord(int openType) {
        this.openType = openType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new parcelled field has to be written at the same position as its read in the Parcel
        // constructor.
        dest.writeLong(openTime);
        dest.writeString(cardNo);
        dest.writeString(personName);
        dest.writeString(personId);
        dest.writeString(deviceName);
        dest.writeInt(openType);
        dest.writeString(picUrl);
        dest.writeString(remark);
        // Booleans are packed as 1 or 0 because the read side tests the byte against zero.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeInt(channel);
        dest.writeInt(door);
        dest.writeString(extra);
        dest.writeInt(hour);
        dest.writeInt(minute);
        dest.writeInt(second);
        dest.writeString(location);
        dest.writeFloat(score);
        dest.writeInt(state);
        dest.writeByte((byte) (locked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AccessControlOpenRecord> CREATOR = new Creator<AccessControlOpenRecord>() {
        @Override
        public AccessControlOpenRecord createFromParcel(Parcel in) {
            return new AccessControlOpenRecord(in);
        }

        @Override
        public AccessControlOpenRecord[] newArray(int size) {
            return new AccessControlOpenRecord[size];
        }
    };
}
