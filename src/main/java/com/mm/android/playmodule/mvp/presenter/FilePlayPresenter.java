/*
 * Drives recorded-file playback for the selected window of a shared window manager. It seeks,
 * restarts and toggles play or pause, and reports each new play state to the view. Each window
 * keeps a PlaybackParams under the "winCell" flag, holding the record list, the begin date and the
 * last timestamp in seconds. Seek requests go one of two ways. Windows whose camera is
 * RTSPPBCamera or HttpPBCamera resolve the time to a record file through findRecordPosition and
 * call playDispatcher.seekPlaybackFile. Other windows turn the time into an offset from the first
 * record with getSeekTime and call seekPlay. refreshWindows restarts a stopped window through
 * queryOrPlayAction, which rebuilds the camera from the stored timestamp.
 */
package com.mm.android.playmodule.mvp.presenter;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlayModeContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.playback.PlaybackRecordPosition;

import java.util.Date;
import java.util.List;

public class FilePlayPresenter<T extends PlayModeContract.View2, M extends PlaybackRecordModel>
        extends PlayBasePresenter<T, M>
        implements PlayModeContract.Presenter {

    public FilePlayPresenter(T view) {
        super(view);
    }

    @Override
    protected void setPlaybackWindow(int index, Date date, PBRecordType type, boolean isRestart, boolean isTouch) {

    }

    @Override
    protected void onWindowReset(int index) {

    }

    @Override
    protected void onWindowRefresh(int index) {

    }

    /**
     * Stores a playback time, given in absolute seconds, on the selected window's cell, both as an
     * offset from the cell's begin date and as a raw timestamp. For example, a begin date of
     * 1,000,000 ms is 1000 s, so seconds = 1060 gives position 60. With no cell stored, nothing
     * happens.
     */
    public void updateTime(long seconds) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (winCell == null) {
            return;
        }
        // getTime() is in milliseconds, so it is divided by 1000 to match seconds before
        // subtracting.
        winCell.setPosition((float) (seconds - winCell.getBeginDate().getTime() / 1000));
        winCell.setTimestamp(seconds);
    }

    /**
     * Seeks the current window to the absolute time userSeek. Online dav playback maps the time
     * onto the record list; other video types pass userSeek straight to seekPlay.
     */
    @Override
    public void seekPlayback(long userSeek) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        // Any frame-by-frame mode is cleared before the player status is read and the seek is
        // issued.
        clearFramePlay(windowIndex);

        int state = windowManager.getPlayerStatus(windowIndex);
        if (getVideoType() == PlayHelper.VideoType.online_dav.ordinal()) {
            PlaybackParams cell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
            if (cell == null) {
                return;
            }
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
            LogUtil.d("FilePlayFragment", "seeking state:" + state + "--time:" + userSeek + "--cell:" + cell + "--:" + windowInfo + "--cell.getTime():" + cell.getTimestamp());
            // RTSP and HTTP playback seek inside a single record file, so the absolute time is
            // mapped to a file plus the seconds into it, not to one global offset.
            if (windowInfo != null && (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                    || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
                LogUtil.d("FilePlayFragment", "windowInfo cameraParam RTSPPBCamera or cameraParam");
                PlaybackRecordPosition recordPosition = findRecordPosition(userSeek, cell);
                if (recordPosition != null) {
                    playDispatcher.seekPlaybackFile(windowIndex, windowInfo, 0, recordPosition.getRecordFile(),
                            false, recordPosition.getSeekSeconds());
                }
            } else {
                long seekTime = getSeekTime(userSeek, cell);
                LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime);
                // -1 means the time lies after the last record or no records exist. The view gets
                // the current timestamp back and the method returns before the play state is set
                // to playing.
                if (seekTime == -1) {
                    mView.get().isTouchThrottled((int) cell.getTimestamp());
                    return;
                }
                BaseCustomView winView = getWindowView(windowIndex);
                if (winView != null) {
                    winView.startLoading();
                }
                // The "status_seek" flag marks the window as mid-seek while the new position
                // loads.
                windowManager.addFlag(windowIndex, "status_seek", true);
                clearFramePlay(windowIndex);
                // A stopped window must be selected again, and get its audio back if it is the
                // audio window, before seekPlay can take effect. Playing and paused windows seek
                // directly.
                if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                    selectWindow(windowIndex);
                    if (audioWindow == windowIndex) {
                        windowManager.openAudio(windowIndex);
                    }
                    seekPlay(windowIndex, seekTime);
                } else {
                    seekPlay(windowIndex, seekTime);
                }
                // A paused window is resumed after the seek so that playback carries on from the
                // new point.
                if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                    windowManager.resumeWindow(windowIndex);
                }
            }
        } else {
            // Non-dav video types take userSeek unchanged as the seek value, with no mapping onto
            // records.
            if (state == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                selectWindow(windowIndex);
                seekPlay(windowIndex, userSeek);
            } else {
                seekPlay(windowIndex, userSeek);
            }
            // resume window
            if (state == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resumeWindow(windowIndex);
            }
        }
        // Reached on every path that does not return early, including the RTSP path where no
        // record position was found.
        mView.get().updatePlayState(windowIndex, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    /**
     * Seek offset from the start of the first record; a time between two records
     * jumps to the start of the next one, -1 when it lies past the last record.
     */
    private long getSeekTime(long userSeek, PlaybackParams cell) {
        if (cell == null) {
            return -1;
        }
        List<NET_RECORDFILE_INFO> records = cell.getRecords();
        if (records == null || records.size() == 0) {
            return -1;
        }
        // All offsets are measured from the first record's start. Example with records 100–200 and
        // 300–400: a seek to 50 gives 0, 150 gives 50, 250 falls in the gap and gives 300 − 100 =
        // 200, and 450 gives -1.
        long time = TimeUtils.NetTimeToSecode(records.get(0).starttime);
        LogUtil.d("FilePlayFragment", "getSeekTime userSeek " + userSeek + "--starttime:" + time + "--endtime:" + TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime));
        // A time before the first record clamps to offset 0, the start of the recording.
        if (userSeek < TimeUtils.NetTimeToSecode(records.get(0).starttime)) {
            return 0;
        }
        if (userSeek > TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime)) {
            return -1;
        }

        int i;
        for (i = 0; i < records.size(); i++) {
            NET_RECORDFILE_INFO info = records.get(i);
            // Both ends are inclusive, so a time equal to a record's end counts as inside that
            // record.
            if (userSeek >= TimeUtils.NetTimeToSecode(info.starttime) && userSeek <= TimeUtils.NetTimeToSecode(info.endtime)) {
                return userSeek - time;
            }
            // The gap check needs a following record, so it is skipped for the last one. The loop
            // ends with -1 only if no record or gap matches.
            if (i < records.size() - 1) {
                NET_RECORDFILE_INFO nextInfo = records.get(i + 1);
                if (userSeek > TimeUtils.NetTimeToSecode(info.endtime)
                        && userSeek < TimeUtils.NetTimeToSecode(nextInfo.starttime)) {
                    return TimeUtils.NetTimeToSecode(nextInfo.starttime) - time;
                }
            }
        }
        return -1;
    }

    @Override
    protected void onPlayStop() {

    }

    /**
     * Restarts playback of a window from the timestamp saved in its cell. A missing cell, or a
     * timestamp of 0, resets playback instead.
     */
    @Override
    public void queryOrPlayAction(int windowIndex) {
        PlaybackParams cell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (cell != null && cell.getTimestamp() != 0) {
            WindowChannelInfo windowChannelInfo = windowManager.getWindowChannelInfo(windowIndex);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(windowChannelInfo);
            if (windowChannelInfo != null) {
                Camera cameraParam = windowChannelInfo.cameraParam;
                if (cameraParam != null) {
                    if (cameraParam instanceof DirectPBCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                        PlaybackParams cell1 = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
                        if (cameraParam instanceof DirectPBCamera) {
                            DirectPBCameraParam dpCameraParam = (DirectPBCameraParam) ((DirectPBCamera) cameraParam).getCameraParam();
                            // A direct camera resumes by offset, so the offset is the stored
                            // timestamp minus the camera's start time. For example, timestamp 5000
                            // and start time 4000 give offset 1000.
                            int offsetTime = (int) cell1.getTimestamp() - dpCameraParam.getStartTime();
                            dpCameraParam.setOffsetTime(offsetTime);
                        }
                        if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                            PlaybackRecordPosition recordPosition = findRecordPosition(cell1.getTimestamp(), cell1);
                            if (recordPosition != null) {
                                playDispatcher.seekPlaybackFile(windowIndex, windowInfo, 0,
                                        recordPosition.getRecordFile(), false, recordPosition.getSeekSeconds());
                            }
                        }
                    }
                }
                // The camera goes back into the window whatever its type, and the extended
                // attributes, if any, are added before playSingle starts it.
                windowManager.addCamera(windowIndex, cameraParam);
                if (windowInfo.getParams() != null) {
                    windowManager.addExtendAttributeInfo(windowInfo.getParams());
                }
                windowManager.playSingle(windowIndex);
            }
        } else {
            resetPlayback();
        }
    }


    /**
     * Toggles play or pause for the selected window and pushes the resulting state to the view.
     * Frame-by-frame mode is left and playback resumes. A playing or requesting window is paused.
     * A paused window is resumed. A stopped window is restarted from its cell timestamp.
     */
    @Override
    public void refreshWindows() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) {
            return;
        }
        boolean isFrameMode = false;
        if (windowManager.getFlag(windowIndex, "framePlay") != null) {
            isFrameMode = (boolean) windowManager.getFlag(windowIndex, "framePlay");
        }
        int preStatus = windowManager.getPlayerStatus(windowIndex);
        // playStatus starts at STOPPED, so a stopped RTSP or HTTP window that only gets a file
        // seek still reports STOPPED.
        int playStatus = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage preStatus:" + preStatus + "--playStatus:" + playStatus + "--isFrameMode:" + isFrameMode);
        if (isFrameMode) {
            clearFramePlay(windowIndex);
            playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                selectWindow(windowIndex);
            }
            mView.get().updatePlayState(windowIndex, playStatus);
        } else {
            if (preStatus == PlayHelper.PlayState.STATUS_PLAYING.ordinal()
                    || preStatus == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {// 停止播放
                playStatus = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
                // Any running recording is stopped before the window pauses.
                if (windowManager.isRecording(windowIndex)) {
                    stopRecording(windowIndex);
                }
                windowManager.pause(windowIndex);
                mView.get().showLoading();
                mView.get().hideToolbar();
            } else if (preStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                // 恢复窗口播放
                windowManager.resumeWindow(windowIndex);
                playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            } else if (preStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                // The status is read again here and decides below between a full restart through
                // queryOrPlayAction and a plain seekPlay.
                int fpStatus = windowManager.getPlayerStatus(windowIndex);
                PlaybackParams cell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
                // Without a cell or a saved timestamp there is nothing to restart from, so the
                // view is left unchanged.
                if (cell == null || cell.getTimestamp() == 0) {
                    return;
                }
                WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
                long curSeconds = cell.getTimestamp();
                if (windowInfo != null && (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera
                        || windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera)) {
                    PlaybackRecordPosition recordPosition = findRecordPosition(curSeconds, cell);
                    if (recordPosition != null) {
                        playDispatcher.seekPlaybackFile(windowIndex, windowInfo, 0,
                                recordPosition.getRecordFile(), false, recordPosition.getSeekSeconds());
                    }
                } else {
                    long seekTime = getSeekTime(curSeconds, cell);
                    LogUtil.d("FilePlayFragment", "startSeekAction seekTime:" + seekTime + "--curSeconds:" + curSeconds);
                    // A time past the last record makes the method return without touching the
                    // window or the view.
                    if (seekTime == -1) {
                        return;
                    }
                    windowManager.addFlag(windowIndex, "status_seek", true);
                    clearFramePlay(windowIndex);
                    if (fpStatus == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                        queryOrPlayAction(windowIndex);
                        LogUtil.d("FilePlayFragment", "remsumePlayBackCurPage STATUS_STOPED play and seek:" + seekTime + "--curSeconds:" + curSeconds);
                    } else {
                        seekPlay(windowIndex, seekTime);
                    }
                    if (fpStatus == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                        windowManager.resumeWindow(windowIndex);
                    }
                    playStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
                }
            }
            mView.get().updatePlayState(windowIndex, playStatus);
        }
    }


}
