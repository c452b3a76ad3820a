/*
 * A fragment that acts as the view half of an MVP pair for a device being added: it shows the
 * device's connection details, lets the user edit them, and forwards actions to a presenter. On
 * first creation onCreateView inflates the layout once, builds a DeviceDetailPresenter, binds
 * every widget and starts setup. Later creations reuse the cached view. Clicks and event-bus
 * messages become presenter calls such as startSetup, stopSetup and releaseSetup. The presenter
 * calls back through the View2 methods to show or hide rows, fill fields, report errors, and
 * finally open a preview or other page and finish the activity. Those steps need the view fields
 * to be bound before any callback arrives.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.contract.DeviceSetupContract;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.helper.ErrorMessageHelper;
import com.mm.android.deviceaddbase.presenter.DeviceDetailPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.mm.bean.DeviceAddInfoCache;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * The presenter type is generic, but initPresenter always assigns a DeviceDetailPresenter through
 * an unchecked cast to T.
 */
public class DeviceDetailFragment<T extends DeviceSetupContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceSetupContract.View2 {

    /**
     * Editable inputs; the presenter reads their current contents back through the getSetup*
     * getters, always trimmed.
     */
    private ClearPasswordEditText nameEdit;
    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private ClearPasswordEditText addressEdit;
    private ClearPasswordEditText portEdit;

    /**
     * Filled by showSetupItem when its mode is 0, and read back by getSetupName.
     */
    private TextView snText;
    private TextView registerModeText;

    /**
     * roomnumText shows the presenter's getSetupResult value; roomnumReloadText shows only after a
     * failed load, and clicking it calls startSetup again.
     */
    private TextView roomnumText;
    private TextView roomnumReloadText;

    /**
     * Whole rows that presenter callbacks show or hide as units; hiding a row also hides its label
     * along with its input.
     */
    private View registerModeRow;
    private View snRow;
    private View addressRow;
    private View portRow;
    private View roomnumRow;
    private View usernameRow;
    private View passwordRow;
    private View checkReasonRow;

    /**
     * Visible only while registerModeRow is enabled, so the arrow marks that the mode can be
     * changed.
     */
    private ImageView addwayArrow;

    /**
     * Its background must be an AnimationDrawable, because selectSetupItem casts it to one.
     */
    private ImageView roomnumLoading;

    /**
     * Cached across view re-creation so that the widgets and the presenter survive.
     */
    private View rootView;

    /**
     * Builds the fragment with no arguments bundle; all of its data comes from the presenter.
     */
    public static Fragment newInstance() {
        return new DeviceDetailFragment();
    }

