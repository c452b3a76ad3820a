/*
 * Shows a bottom-anchored picker of devices to talk to and returns the chosen id to the caller as
 * the "talkId" extra. initLayout sizes the window to the full width and 70% of the screen height.
 * initData then loads the items before building the list, because initListView reads talkItems to
 * choose between the list and the empty view. Cloud devices, read only when an account token
 * exists, get 1000000 added to their ids. Local devices keep their own ids, and the adapter uses
 * that offset to tell the two apart. Each row stores its id string as the hint of its description
 * view, and the click handler parses it back from there.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/DMSSDeviceModule/provider/DeviceTalkActivity")
public class DeviceTalkActivity extends BaseMvpActivity {
    /**
     * 对讲设备列表
     */
    private List<Map<String, Object>> talkItems;
    private TalkListAdapter adapter;
    /**
     * Id of the device already being talked to, taken from the launching intent's "talkId" extra.
     * It is -1 when the extra is absent.
     */
    private int currentTalkId;
    private View noContentView;

    /**
     * This activity has no presenter; all data comes straight from the device DAOs.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {
        setContentView(ResourceIds.Layout.device_module_device_talk_list);
        // Touching outside the shortened window closes it, through the overridden finish and its
        // slide-out animation.
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(getDrawable(ResourceIds.Drawable2.shape_corner_up_white_15dp));
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height is 70% of the window height, truncated to an int, so a 2000px window gives a
        // 1400px sheet.
        lp.height = (int) (UIUtils.getWindowHeight(this) * 0.7);

        getWindow().setAttributes(lp);
    }

    @Override
    protected void initData() {
        loadTalkItems();
        initListView();

    }

    private void initListView() {
        noContentView = findViewById(ResourceIds.Id.no_content);
        ((ImageView) findViewById(ResourceIds.Id.title_left_image)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(ResourceIds.Id.title_center)).setText(ResourceIds.DeviceModuleStrings.preview_talk);
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(ResourceIds.Id.devicemanager_refresh_layout);
        // The empty view appears when no cloud or local device was loaded. The adapter is still
        // attached, with the empty list.
        if (talkItems != null && talkItems.size() > 0) {
            noContentView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else {
            noContentView.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
        adapter = new TalkListAdapter(this, ResourceIds.Layout.device_module_device_talk_item, talkItems);
        PullToRefreshListView talkDeviceList = (PullToRefreshListView) findViewById(ResourceIds.Id.device_listview);
        talkDeviceList.setAdapter(adapter);
        talkDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
                Intent intent = new Intent();
                // Reads the row's id back from the hint set in getView. For a cloud device this is
                // the offset id, so 5 comes back as 1000005. A row whose id is -9 ignores clicks.
                // Tapping the device already in use only shows a toast. Any other row finishes
                // with RESULT_OK and that id.
                int id = Integer.parseInt(((TextView) view.findViewById(ResourceIds.Id.device_talk_desc)).getHint().toString());
                if (id == -9) return;
                if (id == currentTalkId) {
                    showToastInfo(ResourceIds.DeviceModuleStrings.preview_talk_already_opend, 0);
                } else {
                    intent.putExtra("talkId", id);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The same refresh layout as above is looked up again and its pull gesture disabled, so
        // this list never refreshes.
        SwipeRefreshLayout mRefreshLayout = (SwipeRefreshLayout) findViewById(ResourceIds.Id.devicemanager_refresh_layout);
        mRefreshLayout.setEnabled(false);
    }


    /**
     * Cloud devices come first and local devices after, with no de-duplication between them. Each
     * entry is a map with "id", "name" and "shared"; local devices are never marked as shared.
     */
    private void loadTalkItems() {
        currentTalkId = getIntent().getIntExtra("talkId", -1);
        talkItems = new ArrayList<Map<String, Object>>();
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            List<DeviceEntity> cloudDevices = DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(), ProviderFactory
                    .getAccountCustomProvider().getUsername(3)).getDeviceList();
            for (int i = 0; i < cloudDevices.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                // The offset keeps cloud ids apart from local ids. getView treats any id of
                // 1000000 or more as a cloud device.
                map.put("id", cloudDevices.get(i).getId() + 1000000);
                map.put("name", cloudDevices.get(i).getDeviceName());
                map.put("shared", cloudDevices.get(i).getIsShared() == 1 ? true : false);
                talkItems.add(map);
            }
        }

        List<Device> list = DeviceManager.instance().getAllDevice(0);
        for (Device device : list) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", device.getId());
            map.put("name", device.getDeviceName());
            map.put("shared", false);
            talkItems.add(map);
        }
    }

    /**
     * getCount reads the activity's talkItems, not the superclass's copy of the data, so rows
     * always reflect that field.
     */
    private class TalkListAdapter extends ArrayAdapter<Object> {
        private LayoutInflater inflater;
        private int vLayoutId;

        public TalkListAdapter(Context context, int layout, List data) {
            super(context, layout, data);
            inflater = LayoutInflater.from(context);
            vLayoutId = layout;
        }

        @Override
        public int getCount() {
            return talkItems.size();
        }

        /**
         * Views are reused through the ViewHolder tag. A -9 row hides the current-device icon and
         * uses the transparent background. Cloud rows (id at least 1000000) show a subtitle: the
         * shared-by-others text, or the current account's email masked by StringHelper. Local rows
         * hide the subtitle. The icon shows only on the row matching currentTalkId.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(vLayoutId, null);
                viewHolder.descView = (TextView) convertView.findViewById(ResourceIds.Id.device_talk_desc);
                viewHolder.descExView = (TextView) convertView.findViewById(ResourceIds.Id.device_talk_desc_ex);
                viewHolder.iconView = (ImageView) convertView.findViewById(ResourceIds.Id.device_talk_icon);
                viewHolder.cloudIconView = (ImageView) convertView.findViewById(ResourceIds.Id.device_cloud_icon);
                viewHolder.rootView = convertView.findViewById(ResourceIds.Id.device_talk_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String id = talkItems.get(position).get("id").toString();
            String chaName = String.valueOf(talkItems.get(position).get("name"));
            boolean isShared = (Boolean) talkItems.get(position).get("shared");

            if (id.equals("-9")) {
                viewHolder.iconView.setVisibility(View.GONE);
                viewHolder.cloudIconView.setVisibility(View.INVISIBLE);
                viewHolder.descView.setTextSize(14f);
                viewHolder.rootView.setBackgroundResource(ResourceIds.Drawable2.cameralist_list_transparent_selector);
            } else {
                viewHolder.rootView.setBackgroundResource(ResourceIds.Drawable2.cameralist_list_bg_selector);
                if (Integer.parseInt(id) >= 1000000) {
                    viewHolder.cloudIconView.setVisibility(View.INVISIBLE);
                    viewHolder.descExView.setVisibility(View.VISIBLE);
                    String subStr = "";

                    if (isShared) {
                        subStr = getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_othershare);
                    } else {
                        String email = StringHelper.getSecretEmail(ProviderFactory.getAccountProvider().getCurrentEmail());
                        subStr = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.device_moudle_clouddev_prefiex), email);
                    }
                    viewHolder.descExView.setText(subStr);
                } else {
                    viewHolder.cloudIconView.setVisibility(View.INVISIBLE);
                    viewHolder.descExView.setVisibility(View.GONE);
                }
                if (currentTalkId == Integer.parseInt(id)) {
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iconView.setVisibility(View.INVISIBLE);
                }
            }
            viewHolder.descView.setText(chaName);
            // The raw id string is kept as the hint, because the click handler has no other link
            // from the row view back to its device.
            viewHolder.descView.setHint(id);
            return convertView;
        }

        class ViewHolder {
            TextView descView;
            TextView descExView;
            ImageView iconView;
            ImageView cloudIconView;
            View rootView;
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Every close, including touching outside, plays the slide-out-bottom animation.
     */
    @Override
    public void finish(){
        super.finish();
        this.overridePendingTransition(ResourceIds.ModuleAnim.slide_in_bottom, ResourceIds.ModuleAnim.slide_out_bottom);
    }
}
