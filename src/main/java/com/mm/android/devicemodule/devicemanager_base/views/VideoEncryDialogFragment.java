/*
 * Shows a modal password dialog for a device looked up by serial number and reports the entered
 * password through PasswordCallback. onCreate reads the arguments bundle into flags and the device
 * record, and onCreateView then builds the views from those flags, so the arguments must be set
 * before the fragment is created. The confirm button is enabled only once the text reaches eight
 * characters. Confirm and cancel are passed to the callback without dismissing the dialog. Back
 * dismisses it, and dismissal restores the activity window's alpha and hides the progress and
 * error views.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.ResourceIds;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 * Suppresses lint's ValidFragment check on the callback constructor; an instance recreated by the
 * system goes through the empty constructor and has a null callback.
 */
@SuppressLint("ValidFragment")
public class VideoEncryDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener,
        DialogInterface.OnKeyListener, View.OnClickListener{

    /**
     * Stays true only when there is no arguments bundle; readArguments defaults it to false when a
     * bundle lacks the key.
     */
    private boolean needDeleteForgetPwd = true;
    private TextView tipsTextView;
    private View confirmButton;
    private View cancelButton;
    private ClearPasswordEditText passwordEditText;
    private ProgressBar progressBar;
    private TextView errorTipView;
    private TextView forgetButton;
    private String devSN;
    private DeviceEntity device;
    /**
     * When true, the error tip is visible as soon as the dialog opens.
     */
    private boolean hasInputPwd;
    /**
     * Keeps any existing text in the field and is the only case in which the forget button opens a
     * page.
     */
    private boolean isInputCloudPwd = false;

    public interface PasswordCallback {
        void onPasswordConfirmed(int id, String password);
        void onPasswordCancelled();
    }

    private ClearPasswordEditText.ITextChangeListener textChangeListener =  new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText view, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText view, Editable s) {
            // Confirm is enabled from eight characters on: seven typed characters keep it disabled
            // at half alpha, and the eighth enables it.
            if (s.length() < 8) {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
            }
        }
    };
    private PasswordCallback callback;

    public VideoEncryDialogFragment() {
    }

    /**
     * Only instances built here report confirm and cancel; with a null callback those taps do
     * nothing.
     */
    public VideoEncryDialogFragment(PasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, since setupViews reads the flags and device set here.
        readArguments();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Outside touches do not close the dialog; only the back key handled in onKey does.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View fragmentView = inflater.inflate(ResourceIds.Layout.play_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);
        setupViews(fragmentView);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupViews(View view) {
        tipsTextView = (TextView) view.findViewById(ResourceIds.Id.enter_pwd_tips);
        passwordEditText = (ClearPasswordEditText) view.findViewById(ResourceIds.Id.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(ResourceIds.Id.pwd_progressbar);
        errorTipView = (TextView) view.findViewById(ResourceIds.Id.cloud_pwd_error_tip);
        confirmButton = view.findViewById(ResourceIds.Id.pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        cancelButton = view.findViewById(ResourceIds.Id.pwd_cancel_btn);
        cancelButton.setOnClickListener(this);
        forgetButton = (TextView) view.findViewById(ResourceIds.Id.cloud_pwd_forget);
        forgetButton.setOnClickListener(this);

        if (hasInputPwd) {
            errorTipView.setVisibility(View.VISIBLE);
        } else {
            errorTipView.setVisibility(View.GONE);
        }
        // Starts disabled because the field may be empty; textChangeListener updates it from here
        // on.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);

        if (needDeleteForgetPwd) {
            forgetButton.setVisibility(View.GONE);
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }

        // 在线状态，才能找回密码
        if (device == null || !"true".equals(device.getIsOnline())) {
            // A null device, from a missing bundle or an unknown serial number, also disables the
            // forget button.
            forgetButton.setEnabled(false);
            forgetButton.setAlpha(0.5f);
        } else {
            forgetButton.setEnabled(true);
            forgetButton.setAlpha(1f);
        }

        passwordEditText.setNeedEye(true);
        passwordEditText.setCopyAble(true);
        // Besides WordInputFilter with this character-class pattern, input is capped at 32
        // characters.
        passwordEditText.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*")
                , new InputFilter.LengthFilter(32)});
        passwordEditText.setTextChangeListener(textChangeListener);
        passwordEditText.setHint(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_input_password_title_hint));
        tipsTextView.setText(getResources().getString(ResourceIds.DeviceModuleStrings.device_module_input_password_title));
        // The field is cleared for every password type except the cloud password.
        if (!isInputCloudPwd) {
            passwordEditText.setText("");
        }

        boolean isDM = ProviderFactory.getDMSSCompatibleProvider().isDarkTheme();
        // Dark theme swaps the background, text and divider colours set by the layout.
        if (isDM) {
        	view.findViewById(ResourceIds.Id.dialog_root).setBackgroundResource(ResourceIds.Drawable2.alert_dialog_corner_bg_black);
        	tipsTextView.setTextColor(Color.argb(0XFF, 0XFF, 0XFF, 0XFF));
        	view.findViewById(ResourceIds.Id.common_alertdialog_line).setBackgroundColor(Color.argb(0XFF, 0X40, 0X4E, 0X5E));
        	view.findViewById(ResourceIds.Id.line_horizontal).setBackgroundColor(Color.argb(0XFF, 0X40, 0X4E, 0X5E));
        	ClearPasswordEditText editText = (ClearPasswordEditText) view.findViewById(ResourceIds.Id.pwd_edit);
        	editText.setBackgroundColor(Color.argb(0XFF, 0X22, 0X2A, 0X33));
        	editText.setTextColor(Color.argb(0XFF, 0XFF, 0XFF, 0XFF));
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            devSN = bundle.getString("devSN");
            hasInputPwd = bundle.getBoolean("hasInputPwd", false);
            needDeleteForgetPwd = bundle.getBoolean("needDeleteForgetPwd", false);
            isInputCloudPwd = bundle.getBoolean("isInputCloudPwd", false);
            // A null devSN or an unmatched serial number leaves device null, which setupViews
            // handles.
            device = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(devSN);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so only this dismiss runs.
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1f);
        // Dismissing resets these views so the next showing starts without leftover progress or
        // error state.
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.GONE);
        super.onDismiss(dialog);
    }

    /**
     * Changes the alpha of the whole host activity window, not just the dialog's; it does nothing
     * once the fragment is detached.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    @Override public void onClick(View view) {
        // Drops rapid repeated taps so the callback or the forget page is not triggered twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int viewID = view.getId();
        if (viewID == ResourceIds.Id.pwd_confirm_btn) {
            if (callback != null) {
                // The id passed is always 0, and the password is passed untrimmed.
                callback.onPasswordConfirmed(0, getPassword());
            }
        } else if (viewID == ResourceIds.Id.pwd_cancel_btn) {
            if (callback != null) {
                callback.onPasswordCancelled();
            }
        } else if (viewID == ResourceIds.Id.cloud_pwd_forget) {
            openForgetPasswordPage();
        }
    }

    public String getPassword() {
        // Returns an empty string before the views exist.
        return passwordEditText != null ? passwordEditText.getText().toString() : "";
    }

    private void openForgetPasswordPage() {
        // The page is started from the host activity with request code 161, so the activity's
        // onActivityResult receives the answer.
        if (this.isInputCloudPwd) {
            Intent intent = new Intent();
            intent.putExtra("devSN", devSN);
            intent.setClass(getActivity(), ProviderFactory.getDMSSCompatibleProvider().getForgetPwdActivityClass());
            getActivity().startActivityForResult(intent, 161);
        }
    }

    public void clearPassword() {
        if (passwordEditText != null) {
            // Setting empty text goes through afterChanged, which disables confirm again.
            passwordEditText.setText("");
        }
    }

    public void hideKeyboard() {
        if (getActivity() == null || passwordEditText == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard via the field's window token; it does nothing when detached or before
        // the views exist.
        manager.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
    }

}
