/*
 * Fragment for the "more" screen: it binds the back image and six table rows to one onClick, which
 * dispatches by view id to protected methods that each start an activity. Password reset checks
 * the camera permission, optionally asks for it through a dialog and HiPermission, then opens
 * CaptureActivity with request code 124. onActivityResult sends that scan result to
 * handleScanResult, which hands the text to the presenter, and onResult reports the outcome with a
 * toast. The presenter is a DevicePasswordPresenter created in initPresenter.
 */
package com.mm.android.phone.more;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.contract.DeviceSettingContract;
import com.mm.android.base.mvp.presenter.DevicePasswordPresenter;
import com.mm.android.base.util.ActivityStyler;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.base.views.TableItem;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.buss.commonmodule.device.ResetSecurityCodeTask;

import java.util.Locale;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class MoreFragment<T extends DeviceSettingContract.DeviceSettingPresenter> extends BaseMvpFragment<T> implements View.OnClickListener, DeviceSettingContract.DeviceSettingView, ResetSecurityCodeTask.ResetCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setRequestedOrientation(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cctv_more_layout, container, false);
    }

    @Override
    protected void initView(View view) {
        this.bindViews(view);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; handleScanResult casts mPresenter back to
        // DeviceSettingPresenter before calling it.
        mPresenter = (T) new DevicePasswordPresenter(this);
    }
   
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the scanner's request code is handled here; data is null when the scanner closes
        // without a result, and every request code still reaches super afterwards.
        if (requestCode == 124) {
            if (data != null) {
                this.handleScanResult(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void bindViews(View view) {
        // The views are only local; the click listeners set below are what connect them to this
        // fragment.
        TextView mTxtTitle = (TextView) view.findViewById(R.id.title_center);
        mTxtTitle.setText(com.mm.android.mobilecommon.R.string.fun_more);
        ImageView mBtnLeft = (ImageView) view.findViewById(R.id.title_left_image);
        mBtnLeft.setOnClickListener(this);
        TableItem mTableItemResetPwd = (TableItem) view.findViewById(R.id.more_reset_pwd);
        TableItem mTableItemPwdProtect = (TableItem) view.findViewById(R.id.more_password_config);
        TableItem mTableItemHelp = (TableItem) view.findViewById(R.id.more_help);
        TableItem mTableItemAbout = (TableItem) view.findViewById(R.id.more_about);
        TableItem mTableItemFeedback = (TableItem) view.findViewById(R.id.more_feedback);
        TableItem mTableItemChangeCountry = (TableItem) view.findViewById(R.id.more_clear_country);
        mTableItemResetPwd.setTitleText(com.mm.android.mobilecommon.R.string.more_reset_pwd);
        mTableItemPwdProtect.setTitleText(com.mm.android.mobilecommon.R.string.local_cfg_pwd_protect);
        mTableItemHelp.setTitleText(com.mm.android.mobilecommon.R.string.fun_help);
        mTableItemAbout.setTitleText(com.mm.android.mobilecommon.R.string.help_title_about);
        mTableItemFeedback.setTitleText(com.mm.android.mobilecommon.R.string.fun_feedback);
        mTableItemChangeCountry.setTitleText(com.mm.android.mobilecommon.R.string.splash_country_select_change);
        mTableItemResetPwd.setOnClickListener(this);
        mTableItemPwdProtect.setOnClickListener(this);
        mTableItemHelp.setOnClickListener(this);
        mTableItemAbout.setOnClickListener(this);
        mTableItemFeedback.setOnClickListener(this);
        mTableItemChangeCountry.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through and do nothing.
        switch (view.getId()) {
            case R.id.title_left_image:
                this.goBack();
                break;
            case R.id.more_reset_pwd:
                this.resetPassword();
                break;
            case R.id.more_password_config:
                this.openPasswordSettings();
                break;
            case R.id.more_help:
                this.openHelp();
                break;
            case R.id.more_about:
                this.openAbout();
                break;
            case R.id.more_feedback:
                this.openFeedback();
                break;
            case R.id.more_clear_country:
                this.changeCountry();
                break;
        }

    }

    protected void goBack() {
        ActivityStyler.onBackClicked(this);
    }

    protected void resetPassword() {
        // Without the camera permission, an explanation dialog is shown first, the permission
        // request happens only if the positive button is tapped, and the return at the end of this
        // block stops the direct scanner launch.
        if (!HiPermission.checkPermission(getActivity(), Manifest.permission.CAMERA)) {
            String app_name = "";
            try {
                PackageManager packageManager = getActivity().getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getActivity().getPackageName(),
                        PackageManager.GET_META_DATA);
                // The app name comes from manifest meta-data; if the package lookup fails it stays
                // empty.
                app_name = applicationInfo.metaData.getString("app_name");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The app name fills the placeholder in the permission tip string.
            String msg = String.format(getString(com.mm.android.mobilecommon.R.string.permission_camera_tips), app_name);

            new CommonAlertDialog.Builder(getActivity())
                    .setMessage(msg)
                    .setPositiveButton(com.mm.android.mobilecommon.R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            HiPermission.create(getActivity()).checkSinglePermission(Manifest.permission.CAMERA, new
                                    PermissionCallback() {
                                        @Override
                                        public void onClose() {

                                        }

                                        @Override
                                        public void onFinish() {

                                        }

                                        @Override
                                        public void onGuarantee(String permission, int position) {
                                            Intent intent = new Intent();
                                            intent.setClass(getContext(), CaptureActivity.class);
                                            intent.putExtra("type", "resetPwd");
                                            // Started from the fragment so the result returns to
                                            // this fragment's onActivityResult with code 124.
                                            startActivityForResult(intent, 124);
                                        }

                                        @Override
                                        public void onDeny(String permission, int position) {

                                        }
                                    });
                        }
                    }).show();
            return;
        }

        // Permission already held: the same scanner launch runs without the dialog.
        Intent intent = new Intent();
        intent.setClass(getContext(), CaptureActivity.class);
        intent.putExtra("type", "resetPwd");
        startActivityForResult(intent, 124);
    }

    protected void openPasswordSettings() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PasswordSettingActivity.class);
        // Request codes 1, 2 and 3 here are not acted on in onActivityResult, which only handles
        // 124.
        startActivityForResult(intent, 1);
    }

    protected void openHelp() {
        Intent intent = new Intent();
        intent.setClass(getContext(), HelpListActivity.class);
        startActivityForResult(intent, 2);
    }

    protected void openAbout() {
        Intent intent = new Intent();
        intent.setClass(getContext(), AboutActivity.class);
        startActivityForResult(intent, 3);
    }

    protected void openFeedback() {
        String url = "";
        // Same rule as HelpListActivity's feedback button: only the zh language code selects the
        // lang=cn page.
        String countryString = Locale.getDefault().getLanguage();
        if (countryString.equals("zh")) {
            //中文
            url = "https://mobile.cloud.example/feedback/feedback.jsp?lang=cn";
        } else {
            url ="https://mobile.cloud.example/feedback/feedback.jsp";
        }

        Intent intent = new Intent();
        intent.putExtra("URL", url);
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.fun_feedback);
        intent.setClass(getContext(), CommonWebViewActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 切换Country语言 Clear Location
     */
    protected void changeCountry() {
        // Plain startActivity with type "Change", so no result comes back to this fragment.
        Intent intent = new Intent(getContext(), SplashCountrySelectActivity.class);
        intent.putExtra("type", "Change");
        startActivity(intent);
    }

    protected void handleScanResult(Intent data) {
        // The scanner returns its text in the "result" extra, which is logged and then passed on.
        String resultStr = data.getStringExtra("result");
        LogHelper.i("dev_scan_result", resultStr, null);
        String result = resultStr.toString();
        ((DeviceSettingContract.DeviceSettingPresenter) this.mPresenter).saveDeviceSetting(this, result.toString(), "DMSS");

    }

    @Override
    public void onResult(int state, String name) {
        // The progress dialog is hidden first for either outcome. State 1 is success and uses a
        // duration argument of 20000; any other state shows the failure text with name appended in
        // parentheses, for example the failed message followed by "(" + name + ")".
        hideProgressDialog();
        if (1 == state) {
            showToastInfo(com.mm.android.mobilecommon.R.string.more_reset_request_success, 20000);
        } else {
            String showText = getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(" + name + ")";
            showToastInfo(showText, 0);
        }
    }
}
