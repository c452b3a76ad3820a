package com.mm.android.phone.cloudstorage;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The cloud recordings' encryption key of a device, reset when forgotten: the code the cloud sends
 * to the account's e-mail is checked, then the new key typed twice is set through the cloud library
 * and the device's key verifies with it.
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
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        email = signInAsNewAccount(server, "cryptkey@example.com");
        bindRecorder();
        SdkConfigurator.getInstance().loginAndConnect(app, false);
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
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
        EncryptionConfirmPwdActivity confirm = confirmScreen();

        type(confirm, R.id.et_input_psw, "Vault2024x");
        type(confirm, R.id.et_input_psw_again, "Vault2024x");
        confirm.findViewById(R.id.encryption_confirm).performClick();
        waitUntil(confirm::isFinishing);

        assertEquals(163, shadowOf(confirm).getResultCode());
        assertEquals("success", shadowOf(confirm).getResultIntent().getStringExtra("success"));
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        assertEquals("Vault2024x", DeviceDao.getInstance(app, user).getDeviceBySN(RECORDER).getCloudFreePwd());
        assertTrue(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Vault2024x", 10000).isValid());
        assertFalse(ProviderFactory.getSaasProvider().getVerifyEncryptInfo(RECORDER, "Other2024x", 10000).isValid());
    }

    @Test
    public void twoDifferentKeysAreRefused() throws Exception {
        EncryptionConfirmPwdActivity confirm = confirmScreen();

        type(confirm, R.id.et_input_psw, "Vault2024x");
        type(confirm, R.id.et_input_psw_again, "Vault2024y");
        confirm.findViewById(R.id.encryption_confirm).performClick();

        assertFalse(confirm.isFinishing());
        assertEquals(app.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
    }

    /** The forgotten-key screen: a code asked for, the one the account's inbox got typed in, next. */
    private EncryptionConfirmPwdActivity confirmScreen() throws Exception {
        Intent intent = new Intent(app, EncryptionForgetPwdActivity.class).putExtra("devSN", RECORDER);
        EncryptionForgetPwdActivity code = Robolectric.buildActivity(EncryptionForgetPwdActivity.class, intent).setup().get();
        String registrationCode = server.lastCodeSentTo(email);
        code.findViewById(R.id.register_code_count_down).performClick();
        waitUntil(() -> !registrationCode.equals(server.lastCodeSentTo(email)));
        type(code, R.id.register_code, server.lastCodeSentTo(email));
        code.findViewById(R.id.register_code_next).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (next[0] = shadowOf(code).peekNextStartedActivityForResult()) != null);
        assertEquals(EncryptionConfirmPwdActivity.class.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(RECORDER, next[0].intent.getStringExtra("devSN"));
        return Robolectric.buildActivity(EncryptionConfirmPwdActivity.class, next[0].intent).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void bindRecorder() throws Exception {
        bindFreeDevice("CNVR2", "admin123", RECORDER);
        bound = true;
    }
}
