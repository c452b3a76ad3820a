package com.mm.android.usermodule.fingerPrint;

import com.mm.android.usermodule.ModuleResources;

/**
 * Prompt shown after the first failed attempt.
 */
public class FingerprintIdentifyAgainFragment extends BaseFingerprintIdentifyFragment {
  @Override
  String getTipText() {
    return getResources().getString(ModuleResources.string.user_account_safe_fingerprint_try_again);
  }
}
