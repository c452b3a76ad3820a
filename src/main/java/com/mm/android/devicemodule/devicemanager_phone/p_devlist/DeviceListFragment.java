/*
 * Shows the device manager list, with text search, type filtering, add-device and filter popups,
 * pull-to-refresh, and a multi-select mode that exports chosen devices to a device card or a QR
 * code. The fragment is the view half of a DeviceListPresenter2 built in initPresenter. User input
 * from text changes, taps, swipes and long presses goes to mPresenter, and the presenter answers
 * through view callbacks such as showDevices, showLoading and setRefreshing. DeviceListAdapter
 * holds the rows on screen, including header rows with ids -1 and -2 that switch its ListMode.
 * Event-bus messages and activity results trigger reloads or restoreState calls, and the resumed
 * flag keeps some of them from acting while the fragment is paused.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.devicemodule.devicebase.helper.AnimationHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListContract2;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenter2;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerSynchronizeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.ShowHideBarEvent;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Generic over the presenter contract so subclasses can narrow mPresenter's type. initPresenter
 * still builds a DeviceListPresenter2 and casts it to T, so T has to be a type that
 * DeviceListPresenter2 satisfies, or the cast fails when mPresenter is first used as T.
 */
public class DeviceListFragment<T extends DeviceListContract2.DeviceListPresenter> extends BaseMvpFragment<T>
        implements TextWatcher,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SwipeRefreshLayout.OnRefreshListener,DeviceListContract2.DeviceListView{
    @Override
    public void onMessageEvent(BaseEvent event){
        if (event instanceof QueryDeviceListEvent) {
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                // 说明刷新数据成功了
                if(resumed) {
                    // 20000 is passed through unchanged; only ismIsManualRefresh comes from the
                    // event.
                    mPresenter.onPageChanged(20000, ((QueryDeviceListEvent) event).ismIsManualRefresh());
                }
            }
        }else if(event instanceof SynchronizeDeviceEvent){
            // Runs 100 ms later on the fragment's handler. onDestroy clears the handler, so a
            // pending rebuild is dropped if the fragment goes away first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Forces both the local and cloud groups open before reloading every type, so
                    // a collapsed group cannot hide freshly synchronized devices.
                    deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                    mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
                    deviceAdapter.showAllDevices();
                    deviceAdapter.notifyDataSetChanged();
                }
            },100);
        }else if(event instanceof DMSSCommonEvent){
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(code)){
                Bundle bundle = ((DMSSCommonEvent)event).getBundle();
                if(bundle!=null){
                    // Both values are read with a cast to String, so the bundle must hold Strings
                    // under these keys or a ClassCastException is thrown.
                    String sn = (String) bundle.get("deviceId");
                    String online = (String) bundle.get("isOnlineStr");
                    if(resumed) {
                        mPresenter.searchDevices(sn,online);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8) {
            return;
        }
        // Request 102 with RESULT_OK can show an import count dialog, while 100 with RESULT_OK
        // only reloads unless the DeviceScan extra is true. Either way the full list reloads after
        // the dialog is queued.
        if ((requestCode == 100 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isDeviceScan = data.getBooleanExtra("DeviceScan", false);
                int deviceNum = data.getIntExtra("DeviceScanNum", 0);
                if(isDeviceScan) {
                    // The dev_import_num format string gets the DeviceScanNum extra, which
                    // defaults to 0 when missing.
                    String tip = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_import_num), deviceNum);
                    new CommonAlertDialog.Builder(getActivity())
                    .setCancelable(false)
                    .setMessage(tip)
                    .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog customDialog, int which) {
                                    customDialog.dismiss();
                                }
                            }).show();

                }
            }
            mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
        } else if ((requestCode == 100 || requestCode == 104) && resultCode == 101) {
            // A "true" back_device_list extra means only reload the list. Any other value,
            // including a missing one, hands all the extras to the presenter to restore preview
            // state.
            String backDeviceList = data.getStringExtra("back_device_list");
            if (backDeviceList != null && backDeviceList.equals("true")) {
                mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
            } else {
                mPresenter.restoreState(data.getExtras(),AppDefine.PlayType.preview.ordinal());
            }
        } else if ((requestCode == 200 || requestCode == 201) && resultCode == 101) {
            LogHelper.d("blue","edit device result start preview",null);
            String backDeviceList = data.getStringExtra("back_device_list");
            if (backDeviceList != null && backDeviceList.equals("true")) {
                mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
            } else {
                // The DeviceType extra chooses where to go next. AlarmBox opens page 4 of the main
                // provider with the device found by box_id, Door restores in door play mode, and
                // anything else, including null, restores in preview mode.
                String deviceType = data.getStringExtra("DeviceType");
                if ("AlarmBox".equals(deviceType)) {
                    // box_id defaults to -1 when the extra is missing, and that value is passed to
                    // getDeviceByID as is.
                    int boxid = data.getIntExtra("box_id", -1);
                    Device device = DeviceManager.instance().getDeviceByID(boxid);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("alarmBoxInfo", device);
                    ProviderFactory.getDMSSMainProvider().startPage(getActivity(), bundle, 4);
                } else if ("Door".equals(deviceType)) {
                    mPresenter.restoreState(data.getExtras(),AppDefine.PlayType.door.ordinal());
                } else {
                    mPresenter.restoreState(data.getExtras(),AppDefine.PlayType.preview.ordinal());
                }
            }
        } else if (requestCode == 301 && resultCode == 1000) {
            mPresenter.restoreState(data.getExtras(),AppDefine.PlayType.door.ordinal());
        } else if (requestCode == 302 && resultCode == 101) {
            // Same alarm-box route as the AlarmBox case above, but reached straight from request
            // 302.
            int bocxId = data.getIntExtra("box_id",-1);
            Device electric = DeviceManager.instance().getDeviceByID(bocxId);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", electric);
            ProviderFactory.getDMSSMainProvider().startPage(getActivity(), bundle, 4);
        } else if (requestCode == 303 && resultCode == 101) {
            mPresenter.restoreState(data.getExtras(),AppDefine.PlayType.preview.ordinal());
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            mPresenter.refreshDevices();
        } else if (requestCode == 112) {
            // Turns the spinner on before calling onRefresh, because a refresh started in code
            // does not get the swipe gesture's own indicator.
            setRefreshing(true);
            this.onRefresh();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pull-to-refresh container. Enabled only when the OEM module needs a cloud account and an
     * account name is present. This is checked in initRefreshViews and again on every resume.
     */
    private SwipeRefreshLayout refreshLayout;

    private LinearLayout noDeviceTipLayout;
    private TextView noDeviceTipText;

    private TextView titleLeftExText;
    private ImageView titleRightImage;
    private ImageView titleLeftImage;
    private TextView titleCenterText;
    private TextView titleRightExImage;
    private View titleArea;
    private ImageView exportImage;
    private ImageView titleRightEx2Image;

    private View searchView;
    private View normalSearchView;
    private View cancelSearchView;
    private ClearPasswordEditText searchEdit;
    /**
     * Banner that slides in after a refresh and hides itself 2000 ms later (see showRefreshTip).
     */
    private TextView refreshTipView;
    private ListView deviceListView ;
    private ProgressBar loadingProgress;
    /**
     * Bar shown at the bottom in multi-select mode. It is disabled and half transparent until at
     * least one device is checked.
     */
    private View deviceCardView;
    /**
     * Search row container. Hidden while multi-select mode is on and shown again when leaving it.
     */
    private View alarmSearchLayout;

    /**
     * Both popups are built once in initView and reused. They are dismissed from their own click
     * handlers and in onDestroy.
     */
    private PopupWindow addTypePopup;
    private PopupWindow filterTypePopup;

    /**
     * Stays null until the first showDevices call creates it. Later calls only replace its data,
     * so list mode and check state live on across reloads.
     */
    DeviceListAdapter deviceAdapter;

    private ViewGroup rootView;

    /**
     * Main-thread handler for delayed UI work (refresh banner hide, synchronize reload). All of
     * its callbacks are removed in onDestroy.
     */
    private Handler handler;
    /**
     * True between onResume and onPause. Set in onResume and cleared in onPause so that
     * query-finished and online-status events do not update the presenter while the list is in the
     * background.
     */
    private boolean resumed;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.Layout.device_module_device_manager_list, container, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {
        handler = new Handler();
        rootView = view.findViewById(ResourceIds.Id.root_view);
        initTitleViews(view);
        initSearchViews(view);
        initDeviceCardViews(view);
        initListViews(view);
        initRefreshViews(view);
        initAddTypePopup();
        initFilterTypePopup();
        showAddTip();
    }

    /**
     * Puts the title bar into normal mode: centered title text, left image invisible but still
     * taking space, add button visible. The left-ex text and right-ex view are also wired here.
     * Their visibility is switched later by the multi-select toggles.
     */
    private void initTitleViews(View view){
        titleArea = view.findViewById(ResourceIds.Id.title_area);
        titleArea.setOnClickListener(this);
        titleRightEx2Image = view.findViewById(ResourceIds.Id.title_rightex_image2);
        titleRightEx2Image.setOnClickListener(this);
        titleCenterText = view.findViewById(ResourceIds.Id.title_center);
        titleCenterText.setText(ResourceIds.DeviceModuleStrings.fun_dev_manage);
        titleLeftImage = view.findViewById(ResourceIds.Id.title_left_image);
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage =  (ImageView) view.findViewById(ResourceIds.Id.title_right_image);
        titleRightImage.setBackgroundResource(ResourceIds.Drawable2.title_add_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleLeftExText = (TextView) view.findViewById(ResourceIds.Id.title_leftex_txt);
        titleLeftExText.setOnClickListener(this);
        titleRightExImage = (TextView) view.findViewById(ResourceIds.Id.title_rightex_image);
        titleRightExImage.setOnClickListener(this);
    }
    private void initDeviceCardViews(View view){
        exportImage = (ImageView) view.findViewById(ResourceIds.Id.device_export_img);
        exportImage.setOnClickListener(this);
        deviceCardView = view.findViewById(ResourceIds.Id.device_manager_device_card);
        deviceCardView.setOnClickListener(this);
        // Starts hidden. updateDeviceCardViews shows it only while the presenter reports
        // isSelectAll.
        deviceCardView.setVisibility(View.GONE);
    }
    private void initSearchViews(View view){
        alarmSearchLayout = view.findViewById(ResourceIds.Id.alarm_device_search_layout);
        normalSearchView = view.findViewById(ResourceIds.Id.device_search_normal);
        normalSearchView.setOnClickListener(this);
        searchView = view.findViewById(ResourceIds.Id.device_search_search);
        cancelSearchView = view.findViewById(ResourceIds.Id.device_search_cancel);
        cancelSearchView.setOnClickListener(this);
        searchEdit = (ClearPasswordEditText) view.findViewById(ResourceIds.Id.device_search_search_edit);
        // The fragment itself is the text watcher, so each edit reaches onTextChanged and filters
        // through the presenter.
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard search action only closes the keyboard and consumes the action.
                // Filtering has already happened while typing.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }
    private void initListViews(View view){
        deviceListView = (ListView) view.findViewById(ResourceIds.Id.device_listview);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(this);
        noDeviceTipLayout =(LinearLayout)view.findViewById(ResourceIds.Id.no_device_tip);
        noDeviceTipText = (TextView) view.findViewById(ResourceIds.Id.no_device_tip_txt);

        loadingProgress = (ProgressBar) view.findViewById(ResourceIds.Id.loading_progress);

    }

    private void initRefreshViews(View view){
        refreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.Id.devicemanager_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        // 1 is SwipeRefreshLayout.DEFAULT, the normal spinner size.
        refreshLayout.setSize(1);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,android.R.color.holo_orange_light);
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount()&&!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount()));

        refreshTipView = (TextView) view.findViewById(ResourceIds.Id.list_refresh_tip);

    }
    private void initAddTypePopup(){
        // The popup is sized to its content. ColorDrawable(0) gives it a fully transparent
        // background, and together with setOutsideTouchable a tap outside the content can close
        // it.
        addTypePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View addTypeInflate = inflater.inflate(ResourceIds.Layout.device_module_device_manager_device_add_type_pop,null);
        addTypePopup.setContentView(addTypeInflate);
        addTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        addTypePopup.setOutsideTouchable(true);
        // The layout root is also a click target. onClick dismisses the popup when it is tapped,
        // so a tap on its empty area closes it.
        addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_layout).setOnClickListener(this);
        addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_scan).setOnClickListener(this);
        addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_ip).setOnClickListener(this);
        addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_online).setOnClickListener(this);
        // The import entry is only shown and wired when cloud import is enabled. Otherwise it
        // keeps whatever visibility the layout gives it and has no listener here.
        if(ProviderFactory.getDMSSLocalDataProvider().isCloudImportEnabled()){
            View importInflate = addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_import);
            importInflate.setOnClickListener(this);
            importInflate.setVisibility(View.VISIBLE);
            //需要根据是否显示导入来改变在线捡测的背景色
            addTypeInflate.findViewById(ResourceIds.Id.device_manager_add_device_type_online).setBackgroundResource(ResourceIds.Drawable2.color_livepreview_pop_item_middle_selector);
        }
    }

    private void initFilterTypePopup(){
        filterTypePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View filterTypeInflate = inflater.inflate(ResourceIds.Layout.device_module_device_manager_filterdevice_type_pop,null);
        filterTypePopup.setContentView(filterTypeInflate);
        filterTypePopup.setBackgroundDrawable(new ColorDrawable(0));
        filterTypePopup.setOutsideTouchable(true);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_layout).setOnClickListener(this);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_all).setOnClickListener(this);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_cctv).setOnClickListener(this);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_vto).setOnClickListener(this);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_alarm).setOnClickListener(this);
        filterTypeInflate.findViewById(ResourceIds.Id.device_manager_filter_device_type_dooraccess).setOnClickListener(this);
    }

    private void showAddTip(){
        // The flag is set right after the bubble is shown, so the tip is not shown again even if
        // it is closed at once.
        if(!ProviderFactory.getDMSSLocalDataProvider().isAddDeviceTipShown()){//添加设备提示只显示一次
            BubbleTipView bubbleTipView = new BubbleTipView(getActivity());
            bubbleTipView.showBubbleTipAsDropDown(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_add_tips),rootView,ResourceIds.Id.title_right_image);
            ProviderFactory.getDMSSLocalDataProvider().setAddDeviceTipShown(true);
        }
    }

    @Override
    protected void initPresenter() {
        // Passes this fragment as the view, so presenter callbacks such as showDevices come back
        // here.
        mPresenter = (T)new DeviceListPresenter2<>(this);
    }

    /**
     * Leaves search mode (search box and cancel hidden, normal search entry shown), brings the
     * device card and export views back in line with the current select state, and closes the
     * keyboard.
     */
    private void resetSearchViews(){
        searchView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.GONE);
        updateDeviceCardViews();
        hideSoftKeyBoard();
    }


    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // titleArea and titleRightEx2Image are null-checked, but the other title views and
        // alarmSearchLayout are used directly, so initView must have run before onResume.
        if(titleArea!=null){
            titleArea.setVisibility(View.VISIBLE);
        }
        mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);

        alarmSearchLayout.setVisibility(View.VISIBLE);
        mPresenter.setEditMode(false);
        if (titleRightEx2Image!=null){
            titleRightEx2Image.setVisibility(View.VISIBLE);
        }
        titleCenterText.setText(ResourceIds.DeviceModuleStrings.fun_dev_manage);
        titleLeftExText.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleRightExImage.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);

        resetSearchViews();
        resumed = true;
        if(refreshLayout != null) {
            refreshLayout.setEnabled(
                OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getAccountProvider().getAccount())
            );
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        new ShowHideBarEvent("device_manager_card_show_action").notifyEvent();
    }

    @Override
    public void onDestroy() {
        // Popups are dismissed and pending handler tasks removed before super, so no delayed
        // reload or banner animation touches views after the fragment is destroyed.
        dismissPopups();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void showDevices(List<Device> devices, boolean searching) {
        if (devices.size() <= 0) {
            deviceListView.setVisibility(View.GONE);
            noDeviceTipLayout.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setExportEnabled(false);
            exportImage.setVisibility(View.GONE);
            if (searching) {
                noDeviceTipText.setText(ResourceIds.DeviceModuleStrings.device_module_no_search_device_tip);
            } else {
                noDeviceTipText.setText(ResourceIds.DeviceModuleStrings.device_module_no_device_tip_lead);
            }

        } else {
            deviceListView.setVisibility(View.VISIBLE);
            if(!mPresenter.isSelectAll()){
                exportImage.setVisibility(View.VISIBLE);
            }
            noDeviceTipLayout.setVisibility(View.GONE);
            setExportEnabled(true);
        }
        if (deviceAdapter == null) {
            // First call only. The adapter is given the presenter cast to DeviceListPresenter2,
            // which matches what initPresenter creates.
            deviceAdapter = new DeviceListAdapter(ResourceIds.Layout.device_module_device_item, devices, getActivity());
            deviceAdapter.setPresenter((DeviceListPresenter2)mPresenter);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.replaceData(devices);
        }
        deviceAdapter.applyListMode();
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        refreshLayout.setRefreshing(isRefreshing);
    }

    @Override
    public void clearSearchText() {
        // Both watcher hooks are taken off before setText(""), so clearing does not fire
        // onTextChanged and filterByName("") on this fragment. Afterwards the fragment is handed
        // back through setTextWathcher.
        searchEdit.setTextWathcher(null);
        searchEdit.removeTextChangedListener(this);
        searchEdit.setText("");
        searchEdit.setTextWathcher(this);
    }

    @Override
    public void resetSelectAll() {
        if(mPresenter.isSelectAll()){
            titleLeftExText.setSelected(false);
            titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
        }
    }

    @Override
    public void showSynchronizeDialog() {
        DeviceManagerSynchronizeFragment dialogSynchronize = new DeviceManagerSynchronizeFragment();
        dialogSynchronize.show(getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
    }

    @Override
    public void showRefreshTip(boolean isManual) {
        if (isManual) {
            refreshTipView.setText(ResourceIds.DeviceModuleStrings.device_module_list_refresh_tip);
        } else {
            refreshTipView.setText(ResourceIds.DeviceModuleStrings.cloud_device_list_refresh_fail_toast);
        }
        TranslateAnimation out = AnimationHelper.getShowAnimation();
        refreshTipView.setAnimation(out);
        refreshTipView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation in = AnimationHelper.getHideAnimation();
                refreshTipView.setAnimation(in);
                refreshTipView.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void showDeleteDialog(final Device device) {
        new CommonAlertDialog.Builder(getActivity()).setMessage(ResourceIds.DeviceModuleStrings.device_delete_push_cancel).setCancelable(false).setPositiveButton(ResourceIds.DeviceModuleStrings.common_title_del,
                new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog customDialog, int which) {
                        mPresenter.selectDevice(device);
                    }
                }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog customDialog, int which) {

            }
        }).show();
    }

    @Override
    public void refreshDevice(Device device) {
        if(deviceAdapter!=null) {
            deviceAdapter.removeDevice(device);
        }
    }

    @Override
    public void showLoading(boolean loading) {
        if (loading) {
            showNoDeviceTip(false);
        }
        loadingProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    public void showNoDeviceTip(boolean show) {
        noDeviceTipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh() {
        mPresenter.loadDevices();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        mPresenter.filterByName(charSequence.toString());
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceIds.Id.device_manager_add_device_type_layout) {
            addTypePopup.dismiss();
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_layout) {
            filterTypePopup.dismiss();
        } else if (id == ResourceIds.Id.device_manager_add_device_type_scan) {
            // The add entries pass 100 to 103 to the add-device provider. 100 and 102 match
            // request codes handled in onActivityResult.
            startAddDevice(100);
        } else if (id == ResourceIds.Id.device_manager_add_device_type_ip) {
            startAddDevice(101);
        } else if (id == ResourceIds.Id.device_manager_add_device_type_online) {
            startAddDevice(102);
        }else if (id == ResourceIds.Id.device_manager_add_device_type_import) {
            startAddDevice(103);
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_all) {
            filterDevices(DeviceConstantHelper.DeviceType.all);
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_cctv) {
            filterDevices(DeviceConstantHelper.DeviceType.all_common);
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_vto) {
            filterDevices(DeviceConstantHelper.DeviceType.all_door);
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_alarm) {
            filterDevices(DeviceConstantHelper.DeviceType.all_alarm);
        } else if (id == ResourceIds.Id.device_manager_filter_device_type_dooraccess) {
            filterDevices(DeviceConstantHelper.DeviceType.local_door_access);
        } else if (id == ResourceIds.Id.title_right_image) {
            // The anchor's x position in the window is used as the horizontal offset of the
            // drop-down. The vertical offset stays 0, so the popup opens right under the button.
            int[] loc = getLocationInWindow(view);
            int popupX = loc[0];
            int popupY = loc[1];
            addTypePopup.showAsDropDown(view, popupX, 0);
        }else if (id == ResourceIds.Id.title_rightex_image2) {
            int[] loc = getLocationInWindow(view);
            int popupX = loc[0];
            int popupY = loc[1];
            filterTypePopup.showAsDropDown(view, popupX, 0);
        }else if (id == ResourceIds.Id.title_leftex_txt) {
            //全部选择或者取消选择
            int selectCount = 0;
            // Collects the local devices that can be selected: header rows (-1, -2) and cloud
            // devices are skipped. With 11 or more such devices, select-all shows the limit toast
            // and changes nothing. With none, the tap is ignored.
            List<Device> devices = new ArrayList<>();
            // id -1 and -2 are the group header items
            for (Device multiChoose : deviceAdapter.getDisplayedDevices()) {
                if (multiChoose.getId() != -1
                        && multiChoose.getId() != -2&&!multiChoose.isFromCloud()) {
                    devices.add(multiChoose);
                }
            }
            if (devices.isEmpty()) {
                return;
            }
            if (devices.size() > 10) {
                showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max);
                return;
            }


            // The toggle's selected state decides the direction. A selected toggle clears every
            // check and disables the card; an unselected one checks all and enables it.
            if (titleLeftExText.isSelected()) {
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
                deviceAdapter.setAllChecked(false);
                setDeviceCardEnabled(false);
            } else {
                titleLeftExText.setSelected(true);
                titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_unselect_all));
                deviceAdapter.setAllChecked(true);
                setDeviceCardEnabled(true);
            }
            // The title counter is read back from the adapter rather than from devices.size(), so
            // it shows what the adapter actually checked.
            selectCount = deviceAdapter.getCheckedCount();
            String countText = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title)+" (%s)",selectCount);
            titleCenterText.setText(countText);
        }else if (id == ResourceIds.Id.title_rightex_image) {
            // Leaves multi-select mode: shows search and the filter button again, restores the
            // title bar and add button, then sends the card-show action so the bar hidden on entry
            // comes back.
            alarmSearchLayout.setVisibility(View.VISIBLE);
            mPresenter.setEditMode(false);
            if (titleRightEx2Image!=null){
                titleRightEx2Image.setVisibility(View.VISIBLE);
            }
            titleCenterText.setText(ResourceIds.DeviceModuleStrings.fun_dev_manage);
            titleLeftExText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.INVISIBLE);
            titleRightExImage.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.VISIBLE);
            updateDeviceCardViews();
            new ShowHideBarEvent("device_manager_card_show_action").notifyEvent();
        }
        else if(id == ResourceIds.Id.device_export_img||id == ResourceIds.Id.device_manager_device_card){
            //添加到设备卡
            if (mPresenter.isSelectAll()){
                deviceAdapter.normalizeListMode();//清空在点击之前已经选中的设备
                deviceAdapter.applyListMode();
                // Only checked, non-header rows count. An empty selection does nothing, and more
                // than 10 shows the limit toast instead of exporting.
                final List<Device> devices = new ArrayList<>();
                for (Device multiChoose : deviceAdapter.getDisplayedDevices()) {
                    if (multiChoose.getId() != -1&&multiChoose.getId() != -2&&multiChoose.isCheck()) {
                        devices.add(multiChoose);
                    }
                }
                if (devices.isEmpty()) {
                    return;
                }
                if (devices.size() > 10) {
                    showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max,Toast.LENGTH_SHORT);
                    return;
                }
                final ArrayList<Device> selected = new ArrayList<>();
                selected.addAll(devices);

                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(ResourceIds.DeviceModuleStrings.device_manager_export_device_tips)
                        .setPositiveButton(ResourceIds.DeviceModuleStrings.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog customDialog, int which) {
                                // Confirm sends the selected list to the card password screen
                                // under "allDevice".
                                Intent intent = new Intent();
                                intent.putExtra("allDevice", selected);
                                intent.setClass(getActivity(), DeviceManagerDeviceCardPwdActivity.class);
                                goToActivity(intent);
                            }
                        }).setNegativeButton(ResourceIds.DeviceModuleStrings.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Cancel encodes the same list with DeviceQrCodeHelper and opens
                                // QRCodeActivity with the result under "encodeResult".
                                String data = DeviceQrCodeHelper.getInstance().encodeDevices(selected, "");
                                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                                intent.putExtra("encodeResult", data);
                                goToActivity(intent);
                            }
                        }).show();
            }else{
                // Scrolls to the position given by getDeviceCount, then switches the presenter to
                // edit mode and sets up the title bar for selecting: the select-all toggle is
                // shown unselected and the counter starts at "(0)".
                deviceListView.smoothScrollToPositionFromTop(mPresenter.getDeviceCount(),0);
                alarmSearchLayout.setVisibility(View.GONE);
                mPresenter.setEditMode(true);
                if (titleRightEx2Image!=null){
                    titleRightEx2Image.setVisibility(View.GONE);
                }
                titleLeftImage.setVisibility(View.INVISIBLE);
                titleLeftExText.setVisibility(View.VISIBLE);
                titleRightExImage.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);
                String countText = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title)+" (%s)",0);
                titleCenterText.setText(countText);
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
                deviceAdapter.setAllChecked(false);
                updateDeviceCardViews();
                // Sends the hide action, which onPause and the exit branch above undo with the
                // show action.
                new ShowHideBarEvent("device_manager_card_hide_action").notifyEvent();
            }
        }
        else if(id == ResourceIds.Id.device_search_normal){//显示搜索按钮
            // Opens search mode. It hides the title area and export icon, focuses the box and
            // shows the keyboard. setText("") goes through the watcher, so the list is re-filtered
            // with an empty string.
            searchView.setVisibility(View.VISIBLE);
            normalSearchView.setVisibility(View.GONE);
            cancelSearchView.setVisibility(View.VISIBLE);
            searchEdit.requestFocus();
            showSoftKeyBoard();
            searchEdit.setText("");
            exportImage.setVisibility(View.GONE);
            titleArea.setVisibility(View.GONE);
        }
        else if(id == ResourceIds.Id.device_search_cancel){
            searchView.setVisibility(View.GONE);
            normalSearchView.setVisibility(View.VISIBLE);
            cancelSearchView.setVisibility(View.GONE);
            exportImage.setVisibility(View.VISIBLE);
            hideSoftKeyBoard();
            // Cancelling search reloads every device type rather than only clearing the filter
            // text.
            mPresenter.loadDevicesByType(DeviceConstantHelper.DeviceType.all);
            titleArea.setVisibility(View.VISIBLE);
        }
        else if(id == ResourceIds.Id.title_area) {
            // Scrolls to the top only on a quick double tap of the title area, and only when the
            // adapter exists and has rows.
            if (UIUtils.isFastDoubleClick()) {
                if (deviceAdapter != null && deviceAdapter.getCount() > 0) {
                    deviceListView.smoothScrollToPosition(0);
                }
            }
        }
    }

    private int[] getLocationInWindow(View view) {
        // getLocationInWindow fills x at index 0 and y at index 1.
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        return loc;
    }

    /**
     * Hands the add flow to the add-device provider with the given action id, then closes the add
     * popup.
     */
    private  void startAddDevice(int actionId){
        ProviderFactory.getDeviceAddProvider().openTarget(getActivity(), actionId);
        addTypePopup.dismiss();
    }

    /**
     * Loads the chosen device type through the presenter and closes the filter popup. The list is
     * redrawn when the presenter calls showDevices.
     */
    private void filterDevices(DeviceConstantHelper.DeviceType routerType) {
        mPresenter.loadDevicesByType(routerType);
        filterTypePopup.dismiss();
    }

    private void dismissPopups() {
        if (addTypePopup != null) {
            addTypePopup.dismiss();
        }

        if (filterTypePopup != null) {
            filterTypePopup.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Device device = (Device) adapterView.getItemAtPosition(position);
        if(device == null){
            return;
        }
        if (device.getId() < 0) {
            // Header -1 flips the cloud half of the mode and keeps the local half: showAll and
            // showLocal swap, as do showCloud and showNone.
            if(device.getId() == -1) {
                switch (deviceAdapter.getListMode()) {
                    case showAll:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                    case showNone:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                    case showCloud:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                    case showLocal:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                }
            }else if(device.getId() == -2){
                switch (deviceAdapter.getListMode()) {
                    case showAll:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                    case showNone:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                    case showCloud:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                    case showLocal:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                }
            }
            deviceAdapter.applyListMode();
            return;
        }
        // In select mode only local devices react. Cloud devices are ignored, which matches
        // select-all leaving them out.
        if(mPresenter.isSelectAll()) {
            if (!device.isFromCloud()) {
                // With 10 devices already checked, a tap can only uncheck. Tapping an unchecked
                // eleventh device shows the limit toast and leaves it unchecked.
                if (deviceAdapter.getCheckedCount() >= 10) {
                    if (device.isCheck()) {
                        device.setCheck(!device.isCheck());//如果没到10台设备，则可以反选，取消选中
                    } else {
                        showToastInfo(ResourceIds.DeviceModuleStrings.dev_ouput_max);
                    }
                } else {
                    device.setCheck(!device.isCheck());//反选，选中或取消选中
                }
                String countText = String.format(getResources().getString(ResourceIds.DeviceModuleStrings.dev_device_card_title) + " (%s)", deviceAdapter.getCheckedCount());
                titleCenterText.setText(countText);
                deviceAdapter.notifyDataSetChanged();
                // After each toggle the select-all label is synced from the adapter, and the card
                // is enabled only if at least one non-header row is checked.
                boolean isSelectedAll = deviceAdapter.isAllSelected();
                titleLeftExText.setSelected(isSelectedAll);
                if (isSelectedAll) {
                    titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_unselect_all));
                } else {
                    titleLeftExText.setText(getResources().getText(ResourceIds.DeviceModuleStrings.device_module_select_all));
                }
                List<Device> devices = new ArrayList<>();
                for (Device multiChoose : deviceAdapter.getDisplayedDevices()) {
                    if (multiChoose.getId() != -1 && multiChoose.getId() != -2 && multiChoose.isCheck()) {
                        devices.add(multiChoose);
                    }
                }
                if (devices.size() > 0) {
                    setDeviceCardEnabled(true);
                } else {
                    setDeviceCardEnabled(false);
                }
            }
        }else {
            searchEdit.clearFocus();
            hideSoftKeyBoard();
            openDeviceFunctions(device);
        }
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Device device = (Device) adapterView.getItemAtPosition(position);
        if(device == null){
            return false;
        }
        searchEdit.clearFocus();
        hideSoftKeyBoard();
        mPresenter.deleteDevice(device, getActivity());
        return true;
    }

    /**
     * The request code depends on the device id: 201 for ids of 1000000 or more, 200 below that.
     * onActivityResult handles both codes in the same branch.
     */
    private void openDeviceFunctions(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device",device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        if(device.getId()>=1000000){
            goToActivityForResult(intent, 201);
        }else{
            goToActivityForResult(intent, 200);
        }
    }


    private void updateDeviceCardViews(){
        // In select mode the device card replaces the export icon and starts disabled until
        // something is checked. In normal mode the card is hidden, and the export icon comes back
        // only if the list view is not GONE, meaning showDevices last had devices.
        if(mPresenter.isSelectAll()){
            deviceCardView.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setDeviceCardEnabled(false);
        }else{
            deviceCardView.setVisibility(View.GONE);
            if(deviceListView.getVisibility()!=View.GONE) {
                exportImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Disabled controls keep their visibility but drop to 50% alpha. For example, enable=false
     * gives alpha 0.5 and blocks clicks.
     */
    private void setDeviceCardEnabled(boolean enable){
        deviceCardView.setEnabled(enable);
        float por = enable?1.0f:0.5f;
        deviceCardView.setAlpha(por);
    }

    /**
     * Same 1.0/0.5 alpha rule as the device card, applied to the export icon. showDevices calls it
     * with false for an empty list and true otherwise.
     */
    private void setExportEnabled(boolean enable){
        exportImage.setEnabled(enable);
        float por = enable?1.0f:0.5f;
        exportImage.setAlpha(por);
    }
}
