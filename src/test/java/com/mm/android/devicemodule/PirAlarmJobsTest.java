package com.mm.android.devicemodule;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.company.NetSDK.INetSDK;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.PirAlarmConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The PIR alarm switch (PirAlarmConfigActivity): the settings hub offers it for a cloud-platform doorbell
 * (the cloud stand-in's "db1", reached by its serial, P2P); the screen reads and writes the channel's PIR
 * alarm over the device SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class PirAlarmJobsTest {
    /** The doorbell of the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DOORBELL = "8D01234PAZ00004";

    private final Application app = RuntimeEnvironment.getApplication();
    private boolean bound;

    @After
    public void tearDown() throws Exception {
        if (bound) {
            // unbinds the device (the provider names it updateSummerTime)
            ProviderFactory.getSaasProvider().updateSummerTime(DOORBELL, "retain", 10000);
            ProviderFactory.getAccountProvider().logoutAndClear();
            DatabaseHelper.clearHelper();
        }
    }

    /** Opens the hub of the doorbell, taps its PIR row and opens the PIR alarm screen it starts. */
    private PirAlarmConfigActivity openFromHub(Device doorbell) throws Exception {
        Thread.sleep(600); // UIUtils.isFastDoubleClick
        Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", doorbell);
        DeviceFunctionCombineActivity<?> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        View row = hub.findViewById(R.id.device_function_cloud_pir);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        // screens the hub's own set-up opened before (the alarm-sound picker) are passed over
        Intent started = null;
        for (Intent next; started == null && (next = shadowOf(hub).getNextStartedActivity()) != null; ) {
            if (PirAlarmConfigActivity.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull(started);
        return Robolectric.buildActivity(PirAlarmConfigActivity.class, started).setup().get();
    }

    /** Signs in a new account, binds the doorbell to it and lists the account's devices, as the app does. */
    private DeviceEntity bindDoorbellTo(String account) throws Exception {
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        signInAsNewAccount(server, account);
        CloudServerSetting.bindFreeDevice("Porch", "admin123", DOORBELL);
        bound = true;
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        return DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(DOORBELL);
    }

    @Test
    public void thePirAlarmOfACloudDoorbellIsSwitchedOnTheDeviceAndReadBack() throws Exception {
        DeviceEntity entity = bindDoorbellTo("doorbell-pir@example.com");
        // listed as a doorbell on the cloud platform, the kind the hub offers the switch for
        assertEquals(5, entity.getDeviceType());
        assertEquals(2, entity.getDevPlatform());
        Device doorbell = entity.toDevice();

        PirAlarmConfigActivity first = openFromHub(doorbell);
        CheckBox pir = first.findViewById(R.id.pir_alarm_switch);
        waitUntil(pir::isEnabled);
        assertFalse(pir.isChecked());
        pir.performClick();
        // the box shows on once the device has taken it
        assertFalse(pir.isChecked());
        waitUntil(pir::isChecked);

        PirAlarmConfigActivity again = openFromHub(doorbell);
        CheckBox read = again.findViewById(R.id.pir_alarm_switch);
        waitUntil(read::isEnabled);
        assertTrue(read.isChecked());
        LoginModule.instance().logOut(doorbell.getId());
    }

    /** The functions the stand-in's doorbell "db1" refuses. */
    @SuppressWarnings("unchecked")
    private static Set<String> refusedByDoorbell() throws Exception {
        Field devicesField = INetSDK.class.getDeclaredField("devices");
        devicesField.setAccessible(true);
        for (Object d : (List<?>) devicesField.get(null)) {
            Field name = d.getClass().getDeclaredField("name");
            name.setAccessible(true);
            if ("db1".equals(name.get(d))) {
                Field unsupported = d.getClass().getDeclaredField("unsupported");
                unsupported.setAccessible(true);
                return (Set<String>) unsupported.get(d);
            }
        }
        return null;
    }

    @Test
    public void aPirAlarmSwitchTheDoorbellRefusesStaysOffAndSaysSo() throws Exception {
        Device doorbell = bindDoorbellTo("doorbell-pir-refused@example.com").toDevice();

        PirAlarmConfigActivity screen = openFromHub(doorbell);
        CheckBox pir = screen.findViewById(R.id.pir_alarm_switch);
        waitUntil(pir::isEnabled);
        assertFalse(pir.isChecked());
        Set<String> refused = refusedByDoorbell();
        refused.add("SetPirAlarmParam");
        try {
            pir.performClick();
            // the device refuses the setting: the screen says so and the box stays off
            String failed = app.getString(R.string.device_config_save_failed);
            waitUntil(() -> failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertFalse(pir.isChecked());
        } finally {
            refused.remove("SetPirAlarmParam");
        }
        LoginModule.instance().logOut(doorbell.getId());
    }
}
