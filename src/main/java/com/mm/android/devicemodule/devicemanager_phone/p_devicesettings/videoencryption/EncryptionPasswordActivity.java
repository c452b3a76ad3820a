/*
 * Hosts one password fragment chosen by the "password_type" extra. That extra is matched against
 * the PasswordType names for setting, modifying or forgetting a password. The whole extras bundle
 * becomes the fragment's arguments. An unknown or missing type leaves the frame empty. The back
 * key pops the fragment stack only above one entry and otherwise finishes.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

public class EncryptionPasswordActivity extends BaseFragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_frame_layout);

    showPasswordFragment();
  }

  private void showPasswordFragment() {
    if (getIntent() == null) {
      return;
    }
    Fragment fragment = null;

    //设置密码
    if (DevManagerConstantHelper.PasswordType.SettingPassword.name()
        .equals(getIntent().getStringExtra("password_type"))) {
      fragment = new EncryptionSettingPwdFragment();
    }
    //修改密码
    else if (DevManagerConstantHelper.PasswordType.ModifyPassword.name()
        .equals(getIntent().getStringExtra("password_type"))) {
      fragment = new EncryptionModifyPasswordFragment();
    }
    //忘记密码
    else if (DevManagerConstantHelper.PasswordType.ForgetPassword.name()
        .equals(getIntent().getStringExtra("password_type"))) {
      fragment = new EncryptionForgetPasswordFragment();
    }
    if (fragment == null) {
      return;
    }

    // Copying all extras lets the fragment read keys such as "device_id" and "password_type" from
    // its arguments.
    fragment.setArguments(getIntent().getExtras());

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    ft.add(R.id.comment, fragment);
    // Because the first fragment goes on the back stack, the count is 1 while it is shown alone,
    // and onKeyDown finishes instead of popping to an empty frame.
    ft.addToBackStack(null);
    ft.commitAllowingStateLoss();

  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // With 2 entries back pops one; with 1 it finishes. The key is consumed either way.
      if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
        getSupportFragmentManager().popBackStack();
      } else {
        finish();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
