/*
 * Holds the page shared by every first verification step: a username field, a password field, an
 * agreement row and a submit button. onPageReady looks up the views, attaches focus listeners,
 * sets the initial agreement state, and then calls the subclass configure. The subclass uses the
 * setters and bind methods here to decide which rows are shown, how the username is filtered, and
 * when submit is enabled. The agreement state lives in protocolText's tag, not in a field, and
 * toggleProtocol and isProtocolChecked both read and write it there. resolveStep1Class maps a
 * combined flag value to the subclass for a given account type and usage.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.ModuleResources;
import com.mm.android.usermodule.base.view.BaseView2;
import com.mm.android.usermodule.verification.VerificationUtil;

/**
 * Subclasses must implement configure; every setter here dereferences a view field that stays null
 * until onPageReady has run.
 */
public abstract class VerificationStep1Delegate extends BaseView2 implements ClearPasswordEditText.IFocusChangeListener{
    /**
     * The view fields keep package-private access, so same-package code can reach them directly;
     * they stay unset until onPageReady.
     */
    ClearPasswordEditText usernameInput;
    ClearPasswordEditText passwordInput;
    TextView submitButton;
    ImageView usernameIcon;
    TextView countryTip;
    TextView changeMethodText;
    TextView titleName;
    TextView protocolText;
    ImageView protocolIcon;
    LinearLayout protocolLayout;
    TextView protocolUrlText;
    private View usernameDivider;
    private View passwordDivider;

