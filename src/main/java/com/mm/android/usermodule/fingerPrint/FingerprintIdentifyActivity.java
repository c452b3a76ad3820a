/*
 * Dimmed half-width window that hosts the fingerprint prompt fragments and turns FingerAuthEvent
 * codes into screen changes. It starts with FingerprintIdentifyFragment. The first login or
 * password failure swaps in FingerprintIdentifyAgainFragment, and later failures only shake its
 * text. Success, error, device-locked and cancel codes close the window. Success and error are
 * also forwarded as dialog-close codes. Any pause posts a stop-auth event and closes it.
 */
package com.mm.android.usermodule.fingerPrint;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.usermodule.ModuleResources;

import org.greenrobot.eventbus.EventBus;

public class FingerprintIdentifyActivity extends BaseFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setupWindow();
    setContentView(ModuleResources.layout.user_module_common_activity);
    setFinishOnTouchOutside(false);
    // Only a fresh start adds the fragment. After recreation the manager restores it while
    // currentFragment stays null, so failure codes are ignored until a new fragment is shown.
    if (savedInstanceState == null) {
      currentFragment = new FingerprintIdentifyFragment();
      getSupportFragmentManager().beginTransaction().replace(ModuleResources.id.comment, currentFragment).commit();
    }
  }

  /**
   * Tracks which prompt is showing, so failure codes can tell the first failure from later ones.
   */
  private BaseFingerprintIdentifyFragment currentFragment;

  @Override
  public void onMessageEvent(BaseEvent baseEvent) {
    super.onMessageEvent(baseEvent);
    if (baseEvent instanceof FingerAuthEvent) {
      String code = baseEvent.getCode();
      // On success, finish comes before the forward. On error the forward is posted first, then
      // the window finishes.
      if (FingerAuthEvent.FP_LG_SUCCESS.equals(code)) {
        finish();
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_SUCCESS_DIALOG_CLOSE_BACK));
      } else if (FingerAuthEvent.FP_LG_FAILED.equals(code) || FingerAuthEvent.FP_ACT_PWD_FAILED.equals(code)) {
        if (currentFragment == null) {
          return;
        }
        // A first failure replaces the prompt with the try-again fragment. A failure while that
        // fragment shows only plays its shake.
        if (currentFragment instanceof FingerprintIdentifyFragment) {
          showAgainFragment();
        } else if (currentFragment instanceof FingerprintIdentifyAgainFragment) {
          currentFragment.playShakeAnimation();
        }
      } else if (FingerAuthEvent.FP_LG_ERROR.equals(code)) {
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_LG_ERROR_DIALOG_CLOSE_BACK));
        finish();
      } else if (FingerAuthEvent.FP_ACT_PWD_ERROR.equals(code)) {
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_ACT_PWD_ERROR_DIALOG_CLOSE_BACK));
        finish();
      } else if (FingerAuthEvent.FP_ACT_PWD_SUCCESS.equals(code) || FingerAuthEvent.FP_DEVICE_LOCKED.equals(code)
              || FingerAuthEvent.FP_IDENTITY_CANCEL.equals(code)) {
        finish();
      }
    }
  }

  public void setupWindow() {
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    WindowManager.LayoutParams param = getWindow().getAttributes();
    // Uses the same window placement as FingerprintGuideActivity: a vertical offset of
    // -density*100/3 px at half the screen width.
    param.y = (int) (-LCConfiguration.screenDensity * 100 / 3);
    getWindow().setAttributes(param);
    getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void showAgainFragment() {
    currentFragment = new FingerprintIdentifyAgainFragment();
    getSupportFragmentManager().beginTransaction().replace(ModuleResources.id.comment, currentFragment).commit();
  }

  @Override
  protected void onPause() {
    // Any pause, not only an explicit cancel, posts the stop code and ends this window.
    EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_STOP_AUTH));
    finish();
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }
}
