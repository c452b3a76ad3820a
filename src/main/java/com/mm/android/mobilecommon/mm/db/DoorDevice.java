/*
 * Extends Device with the door-station settings that DoorDetailManager stores in doordetail: a
 * subscribe flag, a sound-only flag and two room-number strings. The column constants match the
 * column names the manager uses as literals. A new instance starts with subscribe 1 and sound-only
 * 0.
 */
package com.mm.android.mobilecommon.mm.db;

import com.mm.android.mobilecommon.entity.db.Device;

public class DoorDevice extends Device {
    public static final String COL_Sound_Only = "soundonly";
    public static final String COL_Enable_Sub = "subscribe";
    public static final String COL_Show_Room_No = "showroomno";
    private static final long serialVersionUID = 2184316452263035561L;
    private int mSubscribe = 1;    // 是否订阅 默认订阅
    private int mSoundOnly = 0;    // 是否单向音频 默认双向
    private String mRoomNo;    // 房间号
    private String mShowRoomNo;    // 显示用户的房间号

    /**
     * The flags are plain ints with no range check, so any value is stored as given.
     */
    public void setSubscribe(int subscribe) {
        mSubscribe = subscribe;
    }

    public void setSoundOnly(int soundOnly) {
        mSoundOnly = soundOnly;
    }

    public int getSubscribe() {
        return mSubscribe;
    }

    public int getSoundOnly() {
        return mSoundOnly;
    }

    public String getmRoomNo() {
        return mRoomNo;
    }

    public void setmRoomNo(String mRoomNo) {
        this.mRoomNo = mRoomNo;
    }

    public String getmShowRoomNo() {
        return mShowRoomNo;
    }

    public void setmShowRoomNo(String mShowRoomNo) {
        this.mShowRoomNo = mShowRoomNo;
    }

}
