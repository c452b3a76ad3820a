/*
 * Dialog that asks for either a device password or, when isInputCloudPwd is set, a cloud password.
 * The arguments are read in onCreate, the views are built in onCreateView, and the full screen
 * width is applied in onStart. Confirm hands the trimmed password to
 * PlayHelper.startPlayerActivityWithBundle under an action chosen by the cloud and float-window
 * flags. A cloud result arrives back as a PlayEvent on EventBus, which the fragment is registered
 * for from onCreate to onDestroy. A zero result closes the dialog and any other result shows an
 * error tip.
 */
package com.mm.android.playmodule.base;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.PlayModuleResources;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayPwdDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener, DialogInterface.OnKeyListener, View.OnClickListener {

    private View confirmButton;

    private View cancelButton;

    private String deviceSn;

    private DeviceEntity device;

    private TextView errorTipView;

    private TextView forgetButton;

    private boolean hideForgetButton;

    /**
     * Switches the whole dialog between cloud and device mode: the hint and title, the confirm
     * action, whether the password is saved to DeviceDao, and whether the Forgot link does
     * anything.
     */
    private boolean inputCloudPwd = false;

    private ClearPasswordEditText passwordEdit;

    private ProgressBar progressBar;

    private TextView tipsText;

    /**
     * Comes from "hasInputPwd" and shows the error tip as soon as the views are built, before any
     * new attempt is made.
     */
    private boolean showErrorTip;

    /**
     * Copied from the arguments into the confirm bundle unchanged; this class never reads its
     * value.
     */
    private int integerParam;

    /**
     * Selects the float-window variant of whichever confirm action applies.
     */
    private boolean floatWindow;

    /**
     * Runs on the main thread. Only cloudPwdConfirmResultAction is handled here; its "result"
     * extra of 0 closes the dialog, and any other value keeps it open and shows the matching
     * error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        if (event instanceof PlayEvent) {
            String code = event.getCode();
            if (PlayEvent.cloudPwdConfirmResultAction.equalsIgnoreCase(code)) {
                int result = ((PlayEvent) event).getExtras().getInt("result");
                if (result == 0) {
                    dismiss();
                } else {
                    showError(result);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the arguments are read and unregistered in onDestroy, so results
        // posted at any point while the fragment exists are delivered.
        EventBus.getDefault().register(this);
        readArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        // A fully transparent window background, so only the inflated layout's own background is
        // drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Inflated with a null root, so the root's layout size is ignored; onStart sets the window
        // size instead.
        View view = inflater.inflate(PlayModuleResources.Layout.play_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        getDialog().setOnDismissListener(this);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // As wide as the screen: a window wrapping its content takes the width of the Forgot link
        // alone and cuts the tip.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

    }

    private void initViews(View view) {
        tipsText = (TextView) view.findViewById(PlayModuleResources.Id.enter_pwd_tips);
        passwordEdit = (ClearPasswordEditText) view.findViewById(PlayModuleResources.Id.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(PlayModuleResources.Id.pwd_progressbar);
        errorTipView = (TextView) view.findViewById(PlayModuleResources.Id.cloud_pwd_error_tip);
        if (showErrorTip) {
            errorTipView.setVisibility(View.VISIBLE);
        } else {
            errorTipView.setVisibility(View.GONE);
        }
        confirmButton = view.findViewById(PlayModuleResources.Id.pwd_confirm_btn);
        confirmButton.setOnClickListener(this);
        // Confirm starts disabled and dimmed; textChangeListener enables it only once at least 8
        // characters are entered.
        confirmButton.setEnabled(false);
        confirmButton.setAlpha(0.5f);
        cancelButton = view.findViewById(PlayModuleResources.Id.pwd_cancel_btn);
        cancelButton.setOnClickListener(this);
        forgetButton = (TextView) view.findViewById(PlayModuleResources.Id.cloud_pwd_forget);
        forgetButton.setOnClickListener(this);
        if (hideForgetButton) {
            forgetButton.setVisibility(View.GONE);
        } else {
            forgetButton.setVisibility(View.VISIBLE);
        }
        // The link is enabled only when the device was found and its online flag is exactly the
        // string "true"; any other value, or no device, dims and disables it.
        if (device != null && "true".equals(device.getIsOnline())) {
            forgetButton.setEnabled(true);
            forgetButton.setAlpha(1f);
        } else {
            forgetButton.setEnabled(false);
            forgetButton.setAlpha(0.5f);
        }
        passwordEdit.setNeedEye(true);
        passwordEdit.setCopyAble(true);
        // Restricts input to letters, digits and common symbols, at most 32 characters
        passwordEdit.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)});
        passwordEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setHint(inputCloudPwd ? PlayModuleResources.PlaybackStrings.device_module_input_password_title : PlayModuleResources.PlaybackStrings.play_module_input_dev_pwd_hint_tip);
        passwordEdit.setHintTextColor(getResources().getColor(PlayModuleResources.ColorRes.color_common_main_text_30));
        tipsText.setText(inputCloudPwd ? PlayModuleResources.PlaybackStrings.device_module_input_password_title : PlayModuleResources.PlaybackStrings.play_module_input_dev_pwd_title_tip);
        // In device mode the field is cleared each time the views are built; in cloud mode any
        // text the widget already holds is kept.
        if (!inputCloudPwd)
            passwordEdit.setText("");
        // Dark theme overrides the background, divider, field and text colours set by the layout.
        if (ProviderFactory.getDMSSCompatibleProvider().isDarkTheme()) {
            view.findViewById(PlayModuleResources.Id.dialog_root).setBackgroundResource(PlayModuleResources.Drawable2.alert_dialog_corner_bg_black);
            tipsText.setTextColor(Color.argb(255, 255, 255, 255));
            view.findViewById(PlayModuleResources.Id.common_alertdialog_line).setBackgroundColor(Color.argb(255, 0x40, 0x4e, 0x5e));
            view.findViewById(PlayModuleResources.Id.line_horizontal).setBackgroundColor(Color.argb(255, 0x40, 0x4e, 0x5e));
            ClearPasswordEditText clearPasswordEditText = (ClearPasswordEditText) view.findViewById(PlayModuleResources.Id.pwd_edit);
            clearPasswordEditText.setBackgroundColor(Color.argb(255, 0x22, 0x2a, 0x33));
            clearPasswordEditText.setTextColor(Color.argb(255, 255, 255, 255));
            forgetButton.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            deviceSn = bundle.getString("devSN");
            showErrorTip = bundle.getBoolean("hasInputPwd", false);
            hideForgetButton = bundle.getBoolean("needDeleteForgetPwd", false);
            inputCloudPwd = bundle.getBoolean("isInputCloudPwd", false);
            // The device record is looked up by serial number and is used only to decide whether
            // the Forgot link is enabled.
            device = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).getDeviceBySN(deviceSn);
            // Missing keys fall back to the Bundle defaults of 0 and false.
            integerParam = bundle.getInt("integer_param");
            floatWindow = bundle.getBoolean("isFloatWindow");
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Back closes the dialog directly and returns true, so the dialog's own back handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Restores the host activity window to full opacity and clears the progress and error
        // state before the normal dismiss handling runs.
        setWindowAlpha(1f);
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.GONE);
        super.onDismiss(dialogInterface);
    }

    /**
     * Changes the alpha of the host activity's window, not of this dialog; it does nothing once
     * the fragment is detached.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null)
            return;
        Window window = getActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Codes 3048 and 3014 each get their own message; any other nonzero result shows the generic
     * password error.
     */
    private void showError(int result) {
        progressBar.setVisibility(View.GONE);
        errorTipView.setVisibility(View.VISIBLE);
        if (result == 3048) {
            errorTipView.setText(PlayModuleResources.PlaybackStrings.device_add_lock_tag);
        }else if(result == 3014){
            errorTipView.setText(PlayModuleResources.PlaybackStrings.verify_pwd_not_support);
        } else {
            errorTipView.setText(PlayModuleResources.PlaybackStrings.login_psw_error);
        }
    }

    @Override
    public void onClick(View view) {
        // A second tap in quick succession is dropped, so one confirm cannot send the password
        // twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int i = view.getId();
        if (i == PlayModuleResources.Id.pwd_confirm_btn) {
            confirm();
        } else if (i == PlayModuleResources.Id.pwd_cancel_btn) {
            cancel();
        } else if (i == PlayModuleResources.Id.cloud_pwd_forget) {
            forgetPwd();
        }

    }

    private void cancel() {
        dismiss();
    }

    /**
     * Example: cloud mode without a float window sends cloudPwdConfirmAction. The password is
     * trimmed before sending and again before saving. Cloud mode then stores the password for this
     * serial number and closes at once. Device mode stays open with the progress bar showing,
     * since this class closes it only on cancel, back or a cloud result event.
     */
    private void confirm() {
        progressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", passwordEdit.getText().toString().trim());
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param",integerParam);
        String event=inputCloudPwd ? (floatWindow? PlayEvent.cloudPwdConfirmFloatWindowAction : PlayEvent.cloudPwdConfirmAction) : ( floatWindow? PlayEvent.devPwdConfirmFloatWindowAction : PlayEvent.devPwdConfirmAction );
        PlayHelper.startPlayerActivityWithBundle(event, bundle);
        if (inputCloudPwd) {
            DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider().getUsername(3)).updateVideoEncryPwd(deviceSn, passwordEdit.getText().toString().trim());
            dismiss();
        }
    }

    /**
     * Acts only in cloud mode. The host activity starts the screen with request code 161, so the
     * result is delivered to the activity rather than to this fragment.
     */
    private void forgetPwd() {
        if (inputCloudPwd) {
            Intent intent = new Intent();
            intent.putExtra("devSN", deviceSn);
            intent.setClass(getActivity(), ProviderFactory.getDMSSCompatibleProvider().getForgetPwdActivityClass());
            getActivity().startActivityForResult(intent, 161);
        }
    }

    /**
     * Only afterChanged acts. For example, 7 characters keep confirm disabled at alpha 0.5 and 8
     * enable it at full alpha. With the 32-character filter, a confirmable password therefore has
     * 8 to 32 characters.
     */
    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editText, CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editText, CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText editText, Editable editable) {
            if (editable.length() < 8) {
                confirmButton.setEnabled(false);
                confirmButton.setAlpha(0.5f);
            } else {
                confirmButton.setEnabled(true);
                confirmButton.setAlpha(1f);
            }
        }
    };
}
