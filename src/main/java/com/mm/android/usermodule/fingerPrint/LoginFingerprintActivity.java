/*
 * Fingerprint login screen. It shows the stored user's avatar and an account label, starts
 * fingerprint authentication on creation, and lets the user retry by tapping the fingerprint icon
 * or switch to password login. Outcomes arrive as FingerAuthEvent codes. fromLoginFlow (app type
 * 1) decides whether leaving logs out to the login screen, and whether success calls the app
 * provider's openActivity or returns RESULT_OK. A WeakHandler message sent 200 ms after
 * authentication starts triggers onFingerprintTimeout. finish is delayed by 200 ms, and the back
 * key is consumed.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.ImageLoadConfig;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.usermodule.ModuleResources;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;

import java.lang.ref.WeakReference;

public class LoginFingerprintActivity extends BaseFragmentActivity implements View.OnClickListener {
  private final int timeoutMs = 1000;
  private TextView usePwdButton;
  private TextView fingerprintIcon;
  private UniUserInfo userInfo;
  private ImageView headImage;
  private TextView accountText;
  private WeakHandler handler;
  private FingerprintIdentify fingerprintIdentify;
  /**
   * When true, the password button and FP_TO_LOGIN_ACTIVITY log out and open the login screen
   * before finishing.
   */
  private boolean fromLoginFlow = false;

  private com.wei.android.lib.fingerprintidentify.a.a.a_2 authCallback = new com.wei.android.lib.fingerprintidentify.a.a.a_2() {
  };

  @Override
  public void onMessageEvent(BaseEvent baseEvent) {
    super.onMessageEvent(baseEvent);
    if (baseEvent instanceof FingerAuthEvent) {
      String code = baseEvent.getCode();
      // In FingerprintGuideActivity, the UP_TO_MAXIXUM_WRONG_TIMES flag makes the open button post
      // this code.
      if (FingerAuthEvent.FP_TO_LOGIN_ACTIVITY.equals(code)) {
        if (fromLoginFlow) {
          ProviderFactory.getAccountProvider().logout();
          ProviderFactory.getAppProvider().goToLogin(this, null);
        }
        finish();
      } else if (FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK.equals(code)) {
        // In the login flow, success opens another activity without finishing this one. Otherwise
        // the caller receives RESULT_OK.
        if (fromLoginFlow) {
          ProviderFactory.getAppProvider().openActivity(LoginFingerprintActivity.this, new Bundle());
        } else {
          setResult(Activity.RESULT_OK);
          finish();
        }
      } else if (FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK.equals(code)) {
        // Starts the guide with the flag whose open button posts FP_TO_LOGIN_ACTIVITY, which the
        // first branch handles.
        FingerprintLauncher.startFingerprintGuide(this, "UP_TO_MAXIXUM_WRONG_TIMES");
      } else if (FingerAuthEvent.FP_STOP_AUTH.equals(code)) {
        // The stop code comes from the prompt's cancel button and
        // FingerprintIdentifyActivity.onPause. It is ignored if no FingerprintIdentify has been
        // created yet.
        if (fingerprintIdentify == null) {
          return;
        }
        fingerprintIdentify.a();
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ModuleResources.layout.activity_login_fingerprint);
    int appType = ProviderFactory.getAppProvider().getAppType();
    fromLoginFlow = (appType == 1);
    // The handler must exist before startFingerprintAuth, which sends it a delayed message.
    handler = new WeakHandler(this);
    initViews();
    loadUserInfo();
    // Views are bound first, because loadUserInfo writes to them. Authentication starts last.
    startFingerprintAuth();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  private void loadUserInfo() {
    userInfo = ProviderFactory.getAccountProvider().getUserInfo();
    // With no user info, the avatar and account label are left as laid out.
    if (userInfo != null) {
      showUserAccount();
    }
  }

  private void showUserAccount() {
    ImageLoader.getInstance().displayImage(userInfo.getHeadIconUrl(), headImage, ImageLoadConfig.getfHeadImgOptions());
    String lastFullAcount = "";
    String phone = userInfo.getPhone();
    String email = userInfo.getEmail();
    String weiChatName = userInfo.getWeixinName();
    String facebookName = userInfo.getFacebookName();
    // Takes the first non-empty source: a masked phone, then a masked email, then the two name
    // fields unchanged. If all are empty the label is set to an empty string.
    if (!TextUtils.isEmpty(phone)) {
      lastFullAcount = StringHelper.getSecretPhone(phone);
    } else if (!TextUtils.isEmpty(email)) {
      lastFullAcount = StringHelper.getSecretEmail(email);
    } else if (!TextUtils.isEmpty(weiChatName)) {
      lastFullAcount = weiChatName;
    } else if (!TextUtils.isEmpty(facebookName)) {
      lastFullAcount = facebookName;
    }
    accountText.setText(lastFullAcount);
  }

  private void initViews() {
    fingerprintIcon = (TextView) findViewById(ModuleResources.id.iv_fingerprint);
    usePwdButton = (TextView) findViewById(ModuleResources.id.use_pwd_login);
    accountText = (TextView) findViewById(ModuleResources.id.user_account);
    headImage = (ImageView) findViewById(ModuleResources.id.head_img);
    usePwdButton.setOnClickListener(this);
    fingerprintIcon.setOnClickListener(this);
  }

  public void startFingerprintAuth() {
    if (fingerprintIdentify != null) {
      fingerprintIdentify.a();
    }
    fingerprintIdentify = new FingerprintIdentify(getApplicationContext());
    // c() false shows the not-supported toast. d() false shows the settings toast. b() false does
    // nothing. Only the remaining path calls a(5, authCallback) and schedules the handler message.
    if (fingerprintIdentify.c()) {
      if (!fingerprintIdentify.d()) {
        showToast(ModuleResources.string.user_touch_login_please_turn_on_touch_id_in_system_settings);
      } else if (fingerprintIdentify.b()) {
        fingerprintIdentify.a(5, authCallback);
        // WeakHandler ignores the what value, so this only triggers onFingerprintTimeout after 200
        // ms.
        handler.sendEmptyMessageDelayed(1000, 200);
      }
    } else {
      showToast(ModuleResources.string.user_fingerprint_not_support_fingerprint);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == ModuleResources.id.iv_fingerprint) {
      // Rapid repeat taps are dropped, so one tap does not restart authentication twice.
      if (UIUtils.isFastDoubleClick()) {
        return;
      }
      startFingerprintAuth();
    } else if (id == ModuleResources.id.use_pwd_login) {
      if (fingerprintIdentify != null) {
        fingerprintIdentify.a();
      }
      if (fromLoginFlow) {
        ProviderFactory.getAccountProvider().logout();
        ProviderFactory.getAppProvider().goToLogin(this, null);
      }
      finish();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  public void onFingerprintTimeout() {
    // Delegates to FingerprintLauncher.startFingerprintIdentify with this activity.
    FingerprintLauncher.startFingerprintIdentify(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  // Finishes after a 200 ms delay.
  @Override
  public void finish() {
    // Every finish path goes through this delay. Posting on fingerprintIcon requires initViews to
    // have run first.
    fingerprintIcon.postDelayed(new Runnable() {
      @Override
      public void run() {
        LoginFingerprintActivity.super.finish();
      }
    }, 200);
  }

  // Consumes the back key so it does not close this screen.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Other keys return false without calling super.
    return keyCode == KeyEvent.KEYCODE_BACK;
  }

  /**
   * Holds the activity weakly, so a pending delayed message does not keep a finished activity
   * alive. A cleared reference turns the message into a no-op.
   */
  private static class WeakHandler extends Handler {

    WeakReference<LoginFingerprintActivity> activityRef;

    public WeakHandler(LoginFingerprintActivity activity) {
      activityRef = new WeakReference<LoginFingerprintActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      LoginFingerprintActivity activity = activityRef.get();
      if (activity != null) {
        activity.onFingerprintTimeout();
      }
    }
  }
}