    @Override
    public int getLayoutId() {
        return ModuleResources.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    /**
     * Order matters here. Views are looked up first, then the agreement tag is seeded, then
     * configure runs. Subclass gates call isAgreementAccepted, which unboxes the tag, so it must
     * be set before they can fire.
     */
    @Override
    public void onPageReady() {
        super.onPageReady();

        this.usernameInput = (ClearPasswordEditText) this.findViewById(ModuleResources.id.account_username);
        this.passwordInput = (ClearPasswordEditText) this.findViewById(ModuleResources.id.account_password);
        this.submitButton = (TextView) this.findViewById(ModuleResources.id.submit_button);
        this.countryTip = (TextView) this.findViewById(ModuleResources.id.country_tip);
        this.changeMethodText = (TextView) this.findViewById(ModuleResources.id.change_method);
        this.titleName = (TextView) this.findViewById(ModuleResources.id.title_name);
        this.protocolLayout = (LinearLayout) this.findViewById(ModuleResources.id.protocol_layout);
        this.protocolText = (TextView) this.findViewById(ModuleResources.id.protocol);
        this.protocolIcon = (ImageView) this.findViewById(ModuleResources.id.protocol_iv);
        this.protocolUrlText = (TextView) this.findViewById(ModuleResources.id.protocol_url);
        this.usernameIcon = (ImageView) this.findViewById(ModuleResources.id.account_username_icon);
        this.usernameDivider = this.findViewById(ModuleResources.id.reg_devide_line_below_username);
        this.passwordDivider = this.findViewById(ModuleResources.id.reg_devide_line_below_passwd);

        LogHelper.d("UserModule", "UserVerificationStep1Delegate.initWidget, begin....listener:" + this, null);
        // This delegate handles focus for both inputs through onClearPasswordEditTextFocusChange,
        // which recolours the divider lines.
        this.usernameInput.setOnFocusChangeEXListener(this);
        this.passwordInput.setOnFocusChangeEXListener(this);
        // Seeds the protocol tag before configure, even on pages that hide the agreement row.
        this.updateProtocolIcon();
        // Subclass hook: it sets the title, row visibility and input binding, and disables submit.
        this.configure();
        String manufacturer = Build.MANUFACTURER;
        // On Huawei devices, on the pad edition, the title grows to 100dp and
        // the content moves down by 50dp. The casts assume those parent layout types.
        if (ProviderFactory.getDMSSLocalDataProvider().isPad()
                && ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer))) {
            // Only the title height and the content top margin change. Conversion is done by
            // UIUtils.dip2px with the activity, so 100 dp and 50 dp scale to the screen density.
            RelativeLayout layoutTitle = (RelativeLayout) findViewById(ModuleResources.id.title_root);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutTitle.getLayoutParams();
            linearParams.height = UIUtils.dip2px(this.getActivity(), 100.0f);
            layoutTitle.setLayoutParams(linearParams);
            RelativeLayout show_area =(RelativeLayout)findViewById(ModuleResources.id.show_area);
            RelativeLayout.LayoutParams paramsContent = (RelativeLayout.LayoutParams)show_area.getLayoutParams();
            paramsContent.topMargin = UIUtils.dip2px(this.getActivity(), 50.0f);
            show_area.setLayoutParams(paramsContent);
        }
    }

    public void setProtocolSpans(String prefix, String urlText, ClickableSpan onClick, ClickableSpan onBlueClick){
        SpannableString spanString = new SpannableString(prefix + urlText);
        spanString.setSpan(onClick, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(onBlueClick, prefix.length(), prefix.length() + urlText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.protocolUrlText.setText(spanString);
        // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod. The
        // transparent highlight removes the colour flash on the pressed span.
        this.protocolUrlText.setMovementMethod(LinkMovementMethod.getInstance());
        this.protocolUrlText.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * The tag written here is the only source of truth for isProtocolChecked, and the icon is
     * chosen to match it.
     */
    private void updateProtocolIcon() {
        // the protocol starts unchecked when the app type is 1, checked otherwise
        if (ProviderFactory.getAppProvider().getAppType() == 1) {
            this.protocolIcon.setImageResource(ModuleResources.drawable.me_softkey_choice_n1);
            this.protocolText.setTag(false);
        } else {
            this.protocolIcon.setImageResource(ModuleResources.drawable.me_softkey_choice_h);
            this.protocolText.setTag(true);
        }

    }

    /**
     * Unboxes the Boolean tag, so it needs onPageReady to have run updateProtocolIcon first.
     */
    public boolean isProtocolChecked(){
        return (boolean) this.protocolText.getTag();
    }

    /**
     * Flips the tag and swaps the icon together so they stay in step. For example, checked=true
     * sets the unchecked drawable and the tag false. Subclasses call super first and then
     * re-evaluate their submit gate.
     */
    public void toggleProtocol(){
        boolean checked = isProtocolChecked();
        int iconId = checked ? ModuleResources.drawable.me_softkey_choice_n1 : ModuleResources.drawable.me_softkey_choice_h;
        this.protocolIcon.setImageResource(iconId);
        this.protocolText.setTag(!checked);
    }

    public void setChangeMethodVisible(boolean visible){
        this.changeMethodText.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setProtocolVisible(boolean visible){
        this.protocolLayout.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setCountryTipVisible(boolean visible){
        this.countryTip.setVisibility(visible?View.VISIBLE:View.GONE);
    }

    public void setUsernameHint(int hintId){
        this.usernameInput.setHint(hintId);
    }

    public void setChangeMethodText(int changeMethodTextId) {
        this.changeMethodText.setText(changeMethodTextId);
    }

    /**
     * Besides enabling the button, the alpha gives the visual state: 1 when enabled, 0.5 when
     * disabled.
     */
    public void setSubmitEnabled(boolean enabled){
        this.submitButton.setEnabled(enabled);
        if (enabled)
            this.submitButton.setAlpha(1f);
        else
            this.submitButton.setAlpha(0.5f);
    }

    public void setTitle(int titleTextId){
        this.titleName.setText(titleTextId);
    }

    /**
     * Trimmed, so all length and format checks ignore leading and trailing spaces; "  abc " counts
     * as 3 characters.
     */
    public String getUsername(){
        return this.usernameInput.getText().toString().trim();
    }

    public String getPassword(){
        return this.passwordInput.getText().toString().trim();
    }

    /**
     * Only the length is checked, not the content. Digit restriction comes from the filter set in
     * bindPhoneInput.
     */
    public boolean isPhoneLengthValid(){
        return getUsername().length() >= 11;
    }

    public boolean isEmailValid(){
        return StringHelper.isEmail(getUsername());
    }

    /**
     * With the 32-character cap from bindPasswordInput, an accepted password has 8 to 32
     * characters after trimming.
     */
    public boolean isPasswordLengthValid(){
        return getPassword().length() >= 8;
    }

    /**
     * Reads the same tag as isProtocolChecked. On pages with the row hidden, it still returns the
     * value seeded by updateProtocolIcon.
     */
    public boolean isAgreementAccepted(){
        return this.isProtocolChecked();
    }

    /**
     * setFilters replaces any earlier filter array, so the last bind call on a field decides its
     * filtering. The listener is added, not replaced.
     */
    public void bindPhoneInput(SimpleTextChangedListener textChangedListener){
        this.usernameInput.addTextChangedListener(textChangedListener);
        // LengthFilter(11) blocks typing or pasting past 11 characters, which combines with
        // isPhoneLengthValid's minimum of 11.
        this.usernameInput.setFilters(new InputFilter[]{new WordInputFilter("[^0-9]"), new InputFilter.LengthFilter(11)});
        this.usernameInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Unlike bindPhoneInput, the input type is left as the layout defines it. Length is capped at
     * 64 characters.
     */
    public void bindEmailInput(final SimpleTextChangedListener textChangedListener){
        this.usernameInput.addTextChangedListener(textChangedListener);
        this.usernameInput.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64)});
    }

    /**
     * The password cap is 32 characters. Subclasses bind the same listener here as on the
     * username, so both fields drive one gate.
     */
    public void bindPasswordInput(final SimpleTextChangedListener textChangedListener){
        this.passwordInput.addTextChangedListener(textChangedListener);
        this.passwordInput.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        this.passwordInput.setNeedEye(true);
    }

    public abstract UniAccountUniversalInfo.AccountType getAccountType();
    public abstract UniAccountUniversalInfo.Usage getUsage();
    public abstract void configure();

    /**
     * Splits combinedFlags with VerificationUtil into an account-type part and a usage part and
     * picks the matching subclass. For example, account type 0 with usage 1 gives
     * PhoneResetPasswordStep1Delegate.
     */
    public static Class<? extends VerificationStep1Delegate> resolveStep1Class(int combinedFlags){
        int accountType = VerificationUtil.getHighFlags(combinedFlags);
        int usageAction = VerificationUtil.getLowBits(combinedFlags);

        // Two account-type values (0 and 1073741824) and two usage values (0 and 1) are matched.
        // Any other pair reaches the fallback at the end.
        if (accountType == 0) {
            // Phone
            if (usageAction == 0) {
                // register
                return PhoneRegisterStep1Delegate.class;
            } else if (usageAction == 1) {
                // reset password
                return PhoneResetPasswordStep1Delegate.class;
            }
        } else if (accountType == 1073741824) {
            // Email
            if (usageAction == 0) {
                // register
                return EmailRegisterStep1Delegate.class;
            } else if (usageAction == 1) {
                // reset password
                return EmailResetPasswordPresenter.class;
            }
        }

        // Unknown combinations fall back to the phone registration page instead of returning null.
        return PhoneRegisterStep1Delegate.class;
    }

    /**
     * Gaining focus colours the focused field's divider with the main button colour and the other
     * with the list line colour. Losing focus keeps the divider under the field that just lost
     * focus highlighted. A later gain on the other field overrides this, because every gain branch
     * sets both dividers.
     */
    @Override
    public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
        // The cast relies on this listener being registered only on the two ClearPasswordEditText
        // inputs in onPageReady.
        ClearPasswordEditText editText = (ClearPasswordEditText)view;
        LogHelper.d("UserModule","UserVerificationStep1Delegate.onClearPasswordEditTextFocusChange, view:" + editText.getId() + ", hasFocus:" + hasFocus, (StackTraceElement)null);
        int id = editText.getId();
        if(hasFocus) {
            if(id == ModuleResources.id.account_username) {
                this.passwordDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_all_list_line_bg));
                this.usernameDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_btn_main_bg_n));
            } else if(id == ModuleResources.id.account_password) {
                this.passwordDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_btn_main_bg_n));
                this.usernameDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_all_list_line_bg));
            }
        } else if(id == ModuleResources.id.account_password) {
            this.usernameDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_all_list_line_bg));
            this.passwordDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_btn_main_bg_n));
        } else if(id == ModuleResources.id.account_username) {
            this.usernameDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_btn_main_bg_n));
            this.passwordDivider.setBackgroundColor(this.getActivity().getResources().getColor(ModuleResources.color.color_common_all_list_line_bg));
        }
    }
}
