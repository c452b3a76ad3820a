package com.mm.android.mobilecommon.utils;

import android.view.View;

/**
 * View state helpers for the message screens.
 */
public class UIHelper {
    private static final float DISABLED_ALPHA = 0.5f;

    /** Enables or disables the views; disabled ones are drawn half transparent. */
    public static void setEnabledEX(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : DISABLED_ALPHA);
            }
        }
    }
}
