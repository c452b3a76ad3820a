/*
 * First step of binding, changing or exporting an account. The user enters a phone number or email
 * address and may tick a consent box, then the fragment asks the account provider for a validation
 * code and slides in the step-two fragment. onAttach splits the USER_VERIFICATION_TYPE argument
 * into the account kind and the verification type. initData uses those two values to pick the
 * title, hint, input listener and consent row. The submit button is enabled only while the input
 * passes the check for its kind and, if the consent row is visible, the box is ticked. This is
 * recomputed on every edit and on every toggle of the box.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.business.AuthErrorHandler;
import com.mm.android.usermodule.verification.VerificationUtil;
import com.mm.android.usermodule.widget.ValidCodeDialog;

public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1View>
        implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    private int verificationType;
    private UniAccountUniversalInfo.AccountType accountType;

    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        int t = bundle.getInt("USER_VERIFICATION_TYPE", 0);
        // Example: 3 has no top flag bits, so it means Phone with type 3; 0x40000003 has bit 30
        // set, so it means Email with type 3.
        if (VerificationUtil.getHighFlags(t) == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = VerificationUtil.getLowBits(t);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        viewCache.setClickListeners(this, R.id.submit_button, R.id.protocol_iv);
        viewCache.setTitleClickListener(this);
    }

    @Override
    protected void initData() {
        // Submit starts disabled and is only turned on by the input listener or by a tick on the
        // consent box.
        viewCache.setSubmitEnabled(false);

        // The consent row appears only for types 2 and 3.
        boolean showProtocol = verificationType == 3
                || verificationType == 2;
        viewCache.setProtocolVisible(showProtocol);

        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
            setupPhoneMode();
        } else {
            setupEmailMode();
        }

        // These overrides come after the phone or email setup because they replace the title that
        // setup just set.
        if (verificationType == 5) {
            viewCache.setTitle(R.string.user_account_info_change_account);
            viewCache.setProtocolVisible(false);
        } else if (verificationType == 7) {
            viewCache.setTitle(R.string.user_account_apply_export);
            viewCache.setSubmitText(R.string.common_button_next_step);
        }

        String serviceName =
                getResources().getString(R.string.user_register_service_policy);
        String privacyName =
                getResources().getString(R.string.user_register_privacy_policy);
        // Each span opens its policy page through the account custom provider and draws without an
        // underline in the main body text colour; setProtocolSpans receives the spans along with
        // both display names.
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getAccountCustomProvider().goUserPolicy(getActivity());
            }

            // Get rid of underlining for consent links
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setColor(getResources().getColor(
                        R.color.color_common_body_main_text));
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                ProviderFactory.getAccountCustomProvider().goPrivacyPolicy(getActivity());
            }

            // Get rid of underlining for consent links
            @Override
            public void updateDrawState(TextPaint paint) {
                super.updateDrawState(paint);
                paint.setUnderlineText(false);
                paint.setColor(getResources().getColor(
                        R.color.color_common_body_main_text));
            }
        };
        viewCache.setProtocolSpans(serviceName, privacyName, serviceSpan, privacySpan);
    }

    private void setupPhoneMode() {
        viewCache.setTitle(R.string.user_account_info_bind_phone_number);
        viewCache.setCountryTipVisible(true);
        viewCache.setAccountHint(R.string.user_register_or_forget_pwd_please_input_phone);
        viewCache.setPhoneInputListener(new SimpleTextChangedListener() {

            @Override
            public void afterTextChanged(Editable s) {
                // With the consent row shown, a valid number alone is not enough; the box must
                // also be ticked.
                boolean enable = isPhoneValid();
                if (viewCache.isProtocolVisible()) {
                    enable = enable && isInputFilled();
                }
                viewCache.setSubmitEnabled(enable);
            }
        });
    }

    private void setupEmailMode() {
        viewCache.setTitle(R.string.user_account_info_bind_email_address);
        viewCache.setCountryTipVisible(false);
        viewCache.setAccountHint(R.string.user_register_or_forget_pwd_please_input_email);
        viewCache.setEmailInputListener(new SimpleTextChangedListener() {

            @Override
            public void afterTextChanged(Editable s) {
                boolean enable = isEmailValid();
                if (viewCache.isProtocolVisible()) {
                    enable = enable && isInputFilled();
                }
                viewCache.setSubmitEnabled(enable);
            }
        });
    }

    public boolean isEmailValid() {
        String account = viewCache.getAccountText();
        return StringHelper.isEmail(account);
    }

    public boolean isPhoneValid() {
        String account = viewCache.getAccountText();
        // Only the length is checked: a 10-character entry fails and the same entry with one more
        // character passes, whatever the characters are.
        return account.length() >= 11;
    }

    public boolean isInputFilled() {
        // Here "filled" means the consent box is ticked.
        return viewCache.isProtocolChecked();
    }

    @Override
    protected Class<UserChangeStep1View> getPresenterClass() {
        return UserChangeStep1View.class;
    }

    @Override
    public void onCommonTitleClick(int id) {
        // left (back) button
        if (id == 0) {
            DisplayUtil.closeInputMethod(getActivity());
            // Mirrors the activity's back handling: it pops to the earlier step if there is one,
            // otherwise it closes the activity.
            if (getFragmentManager()
                    .getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.submit_button) {
            submit();
        } else if (id == R.id.protocol_iv) {
            // Ticking the box fires no text change, so the submit state is recomputed here using
            // the same rule as the input listeners.
            viewCache.toggleProtocolChecked();
            if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                boolean enable = isPhoneValid();
                if (viewCache.isProtocolVisible()) {
                    enable = enable && isInputFilled();
                }
                viewCache.setSubmitEnabled(enable);
            } else {
                boolean enable = isEmailValid();
                if (viewCache.isProtocolVisible()) {
                    enable = enable && isInputFilled();
                }
                viewCache.setSubmitEnabled(enable);
            }
        }
    }

    private boolean isSameAccount() {
        // Only the change-account flow (type 5) has an existing account to compare against; it is
        // stored in USER_VERIFICATION_PARAMETER by launchWithInfoForResult.
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                return false;
            }
            UniAccountUniversalInfo info = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
            String s = info.getAccount();
            // This is an exact string comparison; a match shows a toast for the kind and stops the
            // request.
            if(s.equals(viewCache.getAccountText())){
                if(accountType == UniAccountUniversalInfo.AccountType.Phone) {
                    toast(R.string.user_account_info_the_same_phone_number, Toast.LENGTH_SHORT);
                }else if(accountType == UniAccountUniversalInfo.AccountType.Email) {
                    toast(R.string.user_account_info_the_same_email_address, Toast.LENGTH_SHORT);
                }
                return true;
            }
        }

        return false;
    }

    public void submit() {
        if (isSameAccount()) {
            return;
        }

        final UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(accountType);
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        // Type 5 maps to ChangeAccount and type 7 to ExportAccountInfo; every other type requests
        // a code for BindAccount.
        if (verificationType == 5) {
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (verificationType == 7) {
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
        }
        info.setUsage(usage);
        info.setAccount(viewCache.getAccountText());

        showProgressDialog(R.layout.common_progressdialog_layout);
        ProviderFactory.getAccountProvider().getValidCode(info, new AuthErrorHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The fragment may have been detached by the time the reply arrives, and then its
                // activity and views are gone.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                hideProgressDialog();
                // Here what == 1 alone counts as success, whatever arg1 holds.
                if (msg.what == 1) {
                    goToStep2(info);
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    // Error code 2026 shows a ValidCodeDialog tagged with the account kind instead
                    // of the usual toast.
                    if (e.errorCode == 2026) {
                        ValidCodeDialog.show(getActivity(), accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(e, getActivity()), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void goToStep2(UniAccountUniversalInfo info) {
        DisplayUtil.closeInputMethod(getActivity());
        // Copies the current arguments so the type and any existing-account info carry into step
        // two; for type 5 the new info goes under its own key, so the old account stays under
        // USER_VERIFICATION_PARAMETER.
        Bundle bundle = new Bundle(getArguments());
        if (verificationType == 5) {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER_NEW", info);
        } else {
            bundle.putSerializable("USER_VERIFICATION_PARAMETER", info);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(bundle);
        // Hiding this fragment instead of replacing it keeps its input, and the back stack entry
        // lets back return to it.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.user_module_slide_in_right,
                        R.anim.user_module_slide_out_left,
                        R.anim.user_module_slide_left_back_in,
                        R.anim.user_module_slide_right_back_out)
                .hide(this)
                .add(R.id.comment, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

}
