/*
 * Wraps the views of the first change-account screen behind setters and getters that a presenter
 * calls to configure them and read input. onPageReady looks up each view once and sets the
 * starting protocol state, so every other method needs it to have run first. The protocol checked
 * state is kept as a Boolean tag on protocolFex, and protocolIv only shows the matching icon;
 * refreshProtocolCheck and toggleProtocolChecked keep the two in step. Which input-listener setter
 * is called decides whether the account field takes phone or email entry.
 */
package com.mm.android.usermodule.bind;

import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.base.view.BaseView2;

public class UserChangeStep1View extends BaseView2
{
  private CommonTitle titleBar;
  private ImageView usernameIcon;
  private TextView countryTip;
  private ClearEditText accountInput;
  private TextView submitButton;
  private LinearLayout protocolLayout;
  /**
   * Its tag carries the protocol checked flag as a Boolean, which isProtocolChecked reads back.
   */
  private TextView protocolFex;
  private ImageView protocolIv;
  private TextView protocolTip;

  @Override
  public int getLayoutId()
  {
    return R.layout.user_module_user_change_step_1_fragment;
  }

  @Override
  public void onPageReady()
  {
    super.onPageReady();
    this.titleBar = ((CommonTitle)findViewById(R.id.common_title));
    this.usernameIcon = ((ImageView)findViewById(R.id.account_username_icon));
    this.countryTip = ((TextView)findViewById(R.id.country_tip));
    this.accountInput = ((ClearEditText)findViewById(R.id.account_username));
    this.submitButton = ((TextView)findViewById(R.id.submit_button));
    this.protocolLayout = ((LinearLayout)findViewById(R.id.protocol_layout));
    this.protocolFex = ((TextView)findViewById(R.id.protocol));
    this.protocolIv = ((ImageView)findViewById(R.id.protocol_iv));
    this.protocolTip = ((TextView)findViewById(R.id.protocol_url));
    // Runs after protocolIv and protocolFex are bound because it writes to both; it also seeds the
    // tag that isProtocolChecked unboxes.
    refreshProtocolCheck();
    this.titleBar.initView(R.drawable.user_module_title_back, 0, 0);
  }

  /**
   * Sets the tip text to prefix followed by suffix, each part with its own clickable span; an
   * empty part gets no span. For prefix "Agree to " (9 chars) and suffix "Terms", the second span
   * covers offsets 9 to 14.
   */
  public void setProtocolSpans(String prefix, String suffix, ClickableSpan spanPrefix, ClickableSpan spanSuffix) {
    SpannableString spanStr = new SpannableString(prefix + suffix);
    if (!TextUtils.isEmpty(prefix)) {
      spanStr.setSpan(spanPrefix, 0, prefix.length(), 33);
    }
    if (!TextUtils.isEmpty(suffix)) {
      spanStr.setSpan(spanSuffix, prefix.length(), prefix.length() + suffix.length(), 33);
    }
    this.protocolTip.setText(spanStr);
    // LinkMovementMethod is what routes taps to the ClickableSpans; a highlight colour of 0 is
    // fully transparent, so tapped text shows no tint.
    this.protocolTip.setMovementMethod(LinkMovementMethod.getInstance());
    this.protocolTip.setHighlightColor(0);
  }

  private void refreshProtocolCheck() {
    // App type 1 starts unchecked; any other app type starts checked.
    boolean blockAgree = ProviderFactory.getAppProvider().getAppType() == 1;

    if (blockAgree) {
      this.protocolIv.setImageResource(R.drawable.me_softkey_choice_n);
      this.protocolFex.setTag(Boolean.valueOf(false));
    } else {
      this.protocolIv.setImageResource(R.drawable.me_softkey_choice_h);
      this.protocolFex.setTag(Boolean.valueOf(true));
    }
  }

  public boolean isProtocolChecked() {
    // Unboxes the tag set by refreshProtocolCheck, so calling this before onPageReady fails.
    return ((Boolean)this.protocolFex.getTag()).booleanValue();
  }

  public void toggleProtocolChecked() {
    boolean checked = isProtocolChecked();
    ImageView iconView = this.protocolIv;

    // The icon is switched to the opposite of the current state before the tag is flipped, keeping
    // icon and tag in agreement.
    int res = checked ? R.drawable.me_softkey_choice_n : R.drawable.me_softkey_choice_h;
    iconView.setImageResource(res);

    this.protocolFex.setTag(!checked);
  }

  public void setProtocolVisible(boolean show) {
    this.protocolLayout.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public boolean isProtocolVisible() {
    return this.protocolLayout.getVisibility() == View.VISIBLE;
  }

  public void setCountryTipVisible(boolean show) {
    this.countryTip.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  public void setAccountHint(int strId) {
    this.accountInput.setHint(strId);
  }

  public void setSubmitEnabled(boolean enable) {
    this.submitButton.setEnabled(enable);
  }

  public void setTitleClickListener(CommonTitle.OnTitleClickListener listener) {
    this.titleBar.setOnTitleClickListener(listener);
  }

  public void setTitle(int title) {
    this.titleBar.setTitleCenter(title);
  }

  public String getAccountText() {
    // Surrounding whitespace is trimmed, so a field holding only spaces returns an empty string.
    return this.accountInput.getText().toString().trim();
  }

  public void setPhoneInputListener(SimpleTextChangedListener listener) {
    // Each call adds another watcher while earlier ones stay attached; the filter array replaces
    // any filters set before.
    this.accountInput.addTextChangedListener(listener);
    // Only digits are kept, up to 11 characters.
    this.accountInput.setFilters(new InputFilter[] { new WordInputFilter("[^0-9]"), new InputFilter.LengthFilter(11) });
    this.accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
  }

  public void setEmailInputListener(SimpleTextChangedListener listener) {
    this.accountInput.addTextChangedListener(listener);
    // Characters other than letters, digits, hyphen, underscore, @ and dot are dropped and length
    // is capped at 64; the input type is left as it was.
    this.accountInput.setFilters(new InputFilter[] { new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"), new InputFilter.LengthFilter(64) });
  }

  public void setSubmitText(int strId) {
    // Resolves the string through the host activity, so the view must be attached to an activity.
    this.submitButton.setText(getActivity().getBaseContext().getString(strId));
  }
}
