/*
 * Collects a password and a contact value to initialise a discovered device, and hands them to
 * DeviceInitPresenter2. newInstance stores the DEVICE_NET_INFO_EX under "devicNetInfo", and
 * initData passes the arguments bundle to the presenter. The password field drives a strength bar
 * that is visible only while the field has focus. Confirm calls saveCredential with the password
 * and then the contact. The presenter answers through the View2 callbacks, which move to cloud
 * access, soft-AP Wi-Fi configuration or device detail, or close the activity for add type 104.
 * The back arrow asks for confirmation, and the message and exit route depend on the add type.
 */
package com.mm.android.deviceaddphone.p_init;

import com.mm.android.mobilecommon.utils.StringUtility;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.contract.CredentialContract;
import com.mm.android.deviceaddbase.presenter.DeviceInitPresenter2;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.navigation.DeviceAddNavigator;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.resources.AppResourceIds;

public class InitPwdFragment<T extends CredentialContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CredentialContract.View2 {

    private ClearPasswordEditText contactEdit;
    private TextView confirmButton;
    private ClearPasswordEditText passwordEdit;
    private PwdStrengthBar strengthBar;

    public static Fragment newInstance(DEVICE_NET_INFO_EX mDeviceNetinfo) {
        InitPwdFragment f = new InitPwdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("devicNetInfo", mDeviceNetinfo);
        f.setArguments(bundle);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(AppResourceIds.LayoutRes.device_init_layout_phone, container, false);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        contactEdit = view.findViewById(AppResourceIds.ViewIdRes.device_init_contact);
        confirmButton = view.findViewById(AppResourceIds.ViewIdRes.device_init_sure);
        passwordEdit = view.findViewById(AppResourceIds.ViewIdRes.device_init_password);
        passwordEdit.setNeedEye(true);
        strengthBar = view.findViewById(AppResourceIds.ViewIdRes.device_new_pwd_strength);
        confirmButton.setOnClickListener(this);
        // setFilters replaces the field's filters with this pair, so the LengthFilter caps the
        // password at 32 characters, and pasted text is cut off as well.
        passwordEdit.setFilters(new InputFilter[]{new WordInputFilter(" "), new InputFilter.LengthFilter(32)});
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Strength is recomputed from the whole text after every edit, so deletions update
                // the bar too.
                strengthBar.updateBar(StringUtility.getPwdStrength(s.toString()));
            }
        });

        passwordEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    strengthBar.setVisibility(View.VISIBLE);
                } else {
                    strengthBar.setVisibility(View.GONE);
                }
            }
        });
        // The bar starts hidden. After this, only the focus listener above changes its visibility,
        // following the password field's focus.
        strengthBar.setVisibility(View.GONE);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        // The password field takes focus at start, so it is the first input the user fills.
        passwordEdit.requestFocus();
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceInitPresenter2<>(this, getActivity());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
    }

    private void initTitleBar(View v) {
        ImageView backLeftView = v.findViewById(AppResourceIds.ViewIdRes.title_left_image);
        backLeftView.setOnClickListener(this);
        backLeftView.setBackgroundResource(AppResourceIds.DrawableRes.title_btn_back);
        TextView textView = v.findViewById(AppResourceIds.ViewIdRes.title_center);
        textView.setText(AppResourceIds.StringRes2.device_add_title);
    }

    @Override
    public void onClick(View v) {
        // A tap that isFastDoubleClick flags is dropped for both buttons, so quick repeat taps
        // neither call saveCredential twice nor open stacked exit dialogs.
        if (UIUtils.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == AppResourceIds.ViewIdRes.device_init_sure) {
            mPresenter.saveCredential(passwordEdit.getText().toString(), contactEdit.getText().toString());
        } else if (id == AppResourceIds.ViewIdRes.title_left_image) {
            // For add type 104, confirming the dialog finishes the activity without setting a
            // result; for other types it pops back to the add-scan screen. Cancel runs an empty
            // handler in both cases.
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
        }
    }

    /**
     * Returns the password field's text, while getCredentialPassword below returns the contact
     * field's text.
     */
    @Override
    public String getCredentialName() {
        return passwordEdit.getText().toString();
    }

    @Override
    public String getCredentialPassword() {
        return contactEdit.getText().toString();
    }

    @Override
    public void showCredentialType(int emailType) {
        // Any value other than 1 switches the contact field to phone input with an 11-character
        // limit; for example, 2 gives a phone keypad and a maximum of 11 characters. A value of 1
        // keeps the layout's settings.
        if (emailType != 1) {
            contactEdit.setInputType(InputType.TYPE_CLASS_PHONE);
            // This replaces any filters the contact field had with the single length limit.
            contactEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        }
    }

    @Override
    public void showCredential(String credential) {
        // The credential string is passed straight to the navigator for the cloud-access screen.
        DeviceAddNavigator.showInitCloudAccess(this, credential);
    }

    @Override
    public void clearCredential() {
        DeviceAddNavigator.showSoftApStep4WifiConfig(this);
    }

    @Override
    public void hideCredential() {
        // Same as the cloud-access hideStep: for add type 104, loadCredential runs before the
        // activity returns 301 and finishes; other types show the device detail.
        if (DeviceAddManager.getConfig().getAddType() == 104) {
            mPresenter.loadCredential();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            DeviceAddNavigator.showDeviceDetail(this);
        }
    }
}
