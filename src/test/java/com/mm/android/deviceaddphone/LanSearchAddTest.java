/*
 * Drives the LAN-search add flow of AddDeviceActivity under Robolectric: it waits for the search
 * list to fill, taps the entry whose serial is NVR_SN, and checks the detail step that opens. The
 * account is then submitted twice, first with a wrong password, waiting for an alert with nothing
 * stored, then with the right one, waiting until DeviceManager holds one device. setUp opens the
 * phone database and reports a connected Wi-Fi network; tearDown unregisters the screen from
 * EventBus and closes the database. Each helper idles the main looper before reading, so posted
 * work and fragment transactions have run.
 */
package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * A device found by the LAN search (addWay 102) is added from the detail step with its password:
 * the device SDK stand-in's "nvr1" (127.0.0.1:37777) refuses a wrong password, and with the right
 * one the device is stored and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSearchAddTest {

    /**
     * Serial the test looks for among the search results, and later expects in the add config.
     */
    private static final String NVR_SN = "4K01234PAZ00001";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as connected, so the flow sees the phone on a local network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Set by the test only after the screen is built; it stays null if setup fails, which tearDown
     * checks before unregistering.
     */
    private ActivityController<AddDeviceActivity> add;

    @After
    public void tearDown() {
        // the screen is left open (destroying it crashes in BaseFragment.onDetach); it stops
        // listening to the flow's events
        if (add != null) {
            EventBus.getDefault().unregister(add.get());
        }
        DBHelper.instance().close();
    }

    /**
     * Polls for up to 15 seconds. The main looper is idled before each check, so results posted to
     * the main thread are seen, with a 20 ms pause between checks. It throws an AssertionError on
     * timeout.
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

    /**
     * Idling first commits pending fragment transactions, so the container holds the step just
     * navigated to.
     */
    private static Fragment shownStep(ActivityController<AddDeviceActivity> add) {
        ShadowLooper.idleMainLooper();
        return add.get().getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    private static void type(Fragment step, int id, String text) {
        ((EditText) step.getView().findViewById(id)).setText(text);
    }

    @Test
    public void searchedDeviceIsAddedOnlyWithItsPasswordAndThenListed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 102);
        add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        final ListView list = shownStep(add).getView().findViewById(R.id.device_listview);
        // Gives the search at most 8 rounds, each a 100 ms sleep plus one second of looper time,
        // and stops early once two entries are listed. The count is not asserted here.
        for (int round = 0; round < 8 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Ends as the index of the last entry whose serial equals NVR_SN, or -1 if there is none.
        int nvr = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (NVR_SN.equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                nvr = i;
            }
        }
        list.performItemClick(list.getAdapter().getView(nvr, null, list), nvr, list.getAdapter().getItemId(nvr));

        // a recorder the search recognised goes straight to the detail step, by address
        final Fragment detail = shownStep(add);
        assertTrue(detail instanceof DeviceDetailFragment);
        assertEquals(NVR_SN, DeviceAddManager.getConfig().getSn());
        // Once a searched device is chosen, the config's add way reads KIND_NONE, not the 102 the
        // screen was opened with.
        assertEquals(DeviceAddManager.KIND_NONE, DeviceAddManager.getConfig().getAddWay());
        assertEquals("127.0.0.1", ((EditText) detail.getView().findViewById(R.id.device_edit_address)).getText().toString());

        type(detail, R.id.device_edit_name, "Yard");
        type(detail, R.id.device_edit_port, "37777");
        type(detail, R.id.device_edit_user_name, "admin");
        type(detail, R.id.device_edit_password, "wrong-pass1");
        // The save action sits in the title bar outside the fragment's own view, so it is looked
        // up from the root view.
        detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
        // the refusal's alert (the wait dialog shows first, while the login runs)
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonAlertDialog);
        // The refused login stores no device.
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());

        type(detail, R.id.device_edit_password, "admin123");
        detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
        waitFor(() -> DeviceManager.instance().getAllDeviceCount() == 1);

        List<Device> listed = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, listed.size());
        assertEquals("Yard", listed.get(0).getDeviceName());
        // The stored address is the one the search reported.
        assertEquals("127.0.0.1", listed.get(0).getIp());
        assertEquals("admin123", listed.get(0).getPassWord());
    }
}
