/*
 * Row model for the door detail table, with the table name and column name constants beside it. It
 * holds a device id, subscribe and sound-only ints, and two room-number strings, exposed through
 * getters and setters with no checks.
 */
package com.mm.android.mobilecommon.mm.bean;

public class DoorDetail {
    public static final String TABLE = "doordetail"; // 表名
    public static final String COL_ID = "id";
    public static final String COL_DEVICEID = "deivceid";
    public static final String COL_SUBSCRIBE = "subscribe";
    public static final String COL_SOUNDONLY = "soundonly";
    public static final String COL_ROOMNO = "roomno";
    public static final String COL_SHOWROOMNO = "showroomno";


    private int deviceId;
    private int subscribe;
    private int soundonly;
    private String roomno;
    private String showroomno;

    public DoorDetail() {

    }

    /**
     * The arguments are assigned in order: device id, subscribe, soundonly, roomno, then
     * showroomno.
     */
    public DoorDetail(int deivceId, int subscribe, int soundonly, String roomno, String showroomno) {
        this.deviceId = deivceId;
        this.subscribe = subscribe;
        this.soundonly = soundonly;
        this.roomno = roomno;
        this.showroomno = showroomno;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(int subscribe) {
        this.subscribe = subscribe;
    }

    public int getSoundonly() {
        return soundonly;
    }

    public void setSoundonly(int soundonly) {
        this.soundonly = soundonly;
    }

    public String getRoomno() {
        return roomno;
    }

    public void setRoomno(String roomno) {
        this.roomno = roomno;
    }

    public String getShowroomno() {
        return showroomno;
    }

    public void setShowroomno(String showroomno) {
        this.showroomno = showroomno;
    }
}
