package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessControlContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceAccessPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.OpenRecordAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The access-control tab: the chosen access device (the last one used, or the first one
 * stored), a button that opens its door, the door state it reports, its recent unlock records by
 * day (load more opens the records page on the last day listed) and the way to its unlock records.
 * Tapping the device picks another one in AccessDeviceListActivity.
 */
public class AccessControlFragment<T extends AccessControlContract.Presenter> extends BaseMvpFragment<T>
        implements AccessControlContract.View2, View.OnClickListener {
    private static final int REQUEST_DEVICE = 100;
    /** The door states a controller reports (emState 0, 1, 2). */
    private static final int[] DOOR_STATES = {R.string.access_door_normal, R.string.access_door_always_closed,
            R.string.access_door_always_open};

    private TextView deviceNameText;
    private View emptyView;
    private View openDoorButton;
    private TextView statusText;
    private View recordsView;
    private OpenRecordAdapter adapter;
    private List<AccessControlOpenRecord> records;
    private Device device;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_module_access_control, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceAccessPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        deviceNameText = view.findViewById(R.id.access_device_name);
        emptyView = view.findViewById(R.id.access_empty);
        openDoorButton = view.findViewById(R.id.access_open_door);
        statusText = view.findViewById(R.id.access_status);
        recordsView = view.findViewById(R.id.access_open_records);
        deviceNameText.setOnClickListener(this);
        openDoorButton.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        adapter = new OpenRecordAdapter(records, getActivity());
        adapter.setLoadMoreListener(() -> openRecords(dayOf(records.get(records.size() - 2))));
        ((ListView) view.findViewById(R.id.access_recent_records)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments() == null ? new Bundle() : getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEVICE && resultCode == Activity.RESULT_OK && data != null
                && data.getSerializableExtra("device") != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", data.getSerializableExtra("device"));
            mPresenter.dispatchBundleData(bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.access_device_name) {
            Intent intent = new Intent(getActivity(), AccessDeviceListActivity.class);
            intent.putExtra("openDeviceId", device == null ? -1 : device.getId());
            startActivityForResult(intent, REQUEST_DEVICE);
        } else if (id == R.id.access_open_door && device != null) {
            // the presenter's selectDevice sends the device the open command (ControlDevice ACCESS_OPEN)
            mPresenter.selectDevice(device);
        } else if (id == R.id.access_open_records && device != null) {
            openRecords(new Date());
        }
    }

    private void openRecords(Date day) {
        Intent intent = new Intent(getActivity(), AccessControlOpenRecordActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("open_record_time", day);
        startActivity(intent);
    }

    /** The day of a record of the last days, from its "MM/dd" (a December day seen in January is last year's). */
    private static Date dayOf(AccessControlOpenRecord record) {
        String[] monthDay = record.recordType.split("/");
        int month = Integer.parseInt(monthDay[0]) - 1;
        Calendar day = Calendar.getInstance();
        day.set(day.get(Calendar.YEAR) - (month > day.get(Calendar.MONTH) ? 1 : 0), month, Integer.parseInt(monthDay[1]));
        return day.getTime();
    }

    @Override
    public void showDevice(Device device) {
        this.device = device;
        deviceNameText.setText(device.getDeviceName());
        emptyView.setVisibility(View.GONE);
        openDoorButton.setVisibility(View.VISIBLE);
        recordsView.setVisibility(View.VISIBLE);
        // the door state (showOpenResult) and the records of the last days (showRecords)
        mPresenter.setLockState(device, false);
        mPresenter.openDoor(device, 10, false);
    }

    /** No access device is stored. */
    @Override
    public void showLoading() {
        device = null;
        deviceNameText.setText(R.string.access_choose_device);
        emptyView.setVisibility(View.VISIBLE);
        openDoorButton.setVisibility(View.GONE);
        recordsView.setVisibility(View.GONE);
    }

    /** The records of the last days, newest first, each day's first under its day; a load-more row ends them. */
    @Override
    public void showRecords(List<AccessControlOpenRecord> records) {
        this.records = records == null ? new ArrayList<>() : records;
        if (!this.records.isEmpty()) {
            this.records.add(new AccessControlOpenRecord(1));
        }
        adapter.updateRecords(this.records);
    }

    /** The door state could not be read (count: the device's error). */
    @Override
    public void showCount(int count) {
        statusText.setText(R.string.access_failed);
    }

    /** enabled is true while a door request is pending; the button waits for its reply. */
    @Override
    public void setEnabled(boolean enabled) {
        openDoorButton.setEnabled(!enabled);
    }

    /** The answer to an open command: true once the device has opened its door (a refusal is toasted by the presenter). */
    @Override
    public void setRefreshing(boolean opened) {
        if (opened) {
            showToastInfo(R.string.open_access_success);
        }
    }

    /** Hides the device choice when the tab is shown for one device only. */
    @Override
    public void setVisible(boolean visible) {
        deviceNameText.setEnabled(visible);
    }

    @Override
    public void showError(int resId) {
        if (resId > 0) {
            showToastInfo(resId);
        } else {
            showToastInfo(R.string.access_failed);
        }
    }

    /** The door state the device reports (other states leave the text as it is). */
    @Override
    public void showOpenResult(Device device, int state, int unlockHoldInterval) {
        hideProgressDialog();
        if (state >= 0 && state < DOOR_STATES.length) {
            statusText.setText(DOOR_STATES[state]);
        }
    }
}
