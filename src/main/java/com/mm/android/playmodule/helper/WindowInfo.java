/*
 * Describes what plays in one window: device and channel ids, serial, flags, camera type, start
 * time and request id. Fields are set one by one, then setWindowChannelInfo copies their current
 * values into a string-keyed table. That table is stored in params under the window's index and
 * read through getParams. Changing a field later does not update tables already built.
 */
package com.mm.android.playmodule.helper;

import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.HashMap;
import java.util.Hashtable;

public class WindowInfo {
    /**
     * Source kinds of the stream; direct is the default.
     */
    public enum CameraType {
        direct, rtsp, http, file, cloud
    }

    String deviceId = "0";
    String deviceSn = "0";
    int index = -1;
    String channelId = "0";
    boolean canReuse = false;
    boolean canOptTalk = false;
    CameraType cameraType = CameraType.direct;
    long startPlayTime = 0;
    String playRequestId = "";
    boolean offline;
    /**
     * Maps a window index to its parameter table, with one entry per index that is replaced when
     * the same index is set again.
     */
    HashMap<Integer, Hashtable<String, Object>> params = new HashMap<>();

    Device device;
    Channel channel;
    WindowChannelInfo windowChannelInfo;

    public String getDeviceId() {
        // An empty id or the text "null" in any case is replaced by "0" and stored back, so the id
        // is never empty afterwards.
        if (TextUtils.isEmpty(deviceId) || deviceId.equalsIgnoreCase("null")) {
            deviceId = "0";
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceSn() {
        return deviceSn;
    }

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getChannelId() {
        if (TextUtils.isEmpty(channelId) || channelId.equalsIgnoreCase("null")) {
            channelId = "0";
        }
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public boolean isCanReuse() {
        return canReuse;
    }

    public void setCanReuse(boolean canReuse) {
        this.canReuse = canReuse;
    }

    public boolean isCanOptTalk() {
        return canOptTalk;
    }

    public void setCanOptTalk(boolean canOptTalk) {
        this.canOptTalk = canOptTalk;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public Channel getChannel() {
        return channel;
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }

    public long getStartPlayTime() {
        return startPlayTime;
    }

    public void setStartPlayTime(long startPlayTime) {
        this.startPlayTime = startPlayTime;
    }

    public String getPlayRequestId() {
        return playRequestId;
    }

    public void setPlayRequestId(String playRequestId) {
        this.playRequestId = playRequestId;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public WindowChannelInfo getWindowChannelInfo() {
        return windowChannelInfo;
    }

    /**
     * Call this after the other setters, because the table captures their values at this moment.
     * Hashtable refuses null values, so device and channel are added only when set, and deviceSn
     * and playRequestId must not be null. windowChannelInfo must not be null either, since its
     * window index is the key.
     */
    public void setWindowChannelInfo(WindowChannelInfo windowChannelInfo) {
        this.windowChannelInfo = windowChannelInfo;
        Hashtable<String, Object> param = new Hashtable<>();
        // The normalizing getters are used here, so a channel id of "null" is stored as "0".
        param.put("channel_id", getChannelId());
        param.put("device_id", getDeviceId());
        param.put("device_sn", deviceSn);
        param.put("can_reuse", canReuse);
        param.put("can_opt_talk", canOptTalk);
        if (device != null) {
            param.put("deviceInfo", device);
        }

        if (channel != null) {
            param.put("channelInfo", channel);
        }
        param.put("start_play_time", startPlayTime);
        param.put("play_request_id", playRequestId);
        param.put("is_offline_device", this.offline);
        // The booleans and the long were boxed on insertion; for window index 2 the table is read
        // back with params.get(2).
        this.params.put(windowChannelInfo.getWinIndex(), param);
    }

    public HashMap<Integer, Hashtable<String, Object>> getParams() {
        return params;
    }
}
