/*
 * Shows a login form for a selectable login service or, when the presenter reports remembering is
 * enabled, a second "modify" layout in its place, with a DdnsPresenter as the presenter. initView
 * looks up the widgets and routes clicks to onClick. initData asks the presenter to load saved
 * state, and the presenter calls back into showLogin and the other View2 methods. The chosen
 * service is held in the presenter as an integer login type. This class maps that type to and from
 * positions in serviceOptions, which has two entries when the OEM flag reads "true" and four
 * otherwise. Most buttons forward to a presenter call, while logout clears two saved flags and
 * shows the login layout again.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.resources.R;
import com.mm.android.deviceaddbase.contract.DeviceLoginContract;
import com.mm.android.deviceaddbase.presenter.DdnsPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceImportFragment<T extends DeviceLoginContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceLoginContract.View2 {
    private TextView usernameLabel;

    private ClearPasswordEditText usernameInput;
    private ClearPasswordEditText passwordInput;
    private TextView loginErrorTip;
    private CheckBox autoLoginCheck;
    private Button editPasswordButton;

    private TextView serviceText;
    private Spinner serviceSpinner;
    private TextView modifyServiceText;

    private TextView findPasswordText;
    private TextView registerText;

    private View loginLayout;
    private View modifyLayout;

    /**
     * Built only in showLogin and null until then, so showServiceDialog and the index lookups
     * depend on showLogin having run first.
     */
    private String[] serviceOptions;
    private TextView modifyUsername;

    public static Fragment newInstance() {
        return new CloudDeviceImportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cloud_device_import, container, false);
    }

    @Override
    protected void initView(View contentView) {
        // The back arrow is one of the ids handled in onClick, where it closes the host activity.
        ImageView leftImage = contentView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setVisibility(View.VISIBLE);
        leftImage.setOnClickListener(this);

        TextView titleView = contentView.findViewById(R.id.title_center);
        titleView.setText(R.string.ddns_dev_ddns);

        serviceText = contentView.findViewById(R.id.ddns_service_text);
        View serverRow = contentView.findViewById(R.id.ddns_server_row);
        serverRow.setOnClickListener(this);

        loginLayout = contentView.findViewById(R.id.login_layout);
        usernameInput = contentView.findViewById(R.id.ddns_username);
        passwordInput = contentView.findViewById(R.id.ddns_password);
        // Turns on the password field's eye toggle through ClearPasswordEditText's own setter.
        passwordInput.setNeedEye(true);
        loginErrorTip = contentView.findViewById(R.id.ddns_login_error_tip);
        autoLoginCheck = contentView.findViewById(R.id.auto_login);

        findPasswordText = contentView.findViewById(R.id.find_password);
        findPasswordText.setOnClickListener(this);

        View loginButton = contentView.findViewById(R.id.ddns_login);
        loginButton.setOnClickListener(this);

        registerText = contentView.findViewById(R.id.ddns_register);
        registerText.setOnClickListener(this);

        serviceSpinner = loginLayout.findViewById(R.id.spinner_device);

        modifyLayout = contentView.findViewById(R.id.modify_layout);

        View outLoginButton = contentView.findViewById(R.id.login_out);
        outLoginButton.setOnClickListener(this);

        editPasswordButton = contentView.findViewById(R.id.edit_password);
        editPasswordButton.setOnClickListener(this);

        // usernameLabel must be assigned before the next call, because updateRegisterState writes
        // to it. That call also reads mPresenter, so the presenter must already exist when
        // initView runs.
        usernameLabel = contentView.findViewById(R.id.ddns_username_text);
        updateRegisterState();
        showLoginLayout(false);

        modifyServiceText = contentView.findViewById(R.id.modify_ddns_service_text);
        modifyUsername = contentView.findViewById(R.id.modify_ddns_username);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked, and at runtime it is checked only against the
        // DeviceLoginContract.Presenter bound.
        this.mPresenter = (T) new DdnsPresenter(this, getActivity());
    }

    @Override
    protected void initData() {
        // Saved state is loaded before the remember check, so isRememberEnabled answers from the
        // loaded values rather than defaults.
        mPresenter.loadLoginState();
        if (mPresenter.isRememberEnabled()) {
            showModifyLayout();
        }
    }

    @Override
    public void showLogin() {
        usernameInput.setText(mPresenter.getLoginNameValue());

        // The OEM flag is a string compared with "true". The two-item list drops the second and
        // fourth entries of the four-item list, which shifts every later index.
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {
            serviceOptions = new String[]{getString(R.string.ddns_p2p),
                    getString(R.string.ddns_quick)};
        } else {
            serviceOptions = new String[]{getString(R.string.ddns_p2p),
                    getString(R.string.ddns_easy4ip),
                    getString(R.string.ddns_quick),
                    getString(R.string.ddns_)};
        }

        ArrayAdapter serviceAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, serviceOptions);
        serviceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceSpinner.setAdapter(serviceAdapter);
        // Maps the saved login type to a list position. With four items, 4→0, 0→1, 1→2, 2→3. With
        // two items, 4→0 and 1→1. Any other value falls back to 0. For example, type 1 selects
        // index 2 in the long list but index 1 in the short one.
        int type = 0;
        if (OEMMoudle.instance().getIsOSVersion().equals("true")) {

            if (mPresenter.getLoginTypeValue() == 4) {
                type = 0;
            } else if (mPresenter.getLoginTypeValue() == 1) {
                type = 1;
            } else {
                type = 0;
            }
        } else {
            if (mPresenter.getLoginTypeValue() == 4) {
                type = 0;
            } else if (mPresenter.getLoginTypeValue() == 0) {
                type = 1;
            } else if (mPresenter.getLoginTypeValue() == 1) {
                type = 2;
            } else if (mPresenter.getLoginTypeValue() == 2) {
                type = 3;
            } else {
                type = 0;
            }
        }

        serviceSpinner.setSelection(type);
        serviceText.setText(serviceOptions[type]);

        // For types 0 and 4 the edit-password button is hidden. Nothing in this class makes it
        // visible again, so switching type afterwards leaves it hidden.
        if (mPresenter.getLoginTypeValue() == 0 || mPresenter.getLoginTypeValue() == 4) {
            editPasswordButton.setVisibility(View.GONE);
        }

        modifyUsername.setText(mPresenter.getLoginNameValue());
        modifyServiceText.setText(serviceOptions[type]);
        // initView set the labels before the saved type was loaded; they follow the saved type.
        updateRegisterState();
    }

    @Override
    public void handleLoginIntent(Intent loginIntent) {
        // If startActivity throws, for instance because no activity matches the intent, the user
        // sees a generic error toast and no exception escapes.
        try {
            startActivity(loginIntent);
        } catch (Exception e) {
            showToastInfo(R.string.common_msg_unknow_error, 0);
        }
    }

    @Override
    public boolean isRemembered() {
        // Answers with whether this fragment is currently visible, not with any checkbox state.
        return this.isVisible();
    }

    @Override
    public String getLoginName() {
        // Leading and trailing spaces are trimmed, so the presenter never receives them.
        return usernameInput.getText().toString().trim();
    }

    @Override
    public String getLoginPassword() {
        return passwordInput.getText().toString().trim();
    }

    @Override
    public boolean isPasswordVisible() {
        // Reports the auto-login checkbox state.
        return autoLoginCheck.isChecked();
    }

    @Override
    public void showLoginType(int visible) {
        loginErrorTip.setVisibility(visible);
    }

    @Override
    public void clearLoginFields() {
        // Closes the host activity and does not clear any input field.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        // Each click id maps to exactly one action: the server row opens the service dialog, the
        // back arrow finishes the activity, and the remaining ids each call one presenter method
        // as written below.
        int i = view.getId();
        if (i == R.id.ddns_server_row) {
            showServiceDialog();
        } else if (i == R.id.title_left_image) {
            getActivity().finish();
        } else if (i == R.id.find_password) {
            mPresenter.validateLogin();
        } else if (i == R.id.ddns_login) {
            mPresenter.saveLogin();
        } else if (i == R.id.ddns_register) {
            mPresenter.resetLogin();
        } else if (i == R.id.login_out) {
            // Logout writes both flags false in the "dss_config" preferences. commit is
            // synchronous, so the flags are stored before the layout switches, and its boolean
            // result is ignored. The password field is emptied, while the username is kept.
            SharedPreferences auto = getActivity().getSharedPreferences("dss_config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = auto.edit();
            editor.putBoolean("ddnsAutoLogin", false);
            editor.putBoolean("ddnsLogined", false);
            editor.commit();
            passwordInput.setText("");
            showLoginLayout(true);
        } else if (i == R.id.edit_password) {
            mPresenter.doLogin();
        }
    }

    @Override
    public void onPause() {
        // Clears the username error and drops focus from both fields before pausing.
        usernameInput.setError(null);
        usernameInput.clearFocus();
        passwordInput.clearFocus();
        super.onPause();
    }

    /**
     * For types 0 and 4 the find-password and register links become unclickable and fade to alpha
     * 0.3, and the username hint is cleared. Other types restore full alpha, clickability and the
     * main text colour, and set an email-style hint.
     */
    private void updateRegisterState() {
        int type = mPresenter.getLoginTypeValue();
        if (type == 0 || type == 4) {
            usernameLabel.setText(getString(R.string.ddns_register_username_user));
            usernameInput.setHint("");
            findPasswordText.setClickable(false);
            findPasswordText.setAlpha(0.3f);
            registerText.setClickable(false);
            registerText.setAlpha(0.3f);
        } else {
            usernameLabel.setText(getString(R.string.ddns_register_username));
            usernameInput.setHint("xxx@xxx.com");
            findPasswordText.setClickable(true);
            findPasswordText.setAlpha(1.0f);
            findPasswordText.setTextColor(getResources().getColor(R.color.color_common_main_text));
            registerText.setClickable(true);
            registerText.setAlpha(1.0f);
            registerText.setTextColor(getResources().getColor(R.color.color_common_main_text));
        }
    }

    /**
     * The preselected index follows the list shown: type 1 is the second item of the two-item list.
     */
    private void showServiceDialog() {
        // Same mapping as showLogin for the current list length. Type 2 always gives index 3, the
        // fourth item. Unlisted types keep choice 0.
        int choose = 0;
        if (mPresenter.getLoginTypeValue() == 4) {
            choose = 0;
        } else if (mPresenter.getLoginTypeValue() == 0) {
            choose = serviceOptions.length == 2 ? 0 : 1;
        } else if (mPresenter.getLoginTypeValue() == 1) {
            choose = serviceOptions.length == 2 ? 1 : 2;
        } else if (mPresenter.getLoginTypeValue() == 2) {
            choose = 3;
        }

        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ddns_device)
                .setSingleChoiceItems(serviceOptions, choose, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reverses the mapping: index 0 sets type 4. Index 1 sets type 1 with the
                        // two-item list and type 0 with the four-item list. Indexes 2 and 3 set
                        // types 1 and 2. Reopening the dialog therefore preselects the same row.
                        if (which == 0) {
                            mPresenter.setLoginType(4);
                        } else if (which == 1) {
                            if (serviceOptions.length == 2) {
                                mPresenter.setLoginType(1);
                            } else {
                                //easy
                                mPresenter.setLoginType(0);
                            }
                        } else if (which == 2) {
                            mPresenter.setLoginType(1);
                        } else if (which == 3) {
//                                        第4项
                            mPresenter.setLoginType(2);
                        }
                        // Only serviceText and the register state follow the new choice here. The
                        // spinner selection and modifyServiceText are not updated.
                        serviceText.setText(serviceOptions[which]);
                        updateRegisterState();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showModifyLayout() {
        loginLayout.setVisibility(View.GONE);
        modifyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the login form and hides the modify layout. This is used at startup and after logout.
     */
    private void showLoginLayout(boolean isEditPassword) {
        loginLayout.setVisibility(View.VISIBLE);
        modifyLayout.setVisibility(View.GONE);
    }
}
