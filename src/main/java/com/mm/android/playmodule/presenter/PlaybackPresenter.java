/*
 * Queries recorded files for a playback window, starts playback from the first batch of results
 * and keeps the window's time bar in step as further batches arrive. searchRecord runs one
 * RecordFileQueryTask per window and stores the task and its callback in maps guarded by
 * downloadLock. The callback posts each result to the handler thread, where it is applied only if
 * that callback still owns the window. Attach handles returned by queries are kept per channel id
 * under attachLock; the attach callback reads them to send VK strings to matching windows, and
 * selectWindow and refreshAll cancel queries and detach handles on background threads. PTZ,
 * stream-state and coaxial requests go to the model or to CoaxialControlTask, which reports back
 * through onCoaxialControlResult.
 */
package com.mm.android.playmodule.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBPlayParams;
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
import com.mm.android.playmodule.playback.PlaybackCallbacks;
import com.mm.android.playmodule.playback.PlaybackParams;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.buss.cctv.coaxial.CoaxialControlTask;
import com.mm.buss.commonmodule.e.RecordFileQueryTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each override calls the empty base method first and then adds its own behaviour. The coaxial
 * callback receives results from the tasks started in setStreamState and updateWindow, and
 * searchRecord registers this object as the PlaybackCallbacks listener.
 */
