/*
 * Shows the programmable outputs of a wired alarm box in a list that the user can refresh by
 * pulling down. Each time the fragment resumes, and on each pull-to-refresh, a background thread
 * logs in through LoginModule and asks WiredDeviceManager for both output-state sets. It then
 * posts one of three message codes to the handler. The handler runs on the thread that created the
 * fragment and turns the shared static state into PGMDataBean rows with display names stored in
 * SharedPreferences. Tapping a row opens ModifyPGMConfigActivity with that row and the device.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

public class PGMFragment extends BaseFragment {

    private TextView offlineTextView;
    private ListView pgmListView;
    private List<PGMDataBean> pgmDataList; // PGM列表数据集
    private PgmAdapter adapter = null; // 适配器
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set from the fragment arguments in onViewCreated. It is read by the loader thread and by the
     * name lookup, so it must be set before fetchPgmConfig runs. The lifecycle order of
     * onViewCreated before onResume ensures this.
     */
    private Device mAlamBoxDevice;

    /**
     * Message codes must stay distinct from each other so the handler's switch can tell the
     * loader's three outcomes apart.
     */
    private final int MSG_NO_DEVICE = 2223;// 设备不在线
    private final int MSG_LOADED = 222; // 加载成功
    private final int MSG_LOAD_FAILED = 23434; // 加载失败
    /**
     * Request code passed to startActivityForResult when a row is opened for editing. The list is
     * reloaded anyway by onResume when the user returns.
     */
    private final int REQUEST_MODIFY = 12334; // 修改

    /**
     * Created without a Looper, so it binds to the creating thread's looper. This lets the loader
     * thread hand results over for view updates.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
            switch (what) {
                case MSG_LOADED: // 加载成功
                    hideProgressDialog();
                    offlineTextView.setVisibility(View.GONE);
                    pgmListView.setVisibility(View.VISIBLE);
                    // A fresh list is built on every successful load, so rows from an earlier load
                    // never linger.
                    pgmDataList = new ArrayList<>();
                    // Rows come from the first state set, read for nStateRet entries. Each row is
                    // numbered from 1, marked enabled and named from the SIREN_OUTPUT_ keys.
                    // arrStates must hold at least nStateRet values.
                    if (WiredDeviceManager.outputState != null&& WiredDeviceManager.outputState.nStateRet > 0) {
                        for (int i = 0; i < WiredDeviceManager.outputState.nStateRet; i++) {
                            PGMDataBean data = new PGMDataBean();
                            if (WiredDeviceManager.outputState.arrStates[i]) {
                                data.setRemark("open");
                            } else {
                                data.setRemark("close");
                            }
                            data.setNumber(i + 1);
                            data.setEnabled(true);
                            data.setName(getOutputName(mAlamBoxDevice.getIp(),i + 1,true));
                            pgmDataList.add(data);
                        }
                    }

                    // The second set is appended after the first, marked disabled and named from
                    // the OUTPUT_ keys. Its numbering restarts at 1. For example, 2 siren outputs
                    // and 3 outputs give five rows numbered 1, 2, 1, 2, 3.
                    if (WiredDeviceManager.secondOutputState != null&&WiredDeviceManager.secondOutputState.nStateRet>0){
                        for (int i = 0; i < WiredDeviceManager.secondOutputState.nStateRet; i++) {
                            PGMDataBean data = new PGMDataBean();
                            if (WiredDeviceManager.secondOutputState.arrStates[i]) {
                                data.setRemark("open");
                            } else {
                                data.setRemark("close");
                            }
                            data.setNumber(i+1);
                            data.setEnabled(false);
                            data.setName(getOutputName(mAlamBoxDevice.getIp(), i + 1, false));
                            pgmDataList.add(data);
                        }
                    }
                    // 列表数据适配器
                    if (adapter == null) {
                        // Reuses the adapter made in initViews when it exists and only swaps its
                        // list reference.
                        adapter = new PgmAdapter(getContext(), pgmDataList);
                    } else {
                        adapter.setData(pgmDataList);
                    }
                    pgmListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh spinner when the load was started by a swipe.
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case MSG_LOAD_FAILED: // 加载失败
                    // obj carries a string resource id set by the loader, which is why it is
                    // unboxed to int for the toast.
                    int messageId = (int) msg.obj;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    hideProgressDialog();
                    // The fragment may already be detached when the message arrives, so the toast
                    // is shown only while an activity exists.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Reached when the login handle is 0. The list is hidden in favour of the offline
                // text.
                case MSG_NO_DEVICE: // 设备不在线
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    offlineTextView.setVisibility(View.VISIBLE);
                    pgmListView.setVisibility(View.GONE);
                    hideProgressDialog();
                default:
                    break;
            }
        }
    };

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent, so it is not attached here; the fragment
        // framework attaches the returned view.
        View root = inflater.inflate(ResourceIds.Layout.device_module_fragment_pgm_layout, null);
        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also refreshes the list after returning from the edit
        // screen.
        fetchPgmConfig();
    }

    private void initViews(View root) {
        offlineTextView = (TextView) root.findViewById(ResourceIds.Id.error_offline_tv);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(ResourceIds.Id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(ResourceIds.Color2.color_common_default_main_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The progress dialog shown in initDevice is closed so that only the swipe spinner
                // shows during a manual refresh.
                hideProgressDialog();
                fetchPgmConfig();
            }
        });
        pgmListView = (ListView) root.findViewById(ResourceIds.Id.pgm_list);
        // pgmDataList is still null at this point, so the adapter reports 0 rows until the first
        // MSG_LOADED builds the list.
        adapter = new PgmAdapter(getContext(), pgmDataList);
        pgmListView.setAdapter(adapter);
        pgmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ModifyPGMConfigActivity.class);
                Bundle bundle = new Bundle();
                // position indexes pgmDataList directly, and the cast requires PGMDataBean to
                // implement Parcelable. The device goes in as Serializable, matching how it is
                // read from the arguments.
                bundle.putParcelable("pgmdata", (Parcelable) pgmDataList.get(position));
                bundle.putSerializable("alarmBoxInfo", mAlamBoxDevice);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_MODIFY);
            }
        });
        pgmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is allowed only when the list is scrolled fully to the top, so
                // it does not fight upward scrolling. An empty list keeps it enabled so a load can be retried.
                boolean enable = true;
                // getChildAt(0) is only valid when at least one row view exists, hence the
                // child-count guard.
                if(pgmListView != null && pgmListView.getChildCount() > 0){
                    // check if the first item of the list is visible
                    boolean firstItemVisible = pgmListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = pgmListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });
        adapter.notifyDataSetChanged();
    }

    private void initDevice() {
        showProgressDialog(ResourceIds.Layout.common_progressdialog_layout);
        // The caller must supply the device under the "device" key, or later logins have no
        // target.
        mAlamBoxDevice = (Device) getArguments().getSerializable("device");
    }

    /**
     * 查询
     */
    private void fetchPgmConfig() {
        // Login and the state queries run off the UI thread, and every outcome is reported back
        // through handler messages. Overlapping refreshes each start their own thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 获取设备登录信息
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mAlamBoxDevice);
                // A handle of 0 means no login session for the device, which is reported as
                // offline without touching WiredDeviceManager.
                if (loginHandle.handle == 0) {
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = MSG_NO_DEVICE;
                    handler.sendMessage(msg);
                    return;
                }
                // The handle is stored in the shared WiredDeviceManager singleton before querying,
                // since the state calls read it from there.
                WiredDeviceManager.getInstance().setLoginHandle(loginHandle);
                // 获取PGM列表数据
                if (WiredDeviceManager.getInstance().getOutputState()&&WiredDeviceManager.getInstance().getSecondOutputState()) {
                    //成功
                    android.os.Message msg = handler.obtainMessage();
                    msg.what = MSG_LOADED;
                    handler.sendMessage(msg);
                } else {
                    //失败
                    android.os.Message msg = handler.obtainMessage();
                    msg.obj = ResourceIds.DeviceModuleStrings.getpgmconfig_failed;
                    msg.what = MSG_LOAD_FAILED;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * PGM列表适配器
     */
    static class PgmAdapter extends BaseAdapter {
        // 布局填充器
        private LayoutInflater inflater;
        // 数据集
        private List<PGMDataBean> items;

        /**
         * Replaces the list reference without copying. Callers must call notifyDataSetChanged
         * afterwards.
         */
        public void setData(List<PGMDataBean> list) {
            items = list;
        }

        public PgmAdapter(Context context, List<PGMDataBean> list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getCount() {

            // A null list counts as empty, covering the time before the first successful load.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (items != null) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Every row gets id 0, so click handling relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2 = null;
            // Recycled row views keep their ViewHolder2 in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceIds.Layout.device_module_item_pgm_layout, null);
                holder2 = new ViewHolder2();
                holder2.nameText = (TextView) convertView.findViewById(ResourceIds.Id.siren_output_name_tv);
                holder2.stateText = (TextView) convertView.findViewById(ResourceIds.Id.siren_output_state);
                holder2.lineView = convertView.findViewById(ResourceIds.Id.line);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            // Only name and the open/close remark are bound. A null entry leaves whatever a
            // recycled view last showed.
            final PGMDataBean data = items.get(position);
            if (data != null) {
                holder2.nameText.setText(data.getName());
                holder2.stateText.setText(data.getRemark());
            }
            return convertView;
        }

        static class ViewHolder2 {
            TextView nameText;
            TextView stateText;
            View lineView;
        }

    }

    /**
     * Returns the stored display name for output nOutputNo of the device at ip. type true selects
     * siren-output keys. If no name is stored yet, it first saves a default, so later reads and
     * edits find a value. Returns "" when the fragment has no activity.
     */
    public String getOutputName(String ip ,int nOutputNo,boolean type){
        if (getActivity() == null){
            return "";
        }
        // Names are kept in a separate preferences file per device address, so two boxes with the
        // same output numbers do not share names.
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + ip,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (type){
            String str = "SIREN_OUTPUT_";
            // An empty or missing value is treated as unset. For example, siren output 3 with
            // nothing stored saves "Siren output 3" under SIREN_OUTPUT_3, and commit writes it
            // synchronously.
            if (sp.getString(str+nOutputNo,"").equals("")){
                editor.putString(str+nOutputNo,"Siren output "+nOutputNo);
                editor.commit();
            }
            // Read back from preferences rather than returning the default directly, so a name set
            // elsewhere wins.
            return sp.getString(str+nOutputNo,"");
        }else {
            // Same logic for the second output set under OUTPUT_ keys, with defaults such as
            // "Output 2".
            String str = "OUTPUT_";
            if (sp.getString(str+nOutputNo,"").equals("")){
                editor.putString(str+nOutputNo,"Output "+nOutputNo);
                editor.commit();
            }
            return sp.getString(str+nOutputNo,"");
        }
    }
}
