/*
 * Checks the app-lock password prompt with Robolectric. startLocked stores a chosen country and an
 * enabled plain-text password in PasswordConfig, then launches the app and follows it to the
 * screen it shows. enter fills the lock dialog's field and taps confirm. returnToFront chains the
 * two, then pauses, stops and restarts the unlocked screen and returns the intent that this
 * produced. The tests check the DialogActivity intent extras and how the dialog handles a wrong
 * password and then the right one.
 */
package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.AppHost;
import com.mm.android.base.provider.PasswordConfig;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.phone.devicemanager.DialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    /** Turns the lock on as the password settings screen does and starts the app anew: the screen shown. */
    private ActivityController<? extends Activity> startLocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A saved country with the forced choice turned off skips the country picker, so the
        // launcher leads to the lock rather than to SplashCountrySelectActivity.
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        PasswordConfig lock = PasswordConfig.getInstance(app);
        lock.setPassword("2468");
        // With AES off, the dialog intent is expected to carry the password as stored ("2468") and
        // isAes false.
        lock.setAes(false);
        // Open state 1 turns the lock on; all of these settings are written before startLauncher
        // so the launch sees them.
        lock.setOpenState(1);
        return AppHost.follow(AppHost.startLauncher());
    }

    /** Types the password in the lock screen and taps its confirm button. */
    private static void enter(Activity lock, String password) {
        ((EditText) lock.findViewById(R.id.enter_password_edit)).setText(password);
        // performClick runs synchronously, so callers can check the toast or isFinishing as soon
        // as enter returns.
        lock.findViewById(R.id.group_confirm).performClick();
    }

    /** Starts the locked app, unlocks it, sends it to the back and brings it to the front. */
    private Intent returnToFront() throws Exception {
        ActivityController<? extends Activity> lock = startLocked();
        enter(lock.get(), "2468");
        // follow moves on to the screen that the right password opened.
        ActivityController<? extends Activity> shown = AppHost.follow(lock);
        // pause then stop sends the app to the back; restart brings the same instance forward,
        // which is the path expected to raise the lock again.
        shown.pause().stop();
        shown.restart();
        // The intent of whatever started during the return, or null if nothing did; the test below
        // expects the lock dialog.
        return AppHost.runUntilIdle();
    }

    @Test
    public void lockShowsOnReturnToFront() throws Exception {
        Intent lock = returnToFront();
        assertNotNull(lock);
        assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
        // Type 1 and the same password extra show that the returning prompt is the same kind of
        // dialog as the one at launch.
        assertEquals(1, lock.getIntExtra("type", 0));
        assertEquals("2468", lock.getStringExtra("password"));
    }

    @Test
    public void aNewStartAsksOnceRefusesAWrongPasswordAndOpensMainWithTheRightOne() throws Exception {
        ActivityController<? extends Activity> lock = startLocked();
        Activity dialog = lock.get();
        assertEquals(DialogActivity.class, dialog.getClass());
        assertEquals(1, dialog.getIntent().getIntExtra("type", 0));
        assertEquals("2468", dialog.getIntent().getStringExtra("password"));
        // Each default is the opposite of the expected value (true for isAes, false for flag), so
        // an absent extra fails the check.
        assertFalse(dialog.getIntent().getBooleanExtra("isAes", true));
        assertTrue(dialog.getIntent().getBooleanExtra("flag", false));
        // the window's title is the prompt above the field
        TextView prompt = dialog.getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue(prompt.isShown());
        // The prompt string comes from the mobilecommon module's resources, not from the app's own
        // R.
        assertEquals(dialog.getString(com.mm.android.mobilecommon.R.string.RC_account_enter_password), prompt.getText().toString());

        enter(dialog, "1357");
        // A wrong password leaves the dialog open and only shows the login_psw_error toast.
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(com.mm.android.mobilecommon.R.string.login_psw_error), ShadowToast.getTextOfLatestToast());
        // follow handing back the same controller means the wrong entry started no activity.
        assertEquals(lock, AppHost.follow(lock));

        enter(dialog, "2468");
        assertTrue(dialog.isFinishing());
        // the main screen, with no second lock over it
        assertEquals("com.mm.android.phone.main.CCTVMainActivity", AppHost.follow(lock).get().getClass().getName());
    }
}
