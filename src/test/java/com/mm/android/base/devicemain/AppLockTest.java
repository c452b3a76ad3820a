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

    /** Turns the lock on as the password settings screen does, starts the app, sends it to the back and brings it to the front. */
    private Intent returnToFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "US");
        ActivityHelper.setForceSelectCountry(app, false);
        PasswordConfig lock = PasswordConfig.getInstance(app);
        lock.setPassword("2468");
        lock.setAes(false);
        lock.setOpenState(1);

        ActivityController<? extends Activity> shown = AppHost.follow(AppHost.startLauncher());
        shown.pause().stop();
        shown.restart();
        return AppHost.runUntilIdle();
    }

    @Test
    public void lockShowsOnReturnToFront() throws Exception {
        Intent lock = returnToFront();
        assertNotNull(lock);
        assertEquals(DialogActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(1, lock.getIntExtra("type", 0));
        assertEquals("2468", lock.getStringExtra("password"));
    }

    @Test
    public void lockAsksForThePasswordAndRefusesAWrongOne() throws Exception {
        Intent lock = returnToFront();
        Activity dialog = AppHost.start(lock, null).get();
        // the window's title is the prompt above the field
        TextView prompt = dialog.getWindow().getDecorView().findViewById(android.R.id.title);
        assertTrue(prompt.isShown());
        assertEquals(dialog.getString(com.mm.android.mobilecommon.R.string.RC_account_enter_password), prompt.getText().toString());
        EditText password = dialog.findViewById(R.id.enter_password_edit);

        password.setText("1357");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(com.mm.android.mobilecommon.R.string.login_psw_error), ShadowToast.getTextOfLatestToast());

        password.setText("2468");
        dialog.findViewById(R.id.group_confirm).performClick();
        assertTrue(dialog.isFinishing());
    }
}
