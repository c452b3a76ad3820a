/*
 * Holds one PGM output's name, remark, enabled flag and number, and implements Parcelable so the
 * bean can be written to and rebuilt from a Parcel, as is done for Bundle and Intent extras.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PGMDataBean implements Parcelable {

    private String name;
    private String remark;
    //是否启用
    private boolean isEnabled = false;

    private int number;


    /**
     * Reads the fields in the same order writeToParcel writes them; changing one side without the
     * other mixes up the fields.
     */
    protected PGMDataBean(Parcel in) {
        name = in.readString();
        remark = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isEnabled = in.readByte() != 0;
        number = in.readInt();
    }

    /**
     * Parcelable uses this to rebuild single beans and arrays of them from a Parcel.
     */
    public static final Creator<PGMDataBean> CREATOR = new Creator<PGMDataBean>() {
        @Override
        public PGMDataBean createFromParcel(Parcel in) {
            return new PGMDataBean(in);
        }

        @Override
        public PGMDataBean[] newArray(int size) {
            return new PGMDataBean[size];
        }
    };

    /**
     * Fields stay null, false and 0 until set.
     */
    public PGMDataBean() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeInt(number);
    }
}
