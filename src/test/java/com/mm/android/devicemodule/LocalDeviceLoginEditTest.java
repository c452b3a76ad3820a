/*
 * Stores a local recorder with an outdated password, opens its editor from Home through the
 * settings hub, and checks two things. First, the preview and playback stream rows each show
 * exactly two visible parts, with the stream on one line. Second, a new password reaches the store
 * only after the device accepts it: a refused password leaves a dialog up, the editor open and the
 * old value stored, while the accepted one finishes the editor and is saved. setUp opens the phone
 * database before each test and tearDown closes it afterwards.
 */
package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceDetailActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // The phone database must be open before DeviceManager is used in the test; tearDown
        // closes the same helper after each test.
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /**
     * Polls the condition every 20 ms for up to 15 seconds of wall time. Before each check it runs
     * the main looper's pending work, so results posted back from background work are delivered.
     * It throws AssertionError if the deadline passes first.
     */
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
        // The id is read back from the store by taking the first type-0 device, so this assumes no
        // other type-0 device is stored; the getDeviceByID lookups below use it.
        final int id = DeviceManager.instance().getAllDevice(0).get(0).getId();

        // from the launcher: the recorder's settings on Home, Edit
        ActivityController<? extends Activity> settings = HomeSteps.settingsFromHome("Yard");
        tap(settings.get().findViewById(R.id.device_function_edit));
        final ActivityController<? extends Activity> editor = AppHost.follow(settings);
        assertTrue(editor.get() instanceof DeviceDetailActivity);
        // the stream rows read label and stream once, the stream on one line
        for (int[] row : new int[][]{{ResourceIds.Id.live_preview_row, ResourceIds.Id.live_preview_text}, {ResourceIds.Id.playback_row, ResourceIds.Id.play_back_text}}) {
            ViewGroup shown = editor.get().findViewById(row[0]);
            // Counts the row's visible children; the label and the stream text must make exactly
            // two.
            int parts = 0;
            for (int i = 0; i < shown.getChildCount(); i++) {
                parts += shown.getChildAt(i).isShown() ? 1 : 0;
            }
            TextView stream = editor.get().findViewById(row[1]);
            assertEquals(2, parts);
            assertEquals(editor.get().getString(ResourceIds.DeviceModuleStrings.dev_stream_extra), stream.getText().toString());
            assertEquals(1, stream.getLineCount());
        }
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
        // Acceptance finishes the editor, and only then is the stored password expected to be the
        // new one.
        waitFor(() -> editor.get().isFinishing());
        assertEquals("admin123", DeviceManager.instance().getDeviceByID(id).getPassWord());
        LoginModule.instance().logOut(id);
    }
}
