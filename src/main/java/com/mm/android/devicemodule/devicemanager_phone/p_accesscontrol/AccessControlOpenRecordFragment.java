/*
 * Shows one day's door-opening records for a single device in a pull-to-refresh list, fetched page
 * by page through a RecordPresenter. The day and device arrive as fragment arguments. initData
 * turns the date into year, month and day and sends the first query from cursor 0. The presenter
 * answers through showRecords, which replaces the list, or appendRecords, which adds to it. Each
 * answer stores the returned cursor for the next pull-up, while pull-down resets it to 0; pull-up
 * itself is only enabled once records arrive.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessRecordContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.RecordPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.OpenRecordAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccessControlOpenRecordFragment<T extends AccessRecordContract.Presenter>
        extends BaseMvpFragment<T> implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,AccessRecordContract.View2 {

    private Device device;
    /**
     * month holds 1 to 12 because initData adds one to Calendar's zero-based month. All three
     * values are sent as both start and end of each query, so a query always covers one day.
     */
    private int year, month, day;
    private PullToRefreshListView pullRefreshListView;
    private OpenRecordAdapter adapter;
    private TextView errorTipView;
    private View nullMessageView;
    /**
     * Backing list handed to the adapter. It is created in initData, then replaced by showRecords
     * or extended by appendRecords.
     */
    private List<AccessControlOpenRecord> records;

    /**
     * Position returned by the presenter with each result. 0 means the start of the day, and
     * pull-up queries continue from it.
     */
    private long cursor;
    private final int pageSize = 10;

    /**
     * Both keys must match the ones read back in initData.
     */
    public static AccessControlOpenRecordFragment newInstance(Date date, Device mDevice) {
        AccessControlOpenRecordFragment accessControlOpenRecordFragment = new AccessControlOpenRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("open_record_time", date);
        bundle.putSerializable("open_record_device", mDevice);
        accessControlOpenRecordFragment.setArguments(bundle);
        return accessControlOpenRecordFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceIds.Layout.device_module_access_open_record, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {

        pullRefreshListView = ((PullToRefreshListView) view.findViewById(ResourceIds.Id.refresh_layout));
        pullRefreshListView.setOnRefreshListener(this);
        nullMessageView = view.findViewById(ResourceIds.Id.null_message_lv);
        errorTipView = (TextView) view.findViewById(ResourceIds.Id.error_tip_tv);
        setupListView();
        setRefreshMode();
    }

    @Override
    protected void initView(View view) {
    }

    private void setupListView() {
        ListView rListView = pullRefreshListView.getRefreshableView();
        rListView.setOnItemLongClickListener(this);
        // A zero (transparent) cache colour hint stops the list painting a solid colour behind
        // rows while scrolling.
        rListView.setCacheColorHint(0);
        adapter = new OpenRecordAdapter(records, getActivity());
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.setOnItemClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: a RecordPresenter is built whatever T is declared as.
        mPresenter = (T) new RecordPresenter<>(this);
    }

    @Override
    protected void initData() {

        device = (Device)getArguments().getSerializable("open_record_device");
        Date beginDate = (Date) getArguments().getSerializable("open_record_time");
        records = new ArrayList<>();
        LogUtil.d("AccessControlOpenRecordFragment", "initData beginDate:" + beginDate);
        // Without a date no query is sent and year, month and day stay 0.
        if (null == beginDate) {
            return;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(beginDate);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        LogUtil.d("AccessControlOpenRecordFragment", "initData mYear:" + year + "--mMonth:" +month + "--mDay:"+day);
        // First page: cursor 0 and a count of pageSize, i.e. 10.
        mPresenter.queryRecords(device,0,year,month,day,year,month,day,pageSize);
        triggerRefreshDelayed();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until the views are bound, so the redraw is skipped before then.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    protected void setRefreshMode() {

        // Pull-up stays off until records arrive; showRecords or the delayed refresh switches the
        // mode to BOTH.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    protected void prepareRefresh() {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

        prepareRefresh();
        reloadRecords();
    }

    protected void reloadRecords() {

        // When detached or hidden no query is sent, but the refresh is still completed so the
        // header stops spinning.
        if (getActivity() != null && isVisible()) {
            cursor = 0;
            // Reload restarts from cursor 0 and asks for everything already shown plus one page.
            // With 20 records loaded it requests 30, so the replaced list keeps its length.
            mPresenter.queryRecords(device,cursor,year,month,day,year,month,day,records.size() + pageSize);
        } else {
            finishRefresh();
        }
    }

    private void triggerRefreshDelayed() {

        finishRefresh();
        if (pullRefreshListView != null) {
            // 200 ms later the mode is set to start-only so setRefreshing(true) shows the
            // indicator at the top header. BOTH is then restored to allow pull-up paging.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    pullRefreshListView.setRefreshing(true);
                    pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        LogUtil.d("AccessControlOpenRecordFragment", "pullUpRefresh is enter");
        prepareRefresh();
        // Continues from the stored cursor, asking for the shown count plus one page: 10 shown
        // gives 20.
        mPresenter.queryRecords(device,cursor,year,month,day,year,month,day,records.size() + pageSize);
    }

    private void finishRefresh() {

        if (pullRefreshListView != null) {
            pullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void showRecords(List<AccessControlOpenRecord> openRecords, long mCursor) {
        // The cursor is stored even when the result is null or empty.
        this.cursor = mCursor;
        finishRefresh();
        if (openRecords != null){
            // A null or empty result only shows the empty view; records already in the adapter
            // stay as they are.
            if (openRecords.size() > 0) {
                setHasRecords(true);
                records.clear();
                records.addAll(openRecords);
                adapter.updateRecords(records);
                pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            }else {
                setHasRecords(false);
            }
        }else {
            setHasRecords(false);
        }
    }

    @Override
    public void appendRecords(List<AccessControlOpenRecord> openRecords, long mCursor) {
        this.cursor = mCursor;
        finishRefresh();
        // A null page updates only the cursor and the refresh state, not the empty view.
        if (openRecords != null){
            // The cursor passed in is stored above, so the next pull-up carries on from it.
            records.addAll(openRecords);
            adapter.updateRecords(records);
        }
    }

    @Override
    public void showCount(int count) {
        // The count is not read; any call shows the empty view.
        setHasRecords(false);
    }

    // Hides the empty-message view when there are records, shows it otherwise
    public void setHasRecords(boolean hasRecords) {

        if (hasRecords) {
            nullMessageView.setVisibility(View.GONE);
        } else {
            nullMessageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a cursor past the start is passed to the presenter's loadRecords when the view is
        // torn down.
        if (null != mPresenter && cursor > 0) {
            mPresenter.loadRecords(cursor);
        }
    }
}
