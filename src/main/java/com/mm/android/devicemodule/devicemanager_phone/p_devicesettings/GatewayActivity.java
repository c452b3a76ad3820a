/*
 * Lists the camera and USB entries a gateway device reports, grouped under count headers, and
 * opens a detail screen when an entry is tapped. onCreate reads the device and two capability
 * flags from the intent. When a device is present, it starts a GatewayScanTask that reports back
 * through onResult. onResult copies the entries into the shared gatewayInfos list, inserts header
 * rows with type -1 and refreshes the adapter, which reads that same list for every row. Tapping a
 * non-header row starts GatewayPartActivity with the entry's type, the device and its sn parsed as
 * a channel number.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.m.GatewayScanTask;

import java.util.LinkedList;
import java.util.List;

public class GatewayActivity extends BaseMvpActivity implements GatewayScanTask.GatewayCallback {

    private GatewayAdapter adapter;
    private ListView listView;
    private View emptyView;

    private boolean hasUsbCap;
    private boolean hasCameraCap;
    private Device device;

    /**
     * Shared backing list: onResult fills it and inserts headers into it in place, and
     * GatewayAdapter reads it directly, so any change only reaches the screen after
     * notifyDataSetChanged.
     */
    private List<GatewayInfo> gatewayInfos = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_manager_gateway);
        // initViews runs before the scan starts because onResult uses listView, emptyView and
        // adapter.
        initViews();
        hasUsbCap = getIntent().getBooleanExtra("usbCap", false);
        hasCameraCap = getIntent().getBooleanExtra("cameraCap", false);
        device = (Device) getIntent().getSerializableExtra("dev");
        // Without a "dev" extra no scan runs and no progress dialog appears, and neither the list
        // nor the empty view is toggled.
        if (device != null) {
            showProgressDialog(R.string.common_msg_wait,false);
            // The two localized labels and both capability flags go to the task, along with this
            // activity as its callback.
            GatewayScanTask task = new GatewayScanTask(device, getString(R.string.gateway_usb), getString(R.string.gateway_camera), hasUsbCap, hasCameraCap, this);
            task.execute();
        }
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {

    }

    private void initViews() {
        initTitleBar();
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GatewayInfo gatewayInfo = (GatewayInfo) parent.getItemAtPosition(position);
                // type -1 marks a group header row, which is not clickable
                if (gatewayInfo != null && gatewayInfo.getType()!=-1) {
                    Intent intent = new Intent(GatewayActivity.this, GatewayPartActivity.class);
                    intent.putExtra("type", gatewayInfo.getType());
                    intent.putExtra("dev", device);
                    // The entry's sn is parsed as an int and sent as "chn"; GatewayPartActivity
                    // reads it with a default of 0.
                    intent.putExtra("chn", Integer.parseInt(gatewayInfo.getSn()));
                    goToActivity(intent);
                }
            }
        });
        emptyView = findViewById(R.id.empty_layout);
    }

    private void initTitleBar() {
        TextView descTv  = (TextView) findViewById(R.id.title_center);
        descTv.setText(R.string.fun_gateway_info);
        ImageView backImg = (ImageView) findViewById(R.id.title_left_image);
        backImg.setVisibility(View.VISIBLE);
        backImg.setBackgroundResource(R.drawable.title_btn_back);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Inserts a header row with the item count before the first camera and the first USB entry.
    private void addGroupHeaders() {
        if (gatewayInfos == null || gatewayInfos.size() == 0) return;
        // Each counter and first-index pair tracks one type, 0 for camera and 1 for USB; an entry
        // of any other type is counted in neither and gets no header.
        int cameraCount = 0;
        int usbCount = 0;
        int cameraHeaderPos = -1;
        int usbHeaderPos = -1;
        for (int i = 0; i < gatewayInfos.size(); i++) {
            if (gatewayInfos.get(i).getType() == 0) {
                cameraCount++;
                if (cameraHeaderPos == -1) {
                    cameraHeaderPos = i;
                }
            }
            if (gatewayInfos.get(i).getType() == 1) {
                usbCount++;
                if (usbHeaderPos == -1) {
                    usbHeaderPos = i;
                }
            }
        }
        // The camera header goes in first, so the USB index shifts by one when a camera header was
        // inserted. Example: [cam, cam, usb] gives camera index 0 (count 2) and USB index 2 (count
        // 1); after inserting at 0, the USB header goes at 2+1=3, giving [header(2), cam, cam,
        // header(1), usb].
        if (cameraHeaderPos != -1) {
            gatewayInfos.add(cameraHeaderPos, new GatewayInfo(null, getString(R.string.gateway_camera) + "(" + cameraCount + ")", -1));
        }
        if (usbHeaderPos != -1) {
            gatewayInfos.add(usbHeaderPos + (cameraHeaderPos == -1 ? 0 : 1), new GatewayInfo(null, getString(R.string.gateway_usb) + "(" + usbCount + ")", -1));
        }
    }

    @Override
    public void onResult(int result, List<GatewayInfo> gatewayInfos) {
        hideProgressDialog();
        // A null or empty result shows the empty view instead; the backing list is only replaced
        // on a non-empty result.
        if(gatewayInfos!=null&&gatewayInfos.size()>0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Clearing before addAll means a repeated callback replaces the rows and their headers
            // rather than appending to them.
            this.gatewayInfos.clear();
            this.gatewayInfos.addAll(gatewayInfos);
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class GatewayAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GatewayAdapter() {
            inflater = LayoutInflater.from(GatewayActivity.this);
        }

        @Override
        public int getCount() {
            return gatewayInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return gatewayInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayViewHolder holder = null;
            // Rows are recycled across header and entry positions, so both branches below reset
            // the visibility, text size and margins that the other branch changes.
            if (convertView == null) {
                holder = new GatewayViewHolder();
                convertView = inflater.inflate(R.layout.device_module_device_gateway_item, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.arrowImage = (ImageView)convertView.findViewById(R.id.arrow_img);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }else {
                holder = (GatewayViewHolder)convertView.getTag();
            }
            GatewayInfo gatewayInfo = gatewayInfos.get(position);

            // Header rows hide the icon, arrow and divider and use 16sp text with dip2px(5)
            // margins; entry rows use 18sp with dip2px(15).
            if (gatewayInfo.getType() == -1) {
                holder.typeImage.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameView.setTextSize(16);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
                lp.topMargin=UIUtils.dip2px(GatewayActivity.this,5);
                lp.bottomMargin =UIUtils.dip2px(GatewayActivity.this,5);;
                holder.nameView.setLayoutParams(lp);
                holder.nameView.setText(gatewayInfo.getName());
            } else {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                // Type 0 gets the camera icon; every other non-header type gets the USB icon.
                int type = gatewayInfo.getType()==0?R.drawable.devicemanager_xvr_list_camera_n:R.drawable.devicemanager_xvr_list_usb_n;
                holder.typeImage.setImageResource(type);
                holder.nameView.setTextSize(18);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
                lp.topMargin=UIUtils.dip2px(GatewayActivity.this,15);
                lp.bottomMargin =UIUtils.dip2px(GatewayActivity.this,15);;
                holder.nameView.setLayoutParams(lp);
                holder.nameView.setText(gatewayInfo.getName());
            }
            return convertView;
        }
    }

    class GatewayViewHolder {
        ImageView typeImage;
        TextView nameView;
        ImageView arrowImage;
        View lineView;
    }
}
