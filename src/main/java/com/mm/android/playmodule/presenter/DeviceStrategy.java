/*
 * Plays back recordings stored on a device. searchRecord asks the record provider for segments
 * page by page and converts each page into NET_RECORDFILE_INFO entries kept per window.
 * showRecordSegments turns those entries into the window's "winCell" PlaybackParams and, on the
 * first result, starts playback through the base presenter. Pending searches sit in handlerMap,
 * keyed by window and guarded by lock, so refreshAll, selectWindow and a repeat search can cancel
 * them. The smart-track toggle is a two-step chain of ability tasks that share the windowIndex
 * field, while light, record and talk controls go to PlayWindowModel with DHBaseHandler callbacks
 * that report to the view.
 */
package com.mm.android.playmodule.presenter;

import android.os.Message;

import com.cloud.buss.ability.GetChannelAbilityStatusTask;
import com.cloud.buss.ability.SetChannelAbilityStatusTask;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.WhiteLightModeInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources.PlaybackStrings;
import com.mm.android.playmodule.handler.BusinessListHandler;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.PlayCameraData;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.contract.ChannelListContract;
import com.mm.android.playmodule.mvp.contract.PlaybackContract;
import com.mm.android.playmodule.mvp.contract.RecordListContract;
import com.mm.android.playmodule.mvp.contract.TimelineContract;
import com.mm.android.playmodule.mvp.preview.PlayModel;
import com.mm.android.playmodule.mvp.preview.PlayWindowModel;
import com.mm.android.playmodule.mvp.preview.PlaybackRecordModelImpl;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.views.timebar.DateSeekBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to both ability tasks, so setWindowInfo and the two result callbacks work through the
 * shared windowIndex field.
 */
