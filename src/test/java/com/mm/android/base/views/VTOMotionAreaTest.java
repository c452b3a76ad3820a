package com.mm.android.base.views;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.call;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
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
 * A station's motion (PIR) area (device settings > motion area): the three zones and the range
 * are read from the cloud stand-in for the account's device, edited, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class VTOMotionAreaTest {
    /** A device connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00002";

    private Application app;
    private CloudServer server;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "motion@example.com");
        bindDevice();
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
    }

    private VTOMotionActivity open() {
        Intent intent = new Intent(app, VTOMotionActivity.class).putExtra("sn", DEVICE);
        return Robolectric.buildActivity(VTOMotionActivity.class, intent).setup().get();
    }

    private static boolean toastIs(VTOMotionActivity screen, int text) {
        return screen.getString(text).equals(ShadowToast.getTextOfLatestToast());
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(DEVICE, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void zonesAndRangeAreSavedThroughTheCloudAndReadBack() throws Exception {
        VTOMotionActivity screen = open();
        // the device's kept zones are read first: with none kept (another test of the run may have set
        // the camera's) the read fails and the defaults stay
        TextView label = screen.findViewById(R.id.current_progress_value);
        waitUntil(() -> toastIs(screen, com.mm.android.mobilecommon.R.string.common_msg_get_cfg_failed)
                || label.getText().toString().endsWith("%"));

        // the range first (from none, it switches every zone on), then the zones
        SeekBar range = screen.findViewById(R.id.motion_range);
        range.setProgress(60);
        assertEquals("60%", ((TextView) screen.findViewById(R.id.current_progress_value)).getText().toString());
        MotionAreaRingView zones = screen.findViewById(R.id.motion_view);
        SparseBooleanArray picked = new SparseBooleanArray();
        picked.put(0, true);
        picked.put(1, false);
        picked.put(2, true);
        zones.setStates(picked);
        screen.findViewById(R.id.title_right_image).performClick();

        waitUntil(screen::isFinishing);
        assertTrue(toastIs(screen, com.mm.android.mobilecommon.R.string.common_msg_save_cfg_success));

        VTOMotionActivity again = open();
        SeekBar rangeAgain = again.findViewById(R.id.motion_range);
        waitUntil(() -> rangeAgain.getProgress() == 60);
        SparseBooleanArray shown = ((MotionAreaRingView) again.findViewById(R.id.motion_view)).getStates();
        assertTrue(shown.get(0));
        assertFalse(shown.get(1));
        assertTrue(shown.get(2));
        assertEquals("60%", ((TextView) again.findViewById(R.id.current_progress_value)).getText().toString());
    }

    private void bindDevice() throws Exception {
        bindFreeDevice("Gate", "admin", DEVICE);
        bound = true;
    }
}
