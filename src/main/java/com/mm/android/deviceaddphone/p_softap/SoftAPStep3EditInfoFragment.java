/*
 * Shows the SoftAP step where the user sees the device serial and enters account credentials
 * before Wi-Fi configuration. A DeviceInfoPresenter fills the serial and password fields from
 * readAccount and readPassword. When Next calls submitAccount, it reads the fields back through
 * the AccountInputContract.View2 getters, and it moves the flow on through clearInput. Only the
 * password field's TextWatcher decides whether the Next button is enabled. initData uses
 * nextButton, passwordEdit and mPresenter, so initView and initPresenter must have run before it.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.resources.AppResourceIds;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.contract.AccountInputContract;
import com.mm.android.deviceaddbase.presenter.DeviceInfoPresenter;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * 添加设备 SoftAP 编辑设备信息页
 */
public class SoftAPStep3EditInfoFragment<T extends AccountInputContract.Presenter>
        extends SoftAPBaseFragment<T> implements TextWatcher, View.OnClickListener, AccountInputContract.View2 {

    /**
     * Filled from the presenter's readAccount in initData.
     */
    private TextView snText;
    private ClearPasswordEditText userNameEdit;
    private ClearPasswordEditText passwordEdit;
    /**
     * Starts disabled at half opacity in initData; afterTextChanged then toggles it according to
     * the password content.
     */
    private View nextButton;


    /**
     * Takes no arguments; all shown data comes from the presenter in initData.
     */
    public static Fragment newInstance() {
        return new SoftAPStep3EditInfoFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_soft_ap_step3_editinfo_phone,container,false);
    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_title);
        TextView titleNameText = (TextView)titleView.findViewById(AppResourceIds.ViewIdRes.title_center);
        titleNameText.setText(AppResourceIds.StringRes2.device_add_title);
        ImageView leftButton = (ImageView)titleView.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        leftButton.setBackgroundResource(AppResourceIds.DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);
        // This button is looked up from the whole page view, while the left button is looked up
        // inside the title bar.
        ImageView rightButton = view.findViewById(AppResourceIds.ViewIdRes.title_right_image);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setBackgroundResource(AppResourceIds.DrawableRes.common_nav_more_selector);

        snText = (TextView)view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_edit_sn);
        userNameEdit = (ClearPasswordEditText)view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_edit_user_name);
        // Only the password field gets the show/hide eye toggle.
        userNameEdit.setNeedEye(false);
        passwordEdit = (ClearPasswordEditText)view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_edit_password);
        passwordEdit.setNeedEye(true);
        userNameEdit.setText("admin");

        ImageView manualAddButton = (ImageView)view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_pic_scan);
        manualAddButton.setOnClickListener(this);

        nextButton = view.findViewById(AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_next_btn);
        nextButton.setOnClickListener(this);

        // Puts the cursor after the prefilled text, e.g. at position 5 for "admin", so typing
        // appends to the name.
        userNameEdit.setSelection(userNameEdit.getText().toString().trim().length());
        userNameEdit.requestFocus();
    }

    @Override
    protected void initPresenter() {
        // The presenter is handed this fragment as its view, so its callbacks land in the View2
        // methods below.
        mPresenter = (T) new DeviceInfoPresenter<>(this);
    }


    @Override
    protected void initData() {
        // Disabled before the watcher is attached and the saved password is filled in, so the
        // button ends up matching the filled value.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);

        // Attached before the setText below, so filling in a saved password already runs
        // afterTextChanged and can enable Next with no typing.
        passwordEdit.addTextChangedListener(this);

        snText.setText(mPresenter.readAccount());
        passwordEdit.setText(mPresenter.readPassword());

    }

    @Override
    public void onDestroyView() {
        // Only logs when the fragment is still attached to an activity, then defers to the base
        // class.
        if (null != getActivity()) {
            LogHelper.d("blue","SoftAPStep3EditInfoFragment clearnetwork",null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Drops a click that comes too soon after the previous one, so a double tap cannot open
        // two dialogs or submit twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if(id == AppResourceIds.ViewIdRes.title_left_image) {
            // With add type 104, confirming the dialog finishes the whole activity; any other type
            // returns to the add-scan screen instead. Cancel in either dialog only closes it.
            if (DeviceAddManager.getConfig().getAddType() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(AppResourceIds.StringRes2.device_add_exit_net_config);
                builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(AppResourceIds.StringRes2.device_add_exit_tips);
                builder.setPositiveButton(AppResourceIds.StringRes2.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        DeviceAddNavigator.popAddScan(getFragmentManager());
                    }
                });
                builder.setNegativeButton(AppResourceIds.StringRes2.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            }
        } else if (id == AppResourceIds.ViewIdRes.deivce_soft_ap_step3_editinfo_next_btn) {
            // The presenter reads the inputs back through the getters below.
            mPresenter.submitAccount();
        } else if (id == AppResourceIds.ViewIdRes.title_right_image) {
            new PopWindowFactory().createPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION3);
        }
    }

    @Override
    public String getUsername() {
        return snText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        return userNameEdit.getText().toString().trim();
    }

    @Override
    public String getServer() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     * The View2 callback named clearInput advances the flow to the Wi-Fi configuration step.
     */
    @Override
    public void clearInput() {
        DeviceAddNavigator.showSoftApStep4WifiConfig(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the password field has this watcher. The check is not trimmed, so any non-empty text
     * enables Next, even spaces alone: "  " enables it, while "" disables it and sets half
     * opacity.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(!"".equals(s.toString())) {
            nextButton.setEnabled(true);
            nextButton.setAlpha(1.0f);
        } else {
            nextButton.setEnabled(false);
            nextButton.setAlpha(0.5f);
        }

    }
}
