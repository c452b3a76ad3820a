package com.mm.android.devicemodule;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.EncryptionPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The forgotten video encryption key, from the device's settings hub: the reset screen replaces
 * the key with the code the cloud sent; and the picture code (LCImageValidCodeDialog) as its one
 * caller opens it: that screen asks the cloud for another reset code, and the cloud stand-in wants
 * a picture code passed first when the same code is asked for again so soon.
 */
@RunWith(RobolectricTestRunner.class)
public class EncryptionResetCloudTest {
    /** A device connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00002";
    private static final String KEY = "Secret-key1";
    private static final String NEW_KEY = "Secret-key2";

    private Application app;
    private CloudServer server;
    private String owner;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    /** The device goes back to the stand-in, without its key, for the next account. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            for (String set : new String[]{KEY, NEW_KEY}) {
                VerifyEncryptInfo key = keyCheck(set);
                if (key.isValid()) {
                    ProviderFactory.getSaasProvider().closeVideoEncryption(DEVICE, key.getAccessToken(), 10000);
                    break;
                }
            }
            // (the unbind call)
            ProviderFactory.getSaasProvider().updateSummerTime(DEVICE, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    private static VerifyEncryptInfo keyCheck(String key) throws Exception {
        return ProviderFactory.getSaasProvider().getVerifyEncryptInfo(DEVICE, StringUtils.getRTSPAuthPassword(key, DEVICE), 10000);
    }

    private static DeviceDao dao() {
        return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3));
    }

    /** A new account with the device bound and listed, as a platform device (video encryption row). */
    private DeviceFunctionCombineActivity<?> signedInHub(String name) throws Exception {
        owner = signInAsNewAccount(server, name);
        bindFreeDevice("Gate", "admin", DEVICE);
        bound = true;
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        DeviceEntity entity = dao().getDeviceBySN(DEVICE);
        entity.setDevPlatform(2);
        entity.setAbility("");
        dao().updateDevice(entity);
        Device device = dao().getDeviceBySN(DEVICE).toDevice();
        Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    private static void confirmLatestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View confirm = shown.get(i).findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm);
            if (shown.get(i).isShowing() && confirm != null) {
                confirm.performClick();
                return;
            }
        }
        throw new AssertionError("no question asked");
    }

    /** Video encryption switched on with a password, then "forget password": the reset screen. */
    private EncryptionPasswordActivity resetScreen(DeviceFunctionCombineActivity<?> hub) throws Exception {
        hub.findViewById(R.id.device_custom_video_encryption).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        VideoEncryptionActivity<?> screen = Robolectric.buildActivity(VideoEncryptionActivity.class, started).setup().get();
        screen.findViewById(R.id.device_custom_video_switch).performClick();
        confirmLatestDialog();
        ShadowActivity.IntentForResult passwordScreen = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        EncryptionPasswordActivity password = Robolectric.buildActivity(EncryptionPasswordActivity.class, passwordScreen.intent).setup().get();
        ((EditText) password.findViewById(R.id.input_psw_et)).setText(KEY);
        password.findViewById(R.id.title_right_text).performClick();
        waitUntil(password::isFinishing);
        shadowOf(screen).receiveResult(passwordScreen.intent, Activity.RESULT_OK, null);

        screen.findViewById(R.id.device_custom_video_encryption_forget).performClick();
        confirmLatestDialog();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(EncryptionPasswordActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The answer to the picture the stand-in handed out last (it offers no call to read it). */
    @SuppressWarnings("unchecked")
    private String pictureAnswer() throws Exception {
        Field accounts = CloudServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object accountApis = accounts.get(server);
        Field captchas = accountApis.getClass().getDeclaredField("captchas");
        captchas.setAccessible(true);
        synchronized (server) {
            Map<String, String> pending = (Map<String, String>) captchas.get(accountApis);
            assertEquals(1, pending.size());
            return pending.values().iterator().next();
        }
    }

    @Test
    public void aForgottenKeyIsReplacedWithTheResetCodeSentToTheAccount() throws Exception {
        EncryptionPasswordActivity reset = resetScreen(signedInHub("reset@example.com"));
        View submit = reset.findViewById(R.id.submit_button);
        ((EditText) reset.findViewById(R.id.input_psw_et)).setText(NEW_KEY);
        EditText code = reset.findViewById(R.id.et_valid_code).findViewById(R.id.input_view);
        String sent = server.lastCodeSentTo(owner);

        // a wrong code keeps the screen and the old key
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertTrue(submit.getGlobalVisibleRect(new android.graphics.Rect()) && submit.isEnabled());
        assertEquals(reset.getString(R.string.layout_edit_next), ((TextView) submit).getText().toString());
        submit.performClick();
        Dialog checking = ShadowDialog.getLatestDialog();
        waitUntil(() -> !checking.isShowing());
        assertFalse(reset.isFinishing());
        assertTrue(keyCheck(KEY).isValid());

        code.setText(sent);
        submit.performClick();
        waitUntil(reset::isFinishing);

        // the device now takes the new key, no longer the old one
        assertTrue(keyCheck(NEW_KEY).isValid());
        assertFalse(keyCheck(KEY).isValid());
    }

    @Test
    public void aResetCodeAskedAgainSoonNeedsThePictureCodeFirst() throws Exception {
        EncryptionPasswordActivity reset = resetScreen(signedInHub("picture@example.com"));
        String firstCode = server.lastCodeSentTo(owner);
        assertNotNull(firstCode);

        // the "get code again" tip counts down a minute, then asks the cloud for another code
        View again = reset.findViewById(R.id.et_valid_code).findViewById(R.id.valid_tip);
        assertFalse(again.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(again.isEnabled());
        again.performClick();

        // the cloud wants a picture code: the dialog shows the picture it hands out
        waitUntil(() -> reset.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG") != null);
        DialogFragment picture = (DialogFragment) reset.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG");
        ImageView image = picture.getView().findViewById(R.id.iv_valid_image);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the picture is asked for 200 ms after it shows
        waitUntil(() -> image.getDrawable() != null);
        assertEquals(firstCode, server.lastCodeSentTo(owner));
        EditText input = picture.getView().findViewById(R.id.et_user_input);
        View confirm = picture.getView().findViewById(R.id.tv_confirm);

        // a wrong answer keeps it open with a new picture
        String answer = pictureAnswer();
        Drawable first = image.getDrawable();
        input.setText(answer.equals("0000") ? "1111" : "0000");
        Thread.sleep(600);
        confirm.performClick();
        waitUntil(() -> image.getDrawable() != first);
        assertTrue(picture.isAdded());
        assertEquals(0, input.getText().length());

        // the right answer closes it, and the code is sent when asked for again
        input.setText(pictureAnswer());
        Thread.sleep(600);
        confirm.performClick();
        waitUntil(() -> !picture.isAdded());
        again.performClick();
        waitUntil(() -> !firstCode.equals(server.lastCodeSentTo(owner)));
        assertNull(reset.getSupportFragmentManager().findFragmentByTag("IMAGE_VALID_CODE_DIALOG"));
        waitUntil(() -> !again.isEnabled()); // the countdown starts once the app has the cloud's answer
    }
}
