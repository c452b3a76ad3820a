package com.mm.android.phone.storage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.base.adapter.PlaybackRecordAdapter;
import com.mm.android.base.callback.CalendarInfo;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.AdapterRecordDataInfo;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Record list of one device channel for one day: a date bar (previous day, date, next day), a
 * pull-to-refresh list and an edit bar (share, download, delete). A subclass gives the content
 * view, the adapter and the record and event type; this class reads the device from the arguments
 * ("DEVICE_SNCODE", "CHANNEL_INDEX"), asks the record provider for the records of the chosen day
 * and fills the adapter. Pulling up asks for the next page of the same day.
 */
public abstract class BaseRecordQueryFragment extends BaseFragment implements View.OnClickListener {
    private static final int SEARCH_FAILED = 2;
    private static final int SEARCH_RESULT = 3;
    private static final int DOWNLOAD_DONE = 1;

    protected String deviceSn;
    protected int channelNum;
    protected RecordInfo.RecordEventType eventType;
    protected RecordInfo.RecordType recordType;
    protected PlaybackRecordAdapter adapter;
    protected PullToRefreshListView refreshGridView;
    protected View shareLayout;
    protected View downloadLayout;
    protected View deleteLayout;
    protected View bottomBarLayout;
    protected View dateSelectLayout;

    private TextView dateText;
    private final Calendar calendar = Calendar.getInstance();
    private RecReqParams searchParams;

