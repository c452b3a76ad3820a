package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.ModuleResources;

/**
 * Prompt shown for the first attempt.
 */
public class FingerprintIdentifyFragment extends BaseFingerprintIdentifyFragment {
  @Override
  String getTipText() {
    return getResources().getString(ModuleResources.string.user_touch_login_please_verify_touch_id);
  }
}
