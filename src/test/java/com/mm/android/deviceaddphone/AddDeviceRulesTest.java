/*
 * Robolectric tests drive AddDeviceActivity through its add-device steps with no account signed in
 * and Wi-Fi reported as connected. They read the shown step from the fragment container, the last
 * message from ShadowToast, and the flow's serial and type from DeviceAddManager.getConfig(). Each
 * test opens screens through start(addWay), which records every controller so tearDown can
 * unregister each activity from EventBus before the database is closed. The helpers idle the main
 * looper before reading, because clicks and fragment transactions post their work. Steps reached
 * through background work are polled with waitUntil.
 */
package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.utils.PreferencesHelper;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The rules of the add-device flow, without an account: the serial checks, what a scanned code
 * leads to, the back key between steps and the checks of the detail form.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceRulesTest {
    /**
     * CAMERA_SN is the serial fed in as a scanned code. KNOWN_SN is stored as the IP of an
     * existing device so that typing it trips the duplicate check.
     */
    private static final String CAMERA_SN = "5B01234PAZ00002";
    private static final String KNOWN_SN = "9D01234PAZ00077";

    private Application app;
    /**
     * Every controller made by start is kept here so tearDown can unregister its activity from the
     * shared default EventBus. Otherwise activities from one test would keep receiving events
     * posted in later tests.
     */
    private final List<ActivityController<AddDeviceActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database must be open before DeviceManager is used; tearDown closes it again through
        // DBHelper.
        PhoneDatabase.open(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi NetworkInfo, so any ConnectivityManager query made during the flow
        // reports Wi-Fi up.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // no account, and none kept for the next sign-in (the add flow counts a kept name as signed in)
        ProviderFactory.getAccountProvider().logoutAndClear();
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", "");
    }

    /** The screens stay open (destroying one crashes in BaseFragment.onDetach); they stop listening to the flow's events. */
    @After
    public void tearDown() {
        for (ActivityController<AddDeviceActivity> add : started) {
            EventBus.getDefault().unregister(add.get());
        }
        DBHelper.instance().close();
    }

    /**
     * Three refused serials in turn (empty, too short, already listed), each with its own toast,
     * and the page never leaves the edit step.
     */
    @Test
    public void aTypedSerialMustHaveEightCharactersAndNotBeInTheListAlready() throws Exception {
        Device known = new Device();
        known.setDeviceName("Porch");
        known.setIp(KNOWN_SN);
        known.setPort("37777");
        known.setUserName("admin");
        known.setPassWord("admin123");
        // The known device holds the serial in its IP field; typing that serial later is reported
        // as already in the list.
        DeviceManager.instance().addDevice(known);

        ActivityController<AddDeviceActivity> add = start(100);
        // The scan page's input_sn_btn swaps in the edit step for typing a serial by hand.
        shownStep(add).getView().findViewById(R.id.input_sn_btn).performClick();
        Fragment edit = shownStep(add);
        // typed by hand: the field is open
        assertTrue(edit.getView().findViewById(R.id.enter_code).isEnabled());

        next(edit, "");
        assertEquals(add.get().getString(R.string.dev_msg_sn_null), latestToast());
        // "5B01234" has seven characters, one short of eight, and gets the device_sn_not_exist
        // toast rather than the empty-serial one.
        next(edit, "5B01234");
        assertEquals(add.get().getString(R.string.device_sn_not_exist), latestToast());
        // The lower-cased serial still matches the stored upper-case one; the config check below
        // shows the serial is upper-cased before the comparison result is kept.
        next(edit, KNOWN_SN.toLowerCase());
        assertEquals(add.get().getString(R.string.dev_msg_dev_exsit), latestToast());
        // A refused serial keeps the flow on the edit step.
        assertTrue(shownStep(add) instanceof AddEditFragment);
        // the serial is taken upper-cased
        assertEquals(KNOWN_SN, DeviceAddManager.getConfig().getSn());
    }

    @Test
    public void aScannedCodeFillsTheSerialAndItsDeviceGroupPicksTheConfigurationSteps() throws Exception {
        // nothing reaches the devices through P2P yet (the P2P client starts afresh)
        LoginSAASModule.instance().uninit();
        ActivityController<AddDeviceActivity> add = start(100);
        ((AddScanFragment) shownStep(add)).onScanResult("{SN:" + CAMERA_SN + ",DT:IPC-HDW1230,SC:IP4M8D}", null, 1, 0);
        Fragment edit = shownStep(add);
        assertTrue(edit instanceof AddEditFragment);
        EditText serial = edit.getView().findViewById(R.id.enter_code);
        assertEquals(CAMERA_SN, serial.getText().toString());
        // a scanned serial is not edited
        assertFalse(serial.isEnabled());
        assertEquals("IPC-HDW1230", DeviceAddManager.getConfig().getDeviceType());

        // the type is known, so no type grid; a camera not yet online starts with the wireless steps
        edit.getView().findViewById(R.id.enter_code_next).performClick();
        // The next step is chosen after background work, so a single looper idle is not enough and
        // the step is polled for.
        waitUntil(() -> shownStep(add) instanceof SmartConfigStep0Fragment);

        // an alarm hub is brought on line through its own hotspot
        ActivityController<AddDeviceActivity> hub = start(100);
        ((AddScanFragment) shownStep(hub)).onScanResult("7H01234PAZ00009:ARC2000B", null, 1, 0);
        // Without braces, "serial:type" is split at the colon and the part before it is taken as
        // the serial.
        assertEquals("7H01234PAZ00009", DeviceAddManager.getConfig().getSn());
        shownStep(hub).getView().findViewById(R.id.enter_code_next).performClick();
        // A code whose type after the colon is this hub model leads to the hotspot guide instead
        // of the wireless steps.
        waitUntil(() -> shownStep(hub) instanceof SoftAPStep1GuideFragment);
    }

    @Test
    public void aScannedTypeAndSerialCodeIsReadWithTheTypeBeforeTheColon() throws Exception {
        // The P2P client starts afresh here as well, so the camera again counts as not yet online.
        LoginSAASModule.instance().uninit();
        // in braces, the type before the colon and the serial after it
        ActivityController<AddDeviceActivity> add = start(100);
        ((AddScanFragment) shownStep(add)).onScanResult("{IPC-HDW1230:" + CAMERA_SN + "}", null, 1, 0);
        // In the braced "type:serial" form the order is reversed: the type comes first and the
        // serial second.
        Fragment edit = shownStep(add);
        assertTrue(edit instanceof AddEditFragment);
        assertEquals(CAMERA_SN, ((EditText) edit.getView().findViewById(R.id.enter_code)).getText().toString());
        assertEquals("IPC-HDW1230", DeviceAddManager.getConfig().getDeviceType());
        edit.getView().findViewById(R.id.enter_code_next).performClick();
        waitUntil(() -> shownStep(add) instanceof SmartConfigStep0Fragment);

        // a serial with nothing after its colon: the serial alone, no type
        ActivityController<AddDeviceActivity> bare = start(100);
        ((AddScanFragment) shownStep(bare)).onScanResult(CAMERA_SN + ":", null, 1, 0);
        assertTrue(shownStep(bare) instanceof AddEditFragment);
        assertEquals(CAMERA_SN, DeviceAddManager.getConfig().getSn());
        // A trailing colon leaves the type as an empty string, not null.
        assertEquals("", DeviceAddManager.getConfig().getDeviceType());
    }

    @Test
    public void theBackKeyLeavesTheFirstStepAndForgetsAScannedSerial() {
        ActivityController<AddDeviceActivity> add = start(100);
        ((AddScanFragment) shownStep(add)).onScanResult(CAMERA_SN, null, 1, 0);
        assertTrue(shownStep(add) instanceof AddEditFragment);
        assertEquals(CAMERA_SN, DeviceAddManager.getConfig().getSn());
        // back from the serial page returns to the scan page with nothing kept
        add.get().onBackPressed();
        assertTrue(shownStep(add) instanceof AddScanFragment);
        // Going back clears the serial in the shared config to null, so a later scan starts clean.
        assertNull(DeviceAddManager.getConfig().getSn());
        // The scan page is the first step of addWay 100, so going back to it does not close the
        // screen.
        assertFalse(add.get().isFinishing());

        // the type grid is the first step of addWay 101: back closes the screen
        ActivityController<AddDeviceActivity> types = start(101);
        // With addWay 101 the first step shown is the type grid.
        assertTrue(shownStep(types) instanceof AddDeviceTypeSelectFragment);
        types.get().onBackPressed();
        assertTrue(types.get().isFinishing());
    }

    @Test
    public void theDetailFormNeedsANameAndAValidPortBeforeAnythingIsAdded() {
        ActivityController<AddDeviceActivity> add = start(101);
        AddDeviceTypeSelectFragment types = (AddDeviceTypeSelectFragment) shownStep(add);
        android.widget.GridView grid = types.getView().findViewById(R.id.add_select_type_grid);
        // Clicks the first type in the grid, using a view the adapter builds for position 0.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Fragment detail = shownStep(add);
        assertTrue(detail instanceof DeviceDetailFragment);
        // The address is filled first so that only the name and the port are left to fail the
        // checks.
        type(detail, R.id.device_edit_address, "127.0.0.1");

        type(detail, R.id.device_edit_name, "");
        save(detail);
        assertEquals(add.get().getString(R.string.dev_msg_name_null), latestToast());

        type(detail, R.id.device_edit_name, "Yard");
        type(detail, R.id.device_edit_port, "");
        save(detail);
        assertEquals(add.get().getString(R.string.dev_msg_port_null), latestToast());

        // 70000 is above 65535, the highest TCP port, so it is refused as invalid rather than as
        // missing.
        type(detail, R.id.device_edit_port, "70000");
        save(detail);
        assertEquals(add.get().getString(R.string.dev_msg_port_invalid), latestToast());

        // None of the three failed saves stored a device, and the form is still shown.
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());
        assertTrue(shownStep(add) instanceof DeviceDetailFragment);
    }

    // ---------------------------------------------------------------- steps

    /** AddDeviceActivity as the add-device provider's route opens it. */
    private ActivityController<AddDeviceActivity> start(int addWay) {
        // The "addWay" extra picks the first step: 100 opens the scan page and 101 the type grid.
        // setup() carries the activity through create, start and resume.
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", addWay);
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

    private static void next(Fragment edit, String serial) {
        // Toasts are reset so that latestToast sees only one raised by this click, or null if none
        // was raised.
        ShadowToast.reset();
        ((EditText) edit.getView().findViewById(R.id.enter_code)).setText(serial);
        edit.getView().findViewById(R.id.enter_code_next).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Fragment step, int id, String text) {
        ((EditText) step.getView().findViewById(id)).setText(text);
    }

    private static void save(Fragment detail) {
        ShadowToast.reset();
        // The save button sits in the activity's title bar outside the fragment's own view, so it
        // is looked up from the root view.
        detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
        ShadowLooper.idleMainLooper();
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
