/*
 * Builds a list with a None row at the top, followed by one row per normal channel of each device
 * from DeviceManager, checks the row matching the incoming channel id, and finishes with a result
 * as soon as a row is tapped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the camera channel linked to an alarm zone among the channels of the local video devices.
 * The "channelID" extra (-1 for none) is shown checked. A pick returns RESULT_OK with
 * "channelID" and "channelName"; "None" returns RESULT_CANCELED, which clears the link.
 */
public class LinkDeviceListActivity extends BaseMvpActivity {
    private final List<Channel> channels = new ArrayList<>();
    private ListView listView;

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_link_device_list);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = findViewById(R.id.link_device_list);
    }

    @Override
    protected void initData() {
        int checkedId = getIntent().getIntExtra("channelID", -1);
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.link_device_none));
        // Stays on the None row when no listed channel has the incoming id; when several do, the
        // last one is checked.
        int checked = 0;
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
                // channels and names stay in step, with names one ahead because of the None row,
                // so list position p maps to channels.get(p - 1); the first channel is at position
                // 1 and index 0.
                channels.add(channel);
                names.add(device.getDeviceName() + " - " + channel.getName());
                if (channel.getId() == checkedId) {
                    checked = names.size() - 1;
                }
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    // The title back image finishes without setting a result, which Android also
                    // delivers as RESULT_CANCELED, so the caller gets the same code as for None.
                    setResult(RESULT_CANCELED);
                } else {
                    Channel channel = channels.get(position - 1);
                    Intent data = new Intent();
                    data.putExtra("channelID", channel.getId());
                    data.putExtra("channelName", channel.getName());
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        });
    }
}
