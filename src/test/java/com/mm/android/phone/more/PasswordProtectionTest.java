/*
 * Drives the password-protection settings screen under Robolectric by clicking its real views and
 * feeding back each screen it opens for a result. A click on the settings records a
 * start-for-result intent, and answer builds that screen from the intent. It then lets a lambda
 * work the screen, requires the screen to finish, and hands its result code and data back to the
 * settings. What the screens store is read back through the PasswordConfig obtained for the
 * application, so assertions on the open state, AES flag, password and auth mode check what the
 * screens saved. Further tests cover the launcher's password check and the reset request, which
 * polls the main looper until a toast appears.
 */
package com.mm.android.phone.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.base.provider.PasswordConfig;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.phone.devicemanager.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/**
 * Password protection (Me > password protection): the first switch-on sets the app password on
 * the confirm screen; switching off asks for that password in the app's password dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswordProtectionTest {

    /**
     * Set before each test; PasswordConfig lookups and string resources go through it.
     */
    private Application app;

    /**
     * Each test gets the test application and an initialised router before it builds any activity.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // as MyApplication.initRouter does
        ARouter.init(app);
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * clicked at once. Each call builds a new instance, which is how a test reopens the screen and
     * reads the stored state afresh.
     */
    private static PasswordSettingActivity<?> openSettings() {
        return Robolectric.buildActivity(PasswordSettingActivity.class).setup().get();
    }

    /** Runs the screen the settings opened for a result and hands its result back. */
    private static <A extends Activity> A answer(PasswordSettingActivity<?> settings, Class<A> screen, Action<A> action) {
        // Takes the oldest start-for-result the settings recorded and not yet read; if the last
        // click opened nothing this is null and the next line fails.
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(screen.getName(), opened.intent.getComponent().getClassName());
        // The screen is built from the very intent the settings sent, so it sees extras such as
        // method and type.
        A shown = Robolectric.buildActivity(screen, opened.intent).setup().get();
        action.run(shown);
        // The action must end the screen; a screen left open would have no result to hand back.
        assertTrue(shown.isFinishing());
        // receiveResult matches the intent to the pending request, so the settings'
        // onActivityResult runs with the code and data the screen set.
        shadowOf(settings).receiveResult(opened.intent, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
        // The finished screen is returned so callers can check its result code and intent.
        return shown;
    }

    /**
     * Lets each test pass a lambda that works the opened screen before it is required to finish.
     */
    private interface Action<A> {
        void run(A activity);
    }

    /**
     * setText works on any TextView, EditText included, without focus or key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Valid only while no password is stored: the first switch click must open
     * PasswordConfirmActivity, or answer's class check fails. Both fields get the same text before
     * the title's right text submits it.
     */
    private void switchOnWithNewPassword(PasswordSettingActivity<?> settings, final String password) {
        settings.findViewById(R.id.protect_passwd_switch).performClick();
        answer(settings, PasswordConfirmActivity.class, confirm -> {
            type(confirm, R.id.new_password_edit, password);
            type(confirm, R.id.password_confirm_edit, password);
            confirm.findViewById(R.id.title_right_text).performClick();
        });
    }

    @Test
    public void protectionIsSwitchedOnWithANewPasswordAndOffWithThatPassword() {
        PasswordSettingActivity<?> settings = openSettings();
        // A new settings screen starts with the switch off and the change row hidden.
        assertFalse(settings.findViewById(R.id.protect_passwd_switch).isSelected());
        assertEquals(View.GONE, settings.findViewById(R.id.modify_passwd_view).getVisibility());

        switchOnWithNewPassword(settings, "2468");

        assertTrue(settings.findViewById(R.id.protect_passwd_switch).isSelected());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.modify_passwd_view).getVisibility());
        // the change row shown now asks for the password in the app's password dialog
        settings.findViewById(R.id.modify_passwd_view).performClick();
        // The change row's request is taken from the queue but never answered, so the next answer
        // call reads the switch-off request instead.
        ShadowActivity.IntentForResult change = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(DialogActivity.class.getName(), change.intent.getComponent().getClassName());
        // The change row asks with method 103; switching off below asks with 102, and switching on
        // with a stored password asks with 101.
        assertEquals(103, change.intent.getIntExtra("method", 0));
        PasswordConfig config = PasswordConfig.getInstance(app);
        assertEquals(1, config.getOpenState());
        // The password is stored with the AES flag set, so the saved value differs from the typed
        // "2468".
        assertTrue(config.isAes());
        // kept encrypted, not as typed
        assertNotEquals("2468", config.getPassword());

        // With a password stored, switching off opens DialogActivity instead of the confirm
        // screen; the right password returns RESULT_OK and the open state drops to 0.
        settings.findViewById(R.id.protect_passwd_switch).performClick();
        DialogActivity dialog = answer(settings, DialogActivity.class, check -> {
            type(check, R.id.enter_password_edit, "2468");
            check.findViewById(R.id.group_confirm).performClick();
        });

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertEquals(102, dialog.getIntent().getIntExtra("method", 0));
        assertFalse(settings.findViewById(R.id.protect_passwd_switch).isSelected());
        assertEquals(0, PasswordConfig.getInstance(app).getOpenState());
        // the password stays for the next switch-on
        assertEquals(View.GONE, settings.findViewById(R.id.modify_passwd_view).getVisibility());
    }

    @Test
    public void leavingTheConfirmScreenKeepsProtectionOffAndNoPassword() {
        PasswordSettingActivity<?> settings = openSettings();
        settings.findViewById(R.id.protect_passwd_switch).performClick();

        // The back image finishes the confirm screen without a password, so the switch stays off,
        // the open state stays 0 and no password is stored.
        answer(settings, PasswordConfirmActivity.class, confirm -> confirm.findViewById(R.id.title_left_image).performClick());

        assertFalse(settings.findViewById(R.id.protect_passwd_switch).isSelected());
        assertEquals(0, PasswordConfig.getInstance(app).getOpenState());
        assertNull(PasswordConfig.getInstance(app).getPassword());
    }

    @Test
    public void onceAPasswordIsSetSwitchingOnAsksForItInsteadOfANewOne() {
        PasswordSettingActivity<?> settings = openSettings();
        switchOnWithNewPassword(settings, "2468");
        settings.findViewById(R.id.protect_passwd_switch).performClick();
        answer(settings, DialogActivity.class, check -> {
            type(check, R.id.enter_password_edit, "2468");
            check.findViewById(R.id.group_confirm).performClick();
        });

        // A new settings instance reads the kept password, so its switch click asks for it in
        // DialogActivity instead of opening the confirm screen.
        PasswordSettingActivity<?> again = openSettings();
        again.findViewById(R.id.protect_passwd_switch).performClick();
        DialogActivity dialog = answer(again, DialogActivity.class, check -> {
            assertEquals(101, check.getIntent().getIntExtra("method", 0));
            assertEquals(1, check.getIntent().getIntExtra("type", 0));
            type(check, R.id.enter_password_edit, "2468");
            check.findViewById(R.id.group_confirm).performClick();
        });

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(again.findViewById(R.id.protect_passwd_switch).isSelected());
        assertEquals(1, PasswordConfig.getInstance(app).getOpenState());
    }

    @Test
    public void compatibleModeIsTakenOnlyAfterItsWarningIsConfirmedAndShownWithItsTip() {
        PasswordSettingActivity<?> settings = openSettings();
        assertEquals(settings.getString(com.mm.android.mobilecommon.R.string.gx_auth_safe_mode),
                ((TextView) settings.findViewById(R.id.authoriztion_mode_value)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.authoriztion_mode_tip).getVisibility());

        settings.findViewById(R.id.authoriztion_mode_layout).performClick();
        answer(settings, ChangeAuthModeActivity.class, modes -> {
            modes.findViewById(R.id.compatible_mode_layout).performClick();
            // getLatestDialog returns the warning this click just showed; its cancel leaves the
            // mode unchanged.
            Dialog warning = ShadowDialog.getLatestDialog();
            warning.findViewById(R.id.common_alertdialog_cancel).performClick();
            modes.findViewById(R.id.compatible_mode_layout).performClick();
            // Only this second click's confirm sets the mode; back then finishes the mode screen
            // and its result updates the label and tip.
            ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
            modes.findViewById(R.id.title_left_image).performClick();
        });

        // Auth mode 1 goes with the compatible label and a visible tip; the default 0 shows the
        // safe-mode label with the tip hidden.
        assertEquals(1, PasswordConfig.getInstance(app).getAuthMode());
        assertEquals(settings.getString(com.mm.android.mobilecommon.R.string.gx_auth_compatible_mode),
                ((TextView) settings.findViewById(R.id.authoriztion_mode_value)).getText().toString());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.authoriztion_mode_tip).getVisibility());
    }

    @Test
    public void aWarningCancelledKeepsTheSafeMode() {
        PasswordSettingActivity<?> settings = openSettings();
        settings.findViewById(R.id.authoriztion_mode_layout).performClick();

        answer(settings, ChangeAuthModeActivity.class, modes -> {
            modes.findViewById(R.id.compatible_mode_layout).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_cancel).performClick();
            modes.findViewById(R.id.title_left_image).performClick();
        });

        assertEquals(0, PasswordConfig.getInstance(app).getAuthMode());
        assertEquals(View.GONE, settings.findViewById(R.id.authoriztion_mode_tip).getVisibility());
    }

    @Test
    public void aLockedAppOpensAgainOnlyWithItsPassword() throws Exception {
        ActivityHelper.saveCountry(app, "US");
        // The country is stored and forced country selection is turned off before the launcher
        // starts.
        ActivityHelper.setForceSelectCountry(app, false);
        PasswordConfig lock = PasswordConfig.getInstance(app);
        lock.setPassword("2468");
        // With a password and open state 1 stored, each launcher start shows DialogActivity before
        // the main screen.
        lock.setOpenState(1);
        // a new start asks first
        ActivityController<? extends Activity> asked = AppHost.follow(AppHost.startLauncher());
        type(asked.get(), R.id.enter_password_edit, "2468");
        asked.get().findViewById(R.id.group_confirm).performClick();
        ActivityController<? extends Activity> main = AppHost.follow(asked);
        // the home key, then the app's icon again
        main.pause().stop();
        ActivityController<? extends Activity> shown = AppHost.follow(AppHost.startLauncher());
        assertEquals(DialogActivity.class, shown.get().getClass());
        TextView confirm = shown.get().findViewById(R.id.group_confirm);
        assertEquals(app.getString(R.string.common_confirm), confirm.getText().toString());

        type(shown.get(), R.id.enter_password_edit, "1357");
        confirm.performClick();
        // A wrong password keeps the dialog open and shows the login_psw_error toast.
        assertFalse(shown.get().isFinishing());
        assertEquals(app.getString(com.mm.android.mobilecommon.R.string.login_psw_error), ShadowToast.getTextOfLatestToast());

        type(shown.get(), R.id.enter_password_edit, "2468");
        confirm.performClick();
        assertTrue(shown.get().isFinishing());
        // The right password finishes the dialog, and following it yields the controller of the
        // main screen already running, not a new one.
        assertEquals(main, AppHost.follow(shown));
    }

    /** The reset row opens the scanner; the code it reads goes to the device of that serial. */
    private static String resetWithScannedCode(PasswordSettingActivity<?> settings, String code) throws Exception {
        settings.findViewById(R.id.pwd_reset_layout).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The settings ask the scanner with request code 124; the scanner itself is never run.
        assertEquals(124, opened.requestCode);
        // The scanned code goes back under the extra "result", as the scanner's result would.
        shadowOf(settings).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("result", code));
        // The reset request answers later, so the main looper is idled every 20 ms for up to 10
        // seconds until a toast appears; its text is returned as the answer.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (ShadowToast.getTextOfLatestToast() != null) {
                return ShadowToast.getTextOfLatestToast();
            }
        }
        throw new AssertionError("no answer shown");
    }

    @Test
    public void aScannedDeviceIsAskedToResetItsSecurityCodeAndAnUnknownOneFails() throws Exception {
        // Camera permission is granted before the reset row is used, so the scanner can be opened.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PasswordSettingActivity<?> settings = openSettings();
        assertEquals(app.getString(com.mm.android.mobilecommon.R.string.more_reset_request_success),
                resetWithScannedCode(settings, "4K01234PAZ00001"));
        // Clearing toasts keeps the second call from returning the first answer at once.
        ShadowToast.reset();
        assertEquals(app.getString(com.mm.android.mobilecommon.R.string.more_reset_request_failed) + "(DeviceNotFound)",
                resetWithScannedCode(settings, "ZZ0000000000000"));
    }
}
