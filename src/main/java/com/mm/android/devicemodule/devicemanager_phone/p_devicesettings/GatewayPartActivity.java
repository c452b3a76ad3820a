/*
 * Shows the parts attached to one gateway entry, grouped by part type, with a count header per
 * group and an online marker per part. onCreate reads "type", "dev" and "chn" from the intent.
 * When a device is present, it starts a GatewayPartTask that reports through onResult. onResult
 * copies the parts into the shared partInfos list, sorts them by type, inserts header rows with
 * type -1 and refreshes the adapter, which reads that list directly. Sorting must come before
 * header insertion, since the header positions assume each type's parts are contiguous and in
 * ascending type order.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayPartInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.buss.cctv.m.GatewayPartTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class GatewayPartActivity extends BaseMvpActivity implements GatewayPartTask.PartCallback {

    private GatewayPartAdapter adapter;
    private ListView listView;
    private View emptyView;

    private Device device;
    private int channel;
    /**
     * Stays -1 when the intent carries no "type" extra, and that value is passed on to the task as
     * is.
     */
    private int type = -1;

    /**
     * Backing list shared by onResult and GatewayPartAdapter; headers are inserted into it in
     * place.
     */
    private List<GatewayPartInfo> partInfos = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_module_device_manager_gateway);
        initViews();
        type = getIntent().getIntExtra("type", -1);
        device = (Device) getIntent().getSerializableExtra("dev");
        // Channel defaults to 0 when the caller sent no "chn" extra.
        channel = getIntent().getIntExtra("chn", 0);
        // With no device the task never starts, so no progress dialog is shown and onResult is
        // never called.
        if (device != null) {
            LogUtil.d("jdoe", "GatewayPartActivity type:" + type + "--device:" + device.getIp() + "--chn:" + channel);
            showProgressDialog(R.string.common_msg_wait,false);
            GatewayPartTask task = new GatewayPartTask(device, type, channel, this);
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
        emptyView = findViewById(R.id.empty_layout);
        listView = (ListView) findViewById(R.id.gateway_listview);
        listView.setDividerHeight(0);
        adapter = new GatewayPartAdapter();
        listView.setAdapter(adapter);
    }

    private void initTitleBar() {
        TextView descTv  = (TextView) findViewById(R.id.title_center);
        descTv.setText(R.string.fun_gateway_part_info);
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

    /**
     * Raw Comparator ordering parts by ascending type; for example, types [4, 0, 1] sort to [0, 1,
     * 4].
     */
    class TypeComparator implements Comparator{
        @Override
        public int compare(Object lhs, Object rhs) {

            return compareByType((GatewayPartInfo)lhs,(GatewayPartInfo)rhs);
        }

        public int compareByType(GatewayPartInfo a, GatewayPartInfo b){
            return a.getType()-b.getType();
        }
    }

    private void sortParts() {
        if(partInfos==null||partInfos.size()==0) return;
        // Collections.sort is stable, so parts of the same type keep the order the task returned
        // them in.
        Collections.sort(partInfos,new TypeComparator());
    }

    // Inserts a header row (type -1) with the item count before the first part of each type; the list must be sorted by type.
    private void addGroupHeaders() {
        if (partInfos == null || partInfos.size() == 0) return;
        int infraredCount = 0;
        int infraredHeaderPos = -1;
        int doorLockCount = 0;
        int doorLockHeaderPos = -1;
        int smokingCount = 0;
        int smokingHeaderPos = -1;
        int waterCount = 0;
        int waterHeaderPos = -1;
        int curtainCount = 0;
        int curtainHeaderPos = -1;
        int alarmCount = 0;
        int alarmHeaderPos = -1;
        int urgencyButtonCount = 0;
        int urgencyHeaderPos = -1;

        // A single pass records, for each type 0 to 6, how many parts there are and the index of
        // the first one; parts of any other type are skipped and get no header.
        for (int i = 0; i < partInfos.size(); i++) {
            if (partInfos.get(i).getType() == 0) {
                infraredCount++;
                if (infraredHeaderPos == -1) {
                    infraredHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 1){
                doorLockCount++;
                if (doorLockHeaderPos == -1) {
                    doorLockHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 2){
                curtainCount++;
                if (curtainHeaderPos == -1) {
                    curtainHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 3){
                alarmCount++;
                if (alarmHeaderPos == -1) {
                    alarmHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 4){
                waterCount++;
                if (waterHeaderPos == -1) {
                    waterHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 5){
                smokingCount++;
                if (smokingHeaderPos == -1) {
                    smokingHeaderPos = i;
                }
            }else if (partInfos.get(i).getType() == 6){
                urgencyButtonCount++;
                if (urgencyHeaderPos == -1) {
                    urgencyHeaderPos = i;
                }
            }
        }
        // Headers are inserted in ascending type order, and each index is shifted by one for every
        // earlier-type header already inserted, since those push later rows down. Example: sorted
        // types [0, 0, 1, 4] give first indexes 0, 2 and 3; infrared goes at 0, door lock at 2+1=3
        // and water at 3+1+1=5, giving [H(2), 0, 0, H(1), 1, H(1), 4].
        if (infraredHeaderPos != -1) {
            partInfos.add(infraredHeaderPos, new GatewayPartInfo(null, getString(R.string.gateway_part_infrared) + "(" + infraredCount + ")", -1,-1));
        }
        if (doorLockHeaderPos != -1) {
            partInfos.add(doorLockHeaderPos + (infraredHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.gateway_part_door_lock) + "(" + doorLockCount + ")", -1,-1));
        }
        if (curtainHeaderPos != -1) {
            partInfos.add(curtainHeaderPos + (infraredHeaderPos == -1 ? 0 : 1) + (doorLockHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.gateway_part_curtain) + "(" + curtainCount + ")", -1,-1));
        }
        if (alarmHeaderPos != -1) {
            partInfos.add(alarmHeaderPos + (infraredHeaderPos == -1 ? 0 : 1) + (doorLockHeaderPos == -1 ? 0 : 1) + (curtainHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.gateway_part_alarm) + "(" + alarmCount + ")", -1,-1));
        }
        if (waterHeaderPos != -1) {
            partInfos.add(waterHeaderPos + (infraredHeaderPos == -1 ? 0 : 1) + (doorLockHeaderPos == -1 ? 0 : 1) + (curtainHeaderPos == -1 ? 0 : 1) + (alarmHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.gateway_part_water) + "(" + waterCount + ")", -1,-1));
        }
        if (smokingHeaderPos != -1) {
            partInfos.add(smokingHeaderPos + (infraredHeaderPos == -1 ? 0 : 1) + (doorLockHeaderPos == -1 ? 0 : 1) + (curtainHeaderPos == -1 ? 0 : 1) + (alarmHeaderPos == -1 ? 0 : 1) + (waterHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.gateway_part_smoking) + "(" + smokingCount + ")", -1,-1));
        }
        if (urgencyHeaderPos != -1) {
            partInfos.add(urgencyHeaderPos + (infraredHeaderPos == -1 ? 0 : 1) + (doorLockHeaderPos == -1 ? 0 : 1) + (curtainHeaderPos == -1 ? 0 : 1) + (alarmHeaderPos == -1 ? 0 : 1) + (waterHeaderPos == -1 ? 0 : 1) + (smokingHeaderPos == -1 ? 0 : 1), new GatewayPartInfo(null, getString(R.string.push_type_urgency_button) + "(" + urgencyButtonCount + ")", -1,-1));
        }
    }

    @Override
    public void onResult(int result, List<GatewayPartInfo> gatewayParts) {
        // Every callback serializes the whole part list to JSON for the log before the UI is
        // touched.
        LogHelper.d("jdoe", "onGatewayPartListResult result:" + result + "--gatewayParts:" + new Gson().toJson(gatewayParts),null);
        hideProgressDialog();
        // A null or empty list shows the empty view; earlier rows are only replaced on a non-empty
        // result.
        if(gatewayParts!=null&&gatewayParts.size()>0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Replacing rather than appending keeps a second callback from duplicating parts and
            // headers.
            partInfos.clear();
            partInfos.addAll(gatewayParts);
            sortParts();
            addGroupHeaders();
            adapter.notifyDataSetChanged();
        }else{
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header rows and part rows share one item layout and are told apart only by type -1.
     */
    class GatewayPartAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public GatewayPartAdapter() {
            inflater = LayoutInflater.from(GatewayPartActivity.this);
        }

        @Override
        public int getCount() {
            return partInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return partInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GatewayPartViewHolder holder = null;
            // A recycled view may come from either a header or a part row, so each branch below
            // resets every view property the other branch changes.
            if (convertView == null) {
                holder = new GatewayPartViewHolder();
                convertView = inflater.inflate(R.layout.device_module_device_gateway_part_item, null);
                holder.typeImage = (ImageView) convertView.findViewById(R.id.type_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.gateway_name);
                holder.onlineTag = (TextView)convertView.findViewById(R.id.online_tag);
                holder.lineView = convertView.findViewById(R.id.line);
                convertView.setTag(holder);
            }else {
                holder = (GatewayPartActivity.GatewayPartViewHolder)convertView.getTag();
            }
            GatewayPartInfo gatewayPartInfo = partInfos.get(position);

            // Header rows hide the icon, online tag and divider and use 16sp text with dip2px(5)
            // margins; part rows restore all three and use 18sp with dip2px(15).
            if (gatewayPartInfo.getType() == -1) {
                holder.typeImage.setVisibility(View.GONE);
                holder.onlineTag.setVisibility(View.GONE);
                holder.lineView.setVisibility(View.GONE);
                holder.nameView.setTextSize(16);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
                lp.topMargin=UIUtils.dip2px(GatewayPartActivity.this,5);
                lp.bottomMargin =UIUtils.dip2px(GatewayPartActivity.this,5);;
                holder.nameView.setLayoutParams(lp);
                holder.nameView.setText(gatewayPartInfo.getName());
            } else {
                holder.typeImage.setVisibility(View.VISIBLE);
                holder.lineView.setVisibility(View.VISIBLE);
                // 0 means no drawable; Android resource IDs are never 0, so it cannot clash with a
                // real icon.
                int type = 0;
                // Each type from 0 to 6 has its own icon pair; online == 1 selects the _d variant,
                // and any other online value selects the _n variant.
                if (gatewayPartInfo.getType() == 0) {
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_infrared_d:R.drawable.devicemanager_xvr_list_infrared_n;
                } else if (gatewayPartInfo.getType() == 1) {
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_doorlock_d:R.drawable.devicemanager_xvr_list_doorlock_n;
                } else if (gatewayPartInfo.getType() == 2){
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_curtain_d:R.drawable.devicemanager_xvr_list_curtain_n;
                } else if (gatewayPartInfo.getType() == 3){
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_acousto_optic_alarm_d:R.drawable.devicemanager_xvr_list_acousto_optic_alarm_n;
                } else if (gatewayPartInfo.getType() == 4){
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_waterdetector_d:R.drawable.devicemanager_xvr_list_waterdetector_n;
                } else if (gatewayPartInfo.getType() == 5){
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_smokedetector_d:R.drawable.devicemanager_xvr_list_smokedetector_n;
                }else if (gatewayPartInfo.getType() == 6){
                    type = gatewayPartInfo.getOnline()==1?R.drawable.devicemanager_xvr_list_rgencybutton_d:R.drawable.devicemanager_xvr_list_rgencybutton_n;
                }
                // unknown types show no image
                if (type != 0) {
                    holder.typeImage.setImageResource(type);
                } else {
                    // Clearing the drawable stops a recycled row from keeping a previous part's
                    // icon.
                    holder.typeImage.setImageDrawable(null);
                }
                // The online tag uses the same online == 1 test as the icon choice, so the marker
                // and the icon always agree.
                holder.onlineTag.setVisibility(gatewayPartInfo.getOnline()==1 ? View.VISIBLE : View.GONE);
                holder.nameView.setTextSize(18);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)holder.nameView.getLayoutParams();
                lp.topMargin=UIUtils.dip2px(GatewayPartActivity.this,15);
                lp.bottomMargin =UIUtils.dip2px(GatewayPartActivity.this,15);;
                holder.nameView.setLayoutParams(lp);
                holder.nameView.setText(gatewayPartInfo.getName());
            }
            return convertView;
        }
    }

    class GatewayPartViewHolder {
        ImageView typeImage;
        TextView nameView;
        TextView onlineTag;
        View lineView;
    }

}
