/*
 * Opens fingerprint screens from a calling Activity. One method starts the identify screen
 * directly. The other starts the guide screen with a Bundle describing a dialog, chosen by an
 * action string. The Bundle holds the action under "Flag", plus an icon id, a title, a tip text
 * and left and right button labels. It is passed whole as the "HELP_TO_ACT" extra.
 */
package com.mm.android.usermodule.fingerPrint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mm.android.usermodule.ModuleResources;

public class FingerprintLauncher {

    /**
     * Passes no extras, so the identify screen gets only the plain Intent.
     */
    public static void startFingerprintIdentify(Activity from) {
        from.startActivity(new Intent(from, FingerprintIdentifyActivity.class));
    }

    /**
     * 弹出指纹引导
     * first: 开启指纹*/
    public static void startFingerprintGuide(Activity from, String action) {
        Intent intent = new Intent(from, FingerprintGuideActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Flag", action);

        // A string switch throws NullPointerException on a null action. An unknown action reaches
        // default, which leaves the Bundle holding only "Flag", with no icon, title, tip or button
        // keys.
        switch (action) {
            case "first":
                // Icon 0 is written where no drawable is used; the verify and retry cases put a
                // real drawable id instead.
                bundle.putInt("commonIcon", 0);
                // This case reads text through getResources().getString, while the other cases
                // call from.getString; both look up the same resource id.
                bundle.putString("commonTitle", from.getResources().getString(ModuleResources.string.user_fingerprint_app_fingerprint_login));
                bundle.putString("commonTips", from.getResources().getString(ModuleResources.string.user_fingerprint_do_you_open_fingerprint_login));
                bundle.putString("commonLeftBtnText", from.getResources().getString(ModuleResources.string.common_button_cancel));
                bundle.putString("commonRightBtnText", from.getResources().getString(ModuleResources.string.common_button_open));
                break;
            case "second":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", from.getString(ModuleResources.string.common_alert_hint));
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_fingerprint_open_fingerprint_login_help_hints));
                // The empty string is written on purpose, so the key exists but is blank; this
                // case shows only the right button.
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", from.getString(ModuleResources.string.common_button_know));
                break;
            case "VERIFY_FINGERPRINT":
                // Verify and retry differ only in tip text: both use the small fingerprint
                // drawable, an empty title and an empty right button.
                bundle.putInt("commonIcon", ModuleResources.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_touch_login_please_verify_touch_id));
                bundle.putString("commonLeftBtnText", from.getString(ModuleResources.string.common_button_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "TRY_AGAIN":
                bundle.putInt("commonIcon", ModuleResources.drawable.user_module_btn_fingerprint_small);
                bundle.putString("commonTitle", "");
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_account_safe_fingerprint_try_again));
                bundle.putString("commonLeftBtnText", from.getString(ModuleResources.string.common_button_cancel));
                bundle.putString("commonRightBtnText", "");
                break;
            case "third":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", from.getString(ModuleResources.string.user_touch_login_not_using_touch_id));
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_touch_login_please_turn_on_touch_id_in_system_settings));
                bundle.putString("commonLeftBtnText", from.getString(ModuleResources.string.common_button_cancel));
                bundle.putString("commonRightBtnText", from.getString(ModuleResources.string.common_button_setting));
                break;
            case "UP_TO_MAXIXUM_WRONG_TIMES":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", from.getString(ModuleResources.string.common_alert_hint));
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts));
                bundle.putString("commonLeftBtnText", "");
                bundle.putString("commonRightBtnText", from.getString(ModuleResources.string.common_button_confirm));
                break;
            case "FORBIT_FINGERPRINT":
                bundle.putInt("commonIcon", 0);
                bundle.putString("commonTitle", from.getString(ModuleResources.string.user_account_safe_fingerprint_login));
                bundle.putString("commonTips", from.getString(ModuleResources.string.user_account_safe_do_you_close_fingerprint_login));
                bundle.putString("commonLeftBtnText", from.getString(ModuleResources.string.common_button_cancel));
                bundle.putString("commonRightBtnText", from.getString(ModuleResources.string.common_button_confirm));
                break;
            default:
                break;
        }
        // The dialog fields are nested in one Bundle, so the receiver must read the "HELP_TO_ACT"
        // Bundle extra rather than separate extras.
        intent.putExtra("HELP_TO_ACT", bundle);
        from.startActivity(intent);
    }
}
