package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The local device editor (DeviceDetailActivity, "edit") saves new credentials only after the
 * device accepted them: the device SDK stand-in's "nvr1" (127.0.0.1:37777) takes admin/admin123.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceLoginEditTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    @Test
    public void newPasswordIsKeptOnlyWhenTheDeviceAcceptsIt() throws Exception {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Yard");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("old-pass1");
        device.setDeviceType(3);
        device.setPreviewType(1);
        device.setPlaybackType(2);
        DeviceManager.instance().addDevice(device);
        final int id = DeviceManager.instance().getAllDevice(0).get(0).getId();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class)
                .putExtra("type", "edit").putExtra("id", id);
        final ActivityController<DeviceDetailActivity> editor = Robolectric.buildActivity(DeviceDetailActivity.class, intent).setup();
        EditText password = editor.get().findViewById(ResourceIds.Id.device_edit_password);
        assertEquals("old-pass1", password.getText().toString());

        password.setText("wrong-pass2");
        editor.get().findViewById(ResourceIds.Id.preview_btn).performClick();
        // the device's refusal is shown, the stored device keeps its password
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(editor.get().isFinishing());
        assertEquals("old-pass1", DeviceManager.instance().getDeviceByID(id).getPassWord());

        password.setText("admin123");
        editor.get().findViewById(ResourceIds.Id.preview_btn).performClick();
        waitFor(() -> editor.get().isFinishing());
        assertEquals("admin123", DeviceManager.instance().getDeviceByID(id).getPassWord());
        LoginModule.instance().logOut(id);
    }
}
