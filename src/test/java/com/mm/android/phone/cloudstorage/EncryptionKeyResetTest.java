package com.mm.android.phone.cloudstorage;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cloudserver.CloudServer;

/**
 * The cloud recordings' encryption key of a device, reset when forgotten, in the app started from
 * the launcher on a kept session: the code the cloud sends to the account's e-mail is checked, then
 * the new key typed twice is set through the cloud library and the device's key verifies with it.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionKeyResetTest {
    /** A recorder on the cloud platform (stubs/cloudserver/cloud-devices.properties). */
    private static final String RECORDER = "6C01234PAZ00003";

    private Application app;
    private CloudServer server;
    private String email;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        email = signInAsNewAccount(server, "cryptkey@example.com");
        bindFreeDevice("CNVR2", "admin123", RECORDER);
        bound = true;
    }

    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void theKeyIsResetWithTheCodeSentToTheAccount() throws Exception {
        ActivityController<? extends Activity> home = AppHost.startMainScreen();
        // what the "Forgot password" link of the play screens' key prompt (PlayPwdDialogFragment)
        // starts; the prompt shows when the player reports a wrong key, which the player stand-in
        // never does
        home.get().startActivityForResult(new Intent(app, ProviderFactory.getDMSSCompatibleProvider()
                .getForgetPwdActivityClass()).putExtra("devSN", RECORDER), 161);
        ActivityController<? extends Activity> code = AppHost.follow(home);

        // a code asked for, the one the account's inbox got typed in, next
        String registrationCode = server.lastCodeSentTo(email);
        tap(code.get().findViewById(R.id.register_code_count_down));
        waitUntil(() -> !registrationCode.equals(server.lastCodeSentTo(email)));
        type(code.get(), R.id.register_code, server.lastCodeSentTo(email));
        tap(code.get().findViewById(R.id.register_code_next));
        ActivityController<? extends Activity> confirm = AppHost.follow(code);
        assertEquals(EncryptionConfirmPwdActivity.class, confirm.get().getClass());

        // two different keys are refused
        type(confirm.get(), R.id.et_input_psw, "Vault2024x");
        type(confirm.get(), R.id.et_input_psw_again, "Vault2024y");
        tap(confirm.get().findViewById(R.id.encryption_confirm));
        assertFalse(confirm.get().isFinishing());
        assertEquals(app.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());

        // two matching ones are set: both screens close, the device keeps the key, the cloud verifies it
        type(confirm.get(), R.id.et_input_psw_again, "Vault2024x");
        tap(confirm.get().findViewById(R.id.encryption_confirm));
        assertEquals(home, AppHost.follow(confirm));
        assertEquals(163, shadowOf(code.get()).getResultCode());
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        assertEquals("Vault2024x", DeviceDao.getInstance(app, user).getDeviceBySN(RECORDER).getCloudFreePwd());
        assertTrue(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Vault2024x", 10000).isValid());
        assertFalse(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Other2024x", 10000).isValid());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
