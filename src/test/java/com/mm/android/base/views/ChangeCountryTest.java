/*
 * Runs the app from its launcher through AppHost, goes to Me, taps the country row and starts the
 * picker from the intent that tap fires, with the main screen as its caller. GB is saved first and
 * forced country selection is turned off; the phone's own country is then picked, the change is
 * cancelled once and then confirmed. The saved country is checked after each answer.
 */
package com.mm.android.base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.mm.android.AppHost;
import com.mm.android.base.util.ActivityHelper;
import com.mm.android.direct.gdmssphone.ResourceIds.ViewIds;
import com.mm.android.direct.toughdogphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * Changing the country from Me: the picker opens in its change mode, and the country it offers
 * (the phone's) is saved only once the user confirms the change.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeCountryTest {

    @Test
    public void theCountryChangesOnlyOnceConfirmed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityHelper.saveCountry(app, "GB");
        ActivityHelper.setForceSelectCountry(app, false);
        ActivityController<? extends Activity> main = AppHost.follow(AppHost.startLauncher());
        main.get().findViewById(R.id.menu_me).performClick();
        // Lets the Me page settle before its country row is tapped.
        AppHost.runUntilIdle();
        main.get().findViewById(ViewIds.country_select_change).performClick();
        // runUntilIdle hands back the next started intent, here the one the country row fired.
        Intent ask = AppHost.runUntilIdle();
        assertNotNull(ask);
        assertEquals(SplashCountrySelectActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("Change", ask.getStringExtra("type"));
        // The picker is started from that intent with main as the screen it returns to.
        ActivityController<? extends Activity> picker = AppHost.start(ask, main);

        // the phone's country is offered
        picker.get().findViewById(R.id.city_recommend_layout).performClick();
        picker.get().findViewById(R.id.splash_country_select_complete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // cancelled: nothing changes
        confirm.findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_cancel).performClick();
        assertFalse(picker.get().isFinishing());
        // A cancelled confirmation leaves the picker open and the saved country untouched.
        assertEquals("GB", ActivityHelper.getCountry(app));

        picker.get().findViewById(R.id.splash_country_select_complete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        // Lets the confirmed change run before the picker and saved country are checked.
        AppHost.runUntilIdle();

        assertTrue(picker.get().isFinishing());
        // The recommended country is the phone's own, so after confirming it replaces GB.
        assertEquals(Locale.getDefault().getCountry(), ActivityHelper.getCountry(app));
    }
}
