/*
 * Shows a non-cancelable privacy consent dialog whose text views carry tappable policy links and
 * whose next button stays disabled until the check box is selected. initView finds the views and
 * sets click listeners; initData then disables the button and builds the three linked texts, so it
 * depends on initView having run. Whether isLiveEnabled or isTraceEnabled is true decides which
 * strings are shown and which pages the links open. Tapping next stores agreement through
 * ActivityHelper and dismisses, and onDismiss then notifies the DismissListener if one is set.
 */
package com.mm.android.phone.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import java.util.Locale;

public class PrivacyDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    private TextView firstTipView;
    private TextView secondTipView;
    private TextView privacyCheckText;
    private TextView nextButton;
    /**
     * Its selected state records whether consent is ticked; onClick flips it and enables or
     * disables nextButton to match.
     */
    private ImageView checkBox;
    private DismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog() must be non-null here, so the fragment must be shown as a dialog; the
        // transparent window lets only the inflated layout draw.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside taps cannot dismiss the dialog, so within this class only the
        // next button closes it.
        setCancelable(false);
        return inflater.inflate(R.layout.privacy_dialog_layout,container,false);
    }

    /**
     * Left empty: this dialog uses no presenter.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView(View contentView) {
        firstTipView = contentView.findViewById(R.id.tips2);
        secondTipView = contentView.findViewById(R.id.tips4);
        privacyCheckText = contentView.findViewById(R.id.privacy_check_text);
        nextButton = contentView.findViewById(R.id.privacy_next);
        // nextButton and checkBox share this fragment as click listener; onClick tells them apart
        // by view id.
        nextButton.setOnClickListener(this);
        checkBox = contentView.findViewById(R.id.privacy_check);
        checkBox.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Next starts disabled and half transparent until the check box is selected.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        setupTip1Text();
        setupTip4Text();
        setupAgreementText();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener runs before the base class's dismissal handling.
        if (dismissListener != null){
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }

    /**
     * Builds the first hint with its links: the text is searched for each key string and a
     * ClickableSpan is set over the match; if a key is missing, indexOf gives -1 and setSpan
     * throws.
     */
    private void setupTip1Text() {
        if (ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled() || ProviderFactory.getDMSSLocalDataProvider().isTraceEnabled()) {
            String tipTitle1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_handy_hint_content_easyviewer);
            String tipsTitleKey = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy_easyviewer);
            int startIndex = tipTitle1.indexOf(tipsTitleKey);
            int endIndex = startIndex + tipsTitleKey.length();
            LogHelper.d("blue","initTip1Text startIndex2 = "+startIndex,null);
            LogHelper.d("blue","initTip1Text endIndex2 = "+endIndex,null);
            // Text after the key is dropped: for hint "Read our Policy now" and key "Policy",
            // start is 9, end is 15, and only "Read our Policy" is shown, with "Policy" linked.
            String tip1 = tipTitle1.substring(0,endIndex);
            SpannableString spannableString2 = new SpannableString(tip1);
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the link color and underline; the color is then replaced so
                    // the link keeps its underline but uses the main text color.
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstTipView.append(spannableString2);
            // LinkMovementMethod is what makes taps on a ClickableSpan reach its onClick.
            firstTipView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String tipTitle1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_handy_hint_content);
            String tipsTitleKey1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_software_permission_policy);
            String tipsTitleKey2 = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy);
            int startIndex = tipTitle1.indexOf(tipsTitleKey1);
            int endIndex = startIndex + tipsTitleKey1.length();
            int startIndex2;
            int endIndex2;
            LogHelper.d("blue","initTip1Text startIndex = "+startIndex,null);
            LogHelper.d("blue","initTip1Text endIndex = "+endIndex,null);
            // The first part ends with the first key, which links to the register policy page.
            String tip1 = tipTitle1.substring(0,endIndex);
            SpannableString spannableString1 = new SpannableString(tip1);
            spannableString1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openRegisterPolicy(getActivity());
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            firstTipView.append(spannableString1);
            // This index is relative to the remainder, which is exactly the text of the second
            // SpannableString, so it needs no offset: for remainder " and Privacy" and key
            // "Privacy", start is 5 and end is 12.
            startIndex2 = tipTitle1.substring(endIndex).indexOf(tipsTitleKey2);
            endIndex2 = startIndex2 + tipsTitleKey2.length();
            LogHelper.d("blue","initTip1Text startIndex2 = "+startIndex2,null);
            LogHelper.d("blue","initTip1Text endIndex2 = "+endIndex2,null);
            // The remainder starts right after the first key, so the two appended parts together
            // show the full hint.
            SpannableString spannableString2 = new SpannableString(tipTitle1.substring(endIndex));
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex2,endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            firstTipView.append(spannableString2);
            firstTipView.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Shows the whole special hint with one link over the first occurrence of the policy key,
     * opening the privacy policy.
     */
    private void setupTip4Text() {
        String tipTitle;
        String tipsTitlKey;
        // The hint and its key come from the same mode's strings, so the key is expected to appear
        // in the hint.
        if (ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled() || ProviderFactory.getDMSSLocalDataProvider().isTraceEnabled()) {
            tipTitle = getString(com.mm.android.mobilecommon.R.string.new_privacy_special_hint_content_easyviewer);
            tipsTitlKey = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy_easyviewer);
        } else {
            tipTitle = getString(com.mm.android.mobilecommon.R.string.new_privacy_special_hint_content);
            tipsTitlKey = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy);
        }
        int startIndex = tipTitle.indexOf(tipsTitlKey);
        int endIndex = startIndex + tipsTitlKey.length();
        LogHelper.d("blue","initTip4Text startIndex = "+startIndex,null);
        LogHelper.d("blue","initTip4Text endIndex = "+endIndex,null);
        SpannableString spannableString2 = new SpannableString(tipTitle);
        spannableString2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
            }
        },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        secondTipView.append(spannableString2);
        secondTipView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Same splitting as setupTip1Text, but in the non-live branch the first key opens
     * openPrivacyPolicy rather than the register page, and the second calls the account provider's
     * goPrivacyPolicy.
     */
    private void setupAgreementText() {
        if (ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled() || ProviderFactory.getDMSSLocalDataProvider().isTraceEnabled()) {
            String tipTitle1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_agreement_easyviewer);
            String tipsTitleKey = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy_easyviewer);
            int startIndex = tipTitle1.indexOf(tipsTitleKey);
            int endIndex = startIndex + tipsTitleKey.length();
            LogHelper.d("blue","startIndex2 = "+startIndex,null);
            LogHelper.d("blue","endIndex2 = "+endIndex,null);
            String tip1 = tipTitle1.substring(0,endIndex);
            SpannableString spannableString2 = new SpannableString(tip1);
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString2);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String tipTitle1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_agreement);
            String tipsTitleKey1 = getString(com.mm.android.mobilecommon.R.string.new_privacy_software_permission_policy);
            String tipsTitleKey2 = getString(com.mm.android.mobilecommon.R.string.new_privacy_policy);
            int startIndex = tipTitle1.indexOf(tipsTitleKey1);
            int endIndex = startIndex + tipsTitleKey1.length();
            LogHelper.d("blue","startIndex = "+startIndex,null);
            LogHelper.d("blue","endIndex = "+endIndex,null);
            String tip1 = tipTitle1.substring(0,endIndex);
            SpannableString spannableString1 = new SpannableString(tip1);
            spannableString1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex,endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            privacyCheckText.append(spannableString1);
            // As in setupTip1Text, this index is relative to the appended remainder.
            int startIndex2 = tipTitle1.substring(endIndex).indexOf(tipsTitleKey2);
            int endIndex2 = startIndex2 + tipsTitleKey2.length();
            LogHelper.d("blue","startIndex2 = "+startIndex2,null);
            LogHelper.d("blue","endIndex2 = "+endIndex2,null);
            SpannableString spannableString2 = new SpannableString(tipTitle1.substring(endIndex));
            spannableString2.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ProviderFactory.getAccountCustomProvider().goPrivacyPolicy(getActivity());
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.color_common_body_main_text));
                }
            },startIndex2,endIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString2);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.privacy_check) {
            // The selected state is read before the flip at the end, so this branch handles a tap
            // on a box that is currently selected: it unselects it and disables next.
            if (checkBox.isSelected()) {
                checkBox.setImageResource(R.drawable.me_softkey_choice_n1);
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
            } else {
                checkBox.setImageResource(R.drawable.me_softkey_choice_h);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1f);
            }
            checkBox.setSelected(!checkBox.isSelected());
        } else if (vid == R.id.privacy_next) {
            // Agreement is saved before dismiss, which then triggers onDismiss and the listener.
            ActivityHelper.setPrivacyAgreed(getActivity(), true);
            dismiss();
        }
    }

    /**
     * Opens the register policy page in CommonWebViewActivity. The URL is https, then the server
     * address, then a path ending in the region code, ".html" and the OEM client id; the title
     * extra holds the string resource id, not its text.
     */
    public void openRegisterPolicy(Context ctx) {
        Intent intent = new Intent();
        intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.register_policy);
        String url = "/Base_newdmssbaseapp_viewWeb/register_privacy_dmss_en";
        Configuration cf = ctx.getResources().getConfiguration();
        String languange = null; // 系统语言
        String country = null;
        String region;
        languange = cf.locale.getLanguage();
        // Region is CN only for a language ending in "zh" with country CN; zh with country TW and
        // every other language get US, so the path ends in "US.html?client-id=" followed by the
        // id.
        if (languange.endsWith("zh")) {
            country = cf.locale.getCountry();
            if (country.equalsIgnoreCase("CN")) {
                region = "CN";
            }else {
                region = "US";
            }
        }else {
            region = "US";
        }
        url=url+region+".html?client-id="+ OEMMoudle.instance().getClientId();
        String serverUrl = ProviderFactory.getAppProvider().getServerAddress();
        LogHelper.i("info","user="+"https://"+serverUrl + url,null);
        intent.putExtra("URL","https://"+serverUrl + url);
        intent.setClass(ctx, CommonWebViewActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * In live or trace mode, loads a bundled HTML asset chosen by the default locale's language
     * ("zh" gets the CN file); otherwise hands off to the account provider's goUserPolicy. Needs
     * an attached activity, since getActivity() is used directly.
     */
    public void openPrivacyPolicy(){
        if (ProviderFactory.getDMSSLocalDataProvider().isTraceEnabled() || ProviderFactory.getDMSSLocalDataProvider().isLiveEnabled()) {
            Intent intent = new Intent();
            intent.putExtra("title_center", com.mm.android.mobilecommon.R.string.private_policy);
            // Uses Locale.getDefault, while openRegisterPolicy reads the locale from the resources
            // configuration.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html");
            } else {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
            }
            intent.setClass(getActivity(), CommonWebViewActivity.class);
            getActivity().startActivity(intent);
        } else {
            ProviderFactory.getAccountCustomProvider().goUserPolicy(getActivity());
        }
    }

    /**
     * Notified from onDismiss each time this dialog is dismissed.
     */
    public interface DismissListener{
        void onDismissed();
    }



}
