/*
 * Plays back one channel's recording over a time range as a series of snapshots. openPlayback
 * resolves the channel and device from a Bundle, builds a fresh SnapshotManager with this
 * presenter as its SnapshotView, and asks the model to start playback. The manager's callbacks
 * (onStart, onRangesReady, onSnapshotSaved, onSnapshotTime, onPlayingChanged, onError, onFinished)
 * update the connected, playFinished, refreshing and paused flags and pass images, times and texts
 * to the view. snapshot, seekTo and replay act only while connected, getWinState is derived from
 * playFinished and refreshing, and savedBundle lets reload reopen the last playback.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Pair;

import com.company.NetSDK.NET_TIME;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.FileUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.SnapshotContract;
import com.mm.android.playmodule.mvp.preview.PlaybackStreamModel;
import com.mm.android.playmodule.mvp.preview.PlaybackStreamModelImpl;
import com.mm.android.playmodule.playback.snapshot.SnapshotManager;
import com.mm.android.playmodule.playback.snapshot.SnapshotView;

import java.util.ArrayList;
import java.util.Date;

public class PlaybackPicturePresenter<T extends SnapshotContract.View2, M extends PlaybackStreamModel> extends BasePresenter<T> implements SnapshotContract.Presenter, SnapshotView {
    /**
     * Alarm-box push playback saves under alarmSnapshotDir with a subdirectory named by the
     * provider title; every other type uses snapshotDir, whose files stopPlay(false) deletes.
     */
    private static final String snapshotDir = SDCardUtil.getSDCardPath() + "/snapshot/playback/";
    private static final String alarmSnapshotDir = SDCardUtil.getSDCardPath() + "/snapshot/alarmboxplayback/";
    SnapshotManager player;
    private Bitmap bitmap;
    private Bundle savedBundle;
    private NET_TIME startTime;
    private NET_TIME endTime;
    /**
     * openPlayback only ever sets push types and never resets this to common, so a type set by an
     * earlier bundle carries over to later ones.
     */
    protected PlayHelper.PlayDeviceType deviceType = PlayHelper.PlayDeviceType.common;
    boolean soundEnabled = true;
    /**
     * Set by onStart and cleared by stopPlay(false). refreshing is set by stopForRefresh and
     * cleared by stopPlay(false) and onStart. playFinished is set by error 6 and onFinished and
     * cleared by onStart and replay.
     */
    private boolean connected = false;
    private boolean refreshing = false;
    private boolean playFinished = false;
    private boolean paused = false;
    private int windowIndex = 0;


    Context context;
    protected M model;

    public PlaybackPicturePresenter(T view) {
        super(view);
        this.context = ProviderFactory.getAppProvider().getContext();
        this.model = (M) new PlaybackStreamModelImpl();
    }

    public void setPlayDeviceType(PlayHelper.PlayDeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public PlayHelper.PlayDeviceType getPlayDeviceType() {
        return this.deviceType;
    }

    @Override
    public void dispatchIntentData(Intent intent) {

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        openPlayback(bundle);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void openPlayback(Bundle bundle) {
        // A null or empty bundle is ignored without stopping the current playback. Any other
        // bundle first fully stops the previous one, deleting its snapshots, even if it is then
        // rejected.
        if (bundle != null && !bundle.isEmpty()) {
            stopPlay(false);
            if (bundle.getBoolean("isPushEvent", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.common_push);
            }
            if (bundle.getBoolean("isAlarmBoxPushEvent", false)) {
                setPlayDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            }
            // reload passes this same bundle back in; stopPlay above sets the field to null and
            // this line restores it.
            this.savedBundle = bundle;
            if (bitmap != null) {
                ((SnapshotContract.View2) this.mView.get()).showBitmap(null);
                bitmap.recycle();
                bitmap = null;
            }
            // Without a channelId the bundle is kept for reload, but nothing plays.
            int channelId = bundle.getInt("channelId", -1);
            if (channelId == -1) {
                return;
            }
            NET_TIME startTime;
            NET_TIME endTime;
            Date start = (Date) bundle.getSerializable("startTime");
            Date end = (Date) bundle.getSerializable("endTime");
            // without Date extras the period is given as separate fields of one day
            if (start == null) {
                int year = bundle.getInt("year", 0);
                int month = bundle.getInt("month", 0);
                int day = bundle.getInt("day", 0);
                int startHour = bundle.getInt("startHour", 0);
                int startMinute = bundle.getInt("startMinute", 0);
                int startSecond = bundle.getInt("startSecond", 0);
                int endHour = bundle.getInt("endHour", 0);
                int endMinute = bundle.getInt("endMinute", 0);
                int endSecond = bundle.getInt("endSecond", 0);
                startTime = new NET_TIME();
                // The date fields of NET_TIME are longs, hence the casts. Start and end share the
                // same day, and missing keys default to 0.
                startTime.dwYear = (long) year;
                startTime.dwMonth = (long) month;
                startTime.dwDay = (long) day;
                startTime.dwHour = startHour;
                startTime.dwMinute = startMinute;
                startTime.dwSecond = startSecond;
                endTime = new NET_TIME();
                endTime.dwYear = (long) year;
                endTime.dwMonth = (long) month;
                endTime.dwDay = (long) day;
                endTime.dwHour = endHour;
                endTime.dwMinute = endMinute;
                endTime.dwSecond = endSecond;
            } else {
                startTime = TimeUtils.Date2NetTime(start);
                endTime = TimeUtils.Date2NetTime(end);
            }
            Device device;
            Channel currentChannel;
            // Ids from 1000000 up are cloud channels; the entity id is the offset, e.g. 1000042
            // refers to cloud channel 42. In this branch a missing channel entity or device SN
            // lookup leaves device null for the check below.
            if (channelId >= 1000000) {
                ChannelEntity channelEntity = this.model.getChannelEntityById2(channelId - 1000000);
                device = channelEntity == null || this.model.getDeviceBySN2(channelEntity.getDeviceSN()) == null ? null : this.model.getDeviceBySN2(channelEntity.getDeviceSN()).toDevice();
            } else {
                device = this.model.getDeviceByChannelId(channelId);
            }
            if (device == null) {
                ((SnapshotContract.View2) this.mView.get()).showToastInfo(PlayModuleResources.string.push_chn_not_exist, 0);
                return;
            }

            // For cloud ids the entity is looked up again; the device check above only passes when
            // this entity exists.
            if (channelId >= 1000000) {
                currentChannel = this.model.getChannelEntityById2(channelId - 1000000).toChannel();
            } else {
                currentChannel = this.model.getChannelById(channelId);
            }
            if (currentChannel == null) {
                ((SnapshotContract.View2) this.mView.get()).showToastInfo(PlayModuleResources.string.push_chn_not_exist, 0);
                return;
            }
            // The model receives the device plus the channel's number within it, not the global
            // channel id.
            int channelNum = currentChannel.getNum();
            // The times are stored only after both lookups succeed, so a rejected bundle leaves
            // them null from stopPlay.
            this.startTime = startTime;
            this.endTime = endTime;
            // A new SnapshotManager is created on every open. The previous one is detached and
            // released here.
            release();
            this.player = new SnapshotManager();
            this.player.setView(this);
            if (this.deviceType == PlayHelper.PlayDeviceType.alarmbox_push) {
                this.player.setSavePath(alarmSnapshotDir);
                this.player.setSubDir(ProviderFactory.getDMSSMainProvider().getTitle());
            } else {
                this.player.setSavePath(snapshotDir);
            }
            ((SnapshotContract.View2) this.mView.get()).showProgressDialog(PlayModuleResources.string.common_msg_connecting, false);
            this.model.startPlayback(this.player, device, channelNum, startTime, endTime);
            return;
        }
    }

    public boolean isSoundEnabled() {
        return this.soundEnabled;
    }

    public void replay() {
        // playFinished is cleared even when the method returns early, so getWinState stops
        // reporting playFinish.
        this.playFinished = false;
        if (this.player == null || !this.connected) {
            return;
        }
        this.player.resume();
    }

    /**
     * Keeps connected, the times and savedBundle so the player can resume. It disables snapshots
     * in the view, and only stopPlay(false) enables them again in this class.
     */
    public void stopForRefresh() {
        if (this.player != null) {
            this.player.stop();
        }
        this.refreshing = true;
        bitmap = null;
        ((SnapshotContract.View2) this.mView.get()).setSnapshotEnabled(false);
        ((SnapshotContract.View2) this.mView.get()).hideProgressDialog();
    }

    public void stopPlay(boolean value) {
        // The full stop deletes the files in snapshotDir only; snapshots saved under
        // alarmSnapshotDir remain.
        if (value) {
            stopForRefresh();
        } else {
            if (this.player != null) {
                this.player.stop();
            }
            this.startTime = null;
            this.endTime = null;
            this.savedBundle = null;
            this.connected = false;
            this.refreshing = false;
            recycleBitmap();
            ((SnapshotContract.View2) this.mView.get()).setSnapshotEnabled(true);
            ((SnapshotContract.View2) this.mView.get()).hideProgressDialog();
            FileUtils.deleteFilesOfDirectory(snapshotDir);
        }
    }

    public void reload() {
        dispatchBundleData(this.savedBundle);
    }

    private void recycleBitmap() {
        if (bitmap != null) {
            ((SnapshotContract.View2) this.mView.get()).showBitmap(null);
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void release() {
        // The view is detached before the manager is released. The player field keeps the old
        // manager until openPlayback assigns a new one.
        if (this.player != null) {
            this.player.setView(null);
            this.player.release();
        }
    }

    public void snapshot() {
        // Snapshots need a connected manager that is neither finished nor refreshing.
        if (this.player == null || !this.connected || this.playFinished || this.refreshing) {
            return;
        }
        if (this.player.saveSnapshot()) {
            ((SnapshotContract.View2) this.mView.get()).showSnapshotPath(this.player.getLastSnapshotPath());
        } else {
            ((SnapshotContract.View2) this.mView.get()).showToastInfo(PlayModuleResources.string.preview_snapshot_failed, 0);
        }
    }

    public int getWindowIndex() {
        return this.windowIndex;
    }

    public int setWindowIndex(int windowIndex) {
        this.windowIndex = windowIndex;
        return this.windowIndex;
    }

    /**
     * playFinished takes priority, so a finished playback that is also refreshing reports
     * playFinish. Neither flag gives notOpen, even while connected.
     */
    public WinState getWinState() {
        if (this.playFinished) {
            return WinState.playFinish;
        }
        if (this.refreshing) {
            return WinState.refresh;
        }
        return WinState.notOpen;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void updateWindow(boolean play) {
        // Window index 0 has no snapshot slot; index n maps to view position n - 1, so window 3
        // updates position 2.
        if (this.windowIndex != 0) {
            ((SnapshotContract.View2) this.mView.get()).setSnapshotState(play, this.windowIndex - 1);
        }
    }

    public void toggleSound() {
        // The new value is passed with each bitmap by showSnapshot, so it takes effect on the next
        // saved snapshot.
        this.soundEnabled = !this.soundEnabled;
        ((SnapshotContract.View2) this.mView.get()).showSnapshotIndex(-1);
    }

    public NET_TIME getStartTime() {
        return this.startTime;
    }

    public void seekTo(int actionTime) {
        if (this.connected && this.player != null) {
            this.player.seek(actionTime);
        }
    }

    private void showSnapshot(String imagePath) {
        // A null decode result leaves the view's current image in place.
        this.bitmap = PlayHelper.decodeSampledBitmap(imagePath);
        if (this.bitmap != null) {
            ((SnapshotContract.View2) this.mView.get()).showBitmapFlag(this.bitmap, this.soundEnabled);
        }
    }

    @Override
    public void onRangesReady(ArrayList<Pair<NET_TIME, NET_TIME>> arrayList) {
        ((SnapshotContract.View2) this.mView.get()).showSnapshotRanges(this.startTime, this.endTime, arrayList);
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        this.paused = !playing;
        ((SnapshotContract.View2) this.mView.get()).setSnapshotVisible(playing);
    }

    @Override
    public void onError(int result, int retryTime) {
        // Result code 6 marks playback as finished, the same code onFinished passes to
        // showSnapshotText.
        if (6 == result) {
            this.playFinished = true;
        }
        if (this.mView.get() != null) {
            ((SnapshotContract.View2) this.mView.get()).showSnapshotText(result, retryTime, "");
        }
    }

    @Override
    public void onStart(Device device, int nChannelNum) {
        // connected is set and the dialog hidden even for a null device. The finished and
        // refreshing flags and the title are reset only once the channel name is found.
        this.connected = true;
        ((SnapshotContract.View2) this.mView.get()).hideProgressDialog();
        if (device == null) {
            return;
        }
        String title;
        // For cloud devices, the value of getIp() is passed as the SN together with the channel
        // number.
        if (device.getId() >= 1000000) {
            ChannelEntity channel = this.model.getChannelBySNAndNum2(device.getIp(), nChannelNum);
            if (channel == null) {
                return;
            }
            // A device "Gate" with channel "Cam1" gives the title "Gate-Cam1".
            title = device.getDeviceName() + "-" + channel.getName();
        } else {
            Channel currentChannel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), nChannelNum);
            if (currentChannel == null) {
                return;
            }
            title = device.getDeviceName() + "-" + currentChannel.getName();
        }
        this.playFinished = false;
        this.refreshing = false;
        ((SnapshotContract.View2) this.mView.get()).showSnapshotText(0, 0, title);
    }

    @Override
    public void onSnapshotSaved(String imagePath) {
        showSnapshot(imagePath);
    }

    @Override
    public void onSnapshotTime(int type, NET_TIME cbTime) {
        if (this.mView.get() != null) {
            ((SnapshotContract.View2) this.mView.get()).showSnapshotTime(cbTime);
        }
    }

    @Override
    public void onFinished() {
        if (this.mView.get() != null) {
            ((SnapshotContract.View2) this.mView.get()).showSnapshotTime(this.startTime);
            ((SnapshotContract.View2) this.mView.get()).showSnapshotText(6, 0, "");
        }
        this.playFinished = true;
    }

    /**
     * The state that getWinState reports for the playback window.
     */
    public enum WinState {
        refresh,
        playFinish,
        notOpen
    }
}
