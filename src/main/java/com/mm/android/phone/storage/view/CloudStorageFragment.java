/*
 * Shows the account's cloud-storage channels in a grid, with an empty prompt and an error view as
 * the other states. On resume it sends the user to a login screen when there is no token;
 * otherwise it takes the devices from the presenter's "cctv" search and runs a background worker
 * that queries each device's cloud package. The worker keeps purchased channels, drops duplicates
 * and posts the result through the handler, which switches the layouts on the main thread. A
 * second worker, started by login or device-list events, busy-waits on isDeviceListPending. The
 * resume path sets that flag when the device list is not ready yet or when its own worker
 * finishes. A search bar filters the loaded channelEntities by device name.
 */
package com.mm.android.phone.storage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.base.mvp.contract.DeviceSearchContract;
import com.mm.android.base.mvp.presenter.DeviceChannelListPresenter;
import com.mm.android.base.util.WebPageLauncher;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyGridView;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.adapter.ChannelInfoAdapter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudStorageFragment<T extends DeviceSearchContract.DeviceSearchPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceSearchContract.DeviceSearchView {

    private RelativeLayout newCloudStorageLayout;
    private View searchLayout;
    private ScrollView gridScrollView;
    private MyGridView cloudStorageGrid;
    private RelativeLayout errorLayout;
    private RelativeLayout searchNormalLayout;
    private RelativeLayout searchBarLayout;
    private LinearLayout searchCancelView;
    private ClearPasswordEditText searchEdit;
    /**
     * Polled by UpdateRunnableByMsg before it does any work. It starts false and is only ever set
     * to true in this class, so after the first time it is set the event path never waits again.
     */
    private volatile boolean isDeviceListPending = false;

    /**
     * The three message codes below only need to be distinct from each other; the handler switches
     * on them.
     */
    private final int channelListWhat = 123;
    private final int errorWhat = 1234;
    private final int emptyWhat = 12345;
    /**
     * Holds the channel list last delivered to the handler. Search filtering reads it, and the
     * search cancel button restores it. Workers clear it on their own threads, and the handler
     * replaces the reference, so it is volatile to make reference swaps visible across threads.
     */
    public volatile List<ChannelEntity> channelEntities = new ArrayList<>();
    private ChannelInfoAdapter adapter;
    /**
     * Holds the outcome of the latest queryPurchasedChannels call, read by both workers after each
     * device. -102 is written only when the reply's Result is not 20000 or the reply is not valid
     * JSON.
     */
    private int queryState = -101;
    /**
     * Set true when an event-triggered reload starts and cleared when UpdateRunnableByMsg
     * finishes. While it is true, UpdateRunnable does not post its list, so the event path's
     * result is not overwritten.
     */
    private boolean receivedLoginMsg = false;
    private View titleLayout;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A non-empty list shows the search bar and the grid. A null or empty list falls
                // back to the same layout as emptyWhat.
                case channelListWhat:
                    Bundle data = msg.getData();
                    ArrayList<ChannelEntity> celist = data.getParcelableArrayList("celist");
                    if (celist != null && celist.size() > 0) {
                        searchLayout.setVisibility(View.VISIBLE);
                        newCloudStorageLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        gridScrollView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // The adapter is rebuilt only while attached to an activity. Otherwise the
                        // existing adapter is set on the grid unchanged.
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + celist.size(), null);
                            adapter = new ChannelInfoAdapter(getActivity(), celist);
                        }
                        // Later filtering and the search cancel button both work from this list.
                        channelEntities = celist;
                        cloudStorageGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }else {
                        newCloudStorageLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        gridScrollView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
                // Only the error layout stays visible; its reload image re-runs the load through
                // onClick.
                case errorWhat:
                    newCloudStorageLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case emptyWhat:
                    newCloudStorageLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // Clears keep-screen-on on the host window, so the screen can time out while this page
            // is open.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the container supply layout params without attaching the view here.
        return inflater.inflate(com.mm.android.direct.toughdogphone.R.layout.cloud_storage_layout, container, false);
    }

    @Override
    protected void initPresenter() {
        // The type argument plays no part at runtime; the presenter is always a
        // DeviceChannelListPresenter, whose searchDevices provides every device list used below.
        mPresenter = (T) new DeviceChannelListPresenter(this);
    }


    @Override
    protected void initView(View contentLayout) {
        // Wires the title and search bars and looks up the layouts that the handler toggles.
        // Clicks on create, what-is and reload go to onClick.
        initTitleBar(contentLayout);
        initSearchBar(contentLayout);

        newCloudStorageLayout = (RelativeLayout) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.new_cloud_storage_rl);
        TextView createCloudStorage = (TextView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.create_cloud_storage_tv);
        createCloudStorage.setOnClickListener(this);
        TextView whatCloudStorage = (TextView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.what_is_cloud_storage_tv);
        whatCloudStorage.setOnClickListener(this);

        gridScrollView = (ScrollView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.gridview_sv);
        cloudStorageGrid = (MyGridView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.cloud_storage_gv);
        // A colour value of 0 is fully transparent, so grid items show no selection highlight.
        cloudStorageGrid.setSelector(new ColorDrawable(0));

        errorLayout = (RelativeLayout) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.error_rl);
        ImageView reloadImg = (ImageView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.reload_img);
        reloadImg.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (titleLayout != null) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Each resume starts with a fresh adapter holding no list. The search handlers use it, but
        // it is not set on the grid until the handler receives channels.
        adapter = new ChannelInfoAdapter(getActivity(), null);
        adapter.notifyDataSetChanged();
        // With no token it opens ContainActivity with index_type 10 and a "from" value of 3, and
        // loads nothing.
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getToken())) {
            Bundle paramsBundle = new Bundle();
            paramsBundle.putInt("from", 3);
            Intent intent = new Intent(getActivity(), ContainActivity.class);
            intent.putExtra("index_type", 10);
            intent.putExtra("index_params", paramsBundle);
            startActivity(intent);
        } else {
            showProgressDialog(R.string.common_msg_wait, false);
            LogHelper.d("blue", "CloudStoragFragment onResume", null);
            // If the app-wide device query has finished, the channels load now through
            // UpdateRunnable. Otherwise the flag is raised so that UpdateRunnableByMsg, started
            // when QueryDeviceListEvent arrives, can proceed.
            if (MyApplication.getInstance().getDeviceListQueryOver()) {
                LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
                ArrayList<DeviceListBean> devices = mPresenter.searchDevices("cctv");
                updateChannels(devices);
            } else {
                LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
                isDeviceListPending = true;
            }
            LogHelper.d("blue", "CloudStoragFragment onResume end", null);
        }
        // Setting empty text fires the search watcher, whose empty branch gives the adapter an
        // empty list.
        searchEdit.setText("");

    }

    /**
     * Receives bus events on the main thread but handles them 100 ms later through the handler,
     * and ignores them if the fragment is no longer visible and added by then. AuthErrorEvent only
     * hides the wait dialog. LoginSuccessEvent reloads only when the device query is already over,
     * while a QueryDeviceListEvent with CODE_QUERY_DEVICE_OVER always reloads. Both reloads go
     * through UpdateRunnableByMsg.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final BaseEvent event) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isVisible() || !isAdded()) {
                    return;
                } else if (event instanceof AuthErrorEvent) {
                    hideProgressDialog();
                } else if (event instanceof LoginSuccessEvent) {
                    LogHelper.d("blue", "onMessageEvent login success", null);
                    receivedLoginMsg = true;
                    showProgressDialog(R.string.common_msg_wait, false);
                    if (MyApplication.getInstance().getDeviceListQueryOver()) {
                        ArrayList<DeviceListBean> devices = mPresenter.searchDevices("cctv");
                        updateChannelsByMsg(devices);
                    }
                } else if (event instanceof QueryDeviceListEvent) {
                    if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                        receivedLoginMsg = true;
                        showProgressDialog(R.string.common_msg_wait, false);
                        LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                        ArrayList<DeviceListBean> devices = mPresenter.searchDevices("cctv");
                        updateChannelsByMsg(devices);
                    }
                }
            }
        }, 100);
    }

    /**
     * The left image finishes the activity. When the "from_home_page" argument is true, that image
     * gets the home icon and its content description instead. The right image opens the order
     * page.
     */
    private void initTitleBar(View contentLayout) {
        titleLayout = contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.cloud_storage_layout_title);
        ImageView titleBack = (ImageView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.title_left_image);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(this);
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleBack.setBackgroundResource(R.drawable.common_nav_home_selector);
            titleBack.setContentDescription(getString(R.string.bottom_bar_index));
        }
        TextView title = (TextView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.title_center);
        title.setText(R.string.fun_cloud_storage);
        ImageView order = (ImageView) contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.title_right_image);
        order.setBackgroundResource(R.drawable.cloudstorage_body_order_selector);
        order.setVisibility(View.VISIBLE);
        order.setOnClickListener(this);
    }


    /**
     * Switches between a normal bar, which the user taps to start searching, and an edit bar with
     * a cancel control. Entering search hides the title and empties the grid until text is typed.
     */
    private void initSearchBar(View contentLayout) {
        searchLayout = contentLayout.findViewById(com.mm.android.direct.toughdogphone.R.id.search_layout);
        searchNormalLayout = (RelativeLayout) contentLayout.findViewById(R.id.device_search_normal);

        //normal layout
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBarLayout.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                //弹出键盘方法
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                // Relies on the adapter created in onResume, which always runs before the user can
                // tap.
                adapter.setChannels(new ArrayList<ChannelEntity>());
                adapter.notifyDataSetChanged();
            }
        });

        //search bar layout
        searchBarLayout = (RelativeLayout) contentLayout.findViewById(R.id.device_search_search);
        searchCancelView = (LinearLayout) contentLayout.findViewById(R.id.device_search_cancel);
        searchCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                // This local Handler shadows the field. It is created on the click's main thread
                // and runs the restore step 100 ms after the keyboard is asked to hide.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchBarLayout.setVisibility(View.GONE);
                        searchCancelView.setVisibility(View.GONE);
                        searchEdit.setText("");

                        // This must come after setText(""), because that call fires the watcher's
                        // empty branch, which would otherwise replace the full list with an empty
                        // one.
                        adapter.setChannels(channelEntities);
                        adapter.notifyDataSetChanged();
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        searchEdit = (ClearPasswordEditText) contentLayout.findViewById(R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text filters the list. Empty text shows nothing rather than every
                // channel, so the full list comes back only through cancel.
                if (!charSequence.toString().equals("")) {
                    filterChannels(charSequence.toString());
                } else {
                    LogHelper.d("blue", "onTextChanged else = " + charSequence.toString(), null);
                    if (adapter != null) {
                        adapter.setChannels(new ArrayList<ChannelEntity>());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Builds a new list, in the original order, of channels whose device name contains the
     * keyword, compared in upper case. For example, keyword "gate" keeps a channel whose device is
     * named "Front Gate", because "FRONT GATE" contains "GATE". Each channel's name is read from
     * DeviceDao by serial number, once per keystroke.
     */
    private void filterChannels(String keyword) {
        List<ChannelEntity> list = new ArrayList<>();
        for (int i = 0; i < channelEntities.size(); i++) {
            ChannelEntity entity = channelEntities.get(i);
            String name = DeviceDao.getInstance(getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(entity.getDeviceSN()).getDeviceName();
            if (name.toUpperCase().contains(keyword.toUpperCase())) {
                list.add(entity);
            }

        }
        if (adapter != null) {
            adapter.setChannels(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Worker for the event path. It keeps only a weak reference to the fragment and waits for
     * isDeviceListPending before reading anything. It then merges purchased channels across the
     * devices and posts the list or the empty state. In every finishing case, including a -102
     * abort, it clears receivedLoginMsg.
     */
    class UpdateRunnableByMsg implements Runnable {
        List<DeviceListBean> devices;
        private WeakReference<Fragment> fragmentWeakReference;

        UpdateRunnableByMsg(List<DeviceListBean> devices, Fragment fragment) {
            this.devices = devices;
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment outInstance = (CloudStorageFragment) fragmentWeakReference.get();
            while (!isDeviceListPending) ;
            if (outInstance != null) {
                List<ChannelEntity> purchasedChannels = null;
                // The shown list is cleared now; the handler later swaps in the newly built list.
                channelEntities.clear();

                List<ChannelEntity> channles = new ArrayList<>();
                if (devices != null && devices.size() > 0) {
                    for (int i = 0; i < devices.size(); i++) {
                        purchasedChannels = queryPurchasedChannels(devices, i);
                        // Checks the state left by the call just made. A -102 for any device stops
                        // the whole run and discards channels already gathered from earlier
                        // devices.
                        if (queryState == -102) {
                            hideProgressDialog();
                            showErrorState();
                            receivedLoginMsg = false;
                            return;
                        }
                        // Drops duplicates that have the same channel number and a serial equal
                        // ignoring case. For example, channel 2 of "abc" is skipped when channel 2
                        // of "ABC" is already in the list. The inner scan does not stop at the
                        // first match.
                        if (purchasedChannels.size() > 0) {
                            for (int n = 0; n < purchasedChannels.size(); n++) {
                                boolean isChannelExist = false;
                                for (int i2 = 0; i2 < channles.size(); i2++) {
                                    if (purchasedChannels.get(n).getNum() == channles.get(i2).getNum() && purchasedChannels.get(n).getDeviceSN().equalsIgnoreCase(channles.get(i2).getDeviceSN())) {
                                        isChannelExist = true;
                                    }
                                }
                                if (!isChannelExist) {
                                    channles.add(purchasedChannels.get(n));
                                }

                            }

                        }
                    }
                }
                // Both outcomes reach the views only through handler messages, because this runs
                // off the main thread.
                if (channles.size() > 0) {
                    sendChannelList((ArrayList<ChannelEntity>) channles);
                } else {
                    showEmptyState();
                }
                hideProgressDialog();
                LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
                // Clearing this lets a later UpdateRunnable post its list again.
                receivedLoginMsg = false;
            }
        }
    }

    private void updateChannels(ArrayList<DeviceListBean> devices) {
        // Each call starts a separate thread and earlier ones are not stopped, so results reach
        // the handler in the order the threads finish.
        new Thread(new UpdateRunnable(devices, this)).start();
    }

    private void updateChannelsByMsg(ArrayList<DeviceListBean> devices) {
        // Starts the event-path worker, which blocks its own thread until isDeviceListPending is
        // true.
        new Thread(new UpdateRunnableByMsg(devices, this)).start();

    }

    @Override
    public void onPause() {
        super.onPause();
        searchNormalLayout.setVisibility(View.VISIBLE);
        searchBarLayout.setVisibility(View.GONE);
        searchCancelView.setVisibility(View.GONE);
        searchEdit.setText("");
        hideSoftKeyBoard();
    }

    /**
     * 发送channel列表给handler.
     */
    private void sendChannelList(ArrayList<ChannelEntity> channles) {
        // A message obtained from this handler is aimed at it. The list travels under "celist",
        // the key the channelListWhat branch reads back.
        Message msg = handler.obtainMessage();
        msg.what = this.channelListWhat;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("celist", channles);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Worker for onResume and reload. It does not wait, and it merges channels the same way as the
     * event worker. Any exception is caught and printed. It posts its list only while no event
     * reload is in progress.
     */
    class UpdateRunnable implements Runnable {
        List<DeviceListBean> devices;
        private WeakReference<Fragment> fragmentWeakReference;

        UpdateRunnable(List<DeviceListBean> devices, Fragment fragment) {
            this.devices = devices;
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment outInstance = (CloudStorageFragment) fragmentWeakReference.get();
            if (outInstance != null) {
                try {
                    List<ChannelEntity> purchasedChannels = null;
                    channelEntities.clear();

                    List<ChannelEntity> channles = new ArrayList<>();
                    if (devices != null && devices.size() > 0) {
                        for (int i = 0; i < devices.size(); i++) {
                            purchasedChannels = queryPurchasedChannels(devices, i);
                            // Same early exit as the message-driven path; the pending flag is
                            // set before returning.
                            if (queryState == -102) {
                                hideProgressDialog();
                                showErrorState();
                                isDeviceListPending = true;
                                return;
                            }
                            if (purchasedChannels.size() > 0) {
                                for (int n = 0; n < purchasedChannels.size(); n++) {
                                    boolean isChannelExist = false;
                                    for (int i2 = 0; i2 < channles.size(); i2++) {
                                        if (purchasedChannels.get(n).getNum() == channles.get(i2).getNum() && purchasedChannels.get(n).getDeviceSN().equalsIgnoreCase(channles.get(i2).getDeviceSN())) {
                                            isChannelExist = true;
                                        }
                                    }
                                    if (!isChannelExist) {
                                        channles.add(purchasedChannels.get(n));
                                    }

                                }

                            }
                        }
                    }
                    if (channles.size() > 0) {
                        LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + receivedLoginMsg, null);
                        // While an event-triggered reload is in progress, its list takes priority
                        // and this one is dropped. The empty state can still be posted, however.
                        if (!receivedLoginMsg) {
                            sendChannelList((ArrayList<ChannelEntity>) channles);
                        }
                    } else {
                        showEmptyState();
                    }
                    // The dialog is hidden even when the list was dropped.
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sits outside the null check and after the catch, so every path through this method
            // raises the flag and releases a waiting UpdateRunnableByMsg.
            isDeviceListPending  = true;
        }
    }

    private void showErrorState() {
        // Called from worker threads; the handler applies the error layout on the main thread.
        Message msg = handler.obtainMessage();
        msg.what = errorWhat;
        handler.sendMessage(msg);
    }

    private void showEmptyState() {
        // Called from worker threads; the handler shows the create prompt and hides the grid and
        // the search bar.
        Message msg = handler.obtainMessage();
        msg.what = emptyWhat;
        handler.sendMessage(msg);
    }

    /**
     * Calls GetCloudPackage for the device at index i with 0 and an empty string, and parses the
     * JSON reply it returns. Each entry in "Channels" gives a ChannelID, read as 0 when missing,
     * plus a Package. Matching channels are loaded from ChannelDao for this account and returned.
     * For example, {"Result":20000,"Channels":[{"ChannelID":1,"Package":{"RemainingDays":"30"}}]}
     * returns channel 1 of that serial with cloud state 2 saved, and sets queryState to 20000.
     * queryState is not reset on entry, so a reply with no packages leaves the previous value in
     * place.
     */
    private List<ChannelEntity> queryPurchasedChannels(List<DeviceListBean> devices, int i) {
        List<ChannelEntity> purchasedChannles = new ArrayList<>();
        ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderFactory.getAccountCustomProvider().getUsername(3));
        int ChannelID;
        String idString = Easy4IpComponentApi.instance().GetCloudPackage(devices.get(i).deviceEntity.getSN(), 0, "");
        LogHelper.d("blue", "purchasedChannles" + devices.get(i).deviceEntity.getSN() + "-result:" + idString, null);
        try {
            JSONObject resultObj = new JSONObject(idString);
            // A missing Result is read as 404, which leads to -102 like any other value that is
            // not 20000.
            if (resultObj.optInt("Result", 404) == 20000) {
                if (resultObj.has("Channels")) {
                    JSONArray array = resultObj.getJSONArray("Channels");
                    for (int j = 0; j < array.length(); j++) {
                        JSONObject obj = array.getJSONObject(j);
                        ChannelID = array.getJSONObject(j).optInt("ChannelID");
                        if (obj.optJSONObject("Package") != null) {
                            // optString turns a numeric 0 into "0" as well. Any other value,
                            // including an absent field read as "", counts as remaining days and
                            // marks the channel with cloud state 2.
                            if (!"0".equals(array.getJSONObject(j).optJSONObject("Package").optString("RemainingDays"))) {
                                queryState = 20000;
                                if (ChannelID >= 0) {
                                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(devices.get(i).deviceEntity.getSN(), ChannelID);
                                    if (channelEntity != null) {
                                        channelEntity.setCloudState(2);
                                        channelDao.updateChannel(channelEntity);
                                        purchasedChannles.add(channelEntity);
                                    }
                                }
                            } else {
                                queryState = -103;
                            }
                        } else if (obj.optJSONArray("Package") != null) {
                            JSONArray packArray = obj.getJSONArray("Package");
                            for (int k = 0; k < packArray.length(); k++) {
                                JSONObject package1 = packArray.getJSONObject(k);
                                if (package1.optInt("Condition") == 1) {
                                    queryState = 20000;
                                    if (ChannelID >= 0) {
                                        ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(devices.get(i).deviceEntity.getSN(), ChannelID);
                                        if (channelEntity != null) {
                                            channelEntity.setCloudState(2);
                                            channelDao.updateChannel(channelEntity);
                                            purchasedChannles.add(channelEntity);
                                        }
                                    }
                                } else if (package1.optInt("Condition") == 2) {
                                    queryState = -101;
                                } else if (package1.optInt("Condition") == 0) {
                                    queryState = -103;
                                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(devices.get(i).deviceEntity.getSN(), ChannelID);
                                    if (channelEntity != null) {
                                        purchasedChannles.add(channelEntity);
                                    }
                                }
                            }

                        }
                    }
                } else {
                    queryState = -101;
                }
            } else {
                queryState = -102;
            }

        } catch (JSONException e) {
            queryState = -102;
            e.printStackTrace();
        }

        return purchasedChannles;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.mm.android.direct.toughdogphone.R.id.title_left_image:
                getActivity().finish();
                break;
            case com.mm.android.direct.toughdogphone.R.id.title_right_image:
                WebPageLauncher.openOrderPage(getActivity());
                break;
            case com.mm.android.direct.toughdogphone.R.id.create_cloud_storage_tv:
                Intent intent = new Intent();
                intent.putExtra("index_type", 11);
                intent.setClass(getActivity(), ContainActivity.class);
                getActivity().startActivity(intent);
                break;
            case com.mm.android.direct.toughdogphone.R.id.what_is_cloud_storage_tv:
                WebPageLauncher.openHelpPage(getActivity());
                break;
            case com.mm.android.direct.toughdogphone.R.id.reload_img:
                showProgressDialog(R.string.common_msg_wait, false);
                ArrayList<DeviceListBean> devices = mPresenter.searchDevices("cctv");
                updateChannels(devices);
                break;
            default:
                break;
        }
    }
}