public class PlaybackPresenter<T extends IBaseView, M extends PlayModel> extends PlaybackBasePresenter<T, M> implements
        PlaybackCallbacks.Listener,
        CoaxialControlTask.CoaxialControlCallback {
    /**
     * Guards downloadTasks and downloadListeners, which are written from searchRecord,
     * selectWindow and refreshAll and read by the runnables that the query callback posts.
     */
    private byte[] downloadLock = new byte[0];
    /**
     * Running query per window index; searchRecord keeps at most one per window by cancelling the
     * task it replaces.
     */
    private Map<Integer, RecordFileQueryTask> downloadTasks = new HashMap();
    /**
     * Callback that currently owns each window; a posted result is applied only if its own
     * callback is still stored here for that window.
     */
    private Map<Integer, RecordFileQueryTask.QueryCallback> downloadListeners = new HashMap();
    /**
     * Attach handle per channel id, filled from query results whose handle is not -1 and emptied
     * by detachWindowVK and detachAllVK.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap();
    /**
     * Guards attachHandles; readers copy the map under this lock and then work on the copy, so the
     * lock is not held during lookups or INetSDK calls.
     */
    private Object attachLock = new Object();
    /**
     * Receives VK info for an attach handle, on whichever thread invokes it. It maps the handle
     * back to a channel id through a copy of attachHandles. For every window showing a
     * DirectPBCamera whose device id matches that channel's device id, it posts the VK string to
     * the parent presenter. If no stored handle matches, it returns without effect.
     */
    private CB_fAttachVK attachCallback = new CB_fAttachVK() {
        @Override
        public void invoke(long lLoginID, long lAttachHandle, int nChannelID, NET_VKINFO vkInfo) {
            LogHelper.d("blue", "CB_fAttachVK invoke-loginhandle:" + lLoginID + " attachHanle:" + lAttachHandle + " channelId:" + nChannelID, (StackTraceElement) null);
            HashMap<Integer, Long> clone = new HashMap();
            synchronized (attachLock) {
                // The copy is taken under the lock so that the scan below runs without blocking or
                // racing threads that write to the map.
                clone = CloneUtils.clone(attachHandles);
            }

            Channel channel = null;
            Iterator iter = clone.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                int key = ((Integer) entry.getKey()).intValue();
                long val = (Long) entry.getValue();
                // The first entry holding this handle decides the channel, and the scan stops
                // there.
                if (val == lAttachHandle) {
                    channel = ChannelManager.instance().getChannelByID(key);
                    break;
                }
            }

            if (null == channel) {
                return;
            }
            for (WindowInfo info : PlayHelper.toWindowInfos(windowManager.getAllWindowChannelInfos())) {
                if (info.getWindowChannelInfo().cameraParam instanceof DirectPBCamera) {
                    // The window's device id is parsed as an int, so a non-numeric id throws
                    // NumberFormatException here.
                    if (Integer.parseInt(info.getDeviceId()) == channel.getdId()) {
                        // updateWindowInfoFlag runs on the handler's thread, not on the thread
                        // that delivered the callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String vk = StringUtility.getVk(vkInfo.szVKID, vkInfo.szVK);
                                ((PlaybackContract.Presenter) basePresenter).updateWindowInfoFlag(info, vk, true);
                            }
                        });
                    }

                }
            }
        }
    };

    /**
     * Package-private, like the base constructor.
     */
    PlaybackPresenter(WeakReference<T> viewWeakReference, IBasePresenter basePresenter, PlayController windowManager, M model) {
        super(viewWeakReference, basePresenter, windowManager, model);
    }

    /**
     * Opens no stream: it obtains a login handle for the device, calls INetSDK.MakeKeyFrame with
     * that handle, windowIndex and 0, then releases the login reference. An empty id or a window
     * index of -1 returns at once.
     */
    @Override
    public void startLive(final String deviceId, final int windowIndex, Context context) {
        if (TextUtils.isEmpty(deviceId) || windowIndex == -1) {
            return;
        }
        // Ids offset by 1000000 refer to cloud device entities
        if (Integer.parseInt(deviceId) >= 1000000) {
            // Example: deviceId "1000042" looks up cloud entity 42. An unknown entity returns
            // without any SDK call.
            final DeviceEntity deviceEntity = model.getDeviceById2(Integer.parseInt(deviceId) - 1000000);
            if (deviceEntity == null) {
                return;
            }
            // The stored cloud password is decrypted with AES-256, using the account token as key,
            // before the device is used for login.
            String key = ProviderFactory.getAccountProvider().getToken();
            String passWord = Easy4IpComponentApi.instance().AesDecrypt256(key, deviceEntity.getPassWord());
            Device device = deviceEntity.toDevice();
            device.setPassWord(passWord);
            INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle, windowIndex, 0);
            // The release is keyed by the device id string and pairs with the getLoginHandle call
            // just before it.
            LoginManager.instance().release(String.valueOf(deviceEntity.toDevice().getId()));
        } else {
            // Any id below 1000000 is a local device id. A missing device returns without any SDK
            // call.
            Device device = model.getLocalDeviceById(Integer.valueOf(deviceId).intValue());
            if (device == null) {
                return;
            }
            INetSDK.MakeKeyFrame(LoginModule.instance().getLoginHandle(device).handle, windowIndex, 0);
            LoginManager.instance().release(String.valueOf(device.getId()));
        }
    }

    /**
     * Starts an asynchronous record query for one channel over startTime to endTime on a window.
     * Without waiting for it, the method also loads playback camera data for the same range into
     * that window. Channel ids of 1000000 or more are cloud channels: for example, 1000007 is
     * cloud channel 7, and its device password is decrypted first. If the resolved device or
     * channel is null, nothing is queried or loaded.
     */
    @Override
    public void searchRecord(final int windowIndex, final Date startTime, final Date endTime, int channelId, int recordType) {
        LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, begin, "
                + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);

        final NET_TIME beginTime = TimeUtils.Date2NetTime(startTime);
        final NET_TIME endNetTime = TimeUtils.Date2NetTime(endTime);

        Channel channel;
        Device device;
        if (channelId >= 1000000) {

            channel = model.getChannelEntityById2(channelId - 1000000).toChannel();
            device = model.getDeviceBySN2(channel.getChannelEntity().getDeviceSN()).toDevice();
            String key = ProviderFactory.getAccountProvider().getToken();
            String passWord = Easy4IpComponentApi.instance().AesDecrypt256(key, device.getPassWord());
            device.setPassWord(passWord);
        } else {
            channel = model.getChannelById(channelId);
            device = model.getDeviceByChannelId(channelId);
        }

        if (null != device && null != channel) {
            // setListener is called on the class, and this presenter is registered before the
            // query task starts.
            PlaybackCallbacks.setListener(PlaybackPresenter.this);

            // Each query gets a new callback, and the result handler checks that callback's
            // identity against downloadListeners.
            RecordFileQueryTask.QueryCallback listener = createRecordListener();
            // The attach callback goes into the task together with the query range and record
            // type, which lets the device report VK info for this query.
            RecordFileQueryTask getCafTask = new RecordFileQueryTask(windowIndex, device, channel, beginTime, endNetTime, recordType, listener, true, attachCallback);
            synchronized (downloadLock) {
                // Stored before execute so selectWindow or refreshAll can cancel a task that is
                // already running; a second search on the same window cancels and replaces the
                // old task.
                RecordFileQueryTask oldTask = downloadTasks.put(windowIndex, getCafTask);
                downloadListeners.put(windowIndex, listener);
                if (null != oldTask) {
                    // The old task is cancelled only after both maps already point at the new task
                    // and listener, so any result the old task still delivers fails the ownership
                    // check.
                    oldTask.cancel(true);
                    oldTask.cancel();
                }
            }

            LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, before do QueryRecordFileByTypeTask, "
                    + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                    windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);
            // Returns at once, and results arrive through the listener created above.
            getCafTask.execute(new String[0]);

            LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, before getPBPlayParmsByChannelId, "
                    + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                    windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);

            List<Integer> channellIDlist = new ArrayList();
            channellIDlist.add(channelId);
            // Times are passed as whole seconds since the epoch; for example, 90500 ms becomes 90.
            // Camera data is built for this single channel with an empty file id and zero offsets.
            PlayCameraData cameraDatas = PlayHelper.getPBPlayParamsByChannelId(context, windowIndex, channellIDlist, (int) (startTime.getTime() / 1000), (int) (endTime.getTime() / 1000),
                    null, recordType, 0, "", 0);

            if (null != cameraDatas) {
                // The first camera goes into the window, and the window-info map is merged in as
                // extended attributes.
                windowManager.addCamera(windowIndex, cameraDatas.getCameras().get(0));
                windowManager.addExtendAttributeInfo(cameraDatas.getWindowInfoMap());
                // The time bar is refreshed for the window index that the timeline presenter
                // reports, which need not equal windowIndex.
                if (basePresenter instanceof TimelineContract.Presenter) {
                    ((TimelineContract.Presenter) basePresenter).updateTimeBar(((TimelineContract.Presenter) basePresenter).getWindowIndex());
                }
            }

            LogHelper.d("pbopt", "CommonDeviceSpecial.fetchDeviceRecord, end, "
                    + String.format("winIndex:%d, start time:%s, end time:%s, channel:%d, recordType:%d",
                    windowIndex, startTime.toString(), endTime.toString(), channelId, recordType), null);
        }

    }

    /**
     * The returned callback may be called several times for one query, and isEnd marks the last
     * call. Each call posts its work to the handler, so window flags, playback and view updates
     * all happen on the handler's thread.
     */
    private RecordFileQueryTask.QueryCallback createRecordListener() {
        return new RecordFileQueryTask.QueryCallback() {
            @Override
            public void onQueryResult(final int errorCode, final int winIndex, final NET_TIME endTime, final Channel channel, final List<NET_RECORDFILE_INFO> records, final int recordType, final int streamType, final boolean justDetail, final String mediaId, final long attachHandle, final boolean isEnd, final List<NET_RECORDFILE_INFO> fullFileQueryed) {
                final RecordFileQueryTask.QueryCallback self = this;
                //通知主线程更新UI
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (downloadLock) {
                            // A callback that no longer owns its window is ignored, because the
                            // window was searched again or an earlier final result removed the
                            // entry.
                            if (downloadListeners.get(winIndex) != self) {
                                return;
                            }
                        }
                        // Results that arrive while the view is inactive are dropped, including
                        // the cleanup at the end of this runnable.
                        if (false == viewRef.get().isViewActive()) {
                            return;
                        }
                        if (records != null && records.size() > 0) {
                            // The "winCell" flag holds the window's PlaybackParams. When it is
                            // absent, this is the first batch with records, so playback is set up;
                            // when it is present, only the records and the time bar are refreshed.
                            PlaybackParams record = (PlaybackParams) windowManager.getFlag(winIndex, "winCell");
                            if (null == record) {
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to play...", null);

                                // -1 means the query made no attachment. Any other handle is
                                // stored under the channel id, where the attach callback and both
                                // detach methods look it up.
                                if (-1L != attachHandle) {
                                    LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle, (StackTraceElement) null);
                                    synchronized (attachLock) {
                                        attachHandles.put(channel.getId(), attachHandle);
                                    }

                                }

                                // The records are copied into a new list, so the stored params do
                                // not share the callback's list object.
                                List queryResult = new ArrayList();
                                queryResult.addAll(records);
                                record = new PlaybackParams();
                                //调整进度条范围
                                NET_TIME start = ((NET_RECORDFILE_INFO) queryResult.get(0)).starttime;
                                //获取时间范围
                                Date s = TimeUtils.NetTimeToData(start);
                                Date e = TimeUtils.NetTimeToData(endTime);

                                // The begin date is derived from the first file's start, and the
                                // position is the float number of seconds from that begin date to
                                // the same start.
                                record.setBeginDate(TimeUtils.NetTimeToDataEX(start));

                                //设置进度
                                record.setPosition((s.getTime() - record.getBeginDate().getTime()) / 1000.0F);
                                //设置进度条精度
                                long length = (e.getTime() - s.getTime()) / 1000;
                                // The scale maps seconds of the queried span onto
                                // DateSeekBar.MAX_PROGRESS, and a zero-length span counts as 1
                                // second to avoid dividing by zero. Example: a first file starting
                                // at 10:00:00 with a query end of 10:30:00 gives a length of 1800,
                                // so the scale is MAX_PROGRESS / 1800.
                                float scale = (float) DateSeekBar.MAX_PROGRESS / (float) (length == 0 ? 1 : length);
                                record.setScale(scale);
                                record.setRecords(queryResult);

                                // The params are stored before the time bar update, so the view
                                // reads the new range and scale.
                                windowManager.addFlag(winIndex, "winCell", record);
                                if (viewRef.get() instanceof TimelineContract.View2) {
                                    ((TimelineContract.View2) viewRef.get()).updateTimeBar(winIndex);
                                }
                                //设置资源
                                final List<Integer> channellIDlist = new ArrayList();
                                channellIDlist.add(channel.getId());
                                LogHelper.i("tracer11", "start:" + start.toString() + "end:" + endTime.toString(), (StackTraceElement) null);
                                // Start and end are converted to seconds and narrowed to int for
                                // the playback params.
                                final int timeSpanStart = (int) TimeUtils.NetTimeToSecode(start);
                                int timeSpanEnd = (int) TimeUtils.NetTimeToSecode(endTime);
                                final NET_RECORDFILE_INFO recordFileInfo = (NET_RECORDFILE_INFO) queryResult.get(0);
                                // A null filename becomes an empty file id.
                                final String imgFile = recordFileInfo.filename != null ? String.valueOf(recordFileInfo.filename) : "";

                                PBPlayParams baseParms = new PBPlayParams();
                                baseParms.context = context;
                                baseParms.winIndex = winIndex;
                                baseParms.channelIds = channellIDlist;
                                baseParms.startTime = timeSpanStart;
                                baseParms.endTime = timeSpanEnd;
                                baseParms.fileId = imgFile;
                                baseParms.recordFileType = recordFileInfo.nRecordFileType;
                                baseParms.recordType = recordType;
                                baseParms.mediaId = mediaId;
                                baseParms.offsetTime = 0;
                                baseParms.recordFiles = queryResult;

                                // Playback starts only when camera data is built, through the
                                // parent presenter's applyCameraData. A null result leaves the
                                // window with params but nothing playing.
                                PlayCameraData data = PlayHelper.getPBPlayParams(baseParms);
                                if (null != data) {
                                    ((PlaybackContract.Presenter) basePresenter).applyCameraData(winIndex, data);
                                }
                            } else {
                                // This is a later batch: the scale, position and begin date
                                // already stored stay as they are.
                                LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, try to update time bar, new file count:" + fullFileQueryed.size(), null);
                                // Each newly queried file becomes a RecordFileInfo with begin and
                                // end in seconds, and the whole list is sent as one JSON array
                                // through setWindowTitle. An empty list sends nothing.
                                if (fullFileQueryed.size() > 0) {
                                    List<RecordFileInfo> newRecordFileInfos = new ArrayList<>();
                                    for (NET_RECORDFILE_INFO info : fullFileQueryed) {
                                        RecordFileInfo newInfo = new RecordFileInfo();
                                        newInfo.ch = info.ch;
                                        newInfo.size = info.size;
                                        newInfo.driveNo = info.driveno;
                                        newInfo.startCluster = info.startcluster;
                                        newInfo.recordFileType = info.nRecordFileType;
                                        newInfo.importantReCId = info.bImportantRecID;
                                        newInfo.hint = info.bHint;
                                        newInfo.recType = info.bRecType;
                                        newInfo.fileName = new String(info.filename);
                                        newInfo.beginTime = (int) TimeUtils.NetTimeToSecode(info.starttime);
                                        newInfo.endTime = (int) TimeUtils.NetTimeToSecode(info.endtime);
                                        newRecordFileInfos.add(newInfo);
                                    }
                                    String newJson = Gsoner.getInstance().toJson(newRecordFileInfos);
                                    LogHelper.d("pbopt", "CommonDeviceSpecial.notifyStepResult, add new file, count:" + fullFileQueryed.size() + "\n, json len:\n" + newJson.length(), null);
                                    ((PlaybackContract.Presenter) basePresenter).setWindowTitle(winIndex, newJson);
                                }

                                List queryResult = new ArrayList();
                                queryResult.addAll(records);
                                // The stored record list is replaced by this batch's records, not
                                // appended to.
                                record.setRecords(queryResult);
                                windowManager.addFlag(winIndex, "winCell", record);
                                if (viewRef.get() instanceof TimelineContract.View2) {
                                    ((TimelineContract.View2) viewRef.get()).updateTimeBar(winIndex);
                                }
                            }
                        }

                        // On the last call, the view is told only about an error or an empty
                        // result. The task and listener are then removed, so any later result for
                        // this callback fails the ownership check.
                        if (isEnd) {
                            if (errorCode != 0 || null == records || 0 == records.size()) {
                                if (viewRef.get() instanceof TimelineContract.View2) {
                                    ((TimelineContract.View2) viewRef.get()).onQueryRecordResult(winIndex, errorCode, channel.getId());
                                }
                            }

                            synchronized (downloadLock) {
                                downloadTasks.remove(winIndex);
                                downloadListeners.remove(winIndex);
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Cancels the window's running query and drops it from downloadTasks, then detaches that
     * window's attach handle on a background thread. The window's entry in downloadListeners is
     * not removed here.
     */
    @Override
    public void selectWindow(int winIndex) {
        super.selectWindow(winIndex);
        //取消查询打开录像
        synchronized (downloadLock) {
            if (downloadTasks.containsKey(winIndex)) {
                downloadTasks.get(winIndex).cancel(true);
                downloadTasks.get(winIndex).cancel();
                downloadTasks.remove(winIndex);
            }
        }
        detachWindowVK(winIndex);
    }

    /**
     * Cancels every running query, clears downloadTasks and detaches all stored attach handles on
     * a background thread; downloadListeners keeps its entries.
     */
    @Override
    public void refreshAll() {
        super.refreshAll();
        //取消所有查询打开录像
        synchronized (downloadLock) {
            for (Map.Entry<Integer, RecordFileQueryTask> s : downloadTasks.entrySet()) {
                s.getValue().cancel(true);
                s.getValue().cancel();
            }
            downloadTasks.clear();
        }
        detachAllVK();
    }

    /**
     * Runs on a new thread and works from a copy of attachHandles, so each INetSDK.DetachVK call,
     * made with 5000 as its second argument, runs without holding attachLock.
     */
    private void detachAllVK() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<Integer, Long> clone = new HashMap();
                synchronized (attachLock) {
                    clone = CloneUtils.clone(attachHandles);
                }

                Iterator iterator = clone.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    LogHelper.d("blue", "onDetachCallbackattachHandle:" + entry.getValue(), (StackTraceElement) null);
                    // Zero handles are skipped and are not passed to DetachVK.
                    if ((Long) entry.getValue() != 0L) {
                        boolean bRet = INetSDK.DetachVK((Long) entry.getValue(), 5000);
                        int errorCode = INetSDK.GetLastError();
                        LogHelper.d("blue", "onDetachCallbackdetachResult:" + bRet + " errorCode:" + errorCode, (StackTraceElement) null);
                    }
                }
                synchronized (attachLock) {
                    // Removes only the entries that were in the copy.
                    for (Map.Entry<Integer, Long> detached : clone.entrySet()) {
                        // The handle must still equal the detached one, so a handle that a newer
                        // query stored for the same channel while detaching was in progress stays
                        // in the map.
                        if (detached.getValue().equals(attachHandles.get(detached.getKey()))) {
                            attachHandles.remove(detached.getKey());
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * On a new thread, resolves the window's channel and, if a handle is stored for it, detaches
     * that handle and removes the channel's entry. The method returns early when the window, its
     * DirectPBCamera or its channel cannot be resolved.
     */
    private void detachWindowVK(final int winIndex) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The window is read when the thread runs, so it reflects the window's state at
                // that moment rather than at the time of the call.
                WindowInfo windowInfo = PlayHelper.toWindowInfo(windowManager.getWindowChannelInfo(winIndex));
                if (null == windowInfo) {
                    return;
                }

                // Only windows with a DirectPBCamera attach, so only they are detached here.
                if (!(windowInfo.getWindowChannelInfo().getCameraParam() instanceof DirectPBCamera)) {
                    return;
                }

                Channel channel = PlayHelper.resolveChannel(windowInfo);
                if (channel == null) {
                    return;
                }
                HashMap<Integer, Long> clone = new HashMap();
                synchronized (attachLock) {
                    clone = CloneUtils.clone(attachHandles);
                }

                if (!clone.containsKey(channel.getId())) {
                    return;
                }
                long attachHandle = clone.get(channel.getId());
                LogHelper.d("blue", "onDetachCallbackByWinIndexattachHandle:" + attachHandle, (StackTraceElement) null);
                boolean bRet = INetSDK.DetachVK(attachHandle, 5000);
                int errorCode = INetSDK.GetLastError();
                LogHelper.d("blue", "onDetachCallbackByWinIndexdetachResult:" + bRet + " errorCode:" + errorCode, (StackTraceElement) null);
                synchronized (attachLock) {
                    // The entry is removed by channel id whatever DetachVK returned.
                    attachHandles.remove(channel.getId());
                }

            }
        }).start();
    }

    /**
     * Acts only when the model is a PlayWindowModel. The direction selects a command code: the
     * four diagonals set both speed bytes, and every other direction sets only the vertical one.
     * The value from getMaxSplit is cast to byte, which keeps its low 8 bits, so 200 becomes -56.
     */
    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType ptzDirection, boolean isStart, WindowInfo windowInfo, boolean isInVideo) {
        super.controlPtz(ptzDirection, isStart, windowInfo, isInVideo);
        if (this.model instanceof PlayWindowModel) {
            int speed = this.model.getMaxSplit();
            int ptzCode = -1;
            byte byHorizontalSpeed = 0;
            byte byVerticalSpeed = 0;
            switch (ptzDirection) {
                case up:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 0;
                    break;
                case down:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 1;
                    break;
                case left:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 2;
                    break;
                case right:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 3;
                    break;
                case leftUp:
                    byVerticalSpeed = byHorizontalSpeed = (byte) speed;
                    ptzCode = 32;
                    break;
                case leftDown:
                    byVerticalSpeed = byHorizontalSpeed = (byte) speed;
                    ptzCode = 34;
                    break;
                case rightUp:
                    byVerticalSpeed = byHorizontalSpeed = (byte) speed;
                    ptzCode = 33;
                    break;
                case rightDown:
                    byVerticalSpeed = byHorizontalSpeed = (byte) speed;
                    ptzCode = 35;
                    break;
                case zoomin:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 5;
                    break;
                case zoomout:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 4;
                    break;
                case aperture_add:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 8;
                    break;
                case aperture_dec:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 9;
                    break;
                case focus_add:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 6;
                    break;
                case focus_dec:
                    byVerticalSpeed = (byte) speed;
                    byHorizontalSpeed = 0;
                    ptzCode = 7;
                    break;
            }

            // A direction that no case handles leaves the code at -1, and nothing is sent to the
            // model.
            if (ptzCode != -1) {
                ((PlayWindowModel) this.model).controlPtzSpeed(ptzCode, isStart, byHorizontalSpeed, byVerticalSpeed, windowInfo);
            }
        }

    }

    /**
     * Stops the window through the model and reports the outcome through a DHBaseHandler bound to
     * the view reference. The model must be a PlayWindowModel, because the cast at the end is
     * unchecked.
     */
    @Override
    public void setWindowInfo(int winIndex, WindowInfo windowInfo) {
        super.setWindowInfo(winIndex, windowInfo);
        // The progress dialog is hidden for every message before its type is checked.
        DHBaseHandler handler = new DHBaseHandler(this.viewRef) {
            @Override
            protected void handleBussiness(Message msg) {
            ((IBaseView) PlaybackPresenter.this.viewRef.get()).hideProgressDialog();
                // Only what 1 carries a result. When arg1 is above 5001, the code is in arg2 and
                // is turned into text by the main provider. Otherwise obj holds an Integer code:
                // 4001 to 4005 each map to a fixed string, 4004 and 4005 pass 20000 rather than 0
                // as the second argument, and any other code shows nothing.
                if (msg.what == 1) {
                    int errorCode = 0;
                    if (msg.arg1 > 5001) {
                        errorCode = msg.arg2;
                        ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(ProviderFactory.getDMSSMainProvider().getErrorMessage(((IBaseView) PlaybackPresenter.this.viewRef.get()).getContextInfo(), errorCode, ""), 0);
                    } else {
                        errorCode = (Integer) msg.obj;
                        if (errorCode == 4003) {
                            ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.auto_track_getting_failed, 0);
                        } else if (errorCode == 4005) {
                            ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.auto_track_detect_off, 20000);
                        } else if (errorCode == 4002) {
                            ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.auto_track_setting_not_support, 0);
                        } else if (errorCode == 4004) {
                            ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.auto_track_detect_on, 20000);
                        } else if (errorCode == 4001) {
                            ((IBaseView) PlaybackPresenter.this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.device_function_control_failed, 0);
                        }

                    }
                }
            }
        };
        ((PlayWindowModel) this.model).stopWindow(windowInfo, handler);
    }

    @Override
    public void setStreamState(int winIndex, boolean on, int type, boolean save) {
        super.setStreamState(winIndex, on, type, save);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(this.windowManager.getWindowChannelInfo(winIndex));
        Device device = PlayHelper.resolveDevice(windowInfo);
        (new CoaxialControlTask(device, on, windowInfo.getIndex(), type, save, this)).execute(new String[0]);
    }

    @Override
    public void updateWindow(WindowInfo windowInfo, boolean on) {
        // Uses the window's device with a fixed index of 0, type 1 and save set to false.
        super.updateWindow(windowInfo, on);
        (new CoaxialControlTask(windowInfo.getDevice(), on, 0, 1, false, this)).execute(new String[0]);
    }

    /**
     * Acts only with a PlaybackRecordModelImpl model. voltageStr is parsed as the stream type, and
     * a non-numeric string throws NumberFormatException. The model's record-status query answers
     * on what 1 with a boolean array, which is passed to the view if it is a record list view.
     */
    @Override
    public void playDevice(Device device, int winIndex, final int channelId, final int channelType, String voltageStr) {
        super.playDevice(device, winIndex, channelId, channelType, voltageStr);
        if (this.model instanceof PlaybackRecordModelImpl) {
            final int streamType = Integer.parseInt(voltageStr);
            DHBaseHandler handler = new DHBaseHandler(this.viewRef) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (msg.what == 1) {
                        boolean[] bool = (boolean[]) msg.obj;
                        if (PlaybackPresenter.this.viewRef.get() instanceof RecordListContract.View2) {
                            ((RecordListContract.View2) PlaybackPresenter.this.viewRef.get()).showListSelection(channelId, channelType, bool);
                        }
                    }
                }
            };
            ((PlaybackRecordModelImpl) this.model).queryRecordStatus(device, winIndex, channelId, channelType, streamType, handler);
        }
    }

    /**
     * Does nothing unless the view is still referenced and active. The success text appears when
     * success is true with code 20000, or when success is false with code 0. In the second case a
     * channel list view also gets either an empty channel name (voltage 0) or a loading state,
     * both with the save flag. Every other combination shows the failure text.
     */
    @Override
    public void onCoaxialControlResult(boolean success, int errorCode, int voltage, boolean save, int windowIndex, int channleId) {
        if (this.viewRef != null && this.viewRef.get() != null && ((IBaseView) this.viewRef.get()).isViewActive()) {
            ((IBaseView) this.viewRef.get()).hideProgressDialog();
            if (success) {
                if (errorCode == 20000) {
                    ((IBaseView) this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.rain_brush_control_success, 20000);
                } else {
                    ((IBaseView) this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.device_function_control_failed, 0);
                }
            } else if (errorCode == 0) {
                ((IBaseView) this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.rain_brush_control_success, 20000);
                if (this.viewRef.get() instanceof ChannelListContract.View2) {
                    if (voltage == 0) {
                        ((ChannelListContract.View2) this.viewRef.get()).showChannelName("", save);
                    } else {
                        ((ChannelListContract.View2) this.viewRef.get()).setChannelListLoading(save);
                    }
                }
            } else {
                ((IBaseView) this.viewRef.get()).showToastInfo(PlayModuleResources.PlaybackStrings.device_function_control_failed, 0);
            }

        }
    }

    public void onViewPaused() {
    }
}
