/*
 * Dialog-style activity that guides the user through a fingerprint step chosen by the caller.
 * onCreate sizes and dims the window, then reads an optional HELP_TO_ACT bundle holding an icon,
 * title, message, two button labels and a Flag string. The Flag decides which event the open
 * button posts on the default EventBus before closing, or whether it opens system settings and
 * waits for the return. Cancel posts only when the flag is "first". Each destroy stores
 * device_finger_guide as true in preferences.
 */
package com.mm.android.usermodule.fingerPrint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.account.FingerAuthEvent;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.usermodule.ModuleResources;

import org.greenrobot.eventbus.EventBus;

public class FingerprintGuideActivity extends BaseFragmentActivity {
  private ImageView iconView;
  private TextView titleView;
  private TextView messageView;
  private TextView openButton;
  private TextView cancelButton;
  private String flagValue;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Portrait is the default when the ACTIVITY_SCREEN extra is absent. Only an explicit false
    // gives landscape.
    if (getIntent().getBooleanExtra("ACTIVITY_SCREEN", true)) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    WindowManager.LayoutParams params = getWindow().getAttributes();
    // Offsets the window vertically by -density*100/3 px. At density 3.0 that is -100.
    params.y = (int) (-LCConfiguration.screenDensity * 100 / 3);
    getWindow().setAttributes(params);
    // Half the screen width with wrapped height, so a 1080 px wide screen gives a 540 px window.
    getWindow().setLayout(getResources().getDisplayMetrics().widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
    setContentView(ModuleResources.layout.user_module_activity_main_guide_fingerprint);
    setFinishOnTouchOutside(false);
    bindViews();
    // Views must be bound first, because parseIntent sets their visibility and text.
    parseIntent();
  }

  private void bindViews() {
    titleView = (TextView) findViewById(ModuleResources.id.fp_tv_title);
    messageView = (TextView) findViewById(ModuleResources.id.fp_tv_message);
    iconView = (ImageView) findViewById(ModuleResources.id.fp_icon);
    openButton = (TextView) findViewById(ModuleResources.id.tv_open_fp);
    cancelButton = (TextView) findViewById(ModuleResources.id.tv_cancel_fp);
  }

  private void parseIntent() {
    Bundle intentBundle = getIntent().getBundleExtra("HELP_TO_ACT");
    // Without the bundle, no text or click listeners are set, so both buttons stay inert.
    if (intentBundle == null) {
      return;
    }
    int iconId = intentBundle.getInt("commonIcon");
    String title = intentBundle.getString("commonTitle");
    String content = intentBundle.getString("commonTips");
    String cancelText = intentBundle.getString("commonLeftBtnText");
    String openText = intentBundle.getString("commonRightBtnText");
    flagValue = intentBundle.getString("Flag");
    // A zero icon id means no icon, so the title is shown instead. With an icon the title is
    // hidden here, but setTextOrHide below shows it again if title text is present.
    if (iconId == 0) {
      iconView.setVisibility(View.GONE);
      titleView.setVisibility(View.VISIBLE);
    } else {
      iconView.setVisibility(View.VISIBLE);
      titleView.setVisibility(View.GONE);
      iconView.setImageResource(iconId);
    }
    setTextOrHide(titleView, title);
    setTextOrHide(messageView, content);
    setTextOrHide(openButton, openText);
    // Cancel uses the main text color when there is no open label and the pop color when there is
    // one.
    applyButtonStyle(cancelButton, cancelText, openText);
    bindClickListeners();
  }

  private void bindClickListeners() {
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleCancelClick();
      }
    });

    openButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        handleOpenClick();
      }
    });
  }

  private void handleCancelClick() {
    // Only the "first" flag notifies listeners on cancel. Every other flag just closes.
    String stringTag = flagValue;
    if (stringTag.equals("first")) {
      EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_CANCEL_DIALOG));
    }
    finish();
  }

  private void handleOpenClick() {
    // "second" posts the FINISH variant of the open code. "third" stays open after launching
    // settings with request code 9. UP_TO_MAXIXUM_WRONG_TIMES finishes before posting. An unknown
    // flag just closes.
    switch (flagValue) {
      case "first":
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
        finish();
        break;
      case "second":
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG_FINISH));
        finish();
        break;
      case "third":
        startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 9);
        break;
      case "UP_TO_MAXIXUM_WRONG_TIMES":
        finish();
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_TO_LOGIN_ACTIVITY));
        break;
      case "FORBIT_FINGERPRINT":
        EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FORBIT_FP));
        finish();
        break;
      default:
        finish();
        break;
    }
  }

  private void setTextOrHide(TextView targetView, String text) {
    if (TextUtils.isEmpty(text)) {
      targetView.setVisibility(View.GONE);
    } else {
      targetView.setVisibility(View.VISIBLE);
      targetView.setText(text);
    }
  }

  /**
   * Hides the cancel button when it has no label, and colors it by whether openText is empty.
   */
  private void applyButtonStyle(TextView targetView, String cancelText, String openText) {
    if (TextUtils.isEmpty(cancelText)) {
      targetView.setVisibility(View.GONE);
    } else {
      targetView.setVisibility(View.VISIBLE);
      targetView.setText(cancelText);
    }
    if (TextUtils.isEmpty(openText)) {
      targetView.setTextColor(getResources().getColor(ModuleResources.color.color_common_body_main_text));
    } else {
      targetView.setTextColor(getResources().getColor(ModuleResources.color.color_common_body_pop_text));
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A return from the settings screen started with code 9 is handled like the "first" open path:
    // it posts FP_FIRST_OPEN_DIALOG and closes, whatever resultCode is.
    if (requestCode == 9) {
      EventBus.getDefault().post(new FingerAuthEvent(FingerAuthEvent.FP_FIRST_OPEN_DIALOG));
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // This is written on every destroy, whichever button or path closed the screen.
    PreferencesHelper.getInstance(this).set("device_finger_guide", true);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }
}
