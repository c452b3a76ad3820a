/*
 * Each test runs against a fresh account, signed in to the cloud server that CloudServerSetting
 * starts, with the camera bound and the account's device list fetched into the phone's store. The
 * settings screen is then built from the stored Device record. open() goes through the device
 * settings' subscribe row and starts the screen from the intent that row produced, so the route to
 * the screen is checked as well as the screen itself. The bound flag tells tearDown whether the
 * camera still has to be given back. The second test gives it back itself and clears the flag.
 */
package com.mm.android.messagemodule;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * A bound cloud-platform camera's motion and smart-detect push switches (the screen the device
 * settings' subscribe row opens through PushConfigProvider.getAlarmClass): read from the cloud
 * stand-in, switched on, and read back switched on when the screen opens again; a camera the account
 * no longer holds shows the switch's error text.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudPushSwitchesJobTest {
    /** The cloud-platform camera with motion and smart detection (ipc2 of stubs/cloudserver/cloud-devices.properties). */
    private static final String CAMERA = "5B01234PAZ00007";

    private Application app;
    /**
     * Set only after bindFreeDevice returns, so a bind that fails in setUp leaves tearDown with
     * nothing to give back. The test that gives the camera back early clears it.
     */
    private boolean bound;
    /**
     * The record read from the local store once the device list has filled it; open() passes it as
     * the "device" extra to the settings screen.
     */
    private Device camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Kept local because only the sign-in below needs the server.
        CloudServer server = CloudServerSetting.start();
        // Any session left from an earlier test is dropped before the new account signs in.
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "switches@example.com");
        // Binding here means every test starts with the camera both on the account and in the
        // phone's store.
        bindTheCamera();
    }

    @After
    public void tearDown() throws Exception {
        // Gives the serial back only while this test still holds it, so the next test can bind the
        // same camera again.
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(CAMERA, "retain", 10000);
        }
        // Signs out so the next setUp starts without a session.
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void motionAndSmartDetectSwitchedOnReadBackOn() throws Exception {
        PushCloudEnableConfigActivity<?> screen = open();
        // The two switch images; the test waits on their visibility and selected state rather than
        // on any toast.
        View motion = screen.findViewById(MessageModuleResources.Id.push_enable_config_motion_img);
        View smart = screen.findViewById(MessageModuleResources.Id.push_enable_config_smd_img);
        assertEquals(View.VISIBLE, screen.findViewById(MessageModuleResources.Id.push_enable_config_motion_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(MessageModuleResources.Id.push_enable_config_smd_layout).getVisibility());
        // read from the cloud: never set, off
        waitUntil(() -> motion.getVisibility() == View.VISIBLE && smart.getVisibility() == View.VISIBLE);
        // Once both images show, the read has finished, so its progress bar must be hidden.
        assertEquals(View.GONE, screen.findViewById(MessageModuleResources.Id.motion_switch_progressbar).getVisibility());
        assertFalse(motion.isSelected());
        assertFalse(smart.isSelected());

        // The switch turns selected only after the change comes back from the cloud, which is why
        // the test waits instead of asserting at once.
        motion.performClick();
        waitUntil(motion::isSelected);
        // Only the motion change is checked for the save-success toast; the smart switch is
        // checked through its selected state alone.
        assertEquals(app.getString(MessageModuleResources.Strings.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        smart.performClick();
        waitUntil(smart::isSelected);

        // A second screen reads the switches from the cloud again, so seeing them selected there
        // shows the server stored them, not just the first screen.
        PushCloudEnableConfigActivity<?> again = open();
        View motionAgain = again.findViewById(MessageModuleResources.Id.push_enable_config_motion_img);
        View smartAgain = again.findViewById(MessageModuleResources.Id.push_enable_config_smd_img);
        waitUntil(() -> motionAgain.isSelected() && smartAgain.isSelected());
        // A successful read leaves the error text hidden.
        assertEquals(View.GONE, again.findViewById(MessageModuleResources.Id.motion_switch_error).getVisibility());
    }

    @Test
    public void aCameraTheAccountNoLongerHoldsShowsTheSwitchError() throws Exception {
        // given back on the cloud (another phone of the account, say) while this phone still lists it
        ProviderFactory.getSaasProvider().updateSummerTime(CAMERA, "retain", 10000);
        // Cleared so tearDown does not try to give the camera back a second time.
        bound = false;

        PushCloudEnableConfigActivity<?> screen = open();
        View error = screen.findViewById(MessageModuleResources.Id.motion_switch_error);
        // The read fails for a camera the account no longer holds; the screen shows the error text
        // in place of the switch.
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        // Both the image and the progress bar stay hidden while the error shows.
        assertEquals(View.GONE, screen.findViewById(MessageModuleResources.Id.push_enable_config_motion_img).getVisibility());
        assertEquals(View.GONE, screen.findViewById(MessageModuleResources.Id.motion_switch_progressbar).getVisibility());
    }

    /** The screen as the camera's settings open it, from their subscribe row. */
    private PushCloudEnableConfigActivity<?> open() {
        Intent settings = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", camera);
        DeviceFunctionCombineActivity<?> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, settings).setup().get();
        View row = hub.findViewById(com.mm.android.direct.toughdogphone.R.id.device_function_subscribe);
        // The subscribe row must be visible for this camera, or clicking it would prove nothing.
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // The row starts the push screen for a result; the test takes that intent from the shadow
        // and starts the activity itself.
        Intent intent = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(PushCloudEnableConfigActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, so the screen begins its cloud read at once.
        return Robolectric.buildActivity(PushCloudEnableConfigActivity.class, intent).setup().get();
    }

    private void bindTheCamera() throws Exception {
        String token = ProviderFactory.getAccountProvider().getToken();
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        // Binds the camera under the name "Porch" with the password "admin123".
        bindFreeDevice("Porch", "admin123", CAMERA);
        bound = true;
        AtomicReference<Integer> listed = new AtomicReference<>();
        // DeviceListTask reports a code through the callback. The test waits for that code and
        // requires it to be 20000 before it reads the store.
        new DeviceListTask(app, user, token, listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
        // Looks the device up by serial in the store the task just filled; toDevice turns the
        // stored row into the Device the settings screen takes.
        camera = DeviceDao.getInstance(app, user).getDeviceBySN(CAMERA).toDevice();
    }
}
