/*
 * Loads and shows the record files of one channel for one day. dispatchIntentData reads the
 * launching bundle, shows any cached records at once, then calls fetchDeviceRecord. That call
 * takes one of two paths: a RecordFileQueryTask against the device SDK, whose final result reaches
 * a DHBaseHandler, or, for platform-2 cloud devices, a paged search through the record provider
 * that feeds appendRecordFiles. Both paths end in buildRecordFileItems, which groups the flat list
 * into hour-titled rows padded to titleGroupSize cells. stopSearch, clearResults and
 * searchRecords(Date, PBRecordType) call cancelTasks before querying again, and startSearch tears
 * everything down. fetchTasks and searchHandlers are guarded by lock, and attachHandles by vkLock.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CloneUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.handler.BusinessListHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.contract.RecordSearchContract;
import com.mm.android.playmodule.mvp.preview.PlaybackModel;
import com.mm.android.playmodule.mvp.preview.PlayBackRecordInfoModel;
import com.mm.buss.commonmodule.e.RecordFileQueryTask;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PlayBackRecordPresenter<T extends RecordSearchContract.View2, F extends PlaybackModel> extends BasePresenter<T> implements RecordSearchContract.Presenter {
    private final String TAG = "PlayBackRecordInfo";
    private Date date;
    private PBRecordType recordType;
    protected Date beginDate;
    protected Date endDate;
    private int channelNum;
    private Device device;
    private boolean boolParam = false;
    private boolean isPaas;
    private boolean isNorthAmericaDevice;
    private List<NET_RECORDFILE_INFO> recordFiles;
    private int channelId;
    private String titleDate;
    /**
     * Number of cells per row in the list built by buildRecordFileItems: 3, or 7 on a pad; each
     * hour group is padded to a multiple of this.
     */
    private int titleGroupSize = 3;
    /**
     * A zero-length array used only as the monitor for fetchTasks and searchHandlers.
     */
    private byte[] lock = new byte[0];
    /**
     * Only key 0 is ever used, so at most one device query is tracked and cancelTasks can find it.
     */
    private Map<Integer, RecordFileQueryTask> fetchTasks = new HashMap<>();
    private PBExtandInfo extandInfo;
    private int playbackType;
    private Object vkLock = new Object();
    private String vkCode;
    /**
     * Maps channel id to the attach handle reported on a query's final step; written from the
     * query callback and drained by detachVkAsync on another thread, hence vkLock.
     */
    private HashMap<Integer, Long> attachHandles = new HashMap<>();
    private Map<Integer, LCBusinessHandler> searchHandlers = new HashMap<>();
    /**
     * Accumulates converted records across cloud search pages; searchRecords clears it at the
     * start of each search, and recordFiles is pointed at it once a page arrives.
     */
    List<NET_RECORDFILE_INFO> fileInfos = new ArrayList<>();
    protected F model;

    public PlayBackRecordPresenter(T view) {
        super(view);
        // Unchecked cast: the model is always a PlayBackRecordInfoModel, whatever F is declared
        // as.
        model = (F) new PlayBackRecordInfoModel();
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()) {
            titleGroupSize = 7;
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent == null) {
            return;
        }
        // The arguments sit in a bundle nested under the "seria_param" extra, and the same key
        // also names the Date inside that bundle.
        Bundle bundle = intent.getBundleExtra("seria_param");
        if (bundle == null) {
            return;
        }
        extandInfo = (PBExtandInfo) bundle.getSerializable("PBExtandInfo");
        date = (Date) bundle.getSerializable("seria_param");
        recordType = (PBRecordType) bundle.getSerializable("type");
        boolParam = bundle.getBoolean("bool_param");
        isPaas = bundle.getBoolean("is_paas");
        isNorthAmericaDevice = bundle.getBoolean("is_northAmerica_device");
        device = (Device) bundle.getSerializable("devSN");
        channelNum = bundle.getInt("channelNum");
        // -1 is used when no channel id is passed; it is below the 1000000 cloud offset, so
        // fetchDeviceRecord takes the local-database lookup.
        channelId = bundle.getInt("channelId", -1);
        recordFiles = new ArrayList<>();
        // Records cached under this key are copied into a new list and shown at once, before the
        // fresh query below returns.
        List<NET_RECORDFILE_INFO> recordFileInfos = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("playback_record_infos");
        if (recordFileInfos != null) {
            recordFiles.addAll(recordFileInfos);
        }
        mView.get().showRecordRange(TimeUtils.Date2String(date, "yyy-MM-dd"), recordType.getRecordTypeStr(), recordType.getRecordType());
        mView.get().setSearchVisible(!(boolParam || isNorthAmericaDevice));
        // Searching is enabled only for days before today.
        mView.get().setSearchEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.Date2Calendar(date)));
        mView.get().showRecordFiles(buildRecordFileItems(recordFiles));
        // The first load runs without the progress dialog, since the cached list is already on
        // screen.
        fetchDeviceRecord(date, false);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
    }

    @Override
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", playbackType);
        bundle.putBoolean("is_northAmerica_device", isNorthAmericaDevice);
        bundle.putSerializable("type", recordType);
        List<NET_RECORDFILE_INFO> recordFileInfos = new ArrayList<>();
        if (recordFiles != null) {
            recordFileInfos.addAll(recordFiles);
        }
        // Records go back through WeakDataHolder under a different key, as a copy, so reassigning
        // recordFiles later does not change what the next screen reads.
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY", recordFileInfos);
        return bundle;
    }

    @Override
    public void stopSearch() {
        Calendar calendar = Calendar.getInstance();
        // Needs extandInfo, which comes from the intent or from searchRecords; the Calendar adds
        // one day, so the last day of a month rolls to the first of the next.
        calendar.setTime(extandInfo.getDate());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        Date date = calendar.getTime();
        setDateRange(date);
        extandInfo = new PBExtandInfo(date, extandInfo.getPbRecordType());
        mView.get().showRecordRange(TimeUtils.Date2String(date, "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());
        mView.get().setSearchEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.Date2Calendar(date)));
        // The running query under key 0 is stopped first, so its task does not keep running after
        // the new one takes that key.
        cancelTasks();
        fetchDeviceRecord(date, true);
    }

    /**
     * fetchDeviceRecord recomputes its own day bounds from the date, so beginDate and endDate here
     * are only kept for subclasses and other readers.
     */
    protected void setDateRange(Date date) {
        this.date = date;
        this.beginDate = TimeUtils.getBeginDate(date);
        this.endDate = TimeUtils.getEndDate(date);
    }

    @Override
    public PBExtandInfo getExtandInfo() {
        return extandInfo;
    }

    @Override
    public boolean isSearching() {
        return isNorthAmericaDevice;
    }

    @Override
    public boolean isOnline() {
        return boolParam;
    }

    @Override
    public boolean hasResults() {
        return isPaas;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public int getChannelCount() {
        return channelNum;
    }

    @Override
    public void clearResults() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(extandInfo.getDate());
        // Mirror of stopSearch: steps the shown day back by one and runs the same re-query
        // sequence.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        Date date = calendar.getTime();
        setDateRange(date);
        extandInfo = new PBExtandInfo(date, extandInfo.getPbRecordType());
        mView.get().showRecordRange(TimeUtils.Date2String(date, "yyy-MM-dd"), extandInfo.getPbRecordType().getRecordTypeStr(), extandInfo.getPbRecordType().getRecordType());
        mView.get().setSearchEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.Date2Calendar(date)));
        cancelTasks();
        fetchDeviceRecord(date, true);
    }

    public void fetchDeviceRecord(final Date date, final boolean showProgress) {
        LogUtil.d(TAG, "fetchDeviceRecord date:" + date + "--" + "showProgress:" + showProgress);
        // Starts from the selected type; some device kinds below override it to -1, which requests
        // all record types.
        int recType = recordType.getRecordType();
        boolean isOpenNetSdk = true;
        // Channel ids from 1000000 up refer to cloud channel entities
        if (channelId >= 1000000) {
            // Ids at or above the offset belong to cloud entities, so the offset is subtracted to
            // get the entity id, e.g. 1000005 looks up entity 5; a missing entity throws here.
            ChannelEntity channelEntity = model.getChannelEntityById2(channelId - 1000000);
            DeviceEntity deviceEntity = model.getDeviceBySN2(channelEntity.getDeviceSN());
            if (deviceEntity.getDeviceType() == 5 || PlayHelper.hasLightAbilityDevice(deviceEntity)) {
                recType = -1;
            }

            // Platform 2 devices skip the SDK query and use the provider search in searchRecords
            // instead.
            boolean isPaasDevice = deviceEntity.getDevPlatform() == 2;
            if (isPaasDevice) {
                isOpenNetSdk = false;
            }
        } else {
            int deviceType = DeviceManager.instance().getDeviceType(channelId);
            if (deviceType == 1) {
                recType = -1;
            }
        }

        if (isOpenNetSdk) {
            Channel channel;
            Device device;
            // The entities are looked up again here to build the Channel and Device objects the
            // SDK task needs.
            if (channelId >= 1000000) {
                ChannelEntity channelEntity = model.getChannelEntityById2(channelId - 1000000);
                channel = channelEntity.toChannel();
                DeviceEntity deviceEntity = model.getDeviceBySN2(channel.getChannelEntity().getDeviceSN());
                device = deviceEntity.toDevice();

                String passwordKey = ProviderFactory.getAccountProvider().getToken();
                String devicePwd = device.getPassWord();
                // The stored device password is decrypted, using the account token as key, before
                // the device is handed to the query task.
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(passwordKey, devicePwd));
            } else {
                channel = model.getChannelById(channelId);
                device = model.getDeviceByChannelId(channelId);
            }

            // If either lookup fails, the method returns without a progress dialog or any view
            // update.
            if (device == null || channel == null) {
                return;
            }

            if (showProgress) {
                mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
            }
            // Runs on the handler's thread. msg.what 1 carries the record list in its data bundle;
            // any other value reports the Integer in msg.obj through showChannel, or 0 when obj is
            // not an Integer.
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    if (mView == null || mView.get() == null) {
                        return;
                    }
                    mView.get().hideProgressDialog();
                    if (!(msg.what == 1)) {
                        if (msg.obj instanceof Integer) {
                            int ret = (int) msg.obj;
                            mView.get().showChannel(ret);
                        } else {
                            mView.get().showChannel(0);
                        }
                        return;
                    }
                    Bundle data = msg.getData();
                    if (data != null) {
                        playbackType = data.getInt("playbackType");
                        List<NET_RECORDFILE_INFO> records = (List<NET_RECORDFILE_INFO>) data.getSerializable("recordfiles");
                        LogUtil.d(TAG, "fetchDeviceRecord recordfiles:" + records);
                        // The result replaces the shown list, and titleDate is reset so
                        // buildRecordFileItems starts its grouping afresh.
                        recordFiles = records;
                        titleDate = null;
                        mView.get().showRecordFiles(buildRecordFileItems(recordFiles));
                    } else {
                        mView.get().showChannel(0);
                    }
                }
            };

            // Task id 0 matches the key under which the task is stored in fetchTasks; the day's
            // begin and end times become the NET_TIME query window.
            RecordFileQueryTask recordFileQueryTask = new RecordFileQueryTask(0, device, channel,
                    TimeUtils.Date2NetTime(TimeUtils.getBeginDate(date)),
                    TimeUtils.Date2NetTime(TimeUtils.getEndDate(date)),
                    recType, new RecordFileQueryTask.QueryCallback() {

                @Override
                public void onQueryResult(int id, int status, NET_TIME time, Channel channel, List<NET_RECORDFILE_INFO> mRecordFileArrList,
                                          int net_type, int count, boolean isCalcing, String filter, long attachHandle, boolean isEndStep,
                                          List<NET_RECORDFILE_INFO> recordSternFiles) {
                    LogUtil.d(TAG, "notifyStepResult isEndStep:" + isEndStep);
                    // Only the final step posts a message, so intermediate steps never update the
                    // list.
                    if (isEndStep && handler != null) {
                        // -1 marks a query without an attachment; other handles are kept so
                        // detachVkAsync can release them later.
                        if (attachHandle != -1) {
                            LogHelper.d("blue", "CommonDeviceSpecial.notifyStepResultattachHandle:" + attachHandle, null);

                            synchronized (vkLock) {
                                attachHandles.put(channel.getId(), attachHandle);
                            }
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("recordfiles", (Serializable) mRecordFileArrList);
                        bundle.putInt("playbackType", net_type);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                }
            }, true, new CB_fAttachVK() {
                @Override
                public void invoke(long attachId, long attacheHadnle, int state, NET_VKINFO vkinfo) {
                    // The VK string is rebuilt from the id and value fields each time the device
                    // reports VK info.
                    vkCode = StringUtility.getVk(vkinfo.szVKID, vkinfo.szVK);
                    LogUtil.d(TAG, "invoke vk received");
                }
            });
            recordFileQueryTask.execute();
            synchronized (lock) {
                // The task is stored after execute, under the lock shared with cancelTasks and
                // startSearch.
                fetchTasks.put(0, recordFileQueryTask);
            }
        } else {
            LogUtil.d(TAG, "fetchDeviceRecordPass date:" + date + "--" + TimeUtils.getBeginDate(date) + "--" + "TimeUtils.getEndDate(date):" + TimeUtils.getEndDate(date));
            // Cloud path: searchRecords takes the same day bounds that the SDK task would have
            // used.
            this.searchRecords(TimeUtils.getBeginDate(date), TimeUtils.getEndDate(date), showProgress);
        }

    }

    public void searchRecords(final Date startDate, final Date endDate, final boolean showProgress) {
        // Only reached from fetchDeviceRecord when channelId is at or above 1000000, so
        // subtracting the offset yields a valid cloud entity id.
        ChannelEntity channelEntity = model.getChannelEntityById2(channelId - 1000000);
        String deviceSn = channelEntity.getDeviceSN();
        int channelNum = channelEntity.getNum();
        final List<RecordInfo> recordFiles = new ArrayList<RecordInfo>();
        final List<RecordInfo> allrecordFiles = new ArrayList<RecordInfo>();
        fileInfos.clear();
        // Paging: prepareData appends each page to the shown list, onDataLoaded asks for the next
        // page, and onPageChanged closes the progress dialog and reports failures.
        BusinessListHandler<RecordInfo> listHandler = new BusinessListHandler<RecordInfo>() {

            @Override
            public int getPageSize() {
                return ProviderFactory.getRecordProvider().getProviderType();
            }

            @Override
            public void onPageChanged(int pageStatus) {
                if (mView != null && mView.get() != null && mView.get().isViewActive()) {
                    mView.get().hideProgressDialog();
                    LogUtil.d(TAG, "searchEnd is enter");

                    // Statuses 11, 12, 13 and 7 are all reported as 8002, and so is a search that
                    // collected no records.
                    if (pageStatus == 11 || pageStatus == 12 || pageStatus == 13 || pageStatus == 7) {
                        mView.get().showChannel(8002);
                    } else {
                        if (allrecordFiles.size() <= 0) {
                            mView.get().showChannel(8002);
                        } else {
                            recordFiles.clear();
                            recordFiles.addAll(allrecordFiles);
                        }
                    }
                }
            }

            @Override
            public void onDataLoaded(List<RecordInfo> entities) {
                // Query the next page, starting right after the last record received
                RecReqParams params = new RecReqParams();
                params.setDeviceSn(deviceSn);
                params.setChannelNum(channelNum);
                // The next page starts 1000 ms after the last record's end, e.g. a record ending
                // at t continues from t+1000, so it is not returned again; this assumes the page
                // is not empty.
                params.setStartTime((entities.get(entities.size() - 1).getEndTime()) + 1000);
                params.setEndTime(endDate.getTime());
                params.setRecordEventType(toRecordEventType(recordType.getRecordType()).getDescription());
                ProviderFactory.getRecordProvider().searchRecords(params, this);
            }

            @Override
            public void prepareData(List<RecordInfo> recordInfos) {
                allrecordFiles.addAll(recordInfos);
                // isEndStep is false and the type is 0, so appendRecordFiles only refreshes the
                // list here.
                appendRecordFiles(0, channelId, recordInfos, startDate, endDate, false, 0);
            }
        };
        // playbackType comes from an earlier SDK result; types 1 and 3 report 8001 and run no
        // search.
        if (playbackType == 1 || playbackType == 3) {
            mView.get().showChannel(8001);
        } else {
            if (showProgress) {
                mView.get().showProgressDialog(PlayModuleResources.PlaybackStrings.common_msg_wait, false);
            }
            RecReqParams params = new RecReqParams();
            params.setDeviceSn(deviceSn);
            params.setChannelNum(channelNum);
            params.setStartTime(startDate.getTime());
            params.setEndTime(endDate.getTime());
            params.setRecordEventType(toRecordEventType(recordType.getRecordType()).getDescription());
            ProviderFactory.getRecordProvider().searchRecords(params, listHandler);
            synchronized (lock) {
                // Stored under key 0 so cancelTasks can cancel the paged search just as it cancels
                // the SDK task.
                searchHandlers.put(0, listHandler);
            }
        }
    }

    /**
     * Converts provider records into NET_RECORDFILE_INFO entries appended to fileInfos, so
     * successive pages build one growing list that is shown again after each page.
     */
    private void appendRecordFiles(int id, int searchChannelId, List<RecordInfo> mRecordFileArrList, Date startDate, Date endDate, boolean isEndStep, int searchPlaybackType) {
        // Pages that arrive after the view has gone or become inactive are dropped without being
        // stored.
        if (mView == null || mView.get() == null || !mView.get().isViewActive()) {
            return;
        }
        if (mRecordFileArrList != null) {
            int index = 0;
            for (RecordInfo recordInfo : mRecordFileArrList) {
                LogHelper.i("waylen_pb", index + "  " + recordInfo.getFileName(), null);
                NET_RECORDFILE_INFO netRecordFileInfo = new NET_RECORDFILE_INFO();
                Calendar instance = Calendar.getInstance();
                long startTime;
                if (index != 0 || recordInfo.getStartTime() >= startDate.getTime()) {
                    startTime = recordInfo.getStartTime();
                } else {
                    long endTime = startDate.getTime() / 1000;
                    startTime = recordInfo.getStartTime();
                    long l = startTime / 1000;
                }
                instance.setTimeInMillis(startTime);
                netRecordFileInfo.starttime = TimeUtils.Calendar2NetTime(instance);

                instance.setTimeInMillis(recordInfo.getEndTime());
                netRecordFileInfo.endtime = TimeUtils.Calendar2NetTime(instance);
                netRecordFileInfo.filename = recordInfo.getFileName().toCharArray();
                fileInfos.add(netRecordFileInfo);
                index++;
            }
        }
        if (fileInfos.size() > 0) {
            // recordFiles now refers to fileInfos itself, so later pages add to the very list the
            // presenter returns from getRecordFiles.
            recordFiles = fileInfos;
            titleDate = null;
            mView.get().showRecordFiles(buildRecordFileItems(recordFiles));
        } else if (isEndStep && searchPlaybackType != 0) {
            mView.get().showChannel(searchPlaybackType);
        }
    }

    /**
     * Maps the type codes: 0 to DeviceNormal, 2 to DeviceDetect, and every other code, including
     * -1, to All.
     */
    private RecordInfo.RecordEventType toRecordEventType(int type) {
        RecordInfo.RecordEventType result = RecordInfo.RecordEventType.All;
        switch (type) {
            case 0:
                result = RecordInfo.RecordEventType.DeviceNormal;
                break;
            case 2:
                result = RecordInfo.RecordEventType.DeviceDetect;
            default:
                break;
        }
        return result;
    }

    /**
     * Builds the display list. Each record gets an hour label taken from its start time:
     * characters from index 11 on are assumed to be HH:mm:ss, matching the yyyy-MM-dd HH:mm:ss
     * parse below, so 14:35:10 becomes 14:00. Records are then grouped into rows under that label.
     * A null or empty input returns an empty list.
     */
    private List<RecordFileInfo> buildRecordFileItems(List<NET_RECORDFILE_INFO> recordFiles) {
        List<RecordFileInfo> fileInfos = new ArrayList<>();
        List<RecordFileInfo> recordFileInfos = new ArrayList<>();
        if (recordFiles != null && recordFiles.size() > 0) {
            for (int i = 0; i < recordFiles.size(); i++) {
                RecordFileInfo info = new RecordFileInfo();
                NET_RECORDFILE_INFO recordFile = recordFiles.get(i);
                String dateTime = recordFile.starttime.toString();
                dateTime = dateTime.substring(11, dateTime.length());
                String finalTime = dateTime.substring(0, dateTime.indexOf(":")) + ":00";
                info.setHandle_date(finalTime);
                info.setInfo(recordFiles.get(i));
                info.setThumbnail("");
                // Length is the end stamp minus the start stamp, in whatever unit
                // changeTimeStrToStamp returns.
                info.setFileLength(TimeUtils.changeTimeStrToStamp(recordFile.endtime.toString(), "yyyy-MM-dd HH:mm:ss") - TimeUtils.changeTimeStrToStamp(recordFile.starttime.toString(), "yyyy-MM-dd HH:mm:ss"));
                recordFileInfos.add(info);
            }
            // titleDate carries over between calls; callers set it to null before a full rebuild
            // so the first title shows its label.
            if (titleDate == null) {
                titleDate = recordFileInfos.get(0).handle_date;
                RecordFileInfo timeInfo = new RecordFileInfo();
                timeInfo.setTitle(true);
                timeInfo.setHandle_date(titleDate);
                timeInfo.setShowTitleDate(true);
                fileInfos.add(timeInfo);
            }

            for (int i = 0; i < recordFileInfos.size(); i++) {
                if (recordFileInfos.get(i).handle_date.equals(titleDate)) {
                    fileInfos.add(recordFileInfos.get(i));
                    // Worked example with titleGroupSize 3: [title, a, b] reaches size 3, so if
                    // the next record is in the same hour a repeated title without a shown label
                    // is added; each row is therefore a title cell followed by two records.
                    if (fileInfos.size() % titleGroupSize == 0) {
                        if (i < recordFileInfos.size() - 1 && recordFileInfos.get(i + 1).handle_date.equals(titleDate)) {
                            RecordFileInfo timeInfo = new RecordFileInfo();
                            timeInfo.setTitle(true);
                            timeInfo.setHandle_date(titleDate);
                            timeInfo.setShowTitleDate(false);
                            fileInfos.add(timeInfo);
                        }
                    }
                } else {
                    // On an hour change, empty cells pad the current row, e.g. [T14, a, b, T14',
                    // c] gets one empty cell to reach 6, and then T15 and the new record start the
                    // next row.
                    while (fileInfos.size() % titleGroupSize != 0) {
                        RecordFileInfo info = new RecordFileInfo();
                        info.setTitle(false);
                        info.setHandle_date(titleDate);
                        info.setEmeptyPath(true);
                        fileInfos.add(info);
                    }
                    titleDate = recordFileInfos.get(i).handle_date;
                    RecordFileInfo timeInfo = new RecordFileInfo();
                    timeInfo.setTitle(true);
                    timeInfo.setShowTitleDate(true);
                    timeInfo.setHandle_date(titleDate);
                    fileInfos.add(timeInfo);
                    fileInfos.add(recordFileInfos.get(i));
                }
            }
        }
        return fileInfos;
    }

    @Override
    public void searchRecords(Date datePick, PBRecordType recordType) {
        // Re-queries only when the day, compared as a formatted date string, or the type code
        // differs, so picking another time on the same day does nothing.
        if (!TimeUtils.Date2String(date, "yyy-MM-dd").equals(TimeUtils.Date2String(datePick, "yyy-MM-dd")) || this.recordType.getRecordType() != recordType.getRecordType()) {
            this.recordType = recordType;
            date = datePick;
            extandInfo = new PBExtandInfo(datePick, recordType);
            mView.get().showRecordRange(TimeUtils.Date2String(date, "yyy-MM-dd"), this.recordType.getRecordTypeStr(), this.recordType.getRecordType());
            mView.get().setSearchEnabled(!TimeUtils.isTodayOrAfter(TimeUtils.Date2Calendar(datePick)));
            cancelTasks();
            fetchDeviceRecord(date, true);
        }
    }

    @Override
    public List<NET_RECORDFILE_INFO> getRecordFiles() {
        return recordFiles;
    }

    public void cancelTasks() {
        synchronized (lock) {
            if (fetchTasks.containsKey(0)) {
                // Both cancel overloads are called, and the entry is removed, so the next fetch
                // stores its new task under key 0.
                fetchTasks.get(0).cancel(true);
                fetchTasks.get(0).cancel();
                fetchTasks.remove(Integer.valueOf(0));
            }

            if (searchHandlers.containsKey(0)) {
                LCBusinessHandler businessHandler = searchHandlers.get(0);
                if (businessHandler != null) {
                    businessHandler.cancle();
                    searchHandlers.remove(Integer.valueOf(0));
                }
            }
        }
    }

    @Override
    public void startSearch() {
        // Teardown: cancels every stored task and search under the lock, then releases VK handles
        // and the cached record list.
        synchronized (lock) {
            LogUtil.d(TAG, "uninit is enter");
            Iterator<Map.Entry<Integer, RecordFileQueryTask>> it = fetchTasks.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, RecordFileQueryTask> recordFileQueryRunnable = it.next();
                recordFileQueryRunnable.getValue().cancel(true);
                recordFileQueryRunnable.getValue().cancel();
            }
            fetchTasks.clear();

            Iterator<Map.Entry<Integer, LCBusinessHandler>> business = searchHandlers.entrySet().iterator();
            while (business.hasNext()) {
                Map.Entry<Integer, LCBusinessHandler> entry = business.next();
                entry.getValue().cancle();
            }
            searchHandlers.clear();
        }
        detachVkAsync();
        // Clears the cached list so a later entry into this screen does not show these records.
        WeakDataHolder.getInstance().clearData("playback_record_infos");
    }

    private void detachVkAsync() {
        // DetachVK is called with a 5000 ms timeout per handle, so the loop runs on its own thread
        // rather than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<Integer, Long> handles = new HashMap<>();
                synchronized (vkLock) {
                    // The map is cloned under vkLock and detached outside it, so the query
                    // callback's put is not blocked by slow detach calls; handles equal to 0 are
                    // skipped.
                    handles = CloneUtils.clone(attachHandles);
                }

                for (Map.Entry<Integer, Long> entry : handles.entrySet()) {
                    if (entry.getValue() != 0) {
                        INetSDK.DetachVK(entry.getValue(), 5000);
                    }
                }
                synchronized (vkLock) {
                    attachHandles.clear();
                }
            }
        }).start();
    }
}
