/*
 * Lists the locally stored devices and lets the user pick one, returning it to the calling screen
 * through setResult. A single devices list is shared by the adapter and the item-click handler.
 * Loading, filtering and resetting all clear and refill that list in place, then the list height
 * is recomputed from its rows. A search mode replaces the contents with devices matching the typed
 * text on each keystroke. Add buttons open the device-add screen; a result with request code 123
 * reloads the list and may return the added device. Two event-bus events close the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmDeviceAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccessDeviceListActivity extends BaseMvpActivity implements View.OnClickListener{


    /**
     * Id of the device the caller already has open, or -1 when the extra is missing. Picking that
     * device closes the screen without a result.
     */
    private int openDeviceId;
    private LinearLayout addParent;
    private View normalSearchView;
    private View searchView;
    private View searchCancelView;
    private View titleView;
    private ClearPasswordEditText searchEdit;
    private ListView listView;
    private AlarmDeviceAdapter deviceAdapter;

    /**
     * The click handler indexes this list by row position, so it must hold the same rows the
     * adapter shows.
     */
    private ArrayList<Device> devices = new ArrayList<Device>();



    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent baseEvent) {

        if (baseEvent instanceof DMSSCommonEvent) {
            String eventFlag = baseEvent.getCode() ;
            if (DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START.equalsIgnoreCase(eventFlag) || DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START.equalsIgnoreCase(eventFlag)) {
                finish();
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before content is set, so it precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(ResourceIds.Layout.device_moudle_alarm_device_channel_list);
        getWindow().setBackgroundDrawable(null);
        // listView is still null here, so the height step inside loadAllDevices returns early;
        // initViews sizes the list afterwards.
        loadAllDevices();
        initViews();
    }
    @Override
    protected void onResume() {
        // The search reset must come first: clearing the search text fires the text watcher, which
        // empties the list. Loading afterwards refills it.
        resetSearchUI();
        loadAllDevices();
        deviceAdapter.notifyDataSetChanged();
        super.onResume();
    }


    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        Intent inent = getIntent();
        openDeviceId = inent.getIntExtra("openDeviceId", -1);
    }

    /**
     * Refills the shared list without calling setDevices, so callers follow it with
     * notifyDataSetChanged.
     */
    private void loadAllDevices() {
        devices.clear();

        //获取本地的设备
        List<Device> allDevices = DeviceManager.instance().getAllDevice(4);
        if (allDevices != null) {
            for (Device device : allDevices) {
                devices.add(device);
            }
        }
        adjustListViewHeight(listView);
    }
    private void filterDevices(String string) {

        // An empty query yields an empty list, not the full one, so search mode starts blank.
        if ("".equals(string)) {
            resetDeviceList();
            return;
        }

        devices.clear();
        //获取本地的设备
        List<Device> deviceList = DeviceManager.instance().getDeviceByLike(string,4);
        //插入本地设备
        if (deviceList != null) {
            for (Device device : deviceList) {
                devices.add(device);
            }
        }

        deviceAdapter.setDevices(devices);
        adjustListViewHeight(listView);
    }
    private void resetDeviceList() {
        devices.clear();
        deviceAdapter.setDevices(devices);
        adjustListViewHeight(listView);
    }

    private void initViews() {

        titleView = findViewById(ResourceIds.Id.dev_tree_title);

        ImageView addChannel = (ImageView) findViewById(ResourceIds.Id.title_right_image);
        addChannel.setBackgroundResource(ResourceIds.Drawable2.title_add_btn);
        addChannel.setVisibility(View.VISIBLE);
        addChannel.setOnClickListener(this);


        final ImageView back=(ImageView) findViewById(ResourceIds.Id.title_left_image);
        back.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        back.setVisibility(View.INVISIBLE);
        findViewById(ResourceIds.Id.title_left_image).setVisibility(View.GONE);
        ((TextView) findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.common_dev_list);
        // The same back view was made invisible, then gone; this last call leaves it visible.
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                finish();
            }
        });


        addParent = (LinearLayout) findViewById(ResourceIds.Id.add_parent);
        addParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProviderFactory.getDeviceAddProvider().openTarget(AccessDeviceListActivity.this, 100);
            }
        });

        listView = (ListView) findViewById(ResourceIds.Id.wireless_box_device_list);
        deviceAdapter = new AlarmDeviceAdapter(this);
        deviceAdapter.setDevices(devices);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideSoftKeyBoard();
                // The tapped position indexes the shared devices list directly.
                Device device = devices.get(position);
                // Choosing the device already open just closes, leaving no result set, so the
                // caller gets RESULT_CANCELED.
                if (device != null && device.getId() == openDeviceId) {
                    finish();
                }else {
                    if (device != null) {
                        // The result carries the device and, under "gIds", its id.
                        Intent intent = new Intent();
                        intent.putExtra("device",device);
                        intent.putExtra("gIds",device.getId());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                }
            }
        });

        // The adapter is attached now, so rows can be measured for the height.
        adjustListViewHeight(listView);
        deviceAdapter.notifyDataSetChanged();
        normalSearchView = findViewById(ResourceIds.Id.device_search_normal);
        normalSearchView.setOnClickListener(this);

        searchView = findViewById(ResourceIds.Id.device_search_search);
        searchCancelView = findViewById(ResourceIds.Id.device_search_cancel);

        searchCancelView.setOnClickListener(this);
        searchEdit = ((ClearPasswordEditText) findViewById(ResourceIds.Id.device_search_search_edit));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke queries DeviceManager again, then redraws and resizes the list.
                filterDevices(s.toString());
                deviceAdapter.notifyDataSetChanged();
                adjustListViewHeight(listView);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }
    /**
     * 对Listview的高度进行重新加载
     *
     * @param listView 需要重新加载的listview
     */
    public void adjustListViewHeight(ListView listView) {
        if (listView == null)
        {
            return;
        }

        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
        {
            return;
        }
        // The list is sized to its rows plus the dividers between them. For example, three rows of
        // 50 px with 2 px dividers give 150 + 2 × 2 = 154.
        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);

            if (listItem != null) {
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0);

                totalHeight += listItem.getMeasuredHeight();
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight()
                * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    private void resetSearchUI() {
        // 重置搜索控件
        searchView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        // Clearing the text fires the watcher and empties the list, so callers reload afterwards.
        searchEdit.setText("");
        hideSoftKeyBoard();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 123 is handled. The list is reloaded, and a "box_id" other than -1
        // picks the device to return. The screen closes whether or not an id came back.
        if (requestCode == 123) {
            loadAllDevices();
            deviceAdapter.notifyDataSetChanged();
            if (data != null) {
                int deviceId = data.getIntExtra("box_id",-1);
                if (deviceId != -1) {
                    Device device = DeviceManager.instance().getDeviceByID(deviceId);
                    Intent intent = new Intent();
                    intent.putExtra("device",device);
                    setResult(RESULT_OK,intent);
                }
            }
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.Id.device_search_normal) {
            searchView.setVisibility(View.VISIBLE);
            normalSearchView.setVisibility(View.GONE);
            searchCancelView.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            showSoftKeyBoard();
            // Search mode opens with an empty list until text is typed.
            filterDevices("");
            titleView.setVisibility(View.GONE);
        } else if (v.getId() == ResourceIds.Id.device_search_cancel) {
            searchView.setVisibility(View.GONE);
            normalSearchView.setVisibility(View.VISIBLE);
            searchCancelView.setVisibility(View.GONE);
            // Clearing the text empties the list through the watcher, so the full list is reloaded
            // below.
            searchEdit.setText("");
            hideProgressDialog();
            loadAllDevices();
            deviceAdapter.notifyDataSetChanged();
            titleView.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourceIds.Id.add_parent) {
            // The add row and the title's add image both open the device-add screen with request
            // code 100.
            ProviderFactory.getDeviceAddProvider().openTarget(AccessDeviceListActivity.this, 100);
        } else if (v.getId() == ResourceIds.Id.title_right_image) {
            ProviderFactory.getDeviceAddProvider().openTarget(AccessDeviceListActivity.this, 100);
        }

    }

}