    private final Handler searchHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            hideProgressDialog();
            refreshGridView.onRefreshComplete();
            if (msg.what == SEARCH_RESULT) {
                List<RecordInfo> records = (List<RecordInfo>) msg.obj;
                if (records != null && !records.isEmpty()) {
                    adapter.addRecords(records, dataType());
                    setLoadMoreEnabled(true);
                } else {
                    setLoadMoreEnabled(false);
                    if (adapter.isAllEmpty()) {
                        toast(R.string.pb_no_record);
                    }
                }
            } else if (msg.what == SEARCH_FAILED) {
                toast(R.string.common_msg_get_cfg_failed, msg.arg1);
            } else if (msg.what == DOWNLOAD_DONE) {
                setEditMode(false);
            }
        }
    };

    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    public abstract PlaybackRecordAdapter createAdapter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container);
        refreshGridView = (PullToRefreshListView) contentView.findViewById(R.id.record_refresh_list);
        shareLayout = contentView.findViewById(R.id.ll_video_record_social_share);
        downloadLayout = contentView.findViewById(R.id.ll_video_record_down_load);
        deleteLayout = contentView.findViewById(R.id.ll_video_record_delete);
        bottomBarLayout = contentView.findViewById(R.id.ll_video_record_bottom_bar);
        dateSelectLayout = contentView.findViewById(R.id.rll_date_select_title);
        dateText = (TextView) contentView.findViewById(R.id.tv_choose_date);
        for (int id : new int[]{R.id.ll_video_record_social_share, R.id.ll_video_record_down_load,
                R.id.ll_video_record_delete, R.id.rll_date_select_title, R.id.tv_choose_date,
                R.id.tv_last_day, R.id.tv_next_day}) {
            contentView.findViewById(id).setOnClickListener(this);
        }

        adapter = createAdapter();
        ListView listView = refreshGridView.getRefreshableView();
        listView.setAdapter(adapter);
        refreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                changeDate(calendar);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                search();
            }
        });
        onSwipeRight(false);
        changeDate(calendar);
        return contentView;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        searchHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCalendarEvent(CalendarInfo calendarInfo) {
        handleEventOnUI(calendarInfo);
    }

    /** A date picked in a calendar; the subclass decides whether it applies to this list. */
    public void handleEventOnUI(CalendarInfo calendarInfo) {
    }

    protected void readArguments() {
        Bundle arguments = getArguments();
        // the keys the channel rows of cloud storage send (ChannelInfoAdapter), the channel as text
        if (arguments != null) {
            deviceSn = arguments.getString("DEVICE_SNCODE");
            channelNum = Integer.parseInt(arguments.getString("CHANNEL_INDEX", "0"));
        }
    }

    /** Shows the records of the given day from the start: the list is cleared and page one asked for. */
    public void changeDate(Calendar day) {
        if (day != calendar) {
            calendar.setTimeInMillis(day.getTimeInMillis());
        }
        if (dateText != null) {
            dateText.setText(TimeUtils.Date2String(calendar.getTime(), "yyyy-MM-dd"));
        }
        if (adapter == null) {
            return;
        }
        adapter.clear();
        Calendar begin = (Calendar) calendar.clone();
        begin.set(Calendar.HOUR_OF_DAY, 0);
        begin.set(Calendar.MINUTE, 0);
        begin.set(Calendar.SECOND, 0);
        begin.set(Calendar.MILLISECOND, 0);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.DATE, 1);
        searchParams = new RecReqParams();
        searchParams.setDeviceSn(deviceSn);
        searchParams.setChannelNum(channelNum);
        searchParams.setStartTime(begin.getTimeInMillis());
        searchParams.setEndTime(end.getTimeInMillis() - 1000);
        searchParams.setRecordEventType(eventType == null ? "" : eventType.getDescription());
        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait);
        search();
    }

    /**
     * Asks for the next page: public-cloud records from the cloud's record list (the record
     * provider's downloadRecord queries them), the others through searchRecords.
     */
    private void search() {
        if (isPublicMode()) {
            ProviderFactory.getRecordProvider().downloadRecord(searchParams, searchHandler);
        } else {
            ProviderFactory.getRecordProvider().searchRecords(searchParams, searchHandler);
        }
    }

    public boolean isSameDay(Calendar day) {
        return day.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public boolean isPublicMode() {
        return recordType == RecordInfo.RecordType.PublicCloud;
    }

    public void setEditMode(boolean editMode) {
        if (adapter != null) {
            adapter.setEditMode(editMode);
        }
        onSwipeRight(editMode);
    }

    /** Called when the list is swiped open (edit requested). */
    public void onSwipeOpen(boolean edit) {
    }

    /** Called when the edit mode changes; the subclass switches its bars. */
    public void onSwipeRight(boolean editMode) {
    }

    /** Turns pulling up for the next page on or off. */
    protected void setLoadMoreEnabled(boolean enabled) {
        refreshGridView.setMode(enabled ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /** Downloads the selected records into the app's record folder. */
    public void downloadSelectedRecords() {
        ArrayList<RecordInfo> selected = adapter.getSelectedRecords();
        if (selected.isEmpty()) {
            return;
        }
        String dstPath = SDCardUtil.getAppSDCardPath() + "/snapshot/mp4/";
        ProviderFactory.getRecordProvider().downloadRecords(selected, dstPath, deviceSn, eventType, searchHandler);
    }

    /**
     * Opens the channel's record calendar (days with records marked) over the list; the day
     * picked there is shown with changeDate.
     */
    public void showCalendar() {
        Bundle args = new Bundle();
        args.putString("DEVICE_SNCODE", deviceSn);
        args.putString("CHANNEL_INDEX", String.valueOf(channelNum));
        args.putSerializable("TYPE", eventType);
        args.putSerializable("calendar", (Calendar) calendar.clone());
        RecordCalendarFragment picker = RecordCalendarFragment.newInstance(args);
        picker.setDateSelectListener(new RecordCalendarFragment.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar date) {
                if (!isSameDay(date)) {
                    changeDate(date);
                }
            }
        });
        getFragmentManager().beginTransaction().add(((View) getView().getParent()).getId(), picker)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    public void exitPage() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private AdapterRecordDataInfo.AdapterRecordDataType dataType() {
        if (recordType == RecordInfo.RecordType.PublicCloud) {
            return AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord;
        } else if (recordType == RecordInfo.RecordType.PrivateCloud) {
            return AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord;
        }
        return AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord;
    }
}