    /**
     * The base handler runs first, and then only DeviceAddEvent and LoginSuccessEvent are acted on
     * here.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DeviceAddEvent) {
            if (DeviceAddEvent.addModeAction.equals(event.getCode())) {
                // Setting the flag to true marks that a mode change came in; initData sets it to
                // false at start.
                mPresenter.setSetupFlag(true);
            } else if (DeviceAddEvent.deviceDetailBackAction.equals(event.getCode())) {
                // The back event is dropped when the view is no longer active, so stopSetup never
                // runs against a torn-down view.
                if (!isViewActive()) {
                    return;
                }
                LogHelper.d("blue", "DEVICE_DETAIL_BACK", null);
                mPresenter.stopSetup();
            } else if (DeviceAddEvent.aboutDsBackAction.equals(event.getCode())) {
                LogHelper.d("blue", "ABOUT_DS_BACK DeviceDetailFragment", null);
                // The event's extras are passed unchanged to the presenter, which restores its
                // state from them; this branch runs even when the view is inactive.
                mPresenter.restoreSetupState(((DeviceAddEvent) event).getExtras());
            }
        } else if (event instanceof LoginSuccessEvent) {
            // A login success is handled only when the view is both active and currently visible,
            // so a hidden copy of this fragment does not release setup.
            if (!isViewActive()) {
                return;
            }
            if (!isVisible()){
                return;
            }
            // The no-argument Handler posts to the looper of the calling thread; releaseSetup then
            // runs 500 ms later on that thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.releaseSetup();
                }
            }, 500);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Clears the inherited destroyed-view marker each time a view is handed out.
        isDestoryView = false;
        if (rootView != null) {
            // A View can have only one parent, so the cached view is detached from its old
            // container before being returned; otherwise attaching it again would throw
            // IllegalStateException.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            rootView = inflater.inflate(AppResourceIds.LayoutRes.device_edit_phone, container, false);
            // Order matters: the presenter exists before the widgets are bound, and setup starts
            // only once both are ready. This runs only on the first creation.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;
    }

    @Override
    protected void initView(View rootView) {
        setupTitleBar(rootView);

        nameEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_name);
        // Rejects emoji characters
        WordInputFilter wordFilter = new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]");
        // Filters run in array order: emoji are removed first, then the text is capped at 63
        // characters. For example, pasting 70 plain characters keeps the first 63.
        InputFilter[] filters = {wordFilter, new InputFilter.LengthFilter(63)};
        nameEdit.setFilters(filters);


        snText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_sn);
        snRow = rootView.findViewById(AppResourceIds.ViewIdRes.sn_row);

        usernameEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_user_name);
        usernameRow = rootView.findViewById(AppResourceIds.ViewIdRes.username_row);

        passwordEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_password);
        passwordEdit.setNeedEye(true);
        passwordRow = rootView.findViewById(AppResourceIds.ViewIdRes.password_row);

        registerModeRow = rootView.findViewById(AppResourceIds.ViewIdRes.register_mode_row);
        // Tapping the row opens the add-mode dialog through onClick, but only while
        // setSetupEnabled has left the row enabled.
        registerModeRow.setOnClickListener(this);
        registerModeText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.register_mode_text);

        addwayArrow = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.device_addway_arrow);
        addressRow = rootView.findViewById(AppResourceIds.ViewIdRes.address_row);
        portRow = rootView.findViewById(AppResourceIds.ViewIdRes.port_row);
        addressEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_address);

        portEdit = (ClearPasswordEditText) rootView.findViewById(AppResourceIds.ViewIdRes.device_edit_port);
        // Only digits are allowed in the port field
        WordInputFilter portWordFilter = new WordInputFilter("[^0-9]");
        InputFilter[] portfilters = {portWordFilter};
        // Only the digit filter is set on the port field, so no length cap applies to it.
        portEdit.setFilters(portfilters);


        roomnumRow = rootView.findViewById(AppResourceIds.ViewIdRes.roomnum_row);
        roomnumText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.device_roomnum_show);
        roomnumLoading = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.detail_roomnum_loading);

        roomnumReloadText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.detail_roomnum_reload);
        // The reload text, the check-reason link and the preview button all route their clicks
        // through onClick.
        roomnumReloadText.setOnClickListener(this);

        checkReasonRow = rootView.findViewById(AppResourceIds.ViewIdRes.check_reason_row);
        rootView.findViewById(AppResourceIds.ViewIdRes.check_reason).setOnClickListener(this);
        rootView.findViewById(AppResourceIds.ViewIdRes.preview_btn).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        // The presenter receives this fragment as its view and the host activity as its context.
        mPresenter = (T) new DeviceDetailPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // initSetup prepares the presenter and the flag is reset to false before startSetup begins
        // loading; the reload button calls startSetup again later.
        mPresenter.initSetup();

        mPresenter.setSetupFlag(false);
        mPresenter.startSetup();
    }

    private void setupTitleBar(View rootView) {
        ImageView backBtn = (ImageView) rootView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        // The title bar's left image is the back button, and the right-hand text becomes the Save
        // action; both are handled in onClick.
        backBtn.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        backBtn.setOnClickListener(this);

        TextView titleText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleText.setText(AppResourceIds.StringRes2.device_add_title);

        // The right image is hidden so that only the Save text occupies that slot.
        rootView.findViewById(AppResourceIds.ViewIdRes.title_right_image).setVisibility(View.GONE);
        TextView rightText = (TextView) rootView.findViewById(AppResourceIds.ViewIdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(AppResourceIds.StringRes2.common_save);
        rightText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a click on a view with no matching branch does nothing.
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.title_left_image) {
            // Back from the title bar calls stopSetup, the same call the deviceDetailBackAction
            // event makes.
            mPresenter.stopSetup();
        } else if (id == AppResourceIds.ViewIdRes.title_right_text) {
            // Save sets the shared safe-mode flag to true before calling releaseSetup. The
            // "continue" path in handleSafeModeResult sets it to false before making the same
            // call.
            hideSoftKeyBoard();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(true);
            mPresenter.releaseSetup();
        } else if (id == AppResourceIds.ViewIdRes.register_mode_row) {
            DeviceAddNavigator.showDeviceAddModeDialog(this);
        } else if (id == AppResourceIds.ViewIdRes.detail_roomnum_reload) {
            mPresenter.startSetup();
        } else if (id == AppResourceIds.ViewIdRes.check_reason) {
            // Opens the explanation page for the check-reason row, with this fragment as host.
            DeviceAddNavigator.showVtoAbnormal(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles every result before the base class does, including request code
        // 156 from showSetupDevice.
        mPresenter.handleSetupResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setSetupEnabled(boolean isSetupLoading) {
        // true shows the arrow and enables the row; false hides the arrow and disables the row,
        // and a disabled view receives no clicks, so the mode dialog cannot be opened.
        if (isSetupLoading) {
            addwayArrow.setVisibility(View.VISIBLE);
            registerModeRow.setEnabled(true);
        } else {
            addwayArrow.setVisibility(View.GONE);
            registerModeRow.setEnabled(false);
        }
    }

    @Override
    public void showSetupStep(int type) {
        // Maps a DeviceAddManager mode constant to its label. Any other value leaves the current
        // label unchanged.
        if (type == DeviceAddManager.MODE_IP_DOMAIN) {
            registerModeText.setText(AppResourceIds.StringRes2.ip_domian);
        } else if (type == DeviceAddManager.MODE_P2P) {
            registerModeText.setText(AppResourceIds.StringRes2.p_to_p);
        } else if (type == DeviceAddManager.MODE_DDNS) {
            registerModeText.setText(AppResourceIds.StringRes2._ddns);
        } else if (type == DeviceAddManager.MODE_QUICK_DDNS) {
            registerModeText.setText(AppResourceIds.StringRes2.quick_ddns);
        } else if (type == DeviceAddManager.MODE_IP) {
            registerModeText.setText(AppResourceIds.StringRes2.device_add_detail_mode_ip);
        }
    }

    @Override
    public void showSetupItem(int visibility, String value) {
        // Despite the parameter name, this is a layout code: 0 shows only the SN row, 1 shows
        // address and port, and 2 shows address without port. value goes to whichever field is
        // shown; any other code changes nothing.
        if (visibility == 0) {
            snRow.setVisibility(View.VISIBLE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            snText.setText(value);
        } else if (visibility == 1) {
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.VISIBLE);
            addressEdit.setText(value);
        } else if (visibility == 2){
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.VISIBLE);
            portRow.setVisibility(View.GONE);
            addressEdit.setText(value);
        }
    }

    @Override
    public void showSetupPair(String userName, String password) {
        // Fills both credential fields at once; the presenter reads them back with getSetupTitle
        // and getSetupHint.
        usernameEdit.setText(userName);
        passwordEdit.setText(password);
    }

    @Override
    public void hideSetupStep(int visibility) {
        // Takes an actual View visibility constant. When the room-number row becomes VISIBLE, the
        // username and password rows are hidden. Other values leave those two rows as they are.
        roomnumRow.setVisibility(visibility);
        if(visibility == View.VISIBLE){
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void toggleSetup(boolean isRooNumEdit) {
        // true shows the room-number row with the presenter's current result; false does nothing
        // and does not hide the row.
        if (isRooNumEdit) {
            roomnumRow.setVisibility(View.VISIBLE);
            roomnumText.setText(mPresenter.getSetupResult());
        }
    }

    @Override
    public void selectSetupItem(int visibility) {
        // 2: loading, 1: loaded, -1: failed
        if (visibility == 2) {
            roomnumLoading.setVisibility(View.VISIBLE);
            roomnumReloadText.setVisibility(View.GONE);
            roomnumText.setVisibility(View.GONE);

            AnimationDrawable animationDrawable = (AnimationDrawable) roomnumLoading
                    .getBackground();
            // AnimationDrawable.start has no effect while the animation is already running, so it
            // is stopped first to restart from the first frame on each new load.
            animationDrawable.stop();
            animationDrawable.start();

        } else if (visibility == 1) {
            roomnumLoading.setVisibility(View.GONE);
            roomnumReloadText.setVisibility(View.GONE);
            roomnumText.setVisibility(View.VISIBLE);

            // Only one of loading, text or reload is visible after each state change; here the
            // text is refilled from the presenter.
            roomnumText.setText(mPresenter.getSetupResult());
        } else if (visibility == -1) {
            roomnumLoading.setVisibility(View.GONE);
            roomnumReloadText.setVisibility(View.VISIBLE);
            roomnumText.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeSetupItem(int visibility) {
        // Takes a View visibility constant for the username row alone; the password row is left
        // alone.
        usernameRow.setVisibility(visibility);
    }

    @Override
    public void moveSetupItem(int visibility) {
        // Takes a View visibility constant for the row holding the check-reason link.
        checkReasonRow.setVisibility(visibility);
    }

    @Override
    public void setSetupVisible(boolean waitOper) {
        // true hides all six connection rows. false changes nothing, so rows hidden earlier are
        // not restored.
        if (waitOper) {
            registerModeRow.setVisibility(View.GONE);
            snRow.setVisibility(View.GONE);
            addressRow.setVisibility(View.GONE);
            portRow.setVisibility(View.GONE);
            usernameRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
        }
    }

    @Override
    public String getSetupName() {
        // The getters below each read one field and trim it, so " 37777 " reaches the presenter as
        // "37777". getSetupName reads the SN text.
        return snText.getText().toString().trim();
    }

    @Override
    public String getSetupValue() {
        // Address field, shown in layout modes 1 and 2.
        return addressEdit.getText().toString().trim();
    }

    @Override
    public String getSetupLabel() {
        // Port field, holding digits only because of its filter.
        return portEdit.getText().toString().trim();
    }

    @Override
    public String getSetupTitle() {
        // Username field.
        return usernameEdit.getText().toString().trim();
    }

    @Override
    public String getSetupHint() {
        // Password field. Trimming also removes any spaces the user typed at the ends of the
        // password.
        return passwordEdit.getText().toString().trim();
    }

    @Override
    public String getSetupSummary() {
        // Device name field, already limited to 63 characters without emoji.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public String getSetupStatus() {
        // Room-number text as currently displayed.
        return roomnumText.getText().toString().trim();
    }

    @Override
    public void showSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goLocalPreview", null);
        // Starts playback in preview mode. Every exit method below posts the
        // device_add_over_refresh_action event before finishing the activity, so listeners hear of
        // the new device.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void restoreSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goCloudPreview", null);
        // Same preview launch and exit sequence as showSetupBundle.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void saveSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goDoorLocalPreview", null);

        // Starts playback with the door play type instead of preview, then refreshes and finishes.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void updateSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goDoorCloudPreview", null);
        // Same door-type launch and exit sequence as saveSetupBundle.
        ProviderFactory.getDMSSPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.door.ordinal(), getContext());
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void loadSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goAlarmbox", null);
        // Announces the alarm-box page start, then opens page selector 4 of the main provider with
        // the given bundle.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_ALARMBOX_PAGE_START);
        ProviderFactory.getDMSSMainProvider().startPage(getActivity(), bundle, 4);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void mergeSetupBundle(Bundle bundle) {
        LogHelper.d("blue", "goDoorAccessPreview", null);
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.OTHER_DOORACCESS_PAGE_START);
        // Writes play_show_settings = false into the caller's bundle before page selector 14 is
        // opened, so the passed bundle is modified.
        bundle.putBoolean("play_show_settings",false);
        ProviderFactory.getDMSSMainProvider().startPage(getActivity(), bundle, 14);
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        getActivity().finish();
    }

    @Override
    public void finishSetupView() {
        LogHelper.d("blue", "goDeviceList", null);
        // Opens no playback page: it posts the refresh event and the device-manager start event,
        // then finishes the activity.
        new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
        new DMSSCommonEvent(DMSSCommonEvent.OTHER_GO_DEVICE_MANAGER_START).notifyEvent();
        getActivity().finish();
    }

    @Override
    public void showSetupDevice(DeviceEntity deviceEntity) {
        Intent intent = new Intent();
        // DeviceEntity must be Serializable or Parcelable to go into the intent. The result comes
        // back through onActivityResult with request code 156 and is handed to the presenter.
        intent.putExtra("deviceEntity", deviceEntity);
        intent.setClass(getActivity(), TimeZoneConfigActivity.class);
        startActivityForResult(intent, 156);
    }

    @Override
    public void showSetupRange(final int errorCode, final int deviceVieCount) {
        // Posts to the UI thread, because the dialogs and toast below must be built there and
        // callers may be on another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (errorCode) {
                    case -2147483548:
                    case -2147483547:
                    case -2147483531:
                    case 201:
                    case 202:
                    case 217:
                        // For these codes a count from 1 to 5 gives a formatted message that uses
                        // the count twice; with a count of 3 the format receives (3, 3). A count
                        // of 0 or above 5 falls back to ErrorMessageHelper's text for the code.
                        if (deviceVieCount > 0 && deviceVieCount <= 5) {
                            String message = String.format(getActivity().getResources().getString(AppResourceIds.StringRes2.device_add_login_error_count), deviceVieCount, deviceVieCount);
                            new CommonAlertDialog.Builder(getActivity()).setMessage(message)
                                    .setNegativeButton(AppResourceIds.StringRes2.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        } else {
                            new CommonAlertDialog.Builder(getActivity()).setMessage(ErrorMessageHelper.getErrorMessage(errorCode, getActivity()))
                                    .setNegativeButton(AppResourceIds.StringRes2.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                        @Override
                                        public void onClick(CommonAlertDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                        break;
                    case -2147483544:
                    case 205:
                        // These two codes show a fixed lock message with only a cancel button.
                        new CommonAlertDialog.Builder(getActivity()).setMessage(AppResourceIds.StringRes2.device_add_lock_tag)
                                .setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        break;
                    case 199:
                        // The dialog cannot be cancelled, so the user must pick a button. Both
                        // buttons go to handleSafeModeResult, which tells them apart by which.
                        new CommonAlertDialog.Builder(getActivity())
                                .setMessage(AppResourceIds.StringRes2.login_device_safe_mode_not_surpport)
                                .setCancelable(false)
                                .setNegativeButton(AppResourceIds.StringRes2.login_device_safe_mode_upgrade, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        handleSafeModeResult(dialog, which);
                                    }
                                })
                                .setPositiveButton(AppResourceIds.StringRes2.login_device_safe_mode_continue, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        handleSafeModeResult(dialog, which);
                                    }
                                }).show(true);
                        break;
                    case 220:
                        // This code shows a fixed compatibility-mode failure message with a single
                        // acknowledge button.
                        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                        builder.setMessage(AppResourceIds.StringRes2.gx_login_with_compatible_mode_fail)
                                .setNegativeButton(AppResourceIds.StringRes2.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                                    @Override
                                    public void onClick(CommonAlertDialog dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show(true);
                        break;

                    default:
                        // Any other code gets a toast instead of a dialog, with text from
                        // ErrorMessageHelper.
                        showToastInfo(ErrorMessageHelper.getErrorMessage(errorCode, getActivity()), 0);
                        break;
                }
            }
        });
    }

    public void handleSafeModeResult(CommonAlertDialog dialog, int which) {
        // which == 1 is the continue button: the dialog closes, safe mode is turned off in the
        // shared cache, and releaseSetup is retried. Any other value shows upgrade instructions in
        // a second dialog and does not dismiss the first one here.
        if (1 == which) {
            dialog.dismiss();
            DeviceAddInfoCache.newInstance().setIsToUseSafeMode(false);
            mPresenter.releaseSetup();
        } else {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(AppResourceIds.StringRes2.login_device_how_to_upgrade)
                    .setNegativeButton(AppResourceIds.StringRes2.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show(true);
        }
    }

    @Override
    public void enableSetupItem(int movedParam) {
        // 1 asks for confirmation before popping back to the scan page. 2 pops there directly. Any
        // other value pops one back-stack entry.
        if (movedParam == 1) {
            // 关闭添加
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
            builder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
            builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    // Runs only on the confirm button; the cancel listener below does nothing
                    // itself.
                    DeviceAddNavigator.popAddScan(getFragmentManager());
                }
            });
            builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) { }
            });
            builder.show();
        } else if (movedParam == 2) {
            // 下一页面-> 上一页面
            DeviceAddNavigator.popAddScan(getFragmentManager());
        } else {
            // 上一页面
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showSetupError(int stringId) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // stringId is passed to makeText and to the custom TextView, but setView replaces
                // the toast's default view, so the custom layout's text is what shows, centred on
                // screen.
                Toast toast = Toast.makeText(getActivity(),
                        stringId, Toast.LENGTH_LONG);

                View layout = getActivity().getLayoutInflater().inflate(
                        R.layout.toast_layout, null);

                TextView textView = (TextView) layout.findViewById(R.id.toast_text);
                textView.setText(stringId);

                toast.setView(layout);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    @Override
    public void refreshSetupItem(final int result) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                // 0, 1 and 2 pick one of three not-logged-in messages. Any other value sets no
                // message, but the dialog with its two buttons is still shown.
                switch (result) {
                    case 0:
                        builder.setMessage(AppResourceIds.StringRes2.add_device_only_p2p_way_unlogined_tips);
                        break;
                    case 1:
                        builder.setMessage(AppResourceIds.StringRes2.add_device_only_account_unlogined_tips);
                        break;
                    case 2:
                        builder.setMessage(AppResourceIds.StringRes2.add_device_type_error_unlogined_tips);
                        break;
                    default:
                        break;
                }
                // The dialog is not cancellable, so only the login or cancel button closes it.
                builder.setCancelable(false)
                    .setPositiveButton(AppResourceIds.StringRes2.door_db_tip_go_login, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Before navigating to login, client info is registered with the app
                            // key and this app's version name.
                            String usr = ProviderFactory.getAppProvider().getAppKey();
                            String phoneVersionName;
                            try {
                                phoneVersionName = getActivity().getPackageManager()
                                        .getPackageInfo(getActivity().getPackageName(), 0).versionName;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                                // Used as the version name when the package lookup fails, so
                                // setClientInfo always gets a value.
                                phoneVersionName = "2.60";
                            }
                            ProviderFactory.getSaasProvider().setClientInfo(usr, "phone", "", "",
                                "", phoneVersionName, 1);
                            String[] autoLogin = ProviderFactory.getAccountProvider().getAutoLoginAccount();
                            // Credentials come from the first two entries of the auto-login
                            // account, so that array must hold at least two elements.
                            ProviderFactory.getAppProvider().setAccessCredentials(autoLogin[0], autoLogin[1]);
                            // Opens the login route with from = 11, skipping interceptors, using
                            // the activity as context.
                            ARouter.getInstance().build("/UserModule/activity/UserLoginActivity").withInt("from", 11).greenChannel().navigation(getActivity());
                        }
                    })
                    .setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }
}
