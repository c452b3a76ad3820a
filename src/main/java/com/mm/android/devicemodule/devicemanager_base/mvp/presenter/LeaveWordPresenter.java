/*
 * Fetches a device's leave-word records and their recording files from a model and turns them into
 * a date-grouped, page-aligned list for the view. dispatchIntentData must run first, because every
 * query uses the deviceId it reads. setRefreshing starts a fresh query that ends today and
 * replaces the stored words and files. loadWords appends the next batch using a find handle, and
 * deleteWord asks the model to close a query by its handle. After each batch a
 * DownloadLeaveWordTask is started with that batch's repliers, and the whole stored list is
 * regrouped, so the view always receives every word fetched so far.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.LeaveWordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.LeaveWordModelImpl;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.DownloadLeaveWordTask;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeaveWordPresenter<T extends LeaveWordContract.View2, F extends LeaveWordModel> extends BasePresenter<T> implements LeaveWordContract.Presenter {

    protected F model;

    /**
     * Rows per page used by groupByDate; it becomes 7 when the local data provider reports a pad.
     */
    private int pageSize = 3;
    /**
     * Day of the group being built; reset to null before each regrouping so the result opens with
     * a header.
     */
    private String lastDate;
    private int deviceId;
    private int channelId;

    /**
     * All words fetched so far; setRefreshing replaces it and loadWords appends to it.
     */
    private ArrayList<LeaveWordInfo> leaveWords = new ArrayList<>();
    private List<NET_RECORDFILE_INFO> recordFiles;

    public LeaveWordPresenter(T view) {
        super(view);
        this.model = (F) new LeaveWordModelImpl();
        if(ProviderFactory.getDMSSLocalDataProvider().isPad()){
            pageSize = 7;
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if(data!=null){
            // A missing extra gives deviceId -1 and channelId 0.
            deviceId = data.getIntExtra("deviceId", -1);
            channelId = data.getIntExtra("channelId",0);
            LogUtil.d("LeaveWord","deviceId:"+deviceId);
        }
    }

    @Override
    public Bundle getArguments() {
        Bundle args = new Bundle();
        args.putInt("channelId",channelId);
        // The record files are passed through WeakDataHolder under this key rather than in the
        // Bundle, so the receiving screen must read them from there.
        WeakDataHolder.getInstance().saveData("PLAYBACK_RECORD_INFOS_PLAY" , recordFiles);
        return args;
    }

    @Override
    public void setRefreshing(boolean isRefresh) {
        if(isRefresh){
            mView.get().showProgressDialog(ResourceIds.DeviceModuleStrings.common_msg_wait,false);
        }

        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                // A reply that arrives after the view is gone is dropped, so neither the dialog
                // nor the list is touched.
                if (null == mView || null == mView.get() || !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // The stored lists are replaced, not merged, because this reply starts a
                        // new query.
                        leaveWords = data.getParcelableArrayList("leaveWordInfos");
                        recordFiles = (List<NET_RECORDFILE_INFO>) data.getSerializable("recordfile_infos");
                        if (leaveWords != null && leaveWords.size() > 0) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < leaveWords.size(); i++) {
                                list.add(leaveWords.get(i).getReplier());
                            }
                            new DownloadLeaveWordTask(deviceId, list).execute();
                        }

                        // The find handle is passed to the view with the list; loadWords and
                        // deleteWord both take such a handle.
                        long findHandle = data.getLong("findHandle");
                        lastDate = null;
                        ArrayList<LeaveWordInfo> realList = groupByDate(leaveWords);
                        mView.get().showWords(realList, findHandle);
                    } else {
                        mView.get().showCount(0);
                    }
                } else if (msg.obj instanceof Integer) {
                    mView.get().showCount((Integer) msg.obj);
                } else {
                    mView.get().showCount(0);
                }
            }
        };

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("LeaveWord", "getLeaveWordRecords endYear:" + year + "--endMonth:" + month + "--endDay:" + day);
        // Calendar months are zero-based, hence the +1 above; the search runs from the fixed start
        // values up to today.
        model.findRecordFiles(1970, 1, 1, year, month, day, deviceId, handler);
    }

    @Override
    public void loadWords(long playBackHandle) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                LogUtil.d("LeaveWord", "getLeaveWordRecords is enter :" + msg.what);
                if (null == mView || null == mView.get() || !mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideProgressDialog();
                if (msg.what == 1) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        ArrayList<LeaveWordInfo> tmp = data.getParcelableArrayList("leaveWordInfos");
                        if(tmp!=null && leaveWords!=null){
                            leaveWords.addAll(tmp);
                        }
                        List<NET_RECORDFILE_INFO> useless = (List<NET_RECORDFILE_INFO>) data.getSerializable("recordfile_infos");
                        recordFiles.addAll(useless);
                        if (tmp != null && tmp.size() > 0) {
                            ArrayList<String> list = new ArrayList<String>();
                            for (int i = 0; i < tmp.size(); i++) {
                                list.add(tmp.get(i).getReplier());
                            }
                            new DownloadLeaveWordTask(deviceId, list).execute();
                        }

                        long findHandle = data.getLong("findHandle");
                        lastDate = null;
                        // The whole accumulated list is regrouped, not just the new batch, and
                        // handed to appendWords.
                        ArrayList<LeaveWordInfo> realList = groupByDate(leaveWords);
                        mView.get().appendWords(realList, findHandle);
                    }
                }
            }
        };
        model.getLeaveWordRecords(deviceId, handler, playBackHandle);
    }

    // Groups words by day: a header entry starts each day, and a day's entries are padded with hidden ones to a multiple of pageSize.
    private ArrayList<LeaveWordInfo> groupByDate(ArrayList<LeaveWordInfo> src) {

        ArrayList<LeaveWordInfo> desc = new ArrayList<LeaveWordInfo>();

        if (src == null || src.size() == 0) {
            return desc;
        }

        // The title is the first 10 characters of the content, so every content must be at least
        // that long; groups split wherever this title changes.
        for (int i = 0; i < src.size(); i++) {
            String date = src.get(i).getContent().substring(0, 10);
            src.get(i).setTitle(date);
        }


        // Both callers reset lastDate first, so the first item's day always gets an opening header
        // that is checked and replied.
        if (lastDate == null) {
            lastDate = src.get(0).title;
            LeaveWordInfo yearMonth = new LeaveWordInfo();
            yearMonth.setChecked(true);
            yearMonth.setTitle(lastDate);
            yearMonth.setReplied(true);
            desc.add(yearMonth);
        }

        for (int i = 0; i < src.size(); i++) {
            if (src.get(i).title.equals(lastDate)) {
                desc.add(src.get(i));
                // When a page fills and the next item is on the same day, a continuation header
                // with replied false starts the next page.
                if (desc.size() % pageSize == 0 && i < src.size() - 1 && src.get(i + 1).title.equals(lastDate)) {
                    LeaveWordInfo yearMonth = new LeaveWordInfo();
                    yearMonth.setChecked(true);
                    yearMonth.setTitle(lastDate);
                    yearMonth.setReplied(false);
                    desc.add(yearMonth);
                }
            } else {
                // Example with pageSize 3 and words A, B, C on one day, then D on the next:
                // header, A and B fill a page; then come a continuation header and C; one hidden
                // entry brings the size to 6; then the new day's header and D follow. The last day
                // is not padded.
                while (desc.size() % pageSize != 0) {
                    LeaveWordInfo leaveWord = new LeaveWordInfo();
                    leaveWord.setChecked(false);
                    leaveWord.setTitle(lastDate);
                    leaveWord.setHidden(true);
                    desc.add(leaveWord);
                }

                lastDate = src.get(i).title;
                LeaveWordInfo yearMonth = new LeaveWordInfo();
                yearMonth.setChecked(true);
                yearMonth.setReplied(true);
                yearMonth.setTitle(lastDate);
                desc.add(yearMonth);
                desc.add(src.get(i));
            }

        }
        return desc;
    }

    @Override
    public void deleteWord(long playBackHandle) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
            }
        };
        // The reply is ignored; only the close request is sent.
        model.closeFindRecord(playBackHandle, handler);
    }

    @Override
    public List<LeaveWordInfo> getWords() {
        // Returns the stored list itself, not a copy.
        return leaveWords;
    }
}
