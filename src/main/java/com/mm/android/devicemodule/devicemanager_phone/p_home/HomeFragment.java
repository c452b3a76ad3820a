/*
 * Builds the home screen: a horizontal, drag-sortable menu row above a device list that
 * DeviceListPresenter fills through the View2 callbacks. initView finds and configures the views,
 * initPresenter creates the presenter, and initData reads the fragment arguments, builds both
 * adapters and attaches click listeners, so it relies on the views from initView already being
 * set. Event-bus messages arrive in onMesageEvent on the main thread and mostly ask the presenter
 * to re-filter all devices. The devices field holds the list currently shown and is shared by the
 * export button, the search page, app bar scroll gating and the showDevices merge. Menu, device
 * and popup clicks either start the index activity class supplied by ProviderFactory with an
 * "index_type" extra, or start playback through the play provider.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.SimpleItemTouchHelperCallback;
import com.mm.android.phone.util.CommonUtils2;
import com.mm.android.devicemodule.devicemanager_phone.helper.HomeListModePrefs;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment<T extends DeviceListContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceListContract.View2, CommonTitle.OnTitleClickListener, d {

    /**
     * Title bar whose icon clicks arrive in onCommonTitleClick; it also serves as the post target
     * for both delayed popup builders, and its bottom edge sets where the add-type panel sits.
     */
    private CommonTitle titleBar;
    /**
     * Enabled only while the app bar offset is zero or positive; see the offset listener in
     * bindEvent.
     */
    private SmartRefreshLayout refreshLayout; //刷新加载
    /**
     * Horizontal menu row; touching it freezes app bar scrolling so horizontal drags and
     * reordering do not move the bar.
     */
    private RecyclViewWrap menuListView;
    private RecyclViewWrap deviceListView;
    /**
     * Visible only when the last list passed to showDevicesSorted was null or empty.
     */
    private LinearLayout noDeviceTip;
    /**
     * Created in initData from the application context, the devices list and homeMode, with stable
     * ids turned on before it is attached.
     */
    private HomeDeviceAdapter deviceAdapter;
    private HomeMenuAdapter menuAdapter;
    /**
     * List currently shown. Every assignment in this class gives it a non-null list:
     * showDevicesSorted either stores the caller's list itself or a new empty one.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Device whose more button was tapped last; the detail and top handlers in onClick act on it.
     */
    private Device selectedDevice;
    /**
     * Devices passed under the "topDevices" argument; stays null when that key is absent.
     */
    private List<Device> topDevices;
    /**
     * Either "home_mode_list" or "home_mode_picture". The icon logic treats null or any other
     * value as picture mode, while shared-element playback needs the exact picture value.
     */
    private String homeMode;
    /**
     * Built by a runnable posted 100 ms after initView, so it is null until that runnable has run.
     */
    private PopupWindow addTypePopup;
    /**
     * Export button, shown only in list mode when there is at least one device.
     */
    private ImageView exportImage;
    /**
     * 更多操作弹框
     */
    private PopupWindow morePopup;

    /**
     * Main menu items
     */
    private String[] menuItems;
    /**
     * Found in initListViews; its offset drives refresh enabling and its first child's scroll
     * flags are switched by setAppBarScrollEnabled.
     */
    private AppBarLayout appBarLayout;

    /**
     * Codes are compared case-insensitively and the plain string checks run before the instanceof
     * checks, so an event whose code matches an earlier string is handled there and never reaches
     * the type-specific branches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent baseEvent) {
        LogUtil.d("yizhou", "HomeFragment onMesageEvent code:" + baseEvent.getCode());
        // Deletions, imports, additions, renames, subscription changes and logout all lead to the
        // same full re-filter request to the presenter.
        if ("device_delete_local_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_delete_cloud_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("cloud_import_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("import_device_card_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_add_over_refresh_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("mofify_channel_name_action".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_snapshot_action".equalsIgnoreCase(baseEvent.getCode())) {
            // Assumes a snapshot event is a DeviceManagerCommonEvent whose bundle carries "ip" and
            // "captureFile".
            Bundle bundle = ((DeviceManagerCommonEvent)baseEvent).getBundle();
            String ip = bundle.getString("ip");
            String captureFile = bundle.getString("captureFile");
            // Dropping Picasso's cached image for the capture file makes the next load read the
            // fresh snapshot; showMessage then redraws only the item whose ip matches.
            Picasso.with(mContext).invalidate(new File(captureFile));
            showMessage(ip);
        } else if ("device_list_smooth_scroll_top".equalsIgnoreCase(baseEvent.getCode())) {
            // Scrolls the list to the top and expands the app bar so the whole header comes back
            // into view.
            deviceListView.smoothScrollToPosition(0);
            appBarLayout.setExpanded(true);
        } else if ("message_subscribe_success".equalsIgnoreCase(baseEvent.getCode()) || "message_cancel_subscribe_success".equalsIgnoreCase(baseEvent.getCode())) {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        } else if (baseEvent instanceof DMSSCommonEvent) {
            String code = baseEvent.getCode();
            // Online and offline changes pass the device id and the status string to
            // presenter.renameDevice; nothing happens when the bundle is null.
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(code)) {
                Bundle bundle = ((DMSSCommonEvent) baseEvent).getBundle();
                if (bundle != null) {
                    String deviceId = (String) bundle.get("deviceId");
                    String isOnlineStr = (String) bundle.get("isOnlineStr");
                    mPresenter.renameDevice(deviceId, isOnlineStr);
                }
            } else if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(baseEvent.getCode()) ||
                    DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(baseEvent.getCode()) ||
                    DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(baseEvent.getCode())) {
                mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
            }
        } else if(baseEvent instanceof QueryDeviceListEvent){
            // Only the "CODE_QUERY_DEVICE_OVER" code is handled; the constant 20000 and the
            // manual-refresh flag go to presenter.updateStatus unchanged.
            if("CODE_QUERY_DEVICE_OVER".equals(baseEvent.getCode())){
                mPresenter.updateStatus(20000, ((QueryDeviceListEvent)baseEvent).ismIsManualRefresh());
            }
        } else if(baseEvent instanceof LogoutSuccessEvent){
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.home_fragment, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        updateHomeModeIcon();
        initListViews(view);
        initRefreshLayout(view);
        showAddTypePopup();
        initExportImage(view);
        showFirstTimeGuidance();
    }

    @Override
    protected void bindEvent() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded and any negative value means
                // it is partly or fully collapsed, so refreshing is allowed only at full
                // expansion, e.g. offset -40 disables it and offset 0 turns it back on.
                if(i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        menuListView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollEnabled(false);
            }
        });
        deviceListView.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                // The app bar may scroll away only when there is at least one device; with an
                // empty list it stays pinned, so a drag on the empty list cannot collapse the
                // header.
                boolean expand = devices != null && devices.size() > 0;
                setAppBarScrollEnabled(expand);
            }
        });
    }

    /**
     * Rewrites the scroll flags of the app bar's first child. Scroll, enter-always and snap let it
     * leave with the content, come back on any downward scroll and settle fully shown or hidden;
     * flags of 0 pin it. setLayoutParams is called in both branches so the new flags take effect.
     */
    private void setAppBarScrollEnabled(boolean enable){
        //禁止appbar滑动
        View appbarchild = appBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams appBarLayoutParams = (AppBarLayout.LayoutParams) appbarchild.getLayoutParams();
        if (enable) {
            appBarLayoutParams.setScrollFlags(
                    AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                            | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            appbarchild.setLayoutParams(appBarLayoutParams);
        } else {
            appBarLayoutParams.setScrollFlags(0);
            appbarchild.setLayoutParams(appBarLayoutParams);
        }
    }

    private void showFirstTimeGuidance() {
        //首次进入app的操作指引
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeGuidance()) {
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    View contentView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout.home_guidancd_pop, null);
                    popupWindow.setContentView(contentView);
                    ImageView drag_root_view = contentView.findViewById(ResourceIds.Id.pop_drag_root_view);
                    // Assumes the image's drawable is an AnimationDrawable; the animation starts
                    // only when not already running.
                    AnimationDrawable mAnimation = (AnimationDrawable) drag_root_view.getDrawable();
                    if(!mAnimation.isRunning()) {
                        mAnimation.start();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)drag_root_view.getLayoutParams();
                    // Top margin is 34 dp, plus the status bar height when the OSHelper device
                    // check passes, so the drag hint lines up with the title icons.
                    int marginTop = UIUtils.dip2px(mContext, 34);
                    if(OSHelper.isHUAWEIGRATL00()) {
                        marginTop += UIUtils.getStatusBarHeight(mContext);
                    }
                    layoutParams.setMargins(0, marginTop, 0, 0);
                    drag_root_view.setLayoutParams(layoutParams);
                    //动画
                    popupWindow.setAnimationStyle(0);
                    popupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
                    // Outside touches do not close this popup; only a tap on pop_add_root_view
                    // dismisses it.
                    popupWindow.setOutsideTouchable(false);

                    contentView.findViewById(ResourceIds.Id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                        }
                    });

                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            //消失时动画终止，改变缓存值
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeGuidance(false);
                            // Clearing the stored flag on dismiss means the guidance appears only
                            // once; the animation is stopped at the same time.
                            mAnimation.stop();
                        }
                    });
                    //显示
                    popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Finds the list views and the app bar. On API 21 and up, the app bar gets a state list
     * animator with a single entry for the empty state set, which matches every state, so its
     * elevation stays at 0.1 whatever state it is in.
     */
    private void initListViews(View view) {
        noDeviceTip = (LinearLayout) view.findViewById(ResourceIds.Id.no_device_tip);
        menuListView = (RecyclViewWrap) view.findViewById(ResourceIds.Id.rv_menus);
        appBarLayout = (AppBarLayout) view.findViewById(ResourceIds.Id.abl_appbar);
        if(Build.VERSION.SDK_INT >= 21) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBarLayout, "elevation", 0.1f));
            appBarLayout.setStateListAnimator(stateListAnimator);
        }
        deviceListView = (RecyclViewWrap) view.findViewById(ResourceIds.Id.rv_devices_list);
        view.findViewById(ResourceIds.Id.coordinator_layout);
    }

    /**
     * Besides setting up the title text and right icons, loads the saved list mode into homeMode,
     * which later steps read.
     */
    protected void initTitle(View view) {
        titleBar = (CommonTitle) view.findViewById(ResourceIds.Id.title);
        titleBar.setTitleCenter(ResourceIds.DeviceModuleStrings.bottom_bar_index);
        titleBar.setIconRight(ResourceIds.Drawable2.selector_home_menu_add_device);
        titleBar.setIconRight2(ResourceIds.Drawable2.selector_home_menu_search);
        titleBar.setOnTitleClickListener(this);
        homeMode = HomeListModePrefs.getHomeListMode(mContext);
    }

    /**
     * The left icon shows the list icon only for the exact "home_mode_list" value; null or any
     * other value shows the picture icon.
     */
    private void updateHomeModeIcon(){
        if(homeMode != null && homeMode.equals("home_mode_list") ){
            titleBar.setIconLeft(ResourceIds.Drawable2.selector_home_menu_list_mode);
        } else {
            titleBar.setIconLeft(ResourceIds.Drawable2.selector_home_menu_picture_mode);
        }
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(ResourceIds.Id.srl);
        refreshLayout.c(true);
        refreshLayout.d(false);
        refreshLayout.b(false);
        refreshLayout.a(this);
    }

    /**
     * A click opens GenerateDevicecardActivity with the current devices; see the export branch in
     * onClick.
     */
    private void initExportImage(View view) {
        exportImage = (ImageView) view.findViewById(ResourceIds.Id.device_export_img);
        exportImage.setOnClickListener(this);
    }

    /**
     * Each open method starts the same index activity class from ProviderFactory and picks the
     * page through the "index_type" extra; this one sends 8 and returns quietly when mActivity is
     * null.
     */
    private void openSecondaryIndex(boolean isFromHomePage) {
        if (mActivity == null) {
            return;
        }

        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 8);
        intent.putExtra("from_home_page", isFromHomePage);
        goToActivity(intent);
    }

    /**
     * Unlike its siblings it has no mActivity check, and it sends its flags as plain extras rather
     * than inside an "index_params" bundle.
     */
    private void openHistoryPlayback(boolean isFromHomePage, boolean isFromHomeHistoryPlay) {
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 0);
        intent.putExtra("from_home_page", isFromHomePage);
        intent.putExtra("from_home_history_play", isFromHomeHistoryPlay);
        goToActivity(intent);
    }

    /**
     * device may be null, as menu index 7 passes; the device and flag go inside "index_params"
     * with index_type 14.
     */
    private void openDeviceIndex(Device device, boolean isFromHomePage) {
        if (mActivity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * Returns false with no navigation when there is no activity, and false with a toast when
     * CommonUtils2.hasEnoughStorage reports too little space; returns true once the index_type 1
     * intent is sent.
     */
    private boolean openPlaybackIfSdcardReady(boolean isFromHomePage) {
        if (getActivity() == null) {
            return false;
        }

        if (!CommonUtils2.hasEnoughStorage()) {
            showToastInfo(ResourceIds.DeviceModuleStrings.common_msg_sdcard_full);
            return false;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("fromIndex", true);
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 1);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
        return true;
    }

    /**
     * When the first vararg is 0, as the home menu passes, the page gets a fresh empty bundle;
     * otherwise it reuses the host activity intent's extras.
     */
    private void openCallPage(boolean isFromHomePage, int... outcomeParam) {
        if (mActivity == null) {
            return;
        }

        boolean noAnswerCall = mActivity.getIntent().getBooleanExtra("NoAnswerCall", true);
        Bundle data = null;
        if (outcomeParam != null && outcomeParam.length > 0 && outcomeParam[0] == 0) {
            data = new Bundle();
        } else {
            data = mActivity.getIntent().getExtras();
        }

        if (noAnswerCall) {
            // Writes false back into the host activity's intent, so any later read of
            // "NoAnswerCall" on that intent returns false.
            mActivity.getIntent().putExtra("NoAnswerCall", false);
        }

        data.putBoolean("from_home_page", isFromHomePage);

        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 3);
        intent.putExtra("index_params", data);
        goToActivity(intent);
    }

    private void openCloudPage(boolean isFromHomePage) {
        // With no account name, null or empty, the user is sent through openPageFrom with from = 3
        // instead of the index_type 5 page.
        if (TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountName())) {
            openPageFrom(3, isFromHomePage);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", isFromHomePage);
            Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", bundle);
            goToActivity(intent);
        }
    }

    /**
     * Generic entry into the index_type 10 page; "from" records which feature sent the user there.
     */
    private void openPageFrom(int from, boolean isFromHomePage) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * "is_from_play_page" is sent twice: inside the bundle with the caller's value and as a
     * top-level extra that is always true.
     */
    private void openPlayPage(boolean isFromPlayPage) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_play_page", isFromPlayPage);
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        goToActivity(intent);
    }

    private void openDeviceListPage(boolean isFromHomePage) {
        if (mActivity == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("from_home_page", isFromHomePage);
        Intent intent = new Intent(mContext, ProviderFactory.getDMSSCompatibleProvider().getIndexActivityClass());
        intent.putExtra("index_type", 4);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast; the presenter receives this fragment as its view.
        mPresenter = (T) new DeviceListPresenter<>(this);
    }

    @Override
    protected void initData() {
        // With "topDevices" present and non-empty, the presenter is seeded with them. With
        // "originalDevices" present, a non-null list is saved and a null value triggers a full
        // re-filter. With neither key present, nothing is requested from the presenter here.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("topDevices")) {
            topDevices = (ArrayList<Device>)bundle.getSerializable("topDevices");
            if (topDevices != null && topDevices.size() > 0) {
                mPresenter.setDevices(topDevices);
            }
        }

        if (bundle != null && bundle.containsKey("originalDevices")) {
            ArrayList<Device> devicesTemp = (ArrayList<Device>)bundle.getSerializable("originalDevices");
            if (devicesTemp != null) {
                mPresenter.saveDevices(devicesTemp);
            } else {
                mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
            }
        }


        deviceAdapter = new HomeDeviceAdapter(getContext().getApplicationContext(), this.devices, homeMode);

        deviceAdapter.setListener(new HomeDeviceAdapter.DeviceActionListener() {

            @Override
            public void onMoreClick(View anchorView, Device device) {
                // Kept so the more-menu handlers in onClick know which device to act on.
                selectedDevice = device;
                showMoreMenu(anchorView);
            }

            @Override
            public void onDeviceClick(final Device device) {
                if (device != null) {
                    // Ids of 1000000 or more go to the cloud preview; below that, type 4 opens the
                    // device index page and any other type goes to openDevicePreview. For example
                    // id 1000005 takes the cloud path, and id 12 with type 4 opens the index page.
                    if (device.getId() >= 1000000) {
                        openCloudPreview(device);
                    } else {
                        if (device.getType() == 4) {
                            openDeviceIndex(device, false);
                        } else {
                            openDevicePreview(device);
                        }
                    }
                }
            }

            @Override
            public void onChannelClick(int channelId, String channelName, Device device, View view) {
                openChannelPreview(channelId, channelName, device, view);
            }

            @Override
            public void onGatewayClick(Device device, GatewayInfo item) {
                openGatewayPart(device, item);
            }
        });
        // Menu titles come from the index_menu_items array; the adapter also receives the screen
        // width.
        menuItems = mContext.getResources().getStringArray(ResourceIds.StringResources.index_menu_items);
        menuAdapter = new HomeMenuAdapter(ResourceIds.Layout.item_home_model, menuItems, DisplayUtil.getScreenWidth(mContext));

        menuListView.setHasFixedSize(true);
        menuListView.setAdapter(menuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuListView.setLayoutManager(linearLayoutManager);
        //菜单拖动排序
        SimpleItemTouchHelperCallback simpleItemTouchHelperCallback = new SimpleItemTouchHelperCallback(menuAdapter);
        // ItemTouchHelper drives drag reordering of the horizontal menu through the callback built
        // on menuAdapter.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchHelperCallback);
        itemTouchHelper.attachToRecyclerView(menuListView);

        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getContext());
        // Returns the list's children to the view pool when the RecyclerView is detached from its
        // window.
        linearLayoutManager2.setRecycleChildrenOnDetach(true);
        deviceListView.setLayoutManager(linearLayoutManager2);

        // Must precede setAdapter: RecyclerView rejects a change to stable ids once the adapter
        // has observers.
        deviceAdapter.setHasStableIds(true);
        deviceListView.setAdapter(deviceAdapter);

        // Shows the argument devices at once; with null or empty topDevices this shows the empty
        // tip until the presenter reports a list.
        showDevicesSorted(topDevices, false);

        menuAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Dispatches on the item's own index, not its position, so reordering keeps each
                // item's page; an item with index 4 dragged to the first slot still opens the
                // cloud page.
                int index = menuAdapter.getItem(position).getIndex();
                switch (index) {
                    case 0:
                        openHistoryPlayback(true, false);
                        break;
                    case 1:
                        openPlaybackIfSdcardReady(true);
                        break;
                    case 2:
                        openCallPage(true, 0);
                        break;
                    case 3:
                        openSecondaryIndex(true);
                        break;
                    case 4:
                        openCloudPage(true);
                        break;
                    case 5:
                        openPlayPage(true);
                        break;
                    case 6:
                        openDeviceListPage(true);
                        break;
                    case 7:
                        openDeviceIndex(null, true);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is rebuilt from the presenter on every resume, so changes made on other pages
        // show when the user returns.
        refreshMenu();
    }

    private void refreshMenu() {
        // The presenter turns the raw title array into NewMenuItem objects that carry each item's
        // page index.
        List<NewMenuItem> menuItems = mPresenter.getMenuItems(this.menuItems);
        menuAdapter.setData(menuItems);
    }

    @Override
    public void showRefreshing(boolean refreshing) {
        refreshLayout.b(1000);
    }

    @Override
    public void showDevicesSorted(List<Device> deviceList, boolean filtered) {
        LogHelper.d("yizhou", "showDeviceData is enter", null);
        refreshLayout.b(1000);
        // A non-empty result replaces the field list. An empty or null result clears the list in
        // the adapter, shows the empty tip and hides export.
        if (deviceList != null && deviceList.size() > 0) {
            // Stores the caller's list itself, not a copy, so later changes to it by the caller
            // also show up in devices.
            this.devices = deviceList;
            noDeviceTip.setVisibility(View.GONE);
            // In picture mode export visibility is left as it is; onCommonTitleClick hides it when
            // switching to picture.
            if(homeMode != null && homeMode.equals("home_mode_list")){
                exportImage.setVisibility(View.VISIBLE);
            }
            deviceAdapter.refreshData(deviceList);
        } else {
            this.devices = new ArrayList<>();
            deviceAdapter.refreshData(this.devices);
            exportImage.setVisibility(View.GONE);
            noDeviceTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setDeleteVisible(boolean visible) {
        // When true, shows the device_top_tip toast and asks the list wrapper to scroll to offset
        // 0; false does nothing.
        if (visible) {
            showToastInfo(ResourceIds.DeviceModuleStrings.device_top_tip);
            deviceListView.smoothScrollTo(deviceListView, 0);
        }
    }

    @Override
    public void setEmptyVisible(boolean visible) {
        // 取消置顶
        if (visible) {
            showToastInfo(ResourceIds.DeviceModuleStrings.device_top_cancel_tip);
        }
    }

    @Override
    public void setEditable(boolean editable) {

    }

    @Override
    public void setSelectAllVisible(boolean visible) {

    }

    @Override
    public void showMessage(String ip) {
        if (deviceAdapter != null) {
            deviceAdapter.refreshItemByIp(ip);
        }
    }

    @Override
    public void showDevices(List<Device> deviceList) {
        if (this.devices != null) {
            for (Device device : this.devices) {
                for (int i = 0; i < deviceList.size(); i++) {
                    if (deviceList.get(i).getType() == 2) {
                        if (device.getType() == 2) {
                            if (device.getIp() != null && device.getIp().equals(deviceList.get(i).getIp())) {
                                ((AlarmBoxDevice) device).setChildDevices(((AlarmBoxDevice) deviceList.get(i)).getChildDevices());
                                // indexOf finds the row of this same object in the displayed list.
                                if (deviceAdapter != null) {
                                    deviceAdapter.notifyItemChanged(this.devices.indexOf(device));
                                }
                            }
                        }
                    } else {
                        // Example: displayed device A and incoming device B share the same ip and
                        // B's type is not 2, so A takes B's USB and camera part lists and the
                        // whole list is refreshed.
                        if (device.getIp() != null && device.getIp().equals(deviceList.get(i).getIp())) {
                            device.setGatewayUsbPartInfos(deviceList.get(i).getGatewayUsbPartInfos());
                            device.setGatewayCameraPartInfos(deviceList.get(i).getGatewayCameraPartInfos());
                            deviceAdapter.refreshData(this.devices);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void a(@NonNull j refreshLayout) {
        if(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccountName())){
            mPresenter.loadDevices();
        } else {
            mPresenter.filterByType(DeviceConstantHelper.DeviceType.all);
        }
    }

    /**
     * Uses request code 201 for ids of 1000000 or more and 200 otherwise, so the returning result
     * shows which kind of device was edited. device must be non-null.
     */
    private void openDeviceSettings(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        if (device.getId() >= 1000000) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    private void showAddTypePopup() {
        // Built inside a runnable posted 100 ms later so titleBar.getBottom() is read after the
        // title has had time to lay out. The panel's top margin is the title's bottom edge, plus
        // the status bar height when the OSHelper check passes, and its right margin is 10 dp.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                addTypePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                View contentView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout.device_module_device_manager_device_add_type_pop, null);
                addTypePopup.setContentView(contentView);
                View content = contentView.findViewById(ResourceIds.Id.pop_add_root_view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
                int top = titleBar.getBottom();
                if(OSHelper.isHUAWEIGRATL00()) {
                    top += UIUtils.getStatusBarHeight(mContext);
                }
                layoutParams.setMargins(0, top, UIUtils.dip2px(mContext, 10), 0);
                content.setLayoutParams(layoutParams);
                //动画
                addTypePopup.setAnimationStyle(0);
                //点击空白处，关闭popup
                addTypePopup.setBackgroundDrawable(new ColorDrawable(0x80000000));
                // Together with the background drawable, a tap outside the panel closes the popup.
                addTypePopup.setOutsideTouchable(true);

                contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_layout).setOnClickListener(HomeFragment.this);
                contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_scan).setOnClickListener(HomeFragment.this);
                contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_ip).setOnClickListener(HomeFragment.this);
                contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_online).setOnClickListener(HomeFragment.this);
                // The import option appears only when cloud import or card import is enabled; the
                // online item then takes the middle-row background and the separator above import
                // is shown.
                if(ProviderFactory.getDMSSLocalDataProvider().isCloudImportEnabled() || ProviderFactory.getDMSSLocalDataProvider().isCardImportEnabled()) {
                    View importLayout = contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_import);
                    importLayout.setOnClickListener(HomeFragment.this);
                    importLayout.setVisibility(View.VISIBLE);
                    contentView.findViewById(ResourceIds.Id.device_manager_add_device_type_online).setBackgroundResource(ResourceIds.Drawable2.color_livepreview_pop_item_middle_selector);
                    contentView.findViewById(ResourceIds.Id.cloud_import_line).setVisibility(View.VISIBLE);
                }

            }
        }, 100);
    }

    private void showMoreMenu(View anchorView) {
        // A new popup is built on each call. Its transparent background lets outside taps dismiss
        // it, and on dismiss the window alpha goes back to 1.
        morePopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View contentView = LayoutInflater.from(ProviderFactory.getAppProvider().getContext()).inflate(ResourceIds.Layout.device_module_device_manager_device_more_pop, null);
        morePopup.setContentView(contentView);
        //点击空白处，关闭popup
        morePopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        morePopup.setOutsideTouchable(true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
        contentView.findViewById(ResourceIds.Id.device_manager_device_detail).setOnClickListener(HomeFragment.this);
        LinearLayout device_manager_device_top = (LinearLayout) contentView.findViewById(ResourceIds.Id.device_manager_device_top);
        TextView deviceTop = (TextView) contentView.findViewById(ResourceIds.Id.device_manager_tv_device_top);
        device_manager_device_top.setOnClickListener(HomeFragment.this);

        // The label reads "cancel top" for a device already on top and "top" otherwise, including
        // when selectedDevice is null.
        if (selectedDevice != null && selectedDevice.isTopDevice()) {
            deviceTop.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_top_cancel));
        } else {
            deviceTop.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_top));
        }

        int[] arr = getViewLocation(anchorView);
        int windowPos[] = new int[2];
        windowPos[0] = arr[0];
        windowPos[1] = arr[1];

        // shouldShowMenuAbove also measures contentView, which the y offset below needs.
        if (shouldShowMenuAbove(anchorView, contentView)) {
            contentView.findViewById(ResourceIds.Id.pop_bg_arrow).setVisibility(View.GONE);
            contentView.findViewById(ResourceIds.Id.pop_bg_arrow_down).setVisibility(View.VISIBLE);

            // Popup y is the anchor's top minus the popup's measured height, so the popup's bottom
            // edge meets the anchor's top; the down arrow points at the anchor.
            morePopup.showAtLocation(anchorView, Gravity.START | Gravity.TOP,
                    windowPos[0],
                    windowPos[1] - contentView.getMeasuredHeight());
        } else {
            morePopup.showAsDropDown(anchorView);
            contentView.findViewById(ResourceIds.Id.pop_bg_arrow).setVisibility(View.VISIBLE);
            contentView.findViewById(ResourceIds.Id.pop_bg_arrow_down).setVisibility(View.GONE);
        }
        // Dims the window to 0.7 while the menu is open; the dismiss listener restores 1.0.
        setWindowAlpha(0.7f);
    }

    /**
     * Space below is screen height minus anchor y minus anchor height. For a 1920 px screen, an
     * anchor at y 1700 with height 100 leaves 120 px, so a 300 px popup goes above.
     */
    private boolean shouldShowMenuAbove(View anchorView, View contentView) {
        int[] arr = getViewLocation(anchorView);
        int windowPos[] = new int[2];
        windowPos[0] = arr[0];
        windowPos[1] = arr[1];

        int anchorLoc = windowPos[1];
        int anchorHeight = anchorView.getHeight();
        int screenHeight = DisplayUtil.getScreenHeight(getContext());
        // UNSPECIFIED lets the content take its natural size so getMeasuredHeight reports the full
        // popup height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = contentView.getMeasuredHeight();
        return screenHeight - anchorLoc - anchorHeight < popHeight;
    }

    /**
     * Coordinates are relative to the window, not the screen, even though shouldShowMenuAbove
     * compares them with the screen height.
     */
    private int[] getViewLocation(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setWindowAlpha(float bgAlpha) {
        // Returns quietly when the fragment has no activity.
        Activity mActivity = getActivity();
        if (null == mActivity) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        String manufacturer = Build.MANUFACTURER;
        // For the two manufacturer spellings checked, FLAG_DIM_BEHIND is cleared at exactly 1.0
        // and added for any other alpha.
        if ("huawei".equals(manufacturer)
                || "HUAWEI".equals(manufacturer)) {
            if (bgAlpha == 1.0f) {
                mActivity.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                mActivity.getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        // The alpha change on lp takes effect only when the attributes are set back on the window.
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View view) {
        // A second tap arriving too quickly after the previous one is ignored, so popups and pages
        // are not opened twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        //更多菜单点击监听
        if (view.getId() == ResourceIds.Id.device_manager_device_detail) {
            // Opens settings for the device remembered in onMoreClick before closing the menu.
            openDeviceSettings(selectedDevice);
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (view.getId() == ResourceIds.Id.device_manager_add_device_type_scan) {
            // Each add option passes its own type code, 100 to 103, to the device-add provider.
            startAddDevice(100);
        } else if (view.getId() == ResourceIds.Id.device_manager_add_device_type_ip) {
            startAddDevice(101);
        } else if (view.getId() == ResourceIds.Id.device_manager_add_device_type_online) {
            startAddDevice(102);
        } else if (view.getId() == ResourceIds.Id.device_manager_add_device_type_import) {
            startAddDevice(103);
        } else if (view.getId() == ResourceIds.Id.device_manager_device_top) {
            if(mPresenter != null){
                // The chosen device goes to the presenter, which handles the top or cancel-top
                // action.
                mPresenter.selectDevice(selectedDevice);
            }
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (view.getId() == ResourceIds.Id.device_manager_add_device_type_layout) {
            // A tap on the panel's root layout only closes the popup.
            if (addTypePopup != null) {
                addTypePopup.dismiss();
            }
        } else if (view.getId() == ResourceIds.Id.device_export_img) {
            Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
            // The export page receives the current devices list cast to ArrayList.
            intent.putExtra("devices", (ArrayList<Device>)devices);
            goToActivity(intent);
        }
    }

    private void startAddDevice(int addType) {
        // Opens the add flow through the provider and then closes the add-type popup.
        ProviderFactory.getDeviceAddProvider().openTarget(getActivity(), addType);
        addTypePopup.dismiss();
    }

    @Override
    public void onCommonTitleClick(int id) {

        switch (id) {
            case 0:
                // List mode switches to picture and hides export. Picture mode, null or any other
                // value, switches to list and shows export only when devices is non-empty. The new
                // mode is saved, the icon updated and the adapter told.
                if(homeMode != null && homeMode.equals("home_mode_list") ){
                    homeMode = "home_mode_picture";
                    exportImage.setVisibility(View.GONE);
                } else {
                    homeMode = "home_mode_list";
                    if(devices != null && devices.size() > 0){
                        exportImage.setVisibility(View.VISIBLE);
                    }
                }
                HomeListModePrefs.setHomeListMode(getContext(), homeMode);
                updateHomeModeIcon();
                deviceAdapter.setDisplayMode(homeMode);
                break;
            case 2:
                // The popup fills the screen from 0,0 over the fragment's view; its content
                // margins place the panel just below the title.
                addTypePopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                break;
            case 3:
                Bundle bundle = new Bundle();
                // The search page gets the current list under "DEVICES_LIST" inside the bundle
                // stored at AppConstant.BUNDLE_KEY.
                bundle.putSerializable("DEVICES_LIST", (ArrayList<Device>) devices);
                Intent homeDeviceList = new Intent(mActivity, HomeDeviceSearchActivity.class);
                homeDeviceList.putExtra(AppConstant.BUNDLE_KEY, bundle);
                goToActivity(homeDeviceList);
                break;
        }
    }

    /**
     * The device's ip is sent as "deviceSN". A cloud device of type 5 plays as door; otherwise
     * preview, in a single window when the channel count is 1 or less. getCloudDevice() must be
     * non-null here.
     */
    protected void openCloudPreview(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());
        if (device.getCloudDevice().getDeviceType() == 5) {
            playVideo(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            playVideo(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Adds the settings flags to the caller's bundle, changing it, and starts playback with this
     * fragment's context.
     */
    public void playVideo(Bundle bundle, int playType) {
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, playType, getContext());
    }

    protected void openDevicePreview(final Device device) {
        // Type 3, or type 2 when it is an AlarmBoxDevice, opens main-provider page 4 with the
        // device; type 1 plays door with its id, type 4 plays access, and type 0 plays all normal
        // channels. Any other type, including type 2 that is not an AlarmBoxDevice, does nothing.
        if ((device.getType() == 2 && device instanceof AlarmBoxDevice) || device.getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            bundle.putBoolean("only_play_show_settings", true);
            ProviderFactory.getDMSSMainProvider().startPage(getActivity(), bundle, 4);
        } else if (device.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            playVideo(bundle, AppDefine.PlayType.door.ordinal());

        } else if (device.getType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putSerializable("device", device);
            playVideo(bundle, AppDefine.PlayType.access.ordinal());
        } else if (device.getType() == 0) {
            LogHelper.d("blue", "update channel name start", null);
            LogHelper.d("blue", "update channel name over", null);

            ArrayList<Integer> gList = new ArrayList<>();
            // Collects the ids of the device's normal channels; 1 channel or none gives a single
            // window, while 4 channels play in a multi-window layout.
            List<Channel> chennels = ChannelManager.instance().getNormalChannelsByDid(device.getId());
            for (Channel channel : chennels) {
                gList.add(channel.getId());
            }

            Bundle bundle = new Bundle();
            if (gList.size() <= 1) {
                //单通道
                bundle.putBoolean("play_with_single_window", true);
            }

            bundle.putIntegerArrayList("gIds", gList);

            playVideo(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    public void openChannelPreview(int channelId, String channelName, Device device, View itemView) {

        // A cloud device of type 5 plays as door for the whole device, and the tapped channel is
        // not used; every other device plays just that channel in a single window.
        if (device != null && device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", device.getIp());
            playVideo(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_with_single_window", true);
            ArrayList<Integer> gId = new ArrayList<>();
            gId.add(channelId);
            bundle.putIntegerArrayList("gIds", gId);
            bundle.putString("channelNames", channelName);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            //门铃
            if (device != null && device.getType() == 1) {
                // Shared-element playback needs the exact picture mode and the OSHelper check to
                // pass; otherwise playback starts without a transition.
                if (homeMode != null && homeMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, itemView, bundle, AppDefine.PlayType.door.ordinal());
                } else {
                    ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal());
                }
            } else {
                //播放
                if (homeMode != null && homeMode.equals("home_mode_picture") && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, itemView, bundle, AppDefine.PlayType.preview.ordinal());
                } else {
                    ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
                }
            }
        }
    }

    /**
     * The transition name is a string resource plus the cloud SN for ids of 1000000 or more,
     * otherwise plus the ip. It is set on the item view and put in the bundle so both screens use
     * the same name. mContext is cast to BaseActivity.
     */
    private void playWithTransition(Device device, View itemView, Bundle bundle, int playType) {
        String transitionName = "";
        if (device.getId() >= 1000000) {
            transitionName = getString(ResourceIds.DeviceModuleStrings.make_scene_transition_animation_play_image) + device.getCloudDevice().getSN();
        } else {
            transitionName = getString(ResourceIds.DeviceModuleStrings.make_scene_transition_animation_play_image) + device.getIp();
        }
        itemView.setTransitionName(transitionName);
        bundle.putString("transitionName", transitionName);
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlayWithTransition((BaseActivity) mContext, bundle, playType, itemView, transitionName);
    }

    private void openGatewayPart(final Device device, final GatewayInfo item) {
        // Does nothing for a null item or one whose type is -1.
        if(item == null || item.getType() == -1) {
            return;
        }
        Intent intent = new Intent(getContext(), GatewayPartActivity.class);
        intent.putExtra("type", item.getType());
        intent.putExtra("dev", device);
        // item.getSn() must be a decimal integer string, since Integer.parseInt throws
        // NumberFormatException otherwise.
        intent.putExtra("chn", Integer.parseInt(item.getSn()));
        goToActivity(intent);
    }
}
