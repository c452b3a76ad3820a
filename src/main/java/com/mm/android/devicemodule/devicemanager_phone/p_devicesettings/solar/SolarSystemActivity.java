/*
 * Shows a device's solar-system items in a pull-to-refresh list. The presenter loads the items and
 * returns them through showList, which either fills the adapter or shows the empty layout. Tapping
 * an online item opens SolarSystemDetailActivity with request code 209. When that screen returns
 * result 212 with an id and a new name, the matching rows are renamed in place and the list is
 * refreshed.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceDetailContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SolarDevicePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.SolarSystemAdapter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class SolarSystemActivity<T extends DeviceDetailContract.Presenter> extends BaseMvpActivity<T>
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, DeviceDetailContract.View2 {

    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout emptyLayout;

    private List<SolarSystemItem> items;
    private SolarSystemAdapter adapter;

    /**
     * Acts only on result 212 for request 209, the code used when opening the detail screen; every
     * other pair is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case 212:
                switch (requestCode) {
                    case 209:
                        String solarId = data.getStringExtra("solar_id");
                        String name = data.getStringExtra("new_solar_name");
                        // Renames only when both extras are present, so a missing id or name
                        // leaves the list unchanged.
                        if (solarId != null && name != null) {
                            renameSolarItem(solarId, name);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void renameSolarItem(String solarId, String newName) {
        // Does not stop at the first match: every item whose id equals solarId gets the new name.
        ListIterator<SolarSystemItem>  iterator = items.listIterator();
        for (;iterator.hasNext(); ) {
            SolarSystemItem item = iterator.next();
            if (item.getId().equals(solarId)) {
                item.setName(newName);
                iterator.set(item);
            }
        }

        // The adapter gets the same list again and is notified, so the visible row shows the new
        // name.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_solar_system_list);
    }

    @Override
    protected void initView() {
        initTitleBar();

        initRefreshLayout();

        initListView();
    }

    @Override
    protected void initPresenter() {
        // The unchecked cast to T holds only while T is a supertype of SolarDevicePresenter.
        mPresenter = (T)new SolarDevicePresenter(this);
    }

    private void initTitleBar() {
        ImageView leftImage = (ImageView) this.findViewById(ResourceIds.Id.title_left_image);
        leftImage.setBackgroundResource(ResourceIds.Drawable2.title_btn_back);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        titleView = (TextView) this.findViewById(ResourceIds.Id.title_center);
        titleView.setText(ResourceIds.DeviceModuleStrings.solar_list_title);
    }

    private void initRefreshLayout() {
        refreshLayout = (SwipeRefreshLayout) findViewById(ResourceIds.Id.solar_list_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light);
        refreshLayout.setEnabled(true);
    }

    private void initListView() {
        listView = (ListView) findViewById(ResourceIds.Id.solar_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Records the tapped row's position on the item before it is passed to the detail
                // screen.
                SolarSystemItem itemClick = (SolarSystemItem) parent.getItemAtPosition(position);
                if (itemClick == null) {
                    return;
                }
                itemClick.setPos(position);

                // Offline items show a toast and never open the detail screen.
                if (itemClick.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
                    showToastInfo(ResourceIds.DeviceModuleStrings.solar_controller_offline);
                    return;
                }

                Intent intent = new Intent();
                itemClick.setmDevice(mPresenter.getDevice());

                // Copies every current row's name into the tapped item, including its own name,
                // before it travels in the intent.
                for (int i = 0; i < items.size(); i++) {
                    itemClick.addItemName(items.get(i).getName());
                }
                intent.putExtra("solar_item", itemClick);
                intent.setClass(SolarSystemActivity.this, SolarSystemDetailActivity.class);

                // Request code 209 is the one onActivityResult checks for the rename result.
                goToActivityForResult(intent, 209);
            }
        });
        emptyLayout = (LinearLayout)findViewById(ResourceIds.Id.solar_list_empty_list);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // Relies on initView having run first, because listView and refreshLayout are assigned
        // there. The spinner is shown before loading starts and showList turns it off.
        items = new ArrayList<>();
        adapter = new SolarSystemAdapter(this, ResourceIds.Layout.device_module_solar_row_item, items);
        listView.setAdapter(adapter);
        refreshLayout.setRefreshing(true);
        // Hands the launch intent to the presenter before the first load.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.load();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceIds.Id.title_left_image) {
            this.finish();
        }
    }

    @Override
    public void onRefresh() {
        // Hides the empty view while reloading; showList shows it again if the load returns no
        // list.
        emptyLayout.setVisibility(View.GONE);
        mPresenter.load();
    }


    @Override
    public void showList(List list, int error) {
        // Ends both the swipe spinner and any progress dialog, whether or not the load succeeded.
        refreshLayout.setRefreshing(false);
        this.hideProgressDialog();
        if (null == list) {
            // Two specific error codes pick their own toast; any other code shows the empty view
            // with no message.
            if (error == 3149813) {
                showToastInfo(ResourceIds.DeviceModuleStrings.common_connect_failed);
            } else if (error == 3149812){
                showToastInfo(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast);
            }
            listView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            // Replaces the list reference, so later renames and item clicks work on the newly
            // loaded items.
            items = list;
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            listView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
