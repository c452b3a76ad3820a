/*
 * First screen of account cancellation, with one apply button that asks the account provider
 * whether the account may be cancelled. If devices are bound or shared, or the open platform flag
 * is set, a CancellationFailedFragment replaces this one. Otherwise a dialog shows the masked
 * email, and on confirm a verification code is requested. UserChangeActivity is then started for
 * result with code 33, which AccountCancellationActivity handles. Each provider callback hides the
 * progress dialog it started, and the later UI steps are guarded by getActivity or
 * getFragmentManager null checks.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.verification.VerificationUtil;

public class AccountCancellationFragment extends BaseFragment {
    private CommonTitle titleBar;
    private Button applyButton;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static AccountCancellationFragment createInstance() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ModuleResources.Layout.user_module_fragment_account_cancellation, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View view) {
        initTitleBar(view);

        applyButton = view.findViewById(ModuleResources.Id.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyCancellation();
            }
        });
    }

    /**
     * 通用标题栏
     */
    private void initTitleBar(View view) {
        titleBar = view.findViewById(ModuleResources.Id.title);

        titleBar.initView(
                ModuleResources.Drawable.user_module_title_back,
                0,
                ModuleResources.Strings.user_account_cancellation);

        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int ret) {
                // Only ret 0 is handled, and it follows the activity's back rule: pop while more
                // than one entry is stacked, otherwise finish.
                if (ret == 0) {
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    /**
     * 查询账号是否满足注销条件
     */
    private void applyCancellation() {
        showProgressDialog(ModuleResources.Layout.user_module_progress_dialog);
        ProviderFactory.getAccountProvider().checkAccountCancellation(new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The progress dialog is hidden first in the callback, whatever the result.
                hideProgressDialog();
                // Success needs both what == 1 and arg1 == 0. A failure whose obj is not a
                // BusinessException only hides the dialog.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo cancellationInfo = (AccountCancellationInfo) msg.obj;
                    handleCancellationResult(cancellationInfo);
                } else if (msg.obj instanceof BusinessException) {
                    if (getActivity() != null) {
                        BusinessException exception = (BusinessException) msg.obj;
                        String errorTip = UniBusinessErrorTip.getErrorTip(exception, getActivity());
                        toast(errorTip, Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void handleCancellationResult(AccountCancellationInfo info) {
        if (info == null) {
            // A null result is logged and dropped, leaving the user on this screen with no
            // message.
            LogUtil.d("32752", "handleCheckCancellationResult - > info == null");
            return;
        }

        LogUtil.d("32752", "handleCheckCancellationResult - > " + info.toString());

        // The two device flags are merged into one argument; for example, hasShareDev true and
        // openPlatform false give newInstance(true, false).
        if (info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()) {
            // 某些条件未达到，必须处理完成之后才能进行注销操作
            showCancellationFailed((info.isHasBindDev() || info.isHasShareDev()), info.isOpenPlatformUser());
        } else {
            showConfirmDialog();
        }
    }

    /**
     * 注销失败页面
     */
    private void showCancellationFailed(boolean hasDevice, boolean hasOpenPlatform) {
        // Returns without navigating if the fragment is no longer attached to a manager.
        if (getFragmentManager() == null) {
            return;
        }

        FragmentTransaction trans = getFragmentManager().beginTransaction();
        CancellationFailedFragment fragment = CancellationFailedFragment.newInstance(hasDevice, hasOpenPlatform);

        // replace plus addToBackStack brings the back stack count to 2, so back returns here.
        trans.replace(ModuleResources.Id.comment, fragment);
        trans.addToBackStack(null);

        trans.commitAllowingStateLoss();
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // Guards against a detached fragment, since this runs from a provider callback.
        if (getActivity() == null) {
            return;
        }

        UniUserInfo userInfo = ProviderFactory.getAccountProvider().getUserInfo();
        // The code request targets the account's current email, with the usage set to
        // AccountCancellation.
        final UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangeEmailInfo(
                userInfo.getEmail(),
                UniAccountUniversalInfo.Usage.AccountCancellation);
        // The flags are passed unchanged to UserChangeActivity once the code has been sent.
        final int flags = VerificationUtil.sumValues(1073741824, 8);

        // 邮箱地址显示
        String message = String.format(
                getResources().getString(ModuleResources.Strings.user_account_valid_code_sent_to_email_address),
                StringHelper.getSecretEmail(userInfo.getEmail()));

        // The title is the formatted string holding the email passed through
        // StringHelper.getSecretEmail. The cancel button passes no listener.
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity())
                .setTitle(message)
                .setCancelButton(ModuleResources.Strings.mobile_common_cancel, null)
                .setConfirmButton(ModuleResources.Strings.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean checkChecked) {
                        startVerification(info, flags);
                    }
                });

        LCAlertDialog dialog = builder.create();

        dialog.show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * 发送验证码，并跳转到验证码页面
     */
    private void startVerification(final UniAccountUniversalInfo accountInfo, final int flags) {
        showProgressDialog(ModuleResources.Layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().getValidCode(accountInfo, new AuthErrorHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                // The activity may be gone by the time the code request returns, and nothing is
                // shown then.
                if (getActivity() == null) {
                    return;
                }

                if (msg.what == 1) {
                    // Request code 33 is the value AccountCancellationActivity.onActivityResult
                    // checks to finish after a successful cancellation.
                    UserChangeActivity.launchWithInfoForResult(getActivity(), flags, accountInfo, 33);
                } else {
                    // Any non-success result is treated as carrying a BusinessException in obj.
                    BusinessException e = (BusinessException)msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(e, getActivity());
                    toast(errorTip, Toast.LENGTH_SHORT);
                }
            }
        });
    }

}
