/*
 * Drives recorded-video playback for the device windows: it reads launch arguments, looks up
 * records for one or more windows, and turns record lists and time-bar touches into segments and
 * seek offsets. Per-window playback data is kept in the window manager's "winCell" flag as
 * PlaybackParams, which most methods read for the selected window index. Date or record-type
 * changes go through one reused RefreshTask that is posted on the shared handler, so a newer
 * request cancels one still waiting. capture and markEndTime store a clip range that cutRecord's
 * mode and downloadRecord later use, and the enabled flag is cleared for push launches.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.TimelineContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModelImpl;
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.playback.PlaybackRecordPosition;
import com.mm.android.playmodule.playback.TimeBarState;
import com.mm.android.playmodule.views.timebar.TimeBarSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 回放的Presenter
 */
public class PlaybackPresenter<T extends TimelineContract.View2, M extends PlaybackRecordModel> extends BasePlaybackPresenter<T, M>
        implements TimelineContract.Presenter {
    /**
     * Set while refreshIfAvailable waits for the main provider to stop; cleared again by
     * refreshWindow and clearRequesting.
     */
    boolean requesting = false;
    /**
     * Turned off for push and alarm-box push launches and read back through isEnabled.
     */
    private boolean enabled = true;

    /**
     * One shared instance, so handler.removeCallbacks in setPlaybackWindow cancels any refresh
     * that is still pending before the new one is posted.
     */
    PlaybackPresenter.RefreshTask refreshTask = new PlaybackPresenter.RefreshTask();

    /**
     * Its fields are overwritten in place by each setPlaybackWindow call, so a pending post always
     * runs with the latest window, date and record type.
     */
    class RefreshTask implements Runnable {
        int index;
        Date date;
        PBRecordType recordType;

        public void setIndex(int index) {
            this.index = index;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public void setRecordType(PBRecordType recordType) {
            this.recordType = recordType;
        }

        @Override
        public void run() {
            // Both stay null until the setters run, so a run without a prior setPlaybackWindow
            // does nothing.
            if (date == null || recordType == null) {
                return;
            }
            mView.get().resetTimeBar(this.index);
            mView.get().showDate(date);
            // The window's current playback is released before the new query, so the old stream
            // does not keep playing under the reset time bar.
            clearWinCell(this.index);
            // The query covers the range TimeUtils derives from the chosen date and uses the
            // numeric record type.
            playbackByTime(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), recordType.getRecordType());
        }
    }

    public PlaybackPresenter(T tModuleView) {
        super(tModuleView);
        // Unchecked cast: M must be a type that PlaybackRecordModelImpl can be assigned to, or
        // later uses of model fail with ClassCastException.
        model = (M) new PlaybackRecordModelImpl();
    }

    /**
     * 设置当前操作的wincell数据
     */
    @Override
    protected void setPlaybackWindow(final int winIndex, Date date, PBRecordType recordType, boolean publish, boolean fast) {
        // Only windows opened from the preview navigation highlight the chosen window.
        if (getDeviceType2() == PlayHelper.PlayDeviceType.preview_nav) {
            mView.get().showSelection(winIndex);
        }
        // The pattern "yyy" prints the full year, because SimpleDateFormat shortens the year only
        // for exactly two letters.
        mView.get().showTimelineItem(TimeUtils.Date2String(date, "yyy-MM-dd"), recordType.getRecordTypeStr(), recordType.getRecordType());
        // The timeline is disabled when the chosen date is today or later.
        mView.get().setTimelineEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.Date2Calendar(date)));
        // With publish false, only the labels and timeline state change and no refresh is queued.
        if (publish) {
            // A fast change waits 500 ms, so rapid date taps merge into one query. The slow path
            // posts with 0 ms, which still runs only after the current message finishes.
            if (fast) {
                refreshTask.setIndex(winIndex);
                refreshTask.setDate(date);
                refreshTask.setRecordType(recordType);
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 500);
            } else {
                refreshTask.setIndex(winIndex);
                refreshTask.setDate(date);
                refreshTask.setRecordType(recordType);
                handler.removeCallbacks(refreshTask);
                handler.postDelayed(refreshTask, 0);

            }

        }
    }

    /**
     * No per-window work is done here; onWindowRefresh2 and stopWindow release and reset windows
     * instead.
     */
    @Override
    protected void onWindowReset(int windowIndex) {

    }

    @Override
    protected void onWindowRefresh(int windowIndex) {

    }

    @Override
    public void dispatchBundleData(Bundle data) {
        // The base class handles the bundle first, so the shared window arrays and lastCheckTime
        // are ready before the launch arguments use them.
        super.dispatchBundleData(data);
        if (data != null) handleLaunchArgs(data);
    }

    private void handleLaunchArgs(Bundle param) {
        final boolean isPushEvent = param.getBoolean("isPushEvent", false);
        final int channelId = param.getInt("channelId", -1);
        Date linkBeginDate = (Date) param.getSerializable("startTime");
        Date linkEndDate = (Date) param.getSerializable("endTime");
        // With no default given, a missing "playbackType" reads as 0.
        final int playbackType = param.getInt("playbackType");
        final int[] linkChannelIds = param.getIntArray("link_Channel_Ids");
        // Without a serialized start time, both begin and end are built from separate fields that
        // default to 0 and share one year, month and day. For example, startHour 8 and endHour 9
        // give a one-hour range on that day. Any "endTime" value from the bundle is then replaced.
        if (null == linkBeginDate) {
            final int year = param.getInt("year", 0);
            final int month = param.getInt("month", 0);
            final int day = param.getInt("day", 0);
            final int startHour = param.getInt("startHour", 0);
            final int startMinute = param.getInt("startMinute", 0);
            final int startSecond = param.getInt("startSecond", 0);
            final int endHour = param.getInt("endHour", 0);
            final int endMinute = param.getInt("endMinute", 0);
            final int endSecond = param.getInt("endSecond", 0);
            NET_TIME beginNetTime = TimeUtils.toNetTime(year, month, day, startHour, startMinute, startSecond);
            NET_TIME endNetTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            linkBeginDate = TimeUtils.NetTimeToData(beginNetTime);
            linkEndDate = TimeUtils.NetTimeToData(endNetTime);
        }
        // There are three launch modes, checked in order: device push event, alarm-box push event,
        // and a normal open for one channel.
        if (isPushEvent) {
            // Push playback hides and clears the timeline and marks the presenter disabled.
            mView.get().setTimelineVisible(false);
            mView.get().clearTimeline();
            enabled = false;
            setDeviceType(PlayHelper.PlayDeviceType.common_push);
            LogHelper.d("PlaybackFragment", "open push", null);
            // With linked channels, each of up to four windows plays one of them. For example, six
            // ids fill windows 0 to 3 with the first four ids.
            if (linkChannelIds != null && linkChannelIds.length >= 1) {
                int windowCount = linkChannelIds.length;
                // at most four linked channels are played
                if (windowCount > 4) {
                    windowCount = 4;
                }
                // Final copies are needed because the anonymous Runnable below captures them.
                final int count = windowCount;
                final Date date1 = linkBeginDate;
                final Date date2 = linkEndDate;
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        for (int windowIndex = 0; windowIndex < count; windowIndex++) {
                            // Linked windows always use playback type -1, not the bundle's
                            // playbackType, and pass false as the last argument where the other
                            // paths pass true.
                            windowPlaybackTypes[windowIndex] = -1;
                            windowChannelIds[windowIndex] = linkChannelIds[windowIndex];
                            final int channelId = linkChannelIds[windowIndex];
                            final int playBackType = windowPlaybackTypes[windowIndex];
                            final int winIndex = windowIndex;
                            fetchDeviceRecord(winIndex, channelId, date1, date2, playBackType, false);
                        }
                    }
                };
                // The linked queries run on the UI thread at once, while the single-channel paths
                // wait lastCheckTime on the handler.
                mView.get().runOnUi(r);

            } else {
                // Without linked ids, window 0 plays the bundle's channelId, which is -1 if the
                // key was missing.
                windowPlaybackTypes[0] = -1;
                windowChannelIds[0] = channelId;

                final Date beginTime = linkBeginDate;
                final Date endTime = linkEndDate;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, beginTime, endTime, playbackType, true);
                    }
                }, lastCheckTime);
            }
        } else if (param.getBoolean("isAlarmBoxPushEvent", false)) {
            mView.get().setTimelineVisible(false);
            mView.get().clearTimeline();
            enabled = false;
            setDeviceType(PlayHelper.PlayDeviceType.alarmbox_push);
            windowPlaybackTypes[0] = -1;
            windowChannelIds[0] = channelId;

            final Date beginTime = linkBeginDate;
            final Date endTime = linkEndDate;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchDeviceRecord(0, channelId, beginTime, endTime, playbackType, true);
                }
            }, lastCheckTime);
        } else {
            // A normal launch without "channelId" does nothing here.
            if (channelId != -1) {
                String data = param.getString("data_form_param");
                // The "data_form_param" text is matched against the enum name ignoring case.
                if (PlayHelper.PlayDeviceType.preview_nav.name().equalsIgnoreCase(data)) {
                    setDeviceType(PlayHelper.PlayDeviceType.preview_nav);
                }
                windowPlaybackTypes[0] = -1;
                windowChannelIds[0] = channelId;

                final Date beginTime = linkBeginDate;
                final Date endTime = linkEndDate;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchDeviceRecord(0, channelId, beginTime, endTime, playbackType, true);
                    }
                }, lastCheckTime);
                List<Integer> channelIds = new ArrayList<>();
                channelIds.add(channelId);
                // The channel list is shown only when the local data provider reports muted.
                if (ProviderFactory.getDMSSLocalDataProvider().isMuted())
                {
                    mView.get().showTimelineChannels(true, channelIds);
                }
            }
        }
    }

    /**
     * Returns null when the window is not open or has no winCell. Otherwise it builds a new
     * snapshot of segments, date, offset and scale for the time bar.
     */
    public TimeBarState getTimeBarState(int windowIndex) {
        if (!isWindowOpened(windowIndex)) {
            return null;
        }
        PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        TimeBarState state = null;
        if (winCell != null) {
            List<NET_RECORDFILE_INFO> records = winCell.getRecords();
            ArrayList<TimeBarSegment> segments = convertRecordsToSegments(records, winCell.getBeginDate());
            state = new TimeBarState();
            state.setIndex(windowIndex);
            state.setSegments(segments);
            state.setDate(winCell.getBeginDate());
            // The offset is the seconds-from-begin value that updateTimeOffset last stored.
            state.setOffset(winCell.getPosition());
            state.setScale(winCell.getScale());
        }

        return state;
    }

    /**
     * Each record becomes a segment in whole seconds relative to bTime. For example, with bTime at
     * 00:00:00, a record from 01:00:00 to 01:30:00 gives (3600, 5400); records before bTime give
     * negative values. A null list returns null and an empty list returns an empty list.
     */
    private ArrayList<TimeBarSegment> convertRecordsToSegments(List<NET_RECORDFILE_INFO> records, Date bTime) {

        ArrayList<TimeBarSegment> segs = null;
        if (records == null)
            return segs;
        segs = new ArrayList<TimeBarSegment>();
        for (NET_RECORDFILE_INFO d : records) {
            long t1 = (TimeUtils.NetTimeToData(d.starttime).getTime() - bTime.getTime()) / 1000;
            long t2 = (TimeUtils.NetTimeToData(d.endtime).getTime() - bTime.getTime()) / 1000;
            TimeBarSegment seg = new TimeBarSegment(t1, t2);
            segs.add(seg);
        }
        return segs;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 录像剪辑
     */
    public void cutRecord() {
        // Only the selected window is used, and only while it is open and playing.
        final int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex) || !isPlaying())
            return;
        final WindowInfo windowInfo = getWindowInfo(windowIndex);
        mView.get().showProgressDialog(PlayModuleResources.string.common_msg_wait, false);
        // The rights result comes back on this handler, and the progress dialog is hidden in every
        // branch. With msg.what 1, code 7002 maximises the window and enters record-cut mode, and
        // 7001 shows the no-permission message. Any other code or message shows the connect
        // failure.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    int errCode = (int) msg.obj;
                    if (errCode == 7002) {
                        windowManager.maximizeWindow(windowIndex);
                        setWindowMode(PlayHelper.WindowMode.recordcut);
                        mView.get().refreshTimeline();
                    } else if (errCode == 7001) {
                        mView.get().showToastInfo(PlayModuleResources.string.common_msg_no_permission, Toast.LENGTH_SHORT);
                    } else {
                        mView.get().showToastInfo(PlayModuleResources.string.common_connect_failed, Toast.LENGTH_SHORT);
                    }
                } else {
                    mView.get().showToastInfo(PlayModuleResources.string.common_connect_failed, Toast.LENGTH_SHORT);
                }
            }
        };

        model.checkBackupRights(windowInfo, handler);
    }

    /**
     * 时间轴上的Capture和Markend按钮事件
     */
    private Date startDate;
    /**
     * Set by capture and used as the start of the range that downloadRecord sends to the model.
     */
    private NET_TIME startNetTime;

    /**
     * Positions are in the view's zoom units; markEndTime compares the two to reject reversed
     * ranges.
     */
    private float startPosition;
    private float endPosition;

    /**
     * Reads the current zoom position, converts it to a time, scrolls the view there and keeps the
     * time as both Date and NET_TIME.
     */
    public void capture() {
        startPosition = mView.get().getZoom();
        startDate = mView.get().timeAtZoom(startPosition);
        mView.get().setScrollPosition(startPosition);
        startNetTime = TimeUtils.Date2NetTime(startDate);
    }

    private Date endDate;
    private NET_TIME endNetTime;

    /**
     * capture must have run first, since the end is checked against startDate and startPosition.
     */
    public void markEndTime() {
        endPosition = mView.get().getZoom();
        // The end must be strictly after the start; an equal position is rejected too.
        if (endPosition <= startPosition) {
            mView.get().showToastInfo(PlayModuleResources.string.pb_starttime_endtime, Toast.LENGTH_SHORT);
            return;
        }
        endDate = mView.get().timeAtZoom(endPosition);
        endNetTime = TimeUtils.Date2NetTime(endDate);
        // The range may be at most 1800 seconds. For example, 10:00:00 to 10:30:01 is 1801 s and
        // is rejected, while exactly 30 minutes passes. endDate and endNetTime are already stored
        // when this check fails.
        if ((endDate.getTime() - startDate.getTime()) / 1000 > 60 * 30) {
            mView.get().showToastInfo(PlayModuleResources.string.playback_cut_time_invalid, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().setScale2(endPosition);
        mView.get().showTimelineRange(TimeUtils.Date2String(startDate, "HH:mm:ss"), TimeUtils.Date2String(endDate, "HH:mm:ss"));
    }


    public void downloadRecord() {
        // paths[1] receives a snapshot of the window and paths[0] is the download target given to
        // the model.
        final String[] paths = ProviderFactory.getDMSSMainProvider().buildRecordPaths("", true);
        final int windowIndex = windowManager.getSelectedWindowIndex();
        // A non-zero snapshot result is treated as failure, and the download is not started.
        if (windowManager.takeSnapshot(windowIndex, paths[1], false) != 0) {
            mView.get().showToastInfo(PlayModuleResources.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        final WindowInfo windowInfo = getWindowInfo(windowIndex);
        if (null == PlayHelper.resolveDevice(windowInfo)) {
            mView.get().showToastInfo(PlayModuleResources.string.local_file_clould_download_failed, Toast.LENGTH_SHORT);
            return;
        }
        mView.get().showProgressDialog(PlayModuleResources.string.common_msg_wait, false);

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();

                // With msg.what 1, a non-zero ret means the download started; 20000 is passed as
                // the toast duration. A zero ret deletes the snapshot and shows the SDK's last
                // error.
                if (msg.what == 1) {
                    int ret = (Integer) msg.obj;
                    if (ret != 0) {
                        mView.get().showToastInfo(PlayModuleResources.string.pb_start_download_record, 20000);
                    } else {
                        PlayHelper.deleteFile(paths[1]);
                        mView.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(context,
                                INetSDK.GetLastError(), ""), Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // With msg.what 2, an Integer error code is shown as text and the snapshot file is
                // deleted.
                if (msg.what == 2) {
                    if (msg.obj instanceof Integer) {

                        int nErrorCode = (Integer) msg.obj;
                        mView.get().showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(context,
                                nErrorCode, ""), Toast.LENGTH_SHORT);
                        PlayHelper.deleteFile(paths[1]);
                    }
                }
            }
        };
        // The unset value -1, which push launches store, is sent as type 0.
        int playbackType = windowPlaybackTypes[windowIndex] == -1 ? 0
                : windowPlaybackTypes[windowIndex];
        // The range comes from capture and markEndTime; both NET_TIME fields are null until those
        // have run.
        model.downloadByTime(windowInfo, playbackType, startNetTime, endNetTime, paths[0], handler);
    }

    @Override
    public void onStateChanged(boolean success, boolean playing) {
        // With a saved maximised window, that window is maximised again. A negative saved index
        // falls back to window 0.
        if (model.isPlaybackMaxWindow()) {
            int index = model.getPlaybackMaxWindowIndex();
            if (index >= 0)
                windowManager.maximizeWindow(index);
            else windowManager.maximizeWindow(0);
        }
    }

    /**
     * Reset to 0 before every seek and passed as the offset for file-based seeks.
     */
    private int seekOffset;

    /**
     * position is an absolute time in seconds, the same unit as TimeUtils.NetTimeToSecode. RTSP
     * and HTTP cameras seek inside the matching record file; other cameras seek by an offset
     * counted from the first record.
     */
    public void seekTo(long position) {
        final int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex))
            return;
        final PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (winCell == null)
            return;
        this.seekOffset = 0;
        WindowInfo windowInfo = getWindowInfo(windowIndex);
        if (windowInfo.getWindowChannelInfo().cameraParam instanceof RTSPPBCamera ||
                windowInfo.getWindowChannelInfo().cameraParam instanceof HttpPBCamera) {
            PlaybackRecordPosition time = findRecordPosition(position, winCell);
            // When no record file matches the position, nothing happens.
            if (time != null) {
                playDispatcher.seekPlaybackFile(windowIndex, windowInfo, seekOffset, time.getRecordFile(), false, time.getSeekSeconds());
            }
        } else {
            final long offset = calcSeekOffset(position, winCell);
            // With no valid offset, the time bar is moved back to the current play position.
            if (offset == -1)//无效点击
            {
                mView.get().setZoomLevel(winCell.getPosition());
                return;
            }
            // The seek flag and loading view are set before seekPlayback, so the window shows it
            // is busy while the seek runs.
            windowManager.addFlag(windowIndex, "status_seek", true);

            BaseCustomView currView = getWindowView(windowIndex);
            if (currView != null) currView.startLoading();

            seekPlayback(offset);
        }
    }

    /**
     * Returns seconds from the start of the first record, or -1 for an invalid touch. With records
     * at 100–200 and 300–400 s: 150 gives 50, 250 (a gap) jumps to the next start and gives 200,
     * 50 (before the first record) gives 0, and 450 gives -1. A null or empty list also gives -1.
     */
    private long calcSeekOffset(long position, PlaybackParams winCell) {
        if (winCell == null) return -1;
        List<NET_RECORDFILE_INFO> records = winCell.getRecords();
        if (records == null || records.size() == 0) return -1;
        long firstNet = TimeUtils.NetTimeToSecode(records.get(0).starttime);
        if (position < TimeUtils.NetTimeToSecode(records.get(0).starttime)) return 0;
        if (position > TimeUtils.NetTimeToSecode(records.get(records.size() - 1).endtime)) return -1;
        for (int i = 0; i < records.size(); i++) {
            NET_RECORDFILE_INFO currRecord = records.get(i);
            // Both ends count as inside, so a position equal to a record's end still seeks within
            // that record.
            if (position >= TimeUtils.NetTimeToSecode(currRecord.starttime) &&
                    position <= TimeUtils.NetTimeToSecode(currRecord.endtime))
                return position - firstNet;

            if (i < records.size() - 1) {
                NET_RECORDFILE_INFO nextRecord = records.get(i + 1);
                if (position > TimeUtils.NetTimeToSecode(currRecord.endtime) &&
                        position < TimeUtils.NetTimeToSecode(nextRecord.starttime))
                    return TimeUtils.NetTimeToSecode(nextRecord.starttime) - firstNet;
            }
        }
        return -1;
    }

    /**
     * The speed is only stored in the window's winCell; no player call is made here.
     */
    public void setPlaySpeed(float speed) {
        final int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex))
            return;
        final PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (winCell != null) {
            winCell.setSpeed(speed);
        }
    }

    /**
     * playedTime is in seconds. For example, with the begin date at midnight, playedTime equal to
     * midnight plus 3725 s stores and returns 3725.0. Returns -1 when the selected window has no
     * winCell.
     */
    public float updateTimeOffset(long playedTime) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        WindowInfo winInfo = getWindowInfo(windowIndex);
        PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (winCell == null)
            return -1;
        // The begin time is cut to whole seconds by integer division before the subtraction, and
        // the long result is then widened to float.
        float offset = playedTime - winCell.getBeginDate().getTime() / 1000;
        winCell.setPosition(offset);
        winCell.setTimestamp(playedTime);
        return offset;
    }

    /**
     * Sets the winCell's enabled flag for the given window; a window without winCell is ignored.
     */
    public void setWinCellFlag(int winIndex, boolean timeSeted) {
        PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(winIndex, "winCell");
        if (winCell != null)
            winCell.setEnabled(timeSeted);
    }

    /**
     * Returns the selected window's record list, or null when it has no winCell.
     */
    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        PlaybackParams winCell = (PlaybackParams) windowManager.getFlag(windowIndex, "winCell");
        if (winCell != null)
            return winCell.getRecords();
        else
            return null;
    }

    /**
     * With the main provider initialized, the selected window is refreshed at once. Otherwise
     * requesting is set and the model is asked to wait for a stop; a false result shows a timeout
     * message.
     */
    public void refreshIfAvailable() {
        if (ProviderFactory.getDMSSMainProvider().isInitialized()) {
            refreshWindow(windowManager.getSelectedWindowIndex());
        } else {
            requesting = true;
            mView.get().showProgressDialog(PlayModuleResources.string.common_msg_wait, false);
            DHBaseHandler handler = new DHBaseHandler() {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    if (msg.what == 1) {
                        boolean stopped = (boolean) msg.obj;
                        if (!stopped)
                            mView.get().showToastInfo(PlayModuleResources.string.common_msg_request_timeout, Toast.LENGTH_SHORT);
                    }
                }
            };
            model.waitForStop(handler);
        }

    }

    @Override
    public void updateTimeBar(int winIndex) {
        mView.get().updateTimeBar(winIndex);
    }

    /**
     * A drag on the time bar hides the toolbar overlays while the user picks a time.
     */
    public void onSeekStart() {
        mView.get().hideToolbar();
    }

    public void notifyViewReady() {
        mView.get().enableTimeline();
    }

    /**
     * INVALID_VALUE means the currently selected window.
     */
    public void refreshWindow(int windowIndex) {
        requesting = false;
        if (windowIndex == PlayConstants.INVALID_VALUE) {
            windowIndex = windowManager.getSelectedWindowIndex();
        }
        WindowInfo winInfo = getWindowInfo(windowIndex);
        // A channel with cloud storage in use opens its cloud page; otherwise the view offers to
        // buy a cloud package for the channel.
        if (isCloudRecord(windowIndex))
            mView.get().showTimeline(winInfo.getDeviceSn(), winInfo.getIndex());
        else
            mView.get().showTimelineMarker(winInfo.getDeviceSn(), winInfo.getIndex());
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * Clears both the presenter's requesting flag and the model's stop flag.
     */
    public void clearRequesting() {
        requesting = false;
        ((PlaybackRecordModel) model).setStopFlag(false);
    }

    /**
     * Releasing goes through the dispatcher, which also drops the window's cached playback data.
     */
    public void clearWinCell(int windowIndex) {
        dispatcher.releaseWindow(windowIndex);
    }

    /**
     * Stops only the selected window and empties the timeline.
     */
    public void resetWindow() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        windowManager.stopSingle(windowIndex);
        mView.get().clearTimeline();
    }

    public void onWindowRefresh2(final int windowIndex) {
        /*重新开始播放时清除缓存数据*/
        clearWinCell(windowIndex);
        // The listener's refreshAll is posted, so it runs after this method has finished setting
        // the window state.
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (PlaybackCallbacks.listener != null) {
                    PlaybackCallbacks.listener.refreshAll();
                }
            }
        });
        // Both branches set REFRESH, so push and normal windows end in the same state.
        if (getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push || getDeviceType2() == PlayHelper.PlayDeviceType.common_push) {
            windowManager.setWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        } else
            windowManager.setWindowState(PlayHelper.WinState.REFRESH, windowIndex, null);
        mView.get().showSelection(windowIndex);
    }

    /**
     * Adds one calendar day to the window's current date; Calendar handles month and year
     * rollovers, e.g. the 31st to the 1st. nextDay passes false as the last flag, while
     * previousDay passes true.
     */
    public void nextDay() {
        int winIndex = getWindowIndex();
        PBExtandInfo extInfo = getExtendInfo(winIndex);
        Calendar nextDayCal = Calendar.getInstance();
        nextDayCal.setTime(extInfo.getDate());
        nextDayCal.add(Calendar.DATE, 1);
        Date nextDate = nextDayCal.getTime();
        setPlaybackDate(nextDate);
        updateRecordInfo(winIndex, nextDate, extInfo.getPbRecordType(), true, false);
    }

    public void previousDay() {
        int winIndex = getWindowIndex();
        PBExtandInfo extInfo = getExtendInfo(winIndex);
        Calendar preDayCal = Calendar.getInstance();
        preDayCal.setTime(extInfo.getDate());
        preDayCal.add(Calendar.DATE, -1);
        Date preDate = preDayCal.getTime();
        setPlaybackDate(preDate);
        updateRecordInfo(winIndex, preDate, extInfo.getPbRecordType(), true, true);
    }

    @Override
    public void stopWindow(int windowIndex) {
        // After the base stop, the bitrate label is hidden, the current record index flag is
        // cleared and the record info is reset without publishing.
        super.stopWindow(windowIndex);
        BaseCustomView view = getWindowView(windowIndex);
        view.setBitrateVisible(false);
        windowManager.addFlag(windowIndex, "record_current_index", null);
        updateRecordInfo(windowIndex, beginDate, recordType, false, false);
        clearWinCell(windowIndex);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PlaybackCallbacks.listener != null) {
                    PlaybackCallbacks.listener.refreshAll();
                }
            }
        });
        // Only push windows return to the NONE state after a stop.
        if (getDeviceType2() == PlayHelper.PlayDeviceType.alarmbox_push
                || getDeviceType2() == PlayHelper.PlayDeviceType.common_push) {
            windowManager.setWindowState(PlayHelper.WinState.NONE, windowIndex, null);
        }
        mView.get().showSelection(windowIndex);
    }

    @Override
    public void clearAll() {
        // After the base clear, the current window is paused, its time bar is reset and any record
        // query still running is cancelled.
        super.clearAll();
        pauseWindow(getWindowIndex());
        mView.get().resetTimeBar(getWindowIndex());
        if (dispatcher != null) {
            dispatcher.cancelRecordQuery();
        }
    }

    @Override
    public void stopAll() {
        // Any record query still running is cancelled after the base stop, when a dispatcher
        // exists.
        super.stopAll();
        if (dispatcher != null)
            dispatcher.cancelRecordQuery();
    }

    /**
     * Saves the maximised state that onStateChanged reads to maximise the same window again.
     */
    public void updateRecordState() {
        int windowIndex = getWindowIndex();
        // Only a maximised window saves its index. Otherwise the state is cleared with index 0.
        if (isWindowFull(windowIndex)) {
            model.setPlaybackMaxWindow(true, windowIndex);
        } else {
            model.setPlaybackMaxWindow(false, 0);
        }
    }
}