public class DeviceStrategy<T extends PlaybackContract.View2, M extends PlayModel> extends PlaybackBasePresenter<T, M>
        implements GetChannelAbilityStatusTask.GetChannelAbilityStatusListener,
        SetChannelAbilityStatusTask.SetChannelAbilityStatusListener {

    /**
     * Set by setWindowInfo from WindowInfo.getIndex, not from its argument, and read by both
     * ability callbacks; a second setWindowInfo before the first result arrives redirects that
     * result to the newer index.
     */
    private int windowIndex;

    /**
     * Zero-length array used only as a monitor around every access to handlerMap.
     */
    private byte[] lock = new byte[0];
    /**
     * Maps a window index to its still-running search handler; an entry lasts until a later search
     * on that window, selectWindow or refreshAll cancels it.
     */
    private Map<Integer, LCBusinessHandler> handlerMap = new HashMap<>();
    List<NET_RECORDFILE_INFO> recordFiles = new ArrayList<>();
    /**
     * Holds converted record files per window. searchRecord replaces the list and
     * showRecordSegments appends each page to it, so showRecordSegments needs searchRecord to have
     * run for that window or the lookup returns null.
     */
    private Map<Integer, List<NET_RECORDFILE_INFO>> windowRecordFiles = new HashMap<>();

    DeviceStrategy(WeakReference<T> viewRef, IBasePresenter basePresenter, PlayController playController, M model) {
        super(viewRef, basePresenter, playController, model);
    }

    /**
     * Resolves the managed channel and prepares the window with a placeholder camera. For subtypes
     * 1 and 3 it then reports code 8001; for any other subtype it starts a paged search whose
     * pages flow through the handler below.
     */
    @Override
    public void searchRecord(final int windowIndex, final Date startTime, final Date endTime, final int channelId, int subtype) {

        // The lookup id is channelId minus 1000000, so 1000003 looks up 3; deviceSn and channelNum
        // from that entity are reused for every page request.
        ChannelEntity mgrChannel = model.getChannelEntityById2(channelId - 1000000);
        final String deviceSn = mgrChannel.getDeviceSN();
        final int channelNum = mgrChannel.getNum();

        // pageRecords gathers every page of this search; allRecords gets a copy of it when a page
        // change arrives after records have come in.
        final ArrayList<RecordInfo> pageRecords = new ArrayList<>();
        final ArrayList<RecordInfo> allRecords = new ArrayList<>();

        // Each window gets a fresh record list per search so pages of this search accumulate
        // while earlier results and other windows' files do not leak in.
        windowRecordFiles.put(windowIndex, new ArrayList<NET_RECORDFILE_INFO>());

        // Callbacks of the paged search: prepareData handles each page as it arrives, onDataLoaded
        // requests the next one, and onPageChanged reports the outcome by size.
        BusinessListHandler<RecordInfo> handler = new BusinessListHandler<RecordInfo>() {
            @Override
            public int getPageSize() {
                // The page size given to the list handler is the record provider's getProviderType
                // value.
                return ProviderFactory.getRecordProvider().getProviderType();
            }

            @Override
            public void onPageChanged(int size) {
                // A size of 7, 11, 12 or 13 is reported to an active timeline view as code 8002.
                // Any other size reports 8001 if no record has arrived yet; otherwise it snapshots
                // the accumulated records.
                if (size == 11 || size == 12 || size == 13 || size == 7) {
                    if (viewRef.get() instanceof TimelineContract.View2 && viewRef.get().isViewActive()) {
                        ((TimelineContract.View2) viewRef.get()).onQueryRecordResult(windowIndex, 8002, channelId);
                    }
                } else {
                    if (pageRecords.size() <= 0) {
                        if (viewRef.get() instanceof TimelineContract.View2 && viewRef.get().isViewActive()) {
                            ((TimelineContract.View2) viewRef.get()).onQueryRecordResult(windowIndex, 8001, channelId);
                        }
                    } else {
                        allRecords.clear();
                        allRecords.addAll(pageRecords);
                    }
                }
            }

            @Override
            public void prepareData(List<RecordInfo> pageData) {
                // Keeps the page for the snapshot and passes only this page to showRecordSegments,
                // which appends it to the window list; the false and 0 arguments mean an empty
                // page never shows an error.
                pageRecords.addAll(pageData);
                showRecordSegments(windowIndex, channelId, pageData, startTime, endTime, false, 0);
            }

            @Override
            public void onDataLoaded(List<RecordInfo> dataList) {
                // request the next page, starting just after the last record received
                RecReqParams recReqParams = new RecReqParams();
                recReqParams.setDeviceSn(deviceSn);
                recReqParams.setChannelNum(channelNum);
                // Adding 1000 ms moves past the last segment: if it ends at 10:00:00.000, the next
                // page starts at 10:00:01.000 and keeps the original end time and event type.
                recReqParams.setStartTime(dataList.get(dataList.size() - 1).getEndTime() + 1000);
                recReqParams.setEndTime(endTime.getTime());
                recReqParams.setRecordEventType(getRecordEventType(subtype).getDescription());
                ProviderFactory.getRecordProvider().searchRecords(recReqParams, this);
            }
        };

        // Builds playback parameters with file name "temp" and times in seconds cut to int, so the
        // window has a camera and window attributes before any record arrives.
        List<Integer> openChannels = new ArrayList<>();
        openChannels.add(channelId);
        PlayCameraData oldConnectParams = PlayHelper.getPBPlayParamsByChannelId(context, windowIndex, openChannels, (int) (startTime.getTime() / 1000),
                (int) (endTime.getTime() / 1000), "temp", subtype, 0, "", 0);
        if (oldConnectParams != null) {
            windowManager.addCamera(windowIndex, oldConnectParams.getCameras().get(0));
            windowManager.addExtendAttributeInfo(oldConnectParams.getWindowInfoMap());
            // The time bar refresh uses the base presenter's own window index, which need not be
            // the searched window.
            if(basePresenter instanceof TimelineContract.Presenter){
                ((TimelineContract.Presenter)basePresenter).updateTimeBar(
                        ((TimelineContract.Presenter)basePresenter).getWindowIndex());
            }
        }

        // Subtypes 1 and 3 never query the provider and add nothing to handlerMap; the 8001 result
        // is posted so it reaches the view after searchRecord returns.
        if (subtype == 1 || subtype == 3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (viewRef.get() instanceof TimelineContract.View2 && viewRef.get().isViewActive()) {
                        ((TimelineContract.View2) viewRef.get()).onQueryRecordResult(windowIndex, 8001, channelId);
                    }
                }
            });
        } else {
            RecReqParams recReqParams = new RecReqParams();
            recReqParams.setDeviceSn(deviceSn);
            recReqParams.setChannelNum(channelNum);
            recReqParams.setStartTime(startTime.getTime());
            recReqParams.setEndTime(endTime.getTime());
            recReqParams.setRecordEventType(getRecordEventType(subtype).getDescription());
            ProviderFactory.getRecordProvider().searchRecords(recReqParams, handler);
            // The handler is registered under lock so stopWindow and release can cancel the
            // in-flight query for this window; a second search on the same window cancels and
            // replaces the earlier entry.
            synchronized (lock) {
                LCBusinessHandler previous = handlerMap.put(windowIndex, handler);
                if (previous != null && previous != handler) {
                    previous.cancle();
                }
            }
        }
    }

    /**
     * Maps subtype 0 to DeviceNormal and 2 to DeviceDetect; any other value falls back to All.
     */
    private RecordInfo.RecordEventType getRecordEventType(int subtype) {
        RecordInfo.RecordEventType eventType = RecordInfo.RecordEventType.All;
        switch (subtype) {
            case 0:
                eventType = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                eventType = RecordInfo.RecordEventType.DeviceDetect;
                break;
            default:
                break;
        }
        return eventType;
    }

    /**
     * Appends one page to the window's list. Then it either creates the window's "winCell"
     * PlaybackParams and starts playback, or updates the existing params' record list and time
     * bar.
     */
    private void showRecordSegments(final int windowIndex, final int channelId, List<RecordInfo> list, Date startTime, Date endTime, boolean isShowErrorToast, int errorCode) {
        // While the view is inactive it returns here, so pages arriving then are not added to the
        // window list.
        if (!viewRef.get().isViewActive()) {
            return;
        }
        List<NET_RECORDFILE_INFO> recordFiles = windowRecordFiles.get(windowIndex);
        int needChangeTime = 0;
        if (list != null) {
            int i = 0;
            for (RecordInfo item : list) {
                LogHelper.i("jordan_pb", i + "  " + item.getFileName(), null);
                NET_RECORDFILE_INFO record = new NET_RECORDFILE_INFO();

                Calendar calendar = Calendar.getInstance();
                long startTimeMillis = item.getStartTime();
                long endTimeMillis = item.getEndTime();

                // Only the first item of each page is compared with the requested start, and
                // needChangeTime is the overlap in whole seconds: a request at 10:00:00 and a
                // first segment from 09:58:30 give 90.
                if (i == 0) {
                    if (item.getStartTime() < startTime.getTime()) {
                        needChangeTime = (int) (startTime.getTime() / 1000 - item.getStartTime() / 1000);
                    }
                }

                calendar.setTimeInMillis(startTimeMillis);
                record.starttime = TimeUtils.Calendar2NetTime(calendar);

                calendar.setTimeInMillis(endTimeMillis);
                record.endtime = TimeUtils.Calendar2NetTime(calendar);

                // The file name is stored as characters; the playback branch below turns them back
                // into a String.
                record.filename = item.getFileName().toCharArray();
                recordFiles.add(record);
                i++;
            }
        }

        // recordFiles holds every page converted so far for this window, not only the current
        // page.
        if (recordFiles.size() > 0) {
            PlaybackParams playbackParams = (PlaybackParams)windowManager.getFlag(windowIndex, "winCell");
            // Without a "winCell" flag the window has no playback parameters yet, so they are
            // built over the whole list, from the first file's start to the last file's end.
            if (null == playbackParams) {
                NET_TIME startNetDate = recordFiles.get(0).starttime;
                NET_TIME endNetDate = recordFiles.get(recordFiles.size() - 1).endtime;
                Date startDate = TimeUtils.NetTimeToData(startNetDate);
                Date endDate = TimeUtils.NetTimeToData(endNetDate);

                PlaybackParams createParams = new PlaybackParams();
                // The timestamp is the requested start in seconds, while the begin date comes from
                // the first file through NetTimeToDataEX.
                createParams.setTimestamp(startTime.getTime() / 1000);
                createParams.setBeginDate(TimeUtils.NetTimeToDataEX(startNetDate));

                // Position is the first file's start minus the begin date, in seconds as a float.
                createParams.setPosition((startDate.getTime() - createParams.getBeginDate().getTime()) / 1000.0f);
                // Scale spreads DateSeekBar.TOTAL_LENGTH over the covered span; a span of 3600 s
                // gives TOTAL_LENGTH / 3600 per second.
                long segment = (endDate.getTime() - startDate.getTime()) / 1000;
                segment = (0 == segment) ? 1 : segment;   //防除数为零
                createParams.setScale((float) DateSeekBar.TOTAL_LENGTH / segment);
                createParams.setRecords(recordFiles);
                windowManager.addFlag(windowIndex, "winCell", createParams);

                if (viewRef.get() instanceof TimelineContract.View2) {
                    ((TimelineContract.View2) viewRef.get()).updateTimeBar(windowIndex);
                }

                //播放这段新搜索的时间段的数据
                List<Integer> openChannels = new ArrayList<>();
                openChannels.add(channelId);

                // Playback opens on the first file and runs from its start to the last file's end
                // in seconds; its file type is passed along and needChangeTime goes in as the
                // final argument.
                int startTimeInSeconds = (int) TimeUtils.NetTimeToSecode(startNetDate);
                int endTimeInSeconds = (int) TimeUtils.NetTimeToSecode(endNetDate);
                NET_RECORDFILE_INFO netRecordFileInfo = recordFiles.get(0);
                String fileName = netRecordFileInfo.filename != null ? String.valueOf(netRecordFileInfo.filename) : null;
                PlayCameraData oldConnectParams = PlayHelper.getPBPlayParamsByChannelId(context, windowIndex, openChannels, startTimeInSeconds, endTimeInSeconds,
                        fileName, netRecordFileInfo.nRecordFileType, 0, "", needChangeTime);
                // Camera data is applied only when the base presenter is a
                // PlaybackContract.Presenter.
                if (oldConnectParams != null && basePresenter instanceof PlaybackContract.Presenter) {
                    ((PlaybackContract.Presenter)basePresenter).applyCameraData(windowIndex, oldConnectParams);
                }
            }else{
                // Later pages update only the record list and the time bar; position, scale and
                // playback stay as they were.
                playbackParams.setRecords(recordFiles);
                windowManager.addFlag(windowIndex, "winCell", playbackParams);

                if (viewRef.get() instanceof TimelineContract.View2) {
                    ((TimelineContract.View2) viewRef.get()).updateTimeBar(windowIndex);
                }
            }
        } else {
            // The only call in this class passes false and 0, so this branch stays silent; a
            // non-zero code with true would go to a timeline view through onQueryRecordResult.
            if (isShowErrorToast && errorCode != 0) {
                if (viewRef.get() instanceof TimelineContract.View2) {
                    ((TimelineContract.View2) viewRef.get()).onQueryRecordResult(windowIndex, errorCode, channelId);
                }
            }
        }

    }

    /**
     * After the base refresh, cancels every pending search handler and empties the map under the
     * lock.
     */
    @Override
    public void refreshAll() {
        super.refreshAll();
        synchronized (lock) {
            for (Map.Entry<Integer, LCBusinessHandler> entry : handlerMap.entrySet()) {
                entry.getValue().cancle();
            }
            handlerMap.clear();
        }
    }

    /**
     * Selecting a window cancels and drops that window's pending search, if it has one; other
     * windows keep theirs.
     */
    @Override
    public void selectWindow(int windowIndex) {
        super.selectWindow(windowIndex);
        synchronized (lock) {
            LCBusinessHandler handler = handlerMap.get(windowIndex);
            if (handler != null) {
                handler.cancle();
                handlerMap.remove(windowIndex);
            }
        }
    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType controlParam, boolean controlOp, WindowInfo wndInfo, boolean isMgrChannel) {
        // The base handling runs first; a PlayWindowModel then also dispatches the PTZ operation
        // together with its maximum split count.
        super.controlPtz(controlParam, controlOp, wndInfo, isMgrChannel);
        if(model instanceof PlayWindowModel){
            ((PlayWindowModel) model).dispatchPtzOperation(controlParam, controlOp, wndInfo, isMgrChannel, model.getMaxSplit());
        }
    }

    @Override
    public void setWindowInfo(int windowIndex, WindowInfo wndInfo) {
        // The index comes from wndInfo and is stored for the ability callback, which gets the
        // "smartTrack" status of that device.
        this.windowIndex = wndInfo.getIndex();
        String deviceSn = wndInfo.getDeviceSn();
        HashMap<Integer, String> queryOptions = new HashMap<Integer, String>();
        queryOptions.put(this.windowIndex, "smartTrack");
        new GetChannelAbilityStatusTask(this, deviceSn, queryOptions).execute();
    }

    @Override
    public void getChannelAbilityStatusResult(int errorId, HashMap<Integer, Boolean> abilityResult, String deviceSn) {
        viewRef.get().hideProgressDialog();
        // Code 20000 with a result holding the stored index starts the toggle. A null result, a
        // missing index or code 40020 shows the not-supported toast, and any other code shows the
        // getting-failed toast.
        if (errorId == 20000) {
            if (abilityResult != null) {
                boolean findResult = false;
                // This loop only tests whether the stored index is a key of the result.
                for (Map.Entry<Integer, Boolean> entry : abilityResult.entrySet()) {
                    if (entry.getKey() == this.windowIndex) {
                        findResult = true;
                    }
                }
                if (findResult) {
                    // The wait dialog stays until setChannelAbilityStatusResult hides it.
                    viewRef.get().showProgressDialog(PlaybackStrings.common_msg_wait, false);

                    // toggle the current smart track state
                    boolean isChecked = abilityResult.get(this.windowIndex);
                    HashMap<String, Boolean> operations = new HashMap<String, Boolean>();
                    operations.put("smartTrack", !isChecked);
                    new SetChannelAbilityStatusTask(this, deviceSn, this.windowIndex, operations).execute();
                } else {
                    viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_setting_not_support), 0);
                }
            } else {
                viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_setting_not_support), 0);
            }
        } else if (errorId == 40020) {
            viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_setting_not_support), 0);
        } else {
            viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_getting_failed), 0);
        }

    }

    @Override
    public void setChannelAbilityStatusResult(int errorId, String deviceSN, int channel, HashMap<String, Boolean> abilities) {
        viewRef.get().hideProgressDialog();
        if (errorId == 20000) {
            boolean isChecked = abilities.get("smartTrack");
            if (isChecked) {
                viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_detect_on), errorId);
            } else {
                viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.auto_track_detect_off), errorId);
            }
        } else {
            viewRef.get().showToastInfo(context.getResources().getString(PlaybackStrings.device_function_control_failed), 0);
        }
    }

    @Override
    public void setStreamState(int windowIndex, boolean isCameraStatusChange, int modeID, boolean controlStatus) {
        // Takes the channel shown in the window; modeID 0 controls the white light, 1 the record
        // or talk path, and any other value does nothing.
        final WindowInfo wndInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(windowIndex));
        if (modeID == 0) {
            setWhiteLight(wndInfo, controlStatus);
        } else if (modeID == 1) {
            // isCameraStatusChange goes in as isTalk and controlStatus as controlState.
            updateWindowRecord(wndInfo, isCameraStatusChange, controlStatus);
        }
    }


    @Override
    public void updateWindow(WindowInfo wndInfo, boolean controlState) {
        // After the base update, a PlayWindowModel changes the playback state, and a reply with
        // what 1 clears the channel list view.
        super.updateWindow(wndInfo, controlState);
        if(model instanceof PlayWindowModel){
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if(msg.what == 1 && viewRef.get() instanceof ChannelListContract.View2){
                        ((ChannelListContract.View2)viewRef.get()).onChannelsCleared();
                    }
                }
            };
            ((PlayWindowModel)model).setWindowPlayback(wndInfo, controlState, handler);
        }
    }

    /**
     * isTalk chooses between a talk request, which carries a time-based header id and reports a
     * throttling countdown, and a plain playback state change.
     */
    private void updateWindowRecord(final WindowInfo wndInfo, boolean isTalk, boolean controlState) {
        if (model instanceof PlayWindowModel) {
            if(isTalk){
                DHBaseHandler talkHandler = new DHBaseHandler(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if(msg.what == 1){
                            SoundCameraStatusInfo soundCameraStatusInfo = (SoundCameraStatusInfo) msg.obj;
                            if (soundCameraStatusInfo != null){
                                // Elapsed seconds since the stored client time are halved and
                                // taken off the device countdown. For example, 10000 ms gives 10
                                // s, then 5, so a countdown of 60 leaves 55.
                                int time = (int)(System.currentTimeMillis() - soundCameraStatusInfo.getClientLocalTime()) / 1000;
                                int countDownTime = time / 2;
                                if(viewRef.get() instanceof ChannelListContract.View2){
                                    ((ChannelListContract.View2)viewRef.get()).isTouchThrottled(soundCameraStatusInfo.getCountDownTime() - countDownTime);
                                }
                            }
                        }else{
                            // Failure code 23030 in arg1 shows the talking tip; any other failure
                            // shows the control failure toast.
                            if(msg.arg1 == 23030){
                                viewRef.get().showToastInfo(PlaybackStrings.talking_tip, 0);
                            }else{
                                viewRef.get().showToastInfo(PlaybackStrings.device_function_control_failed, 0);
                            }
                        }
                    }
                };

                // The header id comes from TimeUtils.changeTimeFormat with a year-month-day T
                // hour-minute-second pattern.
                String talkHeaderID = TimeUtils.changeTimeFormat("%04d%02d%02dT%02d%02d%02d");
                ((PlayWindowModel)model).setWindowRecord(wndInfo, controlState, talkHeaderID, talkHandler);
            }else{
                // On success the channel list view is cleared; unlike the talk path, no countdown
                // is reported.
                DHBaseHandler handler = new DHBaseHandler(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        viewRef.get().hideProgressDialog();
                        if(msg.what == 1){
                            if (viewRef.get() instanceof ChannelListContract.View2) {
                                ((ChannelListContract.View2)viewRef.get()).onChannelsCleared();
                            }
                        }else{
                            viewRef.get().showToastInfo(PlaybackStrings.device_function_control_failed, 0);
                        }
                    }
                };
                ((PlayWindowModel)model).setWindowPlayback(wndInfo, controlState, handler);
            }
        }
    }

    /**
     * Sends the light state through setWindowLive. The view shows the returned light mode only
     * when the reply's result flag is true, and any failed reply shows the control failure toast.
     */
    private void setWhiteLight(final WindowInfo wndInfo, final boolean controlState) {
        if (model instanceof PlayWindowModel) {
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    viewRef.get().hideProgressDialog();
                    if(msg.what == 1){
                        WhiteLightModeInfo maxLightModeInfo = (WhiteLightModeInfo) msg.obj;
                        if (maxLightModeInfo != null && viewRef.get() instanceof ChannelListContract.View2 && maxLightModeInfo.isResult()) {
                            ((ChannelListContract.View2)viewRef.get()).showChannelName(maxLightModeInfo.getLightMode(), controlState);
                        }
                    }else{
                        viewRef.get().showToastInfo(PlaybackStrings.device_function_control_failed, 0);
                    }
                }
            };
            ((PlayWindowModel)model).setWindowLive(wndInfo, controlState, handler);
        }
    }

    /**
     * For a PlaybackRecordModelImpl, startTime is parsed as the channel number for
     * searchRecordFiles, so it must hold a decimal integer or parseInt throws
     * NumberFormatException.
     */
    @Override
    public void playDevice(Device device, int channel, int type, int subtype, String startTime) {
        super.playDevice(device, channel, type, subtype, startTime);
        if(model instanceof PlaybackRecordModelImpl){
            int channelNum = Integer.parseInt(startTime);
            DHBaseHandler handler = new DHBaseHandler(viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if(msg.what == 1){
                        // A successful reply carries a boolean array, which a record list view
                        // receives along with the requested type and subtype.
                        boolean[] set = (boolean[]) msg.obj;
                        if (viewRef.get() instanceof RecordListContract.View2) {
                            ((RecordListContract.View2)viewRef.get()).showListSelection(type, subtype, set);
                        }
                    }
                }
            };
            ((PlaybackRecordModelImpl)model).searchRecordFiles(device, channel, type, subtype, channelNum, handler);
        }
    }
}
