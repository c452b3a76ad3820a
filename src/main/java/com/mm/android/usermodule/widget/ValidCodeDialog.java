package com.mm.android.usermodule.widget;

import androidx.fragment.app.FragmentActivity;

/**
 * Shows the image captcha dialog that must be passed before a verification code is sent for the
 * given business type (for example "Login", "GetValidCodeToPhone", "GetValidCodeToEmail").
 */
public class ValidCodeDialog {

    private static final String TAG = "LCImageValidCodeDialog";

    public static void show(FragmentActivity activity, String bizType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        LCImageValidCodeDialog dialog = new LCImageValidCodeDialog();
        dialog.setBizType(bizType);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }
}
