/*
 * Runs the verification-code step of an account bind, unbind, change, code check, export or
 * cancellation flow. onAttach splits the USER_VERIFICATION_TYPE argument into an account-type flag
 * (phone or email) and an operation number, and loads the matching account info. setupViews and
 * initData then use these to wire listeners and pick the title, tip and button label on viewCache.
 * Submitting copies the typed code into accountInfo and dispatches on the operation to one
 * account-provider call. Its callback acts only while the fragment is attached, either finishing
 * the activity with RESULT_OK or, for a code check, pushing the step 1 fragment. Errors 23020 to
 * 23022 appear inline through viewCache.showError, and others as a toast or dialog.
 */
package com.mm.android.usermodule.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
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
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

public class UserChangeStep2Fragment extends FragmentPresenter<ChangeStepTwoFragment>
  implements View.OnClickListener, CommonTitle.OnTitleClickListener, ValidEditTextView.ValidCodeListener
{
  /**
   * The account sent to every provider call; submit writes the entered code into it, and a
   * successful code check replaces that code with the value returned.
   */
  private UniAccountUniversalInfo accountInfo;
  /**
   * Set in onAttach from accountTypeFlag; picks the phone or email views and the ValidCodeDialog
   * tag.
   */
  private UniAccountUniversalInfo.AccountType accountType;
  // true when the app provider reports app type 1
  private boolean isAppTypeOne;
  // high flags of USER_VERIFICATION_TYPE: 0 means phone, anything else email
  private int accountTypeFlag;
  // low bits of USER_VERIFICATION_TYPE: the operation to perform
  private int operationType;

  /**
   * Sets no arguments, so the caller must attach a Bundle with USER_VERIFICATION_TYPE and the
   * account parameter before attaching the fragment, because onAttach reads them.
   */
  public static Fragment newInstance()
  {
    return new UserChangeStep2Fragment();
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    boolean appTypeOne = false;
    if (ProviderFactory.getAppProvider().getAppType() == 1) {
      appTypeOne = true;
    }
    this.isAppTypeOne = appTypeOne;
    // A missing type key reads as 0.
    int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
    this.accountTypeFlag = VerificationUtil.getHighFlags(verificationType);
    if (this.accountTypeFlag == 0)
      this.accountType = UniAccountUniversalInfo.AccountType.Phone;
    else
      this.accountType = UniAccountUniversalInfo.AccountType.Email;
    this.operationType = VerificationUtil.getLowBits(verificationType);
    // Operation 5 loads the new account from USER_VERIFICATION_PARAMETER_NEW, and changeAccount
    // later reads the old one from USER_VERIFICATION_PARAMETER; every other operation uses
    // USER_VERIFICATION_PARAMETER directly.
    if (this.operationType == 5)
      this.accountInfo = ((UniAccountUniversalInfo)getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW"));
    else
      this.accountInfo = ((UniAccountUniversalInfo)getArguments().getSerializable("USER_VERIFICATION_PARAMETER"));
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    // Submit clicks, title clicks and get-code clicks all route back to this fragment.
    this.viewCache.setClickListeners(this, R.id.submit_button);
    this.viewCache.setOnTitleClickListener(this);
    this.viewCache.setValidCodeClickListener(this);
    // Keeps submit enabled only while the trimmed code is non-empty, so a code of "  " leaves it
    // disabled.
    this.viewCache.addCodeTextWatcher(new SimpleTextChangedListener()
    {
      @Override
      public void afterTextChanged(Editable s) {
        UserChangeStep2Fragment.this.viewCache.setSubmitEnabled(Boolean.valueOf(s.toString().trim().length() > 0).booleanValue());
      }
    });
  }

  @Override
  protected void initData()
  {
    super.initData();
    // The tip is hidden first so that initPhoneView can show it again for operation 6 only; the
    // email path leaves it hidden.
    this.viewCache.setTipVisible(false);
    if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
      initPhoneView();
    }
    else{
      initEmailView();
    }

    // Operation 6 gets the next-step label because its success path moves on to step 1; operation
    // 8 gets the cancellation label, and all others get confirm.
    if (this.operationType == 6) {
      this.viewCache.setSubmitText(R.string.common_button_next_step);
    }
    else if (this.operationType == 8) {
      this.viewCache.setSubmitText(R.string.user_account_cancellation_confirm);
    }
    else {
      this.viewCache.setSubmitText(R.string.common_button_confirm);
    }
    // The code field starts empty each time data is initialised.
    this.viewCache.clearValidCode();
  }

  @SuppressLint({"StringFormatInvalid"})
  private void initPhoneView()
  {
    this.viewCache.setCenterTitle(getPhoneTitleRes());
    String tip = getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_phone_number, new Object[] { StringHelper.getSecretPhone(this.accountInfo.getAccount()) });
    LogHelper.d("UserModule", "UserChangeStep2Fragment.initPhoneView, tip:" + tip, null);
    this.viewCache.setValidCodeTip(tip);
    if (this.operationType == 6)
      this.viewCache.setTipVisible(true);
  }

  /**
   * Operations 7 and 8 have no case here, so a phone account in those flows falls back to the
   * bind-phone title, as does any unknown operation.
   */
  private int getPhoneTitleRes()
  {
    switch (this.operationType)
    {
    case 5:
      return R.string.user_account_info_change_account;
    case 2:
    case 3:
      return R.string.user_account_info_bind_phone_number;
    case 4:
      return R.string.user_account_info_verify_phone_number;
    case 6:
      return R.string.user_account_info_verify_phone_number;
    }return R.string.user_account_info_bind_phone_number;
  }

  private void initEmailView()
  {
    this.viewCache.setCenterTitle(getEmailTitleRes());
    this.viewCache.setValidCodeTip(String.format(getResources().getString(R.string.user_verify_valid_code_valid_code_sent_to_email_address), new Object[] { StringHelper.getSecretEmail(this.accountInfo.getAccount()) }));
  }

  /**
   * Unlike the phone version this covers operations 7 and 8; unlisted values fall back to the
   * bind-email title.
   */
  private int getEmailTitleRes()
  {
    switch (this.operationType)
    {
    case 5:
      return R.string.user_account_info_change_account;
    case 2:
    case 3:
      return R.string.user_account_info_bind_email_address;
    case 4:
      return R.string.user_account_info_verify_email_address;
    case 6:
      return R.string.user_account_info_verify_email_address;
    case 7:
      return R.string.user_account_apply_export;
    case 8:
      return R.string.user_account_cancellation;
    }return R.string.user_account_info_bind_email_address;
  }

  @Override
  protected Class<? extends ChangeStepTwoFragment> getPresenterClass()
  {
    return ChangeStepTwoFragment.class;
  }

  @Override
  public void onClick(View v)
  {
    // Only the submit button is registered in setupViews, so other ids are ignored.
    if (v.getId() == R.id.submit_button)
      submit();
  }

  private void submit()
  {
    // The code is stored before dispatch so every provider call below sends the latest input; for
    // operation 3 or an unknown operation it is stored but no request is made.
    this.accountInfo.setValideCode(this.viewCache.getVerificationCode());
    if (this.operationType == 2)
      bindAccount();
    else if (this.operationType == 3)
      doNothing();
    else if (this.operationType == 4)
      unbindAccount();
    else if (this.operationType == 6)
      checkValidCode();
    else if (this.operationType == 5)
      changeAccount();
    else if (this.operationType == 8)
      cancelAccount();
    else if (this.operationType == 7)
      exportAccount();
  }

  /**
   * A message with what 1 is taken as success and ends the activity with RESULT_OK; any other
   * value treats obj as a BusinessException, shown inline for 23020 to 23022 and as a toast
   * otherwise.
   */
  private void bindAccount()
  {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().bindAccount(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            UserChangeStep2Fragment.this.toast(R.string.user_account_info_bind_account_success, 20000);
            UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
            UserChangeStep2Fragment.this.getActivity().finish();
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              break;
            default:
              UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
            }
          }
        }
      }
    });
  }

  private void unbindAccount()
  {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().unbindAccount(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            UserChangeStep2Fragment.this.toast(R.string.user_account_info_unbind_account_success, 20000);

            // The provider is told of the unbinding before the activity finishes.
            ProviderFactory.getAccountProvider().notifyAccountUnbound();
            UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
            UserChangeStep2Fragment.this.getActivity().finish();
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              break;
            default:
              UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
            }
          }
        }
      }
    });
  }

  private void checkValidCode()
  {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().checkValidCode(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            // The success payload is a String that replaces the typed code, and goToStep1 forwards
            // accountInfo carrying it.
            UserChangeStep2Fragment.this.accountInfo.setValideCode((String)msg.obj);
            UserChangeStep2Fragment.this.goToStep1();
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              break;
            default:
              UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
            }
          }
        }
      }
    });
  }

  private void changeAccount()
  {
    // The old account comes from the plain parameter, while this.accountInfo, loaded from the NEW
    // key in onAttach, is the target.
    UniAccountUniversalInfo oldAccountInfo = (UniAccountUniversalInfo)getArguments().getSerializable("USER_VERIFICATION_PARAMETER");

    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().changeAccount(oldAccountInfo, this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            UserChangeStep2Fragment.this.toast(R.string.user_account_info_change_account_success, 20000);
            UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
            UserChangeStep2Fragment.this.getActivity().finish();
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 23020:
            case 23022:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              break;
            // Unlike 23020 and 23022, this code also opens a dialog whose confirm finishes the
            // activity.
            case 23021:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              UserChangeStep2Fragment.this.showTimeoutDialog();
              break;
            default:
              UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
            }
          }
        }
      }
    });
  }

  private void exportAccount()
  {
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().exportAccountInfo(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        // The reply can arrive after the fragment is detached, so it is ignored in that case.
        if (!UserChangeStep2Fragment.this.isAdded() || UserChangeStep2Fragment.this.getActivity() == null) return;
        UserChangeStep2Fragment.this.hideProgressDialog();
        if (msg.what == 1) {
          UserChangeStep2Fragment.this.toast(R.string.mobile_common_bec_operate_success, 20000);
          UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
          // The export event is posted after the result is set and before the activity finishes.
          EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
          UserChangeStep2Fragment.this.getActivity().finish();
        } else {
          BusinessException exception = (BusinessException)msg.obj;
          switch (exception.errorCode) {
          case 23020:
          case 23021:
          case 23022:
            UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
            break;
          default:
            UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
          }
        }
      }
    });
  }

  private void cancelAccount()
  {
    DisplayUtil.closeInputMethod(getActivity());
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().cancelAccount(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            AccountCancellationInfo info = (AccountCancellationInfo)msg.obj;
            // The activity finishes and a plain "logout" String event is posted only when the
            // account is neither an open-platform user nor has bound devices; otherwise success
            // only hides the progress dialog and the screen stays.
            if (!info.isOpenPlatformUser() && !info.isHasBindDev()) {
              UserChangeStep2Fragment.this.toast(UserChangeStep2Fragment.this.getActivity().getResources().getString(R.string.mobile_common_bec_operate_success), 20000);
              UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
              UserChangeStep2Fragment.this.getActivity().finish();
              EventBus.getDefault().post("logout");
            }
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 23020:
            case 23022:
            case 23021:
              UserChangeStep2Fragment.this.viewCache.showError(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()));
              break;
            default:
              // Errors outside the three inline codes open the failure dialog instead of a toast.
              UserChangeStep2Fragment.this.showCancelFailDialog();
            }
          }
        }
      }
    });
  }

  private void showCancelFailDialog()
  {
    new LCAlertDialog.Builder(getActivity()).setTitle(getResources().getString(R.string.user_account_cancellation_check_failed)).setConfirmButton(R.string.mobile_common_confirm, new LCAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(LCAlertDialog dialog, int whichButton, boolean isChecked)
      {
        // Confirming posts the restart event and then finishes the activity.
        EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
        UserChangeStep2Fragment.this.getActivity().finish();
      }
    }).create().show(getActivity().getSupportFragmentManager(), null);
  }

  private void showTimeoutDialog()
  {
    new LCAlertDialog.Builder(getActivity()).setTitle(R.string.common_alert_hint).setMessage(R.string.user_verify_valid_code_operation_time_out).setConfirmButton(R.string.common_button_confirm, new LCAlertDialog.OnClickListener()
    {
      @Override
      public void onClick(LCAlertDialog dialog, int whichButton, boolean isChecked)
      {
        // The only action finishes the activity, so no retry is offered on this screen.
        UserChangeStep2Fragment.this.getActivity().finish();
      }
    }).create().show(getActivity().getSupportFragmentManager(), null);
  }

  @Override
  public void onGetValidCodeClick()
  {
    // The app provider is notified before the code request is sent.
    ProviderFactory.getAppProvider().notifyValidCodeRequested();
    showProgressDialog(R.layout.common_progressdialog_layout);
    ProviderFactory.getAccountProvider().getValidCode(this.accountInfo, new AuthErrorHandler()
    {
      @Override
      public void handleBusiness(Message msg) {
        if ((UserChangeStep2Fragment.this.isAdded()) && (UserChangeStep2Fragment.this.getActivity() != null)) {
          UserChangeStep2Fragment.this.hideProgressDialog();
          if (msg.what == 1) {
            // A successful send clears any code already typed.
            UserChangeStep2Fragment.this.viewCache.clearValidCode();
          } else {
            BusinessException exception = (BusinessException)msg.obj;
            switch (exception.errorCode) {
            case 2026:
              // Error 2026 opens a ValidCodeDialog tagged by account type; all other errors are
              // shown as a toast.
              ValidCodeDialog.show(UserChangeStep2Fragment.this.getActivity(), UserChangeStep2Fragment.this.accountType == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
              break;
            default:
              UserChangeStep2Fragment.this.toast(UniBusinessErrorTip.getErrorTip(exception, UserChangeStep2Fragment.this.getActivity()), 0);
            }
          }
        }
      }
    });
  }

  public void goToStep1() {
    DisplayUtil.closeInputMethod(getActivity());
    Bundle bundle = new Bundle();

    // Rebuilds a type for operation 5 from the current account-type flag; for an email account
    // outside app type 1 the flag bit is toggled, while phone accounts and app type 1 keep it
    // unchanged.
    int verificationType = VerificationUtil.sumValues(this.accountTypeFlag, 5);
    bundle.putInt("USER_VERIFICATION_TYPE", (this.accountType == UniAccountUniversalInfo.AccountType.Email) && (!this.isAppTypeOne) ? VerificationUtil.toggleFlagBit(verificationType) : verificationType);

    bundle.putSerializable("USER_VERIFICATION_PARAMETER", this.accountInfo);

    Fragment fragment = UserChangeStep1Fragment.newInstance();
    fragment.setArguments(bundle);

    FragmentManager fm = getFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    int enterAnim = R.anim.user_module_slide_in_right;
    int exitAnim = R.anim.user_module_slide_out_left;
    int popEnterAnim = R.anim.user_module_slide_left_back_in;
    int popExitAnim = R.anim.user_module_slide_right_back_out;
    // This fragment is hidden, not removed, and the transaction goes on the back stack, so back
    // returns here with its state; commitAllowingStateLoss lets the commit proceed even after
    // state has been saved, at the cost of the change being lost on restore.
    ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
      .hide(this)
      .add(R.id.comment, fragment)
      .addToBackStack(null)
      .commitAllowingStateLoss();
  }

  @Override
  public void onCommonTitleClick(int index) {
    // Only index 0 is handled: with more than one back-stack entry the top is popped, otherwise
    // the activity finishes.
    if (index == 0) {
      DisplayUtil.closeInputMethod(getActivity());
      if (getFragmentManager().getBackStackEntryCount() > 1)
        getFragmentManager().popBackStack();
      else
        getActivity().finish();
    }
  }

  private void doNothing()
  {
  }
}
