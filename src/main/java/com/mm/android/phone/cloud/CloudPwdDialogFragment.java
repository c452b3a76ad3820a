/*
 * Asks for a device's cloud login password in a dialog and waits for an asynchronous verdict. Taps
 * reach the ActionContract methods through CloudPwdClickListener, and confirm calls onCancel,
 * which shows a progress bar and posts the trimmed password with integer_param through PlayHelper.
 * The result comes back as an ArgsHolder event on the main thread: 112 dismisses the dialog, and
 * any other value shows an error. The forget link opens the forget-password screen for the devSN
 * argument and is enabled only when the stored device is online.
 */
package com.mm.android.phone.cloud;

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
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.base.mvp.contract.ActionContract;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.gdmssphone.base.ArgsHolder;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudPwdDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener, ActionContract {
    private ClearPasswordEditText pwdEditText;
    private TextView forgetText;
    private TextView errorTip;
    private View confirmButton;//确定按钮
    private View cancelButton;//取消按鈕
    private CloudPwdClickListener clickListener;
    private ProgressBar progressBar;
    private String devSn;
    private DeviceEntity device;
    private boolean needDeleteForgetPwd;
    private boolean hasInputPwd;
    /**
     * Copied from the arguments and sent with each verification request; it is 0 when absent.
     */
    private int integerParam;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ArgsHolder holder) {
        Bundle bundle = holder.getBundle();
        // Only bundles whose "IsResult" entry holds the string "IsResult" are handled. Other
        // ArgsHolder events are ignored, and the progress bar stays as it is.
        if (bundle != null && "IsResult".equals(bundle.getString("IsResult"))) {
            progressBar.setVisibility(View.GONE);
            int result = bundle.getInt("result");
            LogHelper.d("blue", "cloud result: " + result, null);
            // Result 112 closes the dialog through onConfirm. Any other value keeps the dialog
            // open with the progress bar hidden and shows the wrong-password text.
            if (result == 112) {
                onConfirm();
            } else {
                errorTip.setText(R.string.login_psw_error);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so the fragment stops receiving results once it
        // is destroyed.
        EventBus.getDefault().register(this);
        readArguments();
    }

    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText
            .ITextChangeListener() {
        @Override
        public void beforeChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(EditText view, CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterChanged(EditText view, Editable s) {
            // Confirm is enabled for any non-empty text, including only spaces, which onCancel
            // trims to an empty password.
            if (s.length() == 0) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside do not close the dialog; only the cancel button, the back key or a 112
        // result do.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(com.mm.android.direct.toughdogphone.R.layout.cloud_pwd_dialog_layout, null);
        getDialog().setOnKeyListener(this);
        initViews(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 161 && data != null) {
            String success = data.getStringExtra("success");
            "success".equals(success);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void readArguments() {
        // Created here in onCreate because initViews, which runs later from onCreateView, attaches
        // it to the buttons and the link.
        clickListener = new CloudPwdClickListener(this);
        Bundle arguments = getArguments();
        if (null != arguments) {
            devSn = arguments.getString("devSN");
            needDeleteForgetPwd = arguments.getBoolean("needDeleteForgetPwd", false);
            hasInputPwd = arguments.getBoolean("hasInputPwd", false);
            // Looks up the stored device by serial for the current account; initViews treats a
            // null result as offline.
            device = DeviceDao.getInstance(getActivity(), ProviderFactory.getAccountCustomProvider()
                    .getUsername(3)).getDeviceBySN(devSn);
            integerParam = arguments.getInt("integer_param");
        }
    }

    private void initViews(View view) {
        pwdEditText = (ClearPasswordEditText) view.findViewById(R.id.pwd_edit);
        progressBar = (ProgressBar) view.findViewById(R.id.pwd_progressbar);
        errorTip = (TextView) view.findViewById(R.id.cloud_pwd_error_tip);
        // Shows the error line from the start when the caller sets hasInputPwd.
        if (this.hasInputPwd) {
            errorTip.setVisibility(View.VISIBLE);
        } else {
            errorTip.setVisibility(View.GONE);
        }
        confirmButton = view.findViewById(R.id.pwd_confirm_btn);
        confirmButton.setOnClickListener(clickListener);
        // Starts disabled; textChangeListener enables it once the field has text.
        confirmButton.setEnabled(false);

        cancelButton = view.findViewById(R.id.pwd_cancel_btn);
        cancelButton.setOnClickListener(clickListener);

        forgetText = (TextView) view.findViewById(R.id.cloud_pwd_forget);
        forgetText.setOnClickListener(clickListener);
        if(needDeleteForgetPwd) {
            forgetText.setVisibility(View.GONE);
        } else {
            forgetText.setVisibility(View.VISIBLE);
        }
        // Online means the stored value equals "true" exactly. A null device, a null value or
        // "TRUE" all disable and dim the forget link.
        if(device == null||!Boolean.TRUE.toString().equals(device.getIsOnline())){
            forgetText.setEnabled(false);
            forgetText.setAlpha(0.5f);
        }else{
            forgetText.setEnabled(true);
            forgetText.setAlpha(1);
        }
        pwdEditText.setNeedEye(true);
        pwdEditText.setCopyAble(true);
        // setFilters replaces any filters the field already had, and the LengthFilter caps input
        // at 32 characters.
        InputFilter[] filters = {new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*")
                ,new InputFilter.LengthFilter(32)};
        pwdEditText.setFilters(filters);
        pwdEditText.setTextChangeListener(textChangeListener);

        // The dark theme recolors the dialog root, the tip text, both divider lines and the
        // password field. The field is fetched again by id, which gives the same view as
        // pwdEditText.
        if (ProviderFactory.getDMSSCompatibleProvider().isDarkTheme()) {
            view.findViewById(R.id.dialog_root).setBackgroundResource(R.drawable.alert_dialog_corner_bg_black);
            ((TextView) view.findViewById(R.id.enter_pwd_tips)).setTextColor(Color.argb(255, 255, 255, 255));
            view.findViewById(com.mm.android.direct.toughdogphone.R.id.common_alertdialog_line).setBackgroundColor(Color.argb(255, 64, 78, 94));
            view.findViewById(R.id.line_horizontal).setBackgroundColor(Color.argb(255, 64, 78, 94));
            ClearPasswordEditText pwdEditText = (ClearPasswordEditText) view.findViewById(R.id.pwd_edit);
            pwdEditText.setBackgroundColor(Color.argb(255, 34, 42, 51));
            pwdEditText.setTextColor(Color.argb(255, 255, 255, 255));
        }
    }


    /**
     * Changes the opacity of the host activity's window. It does nothing once the fragment is
     * detached.
     */
    public void setWindowAlpha(float alpha) {
        if (getActivity() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consumes the back key and dismisses, bypassing the dialog's default cancel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }

        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        setWindowAlpha(1.0f);
        super.onDismiss(dialog);
    }

    /**
     * Reached from the cancel button and from a 112 result, and hides any progress still showing
     * before closing.
     */
    @Override
    public void onConfirm() {
        progressBar.setVisibility(View.GONE);
        dismiss();
    }

    @Override
    public void onCancel() {//云登录密码验证
        // The progress bar stays visible until onMessageEvent receives a result, and the dialog
        // itself stays open meanwhile.
        progressBar.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putString("Pwd", pwdEditText.getText().toString().trim());
        // A fixed marker key and value sent along with the password.
        bundle.putString("IsNewPwd", "IsNewPwd");
        bundle.putInt("integer_param", integerParam);
        PlayHelper.startPlayerActivityWithBundle(PlayEvent.cloudPwdConfirmAction, bundle);
    }

    @Override
    public void onRefresh() {
        Intent intent = new Intent();
        intent.putExtra("devSN", devSn);
        intent.setClass(getActivity(), ProviderFactory.getDMSSCompatibleProvider().getForgetPwdActivityClass());
        // Started from the host activity with request code 161 and the serial under devSN.
        getActivity().startActivityForResult(intent, 161);
    }
}
