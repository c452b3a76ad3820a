/*
 * Drives record playback across four player windows. restoreState and playbackByTime settle each
 * window's time range, record type and channel. fetchDeviceRecord adjusts the type and queuing per
 * device, and startPlaybackWindow hands the query to the dispatcher built in bindWindow, then
 * stores the window's date and type through updateRecordInfo. Per-window state lives in
 * windowManager flags ("framePlay", "winCell", "recordRequestCell", "date_recordtype") and in two
 * four-slot arrays. Transport controls (pause, speed, frame step, seek) act on the selected
 * window, and most return early when it is not opened. Subclasses supply setPlaybackWindow.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.dipatcher.PlaybackDispatcher;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlaybackConfig;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.PlaybackTimeContract;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModel;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.playback.PlaybackRecordPosition;
import com.mm.android.playmodule.playback.RecordRequestCell;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class BasePlaybackPresenter<T extends PlaybackTimeContract.View2, M extends PlaybackRecordModel> extends PlayPresenter<T, M> implements PlaybackTimeContract.Presenter {

    /**
     * Created in bindWindow and null until then, so startPlaybackWindow must not be reached before
     * a window is bound.
     */
    PlaybackDispatcher dispatcher;

    // initialised to the current date
    protected Date beginDate;
    /**
     * Set with beginDate from one date by TimeUtils.getEndDate; playbackByTime and restoreState
     * pass their own range instead of reading these fields.
     */
    protected Date endDate;

    // initialised to all records
    protected PBRecordType recordType;

    /**
     * Index of the record file last matched by findRecordPosition; set to 0 when the target time
     * precedes the first file and left unchanged when nothing matches.
     */
    private int currentRecordIndex;

    /**
     * One slot per window index 0 to 3, holding -100 until restoreState or fetchDeviceRecord
     * writes that window's record type; any index of 4 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    protected int[] windowPlaybackTypes = {-100, -100, -100, -100};
    /**
     * Channel id per window index 0 to 3, filled by restoreState from the bundle's "channelId" or
     * "gIds"; -100 until then.
     */
    protected int[] windowChannelIds = {-100, -100, -100, -100};


    /**
     * Defaults to the current date and the "all records" type with code -1. getExtendInfo falls
     * back to these for windows that have no info of their own, and the call relies on context
     * already being set by the superclass constructor.
     */
    public BasePlaybackPresenter(T t) {
        super(t);
        setPlayMode(PlayHelper.PlayMode.playback);
        initPlaybackInfo(new Date(), new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_all), -1));
    }

    /**
     * Both bounds come from the same date through TimeUtils; loadPlaybackConfig calls this with
     * the configured date and type.
     */
    protected void initPlaybackInfo(Date date, PBRecordType recordType) {
        this.beginDate = TimeUtils.getBeginDate(date);
        this.endDate = TimeUtils.getEndDate(date);
        this.recordType = recordType;
    }

    /**
     * Same as initPlaybackInfo but leaves recordType as it is.
     */
    protected void setPlaybackDate(Date date) {
        this.beginDate = TimeUtils.getBeginDate(date);
        this.endDate = TimeUtils.getEndDate(date);
    }

    /**
     * The dispatcher takes the windowManager and playStarter prepared by super.bindWindow, so it
     * is built only after that call; each later call replaces it.
     */
    @Override
    public void bindWindow(int windowCount, int splitType, PlayWindow playWindow) {
        super.bindWindow(windowCount, splitType, playWindow);
        dispatcher = new PlaybackDispatcher(mView, model, windowManager, playStarter, this);
    }

    public int[] getWindowPlaybackTypes() {
        return windowPlaybackTypes;
    }

    /**
     * Code 2000 enters the recording state: it shows the record cell, toasts record_start with a
     * 20*1000 duration argument and locks the time control. Any other code hides the cell and
     * re-enables time, and only 2001 toasts record_stop_success.
     */
    @Override
    protected void onRecordResult( int code) {

        if(code == 2000)
        {
            mView.get().setCellVisible(true);
            mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.record_start,20*1000);
            mView.get().setTimeEnabled(false);
        }
        else
        {
            mView.get().setCellVisible(false);
            if(code == 2001){
                mView.get().showToastInfo(PlayModuleResources.PlaybackStrings.record_stop_success,20*1000);
            }
            mView.get().setTimeEnabled(true);
        }
    }

    /**
     * Every reported window channel id is parsed with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException; with a null or empty list, showWindowList still gets an empty list.
     */
    public void selectWindows(String deviceId) {
        // query device play window

        ArrayList<Integer> windowList = new ArrayList<>();
        List<WindowInfo> infos  = PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos());
        if(infos != null && infos.size() > 0)
            for(WindowInfo info : infos)
            {
                windowList.add(Integer.parseInt(info.getChannelId()));
            }

        mView.get().showWindowList(windowList,deviceId);
    }

    /**
     * Stops recording in the selected window first. It then bundles the times, type and that
     * window's channel and routes them through restoreState with windowAction -1 and restoreType
     * 0, so the given dates are used as they are.
     */
    public void playbackByTime(Date begin, Date end, int recordType) {
        if (!isWindowOpened(windowManager.getSelectedWindowIndex())) {
            return;
        }
        stopRecording(windowManager.getSelectedWindowIndex());
        WindowInfo windowInfo = getWindowInfo(this.windowManager.getSelectedWindowIndex());
        // Integer.valueOf throws NumberFormatException for a non-numeric channel id.
        int channelId = Integer.valueOf(windowInfo.getChannelId());

        Bundle bundle = new Bundle();
        bundle.putSerializable("startTime", begin);
        bundle.putSerializable("endTime", end);
        bundle.putInt("playbackType", recordType);
        bundle.putInt("channelId", channelId);

        restoreState(bundle, -1, 0);
    }

    /**
     * Settles the time range first, then dispatches on windowAction. -1 fetches for the selected
     * window with once=true; 1 clears every window and fetches for each id in "gIds" through
     * runOnUi; any other value fetches nothing. A missing "playbackType" reads as 0 through
     * Bundle.getInt.
     */
    @Override
    public void restoreState(final Bundle bundle, int windowAction, int restoreType) {
        Date begin = (Date) bundle.getSerializable("startTime");
        Date end = (Date) bundle.getSerializable("endTime");
        // restoreType 1 discards the bundle's times for TimeUtils begin and end of the date stored
        // for the current window (or the presenter default). It also overwrites "playbackType" in
        // the caller's bundle with the stored type.
        if (restoreType == 1) {
            PBExtandInfo extandInfo = getExtendInfo(getWindowIndex());
            begin = TimeUtils.getBeginDate(extandInfo.getDate());
            end = TimeUtils.getEndDate(extandInfo.getDate());
            bundle.putInt("playbackType", extandInfo.getPbRecordType().getRecordType());
        }
        // Used when no Date was supplied: both ends share year, month and day and take separate
        // clock fields, each defaulting to 0; for example startHour 8 and endHour 9 give a
        // one-hour range on that day.
        if (begin == null) {
            int year = bundle.getInt("year", 0);
            int month = bundle.getInt("month", 0);
            int day = bundle.getInt("day", 0);
            int beginHour = bundle.getInt("startHour", 0);
            int beginMinute = bundle.getInt("startMinute", 0);
            int beginSecond = bundle.getInt("startSecond", 0);
            int endHour = bundle.getInt("endHour", 0);
            int endMinute = bundle.getInt("endMinute", 0);
            int endSecond = bundle.getInt("endSecond", 0);

            NET_TIME netBeginTime = TimeUtils.toNetTime(year, month, day, beginHour, beginMinute, beginSecond);
            NET_TIME netEndTime = TimeUtils.toNetTime(year, month, day, endHour, endMinute, endSecond);
            begin = TimeUtils.NetTimeToData(netBeginTime);
            end = TimeUtils.NetTimeToData(netEndTime);
        }

        if (windowAction == -1) {
            // play in the selected window
            int winIndex = windowManager.getSelectedWindowIndex();
            // -1 when the bundle has no channel; it is still stored and passed on, and
            // fetchDeviceRecord treats it as local because it is below 1000000.
            int directedChannel = bundle.getInt("channelId", -1);

            // Stored before fetchDeviceRecord, which may overwrite this slot with -1 for some
            // cloud devices.
            windowPlaybackTypes[winIndex] = bundle.getInt("playbackType");
            windowChannelIds[winIndex] = directedChannel;

            // fetch records
            fetchDeviceRecord(winIndex, directedChannel, begin, end, bundle.getInt("playbackType"), true);
        } else if (windowAction == 1) {
            LogHelper.d("pbopt", "BasePlaybackPresenter.dispatchPlaybackData, playback parameter redy, query record list begin...", null);

            // clear window
            clearAll();

            // fetch records
            for (int i = 0; i < 4; i++) {
                // All four slots get the same requested type, including windows that receive no
                // channel.
                windowPlaybackTypes[i] = bundle.getInt("playbackType");
            }
            // Without "gIds", nothing is fetched even though every window was already cleared.
            List<Integer> channelList = bundle.getIntegerArrayList("gIds");
            if (channelList != null) {
                for (int i = 0; i < channelList.size(); i++) {
                    // Window index equals list position, so at most four ids fit; a fifth throws
                    // ArrayIndexOutOfBoundsException.
                    windowChannelIds[i] = channelList.get(i);
                }
                if (!bundle.isEmpty()) {
                    Date finalBegin1 = begin;
                    Date finalEnd1 = end;
                    // Reads windowPlaybackTypes when it runs, not when it is built. Each fetch
                    // passes once=false because this task is itself posted through runOnUi.
                    final Runnable fetchRecordsTask = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < channelList.size(); i++) {
                                int devId = channelList.get(i);
                                int type = windowPlaybackTypes[i];
                                fetchDeviceRecord(i, devId, finalBegin1, finalEnd1, type, false);
                            }
                        }
                    };
                    mView.get().runOnUi(fetchRecordsTask);
                }
            }
        }
    }

    // fetch specified device record data ,then start play
    protected void fetchDeviceRecord(int winIndex, int channelId, Date beginTime, Date endTime, int recordType, boolean once) {
        LogHelper.d("pbopt", "fetchDeviceRecord is enter winIndex:" + winIndex + "--channelId:" + channelId, null);
        // Stays true for local channels and for cloud channels whose device cannot be found; only
        // a found device that PlayHelper counts as a camera sets it false.
        boolean queued = true;
        // channel ids from 1000000 on refer to cloud channels
        if (channelId >= 1000000) {
            // Subtracting the offset gives the cloud channel id, for example 1000007 becomes 7. A
            // missing channel leaves entity null and skips the type override.
            ChannelEntity channel = model.getChannelEntityById2(channelId - 1000000);
            DeviceEntity entity = channel != null ? model.getDeviceBySN2(channel.getDeviceSN()) : null;
            // Type 5 or light-ability devices always query with recordType -1, and the window slot
            // is updated so it matches what is queried.
            if (entity != null && (entity.getDeviceType() == 5 || PlayHelper.hasLightAbilityDevice(entity))) {
                recordType = -1;
                windowPlaybackTypes[winIndex] = -1;
            }
            queued = entity == null || !PlayHelper.isCameraDeviceType(entity);
        } else {
            // Local channels of DeviceManager type 1 also query with -1, but their window slot
            // keeps the requested type.
            if (DeviceManager.instance().getDeviceType(channelId) == 1) {
                recordType = -1;
            }
        }
        startPlaybackWindow(winIndex, beginTime, endTime, channelId, recordType, queued, once);
    }

    /**
     * once=true defers the work through runOnUi; false runs it immediately on the caller's thread.
     * Both paths query through the dispatcher, then call updateRecordInfo with the record type
     * already held for the window by getExtendInfo, not the recordType argument, and with isFirst
     * and isSplit false.
     */
    protected void startPlaybackWindow(final int winIndex, final Date begin, final Date end,
                                       final int channelId, final int recordType, final boolean queued, boolean once) {

        if (once) {
            final Runnable queryRecordsTask = new Runnable() {
                @Override
                public void run() {
                    dispatcher.queryRecords(winIndex, begin, end, channelId, recordType,
                            queued);
                    PBExtandInfo extandInfo = getExtendInfo(winIndex);
                    updateRecordInfo(winIndex, begin, extandInfo.getPbRecordType(), false, false);
                }
            };
            mView.get().runOnUi(queryRecordsTask);
        } else {
            dispatcher.queryRecords(winIndex, begin, end, channelId, recordType,
                    queued);
            PBExtandInfo extandInfo = getExtendInfo(winIndex);
            updateRecordInfo(winIndex, begin, extandInfo.getPbRecordType(), false, false);
        }

    }


    // start or pause the play
    public void togglePlayPause() {

        // Ignores a tap that isFastDoubleClick(200L) reports as repeated. The state sent to
        // updatePlayState starts as stopped and changes only in the branches below.
        if (UIUtils.isFastDoubleClick(200L)) {
            return;
        }
        int winIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(winIndex))
            return;
        // An absent flag counts as false; getFlag returns an Object, so the value is cast after
        // the null check.
        boolean framePlay = windowManager.getFlag(winIndex, "framePlay") != null ? (boolean) windowManager.getFlag(winIndex, "framePlay") : false;
        int status = windowManager.getPlayerStatus(winIndex);
        int togleStatus = PlayHelper.PlayState.STATUS_STOPED.ordinal();
        // Frame play takes priority over player status: leaving it restores continuous play and
        // reports playing, and a stopped window is also reopened by selectWindow.
        if (framePlay) {
            clearFramePlay(winIndex);
            togleStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
            if (status == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                selectWindow(winIndex);
            }
        } else if (status == PlayHelper.PlayState.STATUS_PLAYING.ordinal() || status == PlayHelper.PlayState.STATUS_REQUESTING.ordinal()) {
            togleStatus = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
            if (windowManager.isRecording(winIndex)) {
                stopRecording(winIndex);
            }
            windowManager.pause(winIndex);
            mView.get().showLoading();
            mView.get().hideToolbar();
        } else if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            windowManager.resume(winIndex);
            togleStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        } else if (status == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            selectWindow(winIndex);
            togleStatus = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        }
        mView.get().updatePlayState(winIndex, togleStatus);
    }

    /**
     * Acts only when the flag exists and is true: it switches back to continuous frames and clears
     * the flag, so callers can invoke it unconditionally.
     */
    public void clearFramePlay(int winIndex) {
        if (windowManager.getFlag(winIndex, "framePlay") == null) return;
        if ((boolean) windowManager.getFlag(winIndex, "framePlay")) {
            windowManager.playContinuousFrame(winIndex);
            windowManager.addFlag(winIndex, "framePlay", false);
        }
    }

    // enter frame play mode
    public void enterFramePlay() {
        // Needs an opened window that is playing and not stopped. It advances one frame, marks
        // "framePlay", resets speed to 1.0 and clears the speed text, and reports paused to the
        // view.
        int winIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(winIndex)) return;

        if(!isPlaying() || windowManager.getPlayerStatus(winIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) return;

        windowManager.playNextFrame(winIndex);
        windowManager.addFlag(winIndex, "framePlay", true);
        windowManager.setPlaySpeed(winIndex, 1.0f);

        if(windowManager.getCustomView(winIndex) != null){
            windowManager.getCustomView(winIndex).clearPlaySpeed();
            windowManager.getCustomView(winIndex).refreshToolBar();
        }
        int status = PlayHelper.PlayState.STATUS_PAUSE.ordinal();
        mView.get().updatePlayState(winIndex, status);
    }

    /**
     * Returns 1 in frame play, even for an unopened window, and 1 for any unopened, non-playing or
     * stopped window; otherwise it returns the selected window's current player speed.
     */
    public float getPlaySpeed() {
        float speed = 1f;
        int winIndex = windowManager.getSelectedWindowIndex();
        boolean framePlay = windowManager.getFlag(winIndex, "framePlay") != null ? (boolean) windowManager.getFlag(winIndex, "framePlay") : false;
        if (framePlay) {
            return 1;
        } else if (!isWindowOpened(winIndex))
            return speed;

        if(!isPlaying() || windowManager.getPlayerStatus(winIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) return speed;

        return windowManager.getPlaySpeed(winIndex);
    }

    public void changeSpeed(boolean isSpeedUp) {
        int windowIndex = windowManager.getSelectedWindowIndex();
        // Frame play is cleared before the checks below, so even a rejected speed change leaves
        // frame mode.
        clearFramePlay(windowIndex);
        if (!isWindowOpened(windowIndex))
            return;
        if(!isPlaying() || windowManager.getPlayerStatus(windowIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) return;

        // Speed doubles or halves within 0.125 to 8.0, and a step past either bound keeps the
        // current speed; for example, speeding up from 8 stays at 8.
        float curSpeed = windowManager.getPlaySpeed(windowIndex);
        float speed;
        if (isSpeedUp) {
            speed = curSpeed * 2;
            if (!(speed <= 8.0f))
                speed = curSpeed;
        } else {
            speed = curSpeed / 2;
            if (!(speed >= 0.125f))
                speed = curSpeed;
        }
        windowManager.setPlaySpeed(windowIndex, speed);

        int status = PlayHelper.PlayState.STATUS_PLAYING.ordinal();
        // Below 1x the label shows the reciprocal, e.g. 0.25 gives divisor 4 and "1/4X "; above 1x
        // it shows the integer speed, e.g. 2 gives "2X "; exactly 1 leaves it empty.
        float divisor = (1 / speed);
        String displayText = "";
        if (divisor > 1) {
            displayText = "1/" + (int) divisor + "X ";
        } else if (speed > 1) {
            displayText = (int) speed + "X ";
        }
        if(windowManager.getCustomView(windowIndex) != null){
            windowManager.getCustomView(windowIndex).setPlaySpeedText(displayText);
        }
        windowManager.setPlaySpeed(windowIndex, speed);
        mView.get().updatePlayState(windowIndex, status);
        mView.get().disableTimeline();
        // A paused window is resumed, matching the playing state already sent to the view.
        if (windowManager.getPlayerStatus(windowIndex) == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            windowManager.resume(windowIndex);
        }
    }

    /**
     * Only hides the timeline for an opened, playing window; no frame is advanced here.
     */
    public void stepFrame() {
        int windowIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(windowIndex)) return;

        if(!isPlaying() || windowManager.getPlayerStatus(windowIndex) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) return;

        mView.get().hideTimeline();
    }

    public void onPlaybackReady() {
        mView.get().showTimeline();
    }

    public void resetPlayback() {
        this.clearAll();
        this.mView.get().showEmpty();
    }

    /**
     * Returns the window's "framePlay" flag, or false when it was never set; INVALID_VALUE selects
     * the current window.
     */
    public boolean snapshot( int winIndex) {

        if(winIndex == PlayConstants.INVALID_VALUE)
            winIndex = windowManager.getSelectedWindowIndex();

        if(windowManager.getFlag(winIndex,"framePlay") == null) return false;

        return (Boolean) windowManager.getFlag(winIndex,"framePlay");
    }

    /**
     * A stopped window is reopened by selectWindow before seeking, with audio reopened if it is
     * the audio window; a paused one is resumed after the seek. Every call that passes the opened
     * check reports playing.
     */
    public void seekPlayback(long time) {

        final int winIndex = windowManager.getSelectedWindowIndex();
        if (!isWindowOpened(winIndex)) {
            return;
        }
        clearFramePlay(winIndex);
        int windowState = windowManager.getPlayerStatus(winIndex);
        if (windowState == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
            // set window opened , turn around the ui
            selectWindow(winIndex);
            if (this.audioWindow == winIndex) {
                windowManager.openAudio(winIndex);    //start audio
            }
            this.seekPlay(winIndex, time);
        } else {
            this.seekPlay(winIndex, time);
        }
        // resume status
        if (windowState == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
            windowManager.resume(winIndex);
        }
        // update ui
        mView.get().updatePlayState(winIndex, PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }


    abstract protected void setPlaybackWindow(int winIndex, Date date, PBRecordType value, boolean isFrist, boolean isSplit);

    /**
     * Finds the cloud channel by subtracting 1000000 from the window's channel id; only a found
     * channel with cloud state 2 returns true.
     */
    public boolean isCloudRecord(int winIndex) {
        if(winIndex == PlayConstants.INVALID_VALUE)
            winIndex = windowManager.getSelectedWindowIndex();

        if(!isWindowOpened(winIndex)) return false;

        WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        ChannelEntity state = model.getChannelEntityById2(Integer.parseInt(windowInfo.getChannelId()) - 1000000);
        if (state != null && state.getCloudState() == 2) {
            return true;
        }
        return false;
    }

    /**
     * True when a PlaybackParams is stored under "winCell"; queryOrPlayAction then plays from it
     * instead of querying again.
     */
    public boolean hasRecordCell(int winIndex) {
        PlaybackParams params = (PlaybackParams) windowManager.getFlag(winIndex, "winCell");
        return params != null;
    }

    /**
     * With a stored record cell, a paused window only resumes; otherwise the camera is refreshed
     * from the cell and started with playSingle. Without a cell, a saved RecordRequestCell is
     * queried again through runOnUi, and with neither nothing happens.
     */
    public void queryOrPlayAction(int winIndex) {
        LogUtil.d("pbopt", "queryOrPlayAction winIndex:" + winIndex + "--hasGetRecord:" + hasRecordCell(winIndex));
        int status = windowManager.getPlayerStatus(winIndex);
        if (hasRecordCell(winIndex)) {
            if (status == PlayHelper.PlayState.STATUS_PAUSE.ordinal()) {
                windowManager.resume(winIndex);
                return;
            }
            WindowChannelInfo channelInfo = windowManager.getWindowChannelInfo(winIndex);
            WindowInfo windowInfo = PlayHelper.toWindowInfo(channelInfo);
            if (channelInfo != null) {
                Camera cameraParam = channelInfo.cameraParam;
                // Only these playback camera kinds are adjusted; other cameras are re-added and
                // played unchanged.
                if (cameraParam instanceof DirectPBCamera || cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                    PlaybackParams windoWinCell = (PlaybackParams) windowManager.getFlag(winIndex, "winCell");
                    if (cameraParam instanceof DirectPBCamera) {
                        // Rebuilds the player's record list from the fetched records, clearing it
                        // first so repeated calls add no duplicates; start and end go through
                        // TimeUtils.NetTimeToSecode and are narrowed to int.
                        DirectPBCameraParam camPaterm = (DirectPBCameraParam) ((DirectPBCamera) cameraParam).getCameraParam();
                        List<NET_RECORDFILE_INFO> meta = windoWinCell.getRecords();
                        if (meta != null) {
                            if (camPaterm.getRecordFileList() != null) {
                                camPaterm.getRecordFileList().clear();
                            }
                            for (NET_RECORDFILE_INFO info : meta) {
                                com.android.dahua.dhplaycomponent.common.RecordFileInfo oinfo = new com.android.dahua.dhplaycomponent.common.RecordFileInfo();
                                oinfo.ch = info.ch;
                                oinfo.size = info.size;
                                oinfo.driveNo = info.driveno;
                                oinfo.startCluster = info.startcluster;
                                oinfo.recordFileType = info.nRecordFileType;
                                oinfo.importantReCId = info.bImportantRecID;
                                oinfo.hint = info.bHint;
                                oinfo.recType = info.bRecType;
                                oinfo.fileName = new String(info.filename);
                                oinfo.beginTime = (int)TimeUtils.NetTimeToSecode(info.starttime);
                                oinfo.endTime = (int)TimeUtils.NetTimeToSecode(info.endtime);
                                camPaterm.addRecordFile(oinfo);
                            }
                        }
                        LogUtil.d("pbopt", "windoWinCell.getTime:" + windoWinCell.getTimestamp() + "--StartTime:" + camPaterm.getStartTime());
                        // The offset is the cell timestamp minus the camera start, e.g. 1500 and
                        // 1200 give 300.
                        camPaterm.setOffsetTime((int) windoWinCell.getTimestamp() - camPaterm.getStartTime());
                    }
                    // These cameras seek instead: findRecordPosition maps the cell timestamp to a
                    // file and offset, and a null result skips the seek.
                    if (cameraParam instanceof RTSPPBCamera || cameraParam instanceof HttpPBCamera) {
                        PlaybackRecordPosition position = findRecordPosition(windoWinCell.getTimestamp(), windoWinCell);
                        if (position != null) {
                            playDispatcher.seekPlaybackFile(winIndex, windowInfo, 0, position.getRecordFile(), false, position.getSeekSeconds());
                        }
                    }
                }
                // The camera is re-added even when unchanged, followed by any extend attributes
                // and single-window play.
                windowManager.addCamera(winIndex, cameraParam);
                if (windowInfo.getParams() != null) {
                    windowManager.addExtendAttributeInfo(windowInfo.getParams());
                }
                windowManager.playSingle(winIndex);
            }
        } else {
            RecordRequestCell recordRequestCell = (RecordRequestCell) windowManager.getFlag(winIndex, "recordRequestCell");
            if (recordRequestCell != null) {
                startPlaybackWindow(winIndex, recordRequestCell.getBeginTime(), recordRequestCell.getEndTime(),
                        recordRequestCell.getChannelId(), recordRequestCell.getRecordType(), recordRequestCell.isQueued(), true);
            }
        }
    }

    /**
     * Calls queryOrPlayAction for each position on the current page, e.g. page 1 with 4 cells
     * covers positions 4 to 7, each mapped to a window index by the manager.
     */
    @Override
    public void refreshWindows(){
        int winPageIndex = windowManager.getCurrentPage();
        int pageCount = windowManager.getPageCellNumber();
        for(int i = winPageIndex * pageCount; i < (winPageIndex + 1) * pageCount; i++){
            queryOrPlayAction(windowManager.getWindowIndexByPosition(i));
        }
    }

    // finds the record file that contains the given time, or the next one after a gap
    protected PlaybackRecordPosition findRecordPosition(long diff, PlaybackParams params) {

        // Expects records sorted by start time. Returns null for missing params, an empty list, or
        // a time after the last file's end.
        if (params == null) return null;
        List<NET_RECORDFILE_INFO> recordInfos = params.getRecords();
        if (recordInfos == null || recordInfos.size() == 0) return null;
        long seconds = TimeUtils.NetTimeToSecode(recordInfos.get(0).starttime);

        // Before the first file: play that file from offset 0.
        if (diff < TimeUtils.NetTimeToSecode(recordInfos.get(0).starttime)) {
            currentRecordIndex = 0;
            return new PlaybackRecordPosition(recordInfos.get(0), 0, currentRecordIndex);
        }
        if (diff > TimeUtils.NetTimeToSecode(recordInfos.get(recordInfos.size() - 1).endtime)) {
            return null;
        }
        for (int i = 0; i < recordInfos.size(); i++) {
            NET_RECORDFILE_INFO file = recordInfos.get(i);
            // Inside a file, with both bounds inclusive, the offset is time minus file start; e.g.
            // a file from 100 to 200 and time 150 give 50.
            if (diff >= TimeUtils.NetTimeToSecode(file.starttime) && diff <= TimeUtils.NetTimeToSecode(file.endtime)) {
                seconds = diff - TimeUtils.NetTimeToSecode(file.starttime);
                currentRecordIndex = i;
                return new PlaybackRecordPosition(file, seconds, currentRecordIndex);
            }
            if (i < recordInfos.size() - 1) {
                NET_RECORDFILE_INFO nextFile = recordInfos.get(i + 1);
                // In a gap between files, play the next file; the two lines below leave seconds at
                // 0, its beginning.
                if (diff > TimeUtils.NetTimeToSecode(file.endtime) && diff < TimeUtils.NetTimeToSecode(nextFile.starttime)) {
                    seconds = TimeUtils.NetTimeToSecode(nextFile.starttime);
                    seconds -= TimeUtils.NetTimeToSecode(nextFile.starttime);
                    currentRecordIndex = i + 1;
                    return new PlaybackRecordPosition(nextFile, seconds, currentRecordIndex);
                }
            }
        }
        // Reached only when no file or gap matches, as can happen with unsorted records.
        return null;
    }


    /**
     * INVALID_VALUE selects the current window. Returns true only when that window's device has
     * type 1, and false when there is no window info or device.
     */
    public boolean isSingleDevice(int winIndex) {
        winIndex = winIndex == PlayConstants.INVALID_VALUE ? getWindowIndex() : winIndex;
        WindowInfo windowInfo = getWindowInfo(winIndex);
        if (windowInfo != null) {
            Device device = windowInfo.getDevice();
            if (device != null && device.getType() == 1) {
                return true;
            }
        }
        return false;
    }



    /**
     * Returns the window's stored "date_recordtype" info. Otherwise it builds one from the
     * presenter's beginDate and recordType, which is not saved back to the window.
     */
    public PBExtandInfo getExtendInfo(int winIndex) {
        winIndex = winIndex == PlayConstants.INVALID_VALUE ? getWindowIndex() : winIndex;
        PBExtandInfo extandInfo = (PBExtandInfo) windowManager.getFlag(winIndex, "date_recordtype");
        if (extandInfo == null) {
            extandInfo = new PBExtandInfo(beginDate, recordType);
        }
        return extandInfo;
    }

    /**
     * Date of the current window's info, or beginDate when the window stores none.
     */
    @Override
    public Date getSelectedDate() {
        return getExtendInfo(PlayConstants.INVALID_VALUE).getDate();
    }

    /**
     * Stores the new date and type only for an opened window. A null type falls back to the
     * presenter default, and a cloud device always gets "all" with code -1, which also resets the
     * presenter's recordType. setPlaybackWindow runs either way, even for an unopened window.
     */
    public void updateRecordInfo(int winIndex, Date date, PBRecordType pbRecordType, boolean isFirst, boolean isSplit) {
        winIndex = winIndex == PlayConstants.INVALID_VALUE ? getWindowIndex() : winIndex;
        if (isWindowOpened(winIndex)) {
            if (pbRecordType == null)
                pbRecordType = recordType;
            if (isCloudDevice(winIndex)) {
                pbRecordType = recordType = new PBRecordType(context.getString(PlayModuleResources.PlaybackStrings.pb_record_all), -1);
            }
            PBExtandInfo extandInfo = new PBExtandInfo(date, pbRecordType);
            windowManager.addFlag(winIndex, "date_recordtype", extandInfo);
        }
        this.setPlaybackWindow(winIndex, date, pbRecordType, isFirst, isSplit);
    }

    /**
     * An empty configured start time means now; otherwise it is parsed with "yyyy-MM-dd HH:mm:ss".
     * The configured type code is mapped by PlayHelper, and both replace the presenter defaults.
     */
    public void loadPlaybackConfig() {
        PlaybackConfig playbackConfig = PlaybackConfig.getInstance();
        String strDate = playbackConfig.getStartTime();
        Date pbDate;
        if (!TextUtils.isEmpty(strDate)) {
            pbDate = TimeUtils.stringToDate(strDate, "yyyy-MM-dd HH:mm:ss");
        } else {
            pbDate = new Date();
        }
        int recordType = playbackConfig.getType();
        PBRecordType type = PlayHelper.getPBRecordType(context, recordType);
        initPlaybackInfo(pbDate, type);
    }

    @Override
    protected void onWindowReady(int winIndex) {
    }

    @Override
    protected void onPlayStart() {
    }

    @Override
    protected void onWindowStopped(int winIndex) {
        // Restarts from the saved request for the window; nothing happens if none was saved.
        RecordRequestCell recordRequestCell = (RecordRequestCell) windowManager.getFlag(winIndex, "recordRequestCell");
        if (recordRequestCell != null) {
            startPlaybackWindow(winIndex, recordRequestCell.getBeginTime(), recordRequestCell.getEndTime(),
                    recordRequestCell.getChannelId(), recordRequestCell.getRecordType(), recordRequestCell.isQueued(), true);
        }
    }

    /**
     * Only shows the window's device name as a message, or an empty message when the window info
     * or device cannot be resolved; playback is not paused here.
     */
    @Override
    public void pauseWindow(int winIndex) {
        WindowInfo info = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
        Device device = null;
        if (info != null && (device = PlayHelper.resolveDevice(info)) != null) {
            mView.get().showMessage(device.getDeviceName());
        }else{
            mView.get().showMessage("");
        }
    }

    @Override
    protected void onPlayStop() {

    }
}
