/*
 * Robolectric tests for importing a DDNS account's devices through the import page (addWay 103),
 * against a local DdnsServer whose address setUp puts into LoginModule.QUICKURL. Each test seeds
 * accounts and devices on that server, works the page's service dialog and login form, and checks
 * what lands in DeviceManager, which toasts appear and what is kept in the "dss_config"
 * preferences. The first test reaches the page as a user would, from the device list tab's add
 * menu through the router; the others start AddDeviceActivity directly. Started activities are
 * recorded so tearDown can unregister them from EventBus, then stop the server and close the
 * database.
 */
package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.deviceaddphone.p_cloudImport.CloudDeviceImportFragment;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.DeviceListParse;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.logic.utility.LogicInitUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ddnsserver.DdnsServer;

/**
 * Importing the devices of a DDNS service account (addWay 103) against the DDNS service stand-in:
 * the device manager's add menu opens the import page, the account's devices are stored and
 * listed, a wrong account is refused, and the rules of what is imported.
 */
@RunWith(RobolectricTestRunner.class)
public class DdnsImportTest {
    /** Index of the quick DDNS service in the page's service list as this app offers it (P2P, quick DDNS). */
    private static final int QUICK_DDNS = 1;

    private Application app;
    /**
     * A fresh server is made for each test, started in setUp and stopped in tearDown, so accounts
     * never carry over between tests.
     */
    private DdnsServer ddns;
    private final List<ActivityController<AddDeviceActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(app);
        ddns = new DdnsServer();
        // The server must be started before its address is read for QUICKURL.
        ddns.start();
        // the app's quick DDNS service address setting
        LoginModule.QUICKURL = ddns.getAddress();
    }

    /** The screens stay open (destroying one crashes in BaseFragment.onDetach); they stop listening to the flow's events. */
    @After
    public void tearDown() {
        for (ActivityController<AddDeviceActivity> add : started) {
            EventBus.getDefault().unregister(add.get());
        }
        ddns.stop();
        DBHelper.instance().close();
    }

    @Test
    public void theDevicesOfADdnsAccountAreImportedIntoTheDeviceListAndAWrongAccountIsRefused() throws Exception {
        ddns.addAccount("owner@example.com", "Secret-123");
        ddns.addDevice("owner@example.com", "yard-cam", "Yard", 37777);
        // A device with an empty name, which the list shows under its DDNS address.
        ddns.addDevice("owner@example.com", "gate-nvr", "", 37778);
        // The add menu's import item is expected visible only with this flag set in
        // "dmss_local_data".
        app.getSharedPreferences("dmss_local_data", Context.MODE_PRIVATE).edit().putBoolean("cloud_import_enabled", true).commit();

        // the device manager tab, and "import" in its add menu
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceListFragment<?> tab = new DeviceListFragment<>();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // The title bar's right image opens the add menu as a popup window, fetched from the
        // application shadow.
        tab.getView().findViewById(R.id.title_right_image).performClick();
        PopupWindow addMenu = shadowOf(app).getLatestPopupWindow();
        View importItem = addMenu.getContentView().findViewById(R.id.device_manager_add_device_type_import);
        assertEquals(View.VISIBLE, importItem.getVisibility());
        // Drains activities started earlier so that the next intent read is the one the import
        // item starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before
        }
        importItem.performClick();
        // the router runs its interceptors on a worker thread before it starts the screen
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // The router opens AddDeviceActivity with addWay 103, the same extra start() uses.
        assertEquals(103, intent.getIntExtra("addWay", -1));
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        Fragment page = shownStep(add);
        assertTrue(page instanceof CloudDeviceImportFragment);
        // nothing saved yet: the login form
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, page.getView().findViewById(R.id.modify_layout).getVisibility());

        chooseService(page, QUICK_DDNS);
        login(page, "owner@example.com", "wrong-pass");
        // A wrong password shows the error tip and leaves the page open with nothing stored.
        waitUntil(() -> page.getView().findViewById(R.id.ddns_login_error_tip).getVisibility() == View.VISIBLE);
        assertFalse(add.get().isFinishing());
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());

        login(page, "owner@example.com", "Secret-123");
        // A successful login imports and closes the page, which is signalled by the activity
        // finishing.
        waitUntil(() -> add.get().isFinishing());
        assertEquals(2, DeviceManager.instance().getAllDeviceCount());

        // back on the device manager tab, which lists them (by their DDNS address when nameless)
        host.pause().resume();
        ListView list = tab.getView().findViewById(R.id.device_listview);
        String gate = "gate-nvr" + DeviceListParse.QUICKSTR;
        // The list fills in asynchronously, so this polls until the adapter exists and both rows
        // are present.
        waitUntil(() -> list.getAdapter() != null && row(list, "Yard") != null && row(list, gate) != null);
        Device yard = row(list, "Yard");
        // An imported device's IP is its DDNS name followed by DeviceListParse.QUICKSTR, and its
        // port is kept as a string.
        assertEquals("yard-cam" + DeviceListParse.QUICKSTR, yard.getIp());
        assertEquals("37777", yard.getPort());
        assertEquals("37778", row(list, gate).getPort());
    }

    @Test
    public void anAccountNameIsNeededAndDevicesAlreadyListedAreNotImportedAgain() throws Exception {
        ddns.addAccount("owner@example.com", "Secret-123");
        ddns.addDevice("owner@example.com", "yard-cam", "Yard", 37777);
        ddns.addDevice("owner@example.com", "gate-nvr", "Gate", 37778);
        ddns.addDevice("owner@example.com", "shed-cam", "Shed", 37779);
        // already listed: a device at yard-cam's address and port, and one named Gate
        stored("Porch", "yard-cam" + DeviceListParse.QUICKSTR, "37777");
        stored("Gate", "127.0.0.1", "37777");

        ActivityController<AddDeviceActivity> add = start();
        Fragment page = shownStep(add);
        chooseService(page, QUICK_DDNS);
        // An empty account name is refused with a toast before any request, and nothing is saved.
        login(page, "", "Secret-123");
        assertEquals(add.get().getString(R.string.cloud_disk_account_null), latestToast());
        assertFalse(prefs().contains("ddnsName"));

        login(page, "owner@example.com", "Secret-123");
        waitUntil(() -> add.get().isFinishing());
        List<Device> listed = DeviceManager.instance().getAllDevice(0);
        // Three devices are expected: the two stored plus Shed. Yard is skipped because of its
        // address and port, and Gate because of its name.
        assertEquals(3, listed.size());
        Device shed = null;
        for (Device device : listed) {
            assertFalse("Yard".equals(device.getDeviceName()));
            if ("Shed".equals(device.getDeviceName())) {
                shed = device;
            }
        }
        assertNotNull(shed);
        assertEquals("shed-cam" + DeviceListParse.QUICKSTR, shed.getIp());
        // kept for the next time: the account, its service, and the password only as the service takes it
        assertEquals("owner@example.com", prefs().getString("ddnsName", null));
        // The kept service type 1 is the same as the QUICK_DDNS index picked in the dialog.
        assertEquals(1, prefs().getInt("ddnsType", -1));
        // The password is kept in its encoded form from LogicInitUtils.encodePassword, not as
        // typed.
        assertEquals(LogicInitUtils.encodePassword("Secret-123"), prefs().getString("ddnsPassword", null));
    }

    @Test
    public void anUnreachableServiceOrAnEmptyAccountImportsNothingAndTheLoginIsKept() throws Exception {
        ddns.addAccount("empty@example.com", "Secret-123");
        // This server is started only to get an address and then stopped, so requests to that
        // address fail.
        DdnsServer gone = new DdnsServer();
        gone.start();
        LoginModule.QUICKURL = gone.getAddress();
        gone.stop();

        ActivityController<AddDeviceActivity> add = start();
        Fragment page = shownStep(add);
        chooseService(page, QUICK_DDNS);
        login(page, "empty@example.com", "Secret-123");
        // The failure arrives from background work, so this waits for a toast to appear.
        waitUntil(() -> latestToast() != null);
        assertEquals(add.get().getString(R.string.common_msg_request_timeout), latestToast());
        assertFalse(add.get().isFinishing());
        // After a failed request the login form stays and the page remains open.
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.login_layout).getVisibility());

        // an account the service knows but without devices: nothing to import, the page closes
        LoginModule.QUICKURL = ddns.getAddress();
        // The same account against the running server, which knows it but holds no devices for it.
        login(page, "empty@example.com", "Secret-123");
        waitUntil(() -> add.get().isFinishing());
        // An account with no devices shows ddns_empty_dev and still closes the page.
        assertEquals(add.get().getString(R.string.ddns_empty_dev), latestToast());
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());

        // opened again, the page shows the account it is logged in with, on its service
        ActivityController<AddDeviceActivity> again = start();
        // A saved login makes the page open on the summary view instead of the form.
        Fragment summary = shownStep(again);
        assertEquals(View.GONE, summary.getView().findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.modify_layout).getVisibility());
        assertEquals("empty@example.com", ((TextView) summary.getView().findViewById(R.id.modify_ddns_username)).getText().toString());
        assertEquals(again.get().getString(R.string.ddns_quick),
                ((TextView) summary.getView().findViewById(R.id.modify_ddns_service_text)).getText().toString());
        summary.getView().findViewById(R.id.ddns_server_row).performClick();
        AlertDialog services = ShadowAlertDialog.getLatestAlertDialog();
        // The service dialog preselects the saved service.
        assertEquals(QUICK_DDNS, services.getListView().getCheckedItemPosition());
        // Dismissed so the dialog does not stay open under the logout that follows.
        services.dismiss();

        // logging out brings the form back, for an account of that service (an e-mail address)
        summary.getView().findViewById(R.id.login_out).performClick();
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.login_layout).getVisibility());
        // The default given here is true, so false shows that the logout wrote ddnsLogined as
        // false.
        assertFalse(prefs().getBoolean("ddnsLogined", true));
        assertEquals(again.get().getString(R.string.ddns_register_username),
                ((TextView) summary.getView().findViewById(R.id.ddns_username_text)).getText().toString());
        // The find-password link is clickable again for this service's accounts.
        assertTrue(summary.getView().findViewById(R.id.find_password).isClickable());
    }

    // ---------------------------------------------------------------- steps

    private SharedPreferences prefs() {
        // "dss_config" is where the page keeps ddnsName, ddnsType, ddnsPassword and ddnsLogined.
        return app.getSharedPreferences("dss_config", Context.MODE_PRIVATE);
    }

    /**
     * Stores a device directly in DeviceManager with fixed credentials and device type 1, to act
     * as an entry already in the list.
     */
    private static void stored(String name, String address, String port) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp(address);
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        DeviceManager.instance().addDevice(device);
    }

    private ActivityController<AddDeviceActivity> start() {
        // Opens the import page directly, without going through the router.
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", 103);
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        return add;
    }

    private static Fragment shownStep(ActivityController<AddDeviceActivity> add) {
        // Idle first so that pending fragment transactions are committed before the container is
        // read.
        ShadowLooper.idleMainLooper();
        return add.get().getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    /** Picks a service in the page's service dialog. */
    private static void chooseService(Fragment page, int index) {
        // Tapping the service row opens an AlertDialog listing the services; its item at index is
        // clicked.
        page.getView().findViewById(R.id.ddns_server_row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(index);
        ShadowLooper.idleMainLooper();
    }

    private static void login(Fragment page, String name, String password) {
        // Toasts are reset so that latestToast sees only one raised by this login.
        ShadowToast.reset();
        ((EditText) page.getView().findViewById(R.id.ddns_username)).setText(name);
        ((EditText) page.getView().findViewById(R.id.ddns_password)).setText(password);
        page.getView().findViewById(R.id.ddns_login).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first Device row whose name equals name, or null if there is none; rows that are
     * not Device objects are skipped.
     */
    private static Device row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Device && name.equals(((Device) item).getDeviceName())) {
                return (Device) item;
            }
        }
        return null;
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        // The app's toasts use a custom view; the text is read from toast_text, and null means no
        // toast was shown since the last reset.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        // The deadline is 20 seconds. Each 20 ms pass idles the main looper so results posted from
        // worker threads get delivered before the condition is checked again.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }
}
