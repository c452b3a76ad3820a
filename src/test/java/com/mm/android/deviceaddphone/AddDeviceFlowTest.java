package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_IN_INIT_DEVICE_ACCESS;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchNoWifiFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playphone.PlayTestSteps;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The add-device flow as AddDeviceActivity runs it: the LAN search (addWay 102) over the device SDK
 * stand-in, which reports "nvr1" and the uninitialised "ipc1", and the steps the flow moves to,
 * the wired steps among them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {

    private static final String NVR_SN = "4K01234PAZ00001";
    private static final String IPC_SN = "5B01234PAZ00002";

    private static void setWifi(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    private final List<ActivityController<AddDeviceActivity>> started = new ArrayList<>();

    private ActivityController<AddDeviceActivity> startAdd(int addWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", addWay);
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        return add;
    }

    /**
     * The screens are left open (destroying one crashes in BaseFragment.onDetach); they stop
     * listening to the flow's events so that the next test's events reach only its own screen.
     */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<AddDeviceActivity> add : started) {
            EventBus.getDefault().unregister(add.get());
        }
        // ipc1, set up here, back as it left the factory (no password yet) for the next test
        Field devices = INetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        List<?> all = (List<?>) devices.get(null);
        for (Object device : all == null ? new ArrayList<>() : all) {
            if ("ipc1".equals(field(device, "name").get(device))) {
                field(device, "initialized").setBoolean(device, false);
                field(device, "password").set(device, "");
            }
        }
    }

    private static Field field(Object owner, String name) throws NoSuchFieldException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Fragment shownStep(ActivityController<AddDeviceActivity> add) {
        ShadowLooper.idleMainLooper();
        return add.get().getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    /** Lets the search run its five one-second rounds; the stand-in reports from its own thread. */
    private static ListView searchResults(ActivityController<AddDeviceActivity> add) throws InterruptedException {
        ListView list = shownStep(add).getView().findViewById(R.id.device_listview);
        for (int round = 0; round < 8 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return list;
    }

    @Test
    public void lanSearchListsTheDevicesOnTheNetworkAndNeedsWifi() throws Exception {
        setWifi(true);
        ActivityController<AddDeviceActivity> add = startAdd(102);
        assertTrue(shownStep(add) instanceof OnlineSearchFragment);
        assertEquals(102, DeviceAddManager.getConfig().getAddType());

        ListView list = searchResults(add);
        assertEquals(2, list.getAdapter().getCount());
        Set<String> serials = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            DeviceSearchInfo found = (DeviceSearchInfo) list.getAdapter().getItem(i);
            serials.add(found.getSn());
            assertEquals("127.0.0.1", found.getIp());
        }
        assertEquals(new HashSet<>(java.util.Arrays.asList(NVR_SN, IPC_SN)), serials);
        View resultLayout = shownStep(add).getView().findViewById(R.id.search_ok_layout);
        assertEquals(View.VISIBLE, resultLayout.getVisibility());

        // without Wi-Fi the same entry opens the no-Wi-Fi page instead of searching
        setWifi(false);
        ActivityController<AddDeviceActivity> noWifi = startAdd(102);
        assertTrue(shownStep(noWifi) instanceof OnlineSearchNoWifiFragment);
    }

    @Test
    public void switchingTheConfigModeOpensThatFlowsFirstStep() throws Exception {
        setWifi(true);
        ActivityController<AddDeviceActivity> add = startAdd(102);

        // the type of the device being added, as the type page or a scanned code leaves it
        DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.WIRED_CAMERA_TYPE);
        // what the "more" menu of a step posts
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
        assertTrue(shownStep(add) instanceof WiredStep1PowerTipFragment);
        assertEquals(DeviceAddManager.KIND_11, DeviceAddManager.getConfig().getConfigMode());

        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.apAction));
        assertTrue(shownStep(add) instanceof SoftAPStep1GuideFragment);
        assertEquals(DeviceAddManager.KIND_12, DeviceAddManager.getConfig().getConfigMode());

        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wirelessAction));
        assertTrue(shownStep(add) instanceof SmartConfigStep0Fragment);
        assertEquals(DeviceAddManager.KIND_10, DeviceAddManager.getConfig().getConfigMode());
    }

    @Test
    public void wiredStepsLeadASetUpDeviceToItsDetailAndAnUnknownSerialToTheErrorPage() throws Exception {
        setWifi(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // a typed or scanned serial (addWay 100) of a recorder that is set up already
        ActivityController<AddDeviceActivity> add = wiredSearch(NVR_SN);
        for (int round = 0; round < 8 && !(shownStep(add) instanceof DeviceDetailFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Fragment detail = shownStep(add);
        assertTrue(detail instanceof DeviceDetailFragment);
        // added by its serial
        assertEquals(DeviceAddManager.KIND_3, DeviceAddManager.getConfig().getAddWay());
        assertEquals(NVR_SN, ((TextView) detail.getView().findViewById(R.id.device_edit_sn)).getText().toString());

        // no device on the network has that serial: the page telling so
        ActivityController<AddDeviceActivity> unknown = wiredSearch("9Z09876PAZ00009");
        for (int round = 0; round < 8 && !(shownStep(unknown) instanceof WiredStep2ErrorFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(shownStep(unknown) instanceof WiredStep2ErrorFragment);
    }

    /** The add screen (addWay 100) with that serial, moved to the wired steps and searching the network. */
    private ActivityController<AddDeviceActivity> wiredSearch(String serial) throws InterruptedException {
        ActivityController<AddDeviceActivity> add = startAdd(100);
        DeviceAddManager.getConfig().setSn(serial);
        DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.NVR_DEVICES_TYPE);
        toWiredSearch(add);
        return add;
    }

    /** Moves the add screen to the wired steps and on to their network search. */
    private void toWiredSearch(ActivityController<AddDeviceActivity> add) throws InterruptedException {
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
        Thread.sleep(600);
        shownStep(add).getView().findViewById(R.id.wired_step1_next).performClick();
        assertTrue(shownStep(add) instanceof WiredStep2SameNetTipFragment);
        Thread.sleep(600);
        shownStep(add).getView().findViewById(R.id.wired_step2_next).performClick();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    @Test
    public void wiredFlowFindsTheUninitialisedDeviceAndRefusesAWeakInitialPassword() throws Exception {
        setWifi(true);
        ActivityController<AddDeviceActivity> add = startAdd(102);
        // the serial and type of the device being added, as the typed serial and the type page leave them
        DeviceAddManager.getConfig().setSn(IPC_SN);
        DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.WIRED_CAMERA_TYPE);
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
        shownStep(add).getView().findViewById(R.id.wired_step1_next).performClick();
        assertTrue(shownStep(add) instanceof WiredStep2SameNetTipFragment);

        // the same-network search finds ipc1, which has no password yet: the next step sets one
        shownStep(add).getView().findViewById(R.id.wired_step2_next).performClick();
        for (int round = 0; round < 8 && !(shownStep(add) instanceof InitPwdFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Fragment init = shownStep(add);
        assertTrue(init instanceof InitPwdFragment);

        Context context = add.get();
        EditText password = init.getView().findViewById(R.id.device_init_password);
        // too short (the screen ignores a tap within half a second of the previous one)
        Thread.sleep(600);
        password.setText("abc12");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.device_password_rule_length), latestToast());

        // a character the device does not take
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        password.setText("abc;12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.device_password_rule), latestToast());

        // nothing was set on the device: it still has no password and stays on this step
        assertTrue(shownStep(add) instanceof InitPwdFragment);
        assertEquals(0, INetSDK.LoginEx2("127.0.0.1", 37778, "admin", "abc;12345", 0, null, new NET_DEVICEINFO_Ex(), 0));

        // a good one is set on the device, and the flow goes on to the cloud access step
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        password.setText("abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        for (int round = 0; round < 20 && !(shownStep(add) instanceof InitCloudAccessFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(shownStep(add) instanceof InitCloudAccessFragment);
        long login = INetSDK.LoginEx2("127.0.0.1", 37778, "admin", "abc12345", 0, null, new NET_DEVICEINFO_Ex(), 0);
        assertTrue(login != 0);
        INetSDK.Logout(login);

        // both options start chosen (this build, a custom version, hides cloud access, which
        // stays on); the update check is turned off, and the device takes that choice before the
        // flow asks for its details
        View access = shownStep(add).getView();
        assertTrue(access.findViewById(R.id.check1).isSelected());
        access.findViewById(R.id.check2).performClick();
        assertFalse(access.findViewById(R.id.check2).isSelected());
        access.findViewById(R.id.confirm).performClick();
        for (int round = 0; round < 20 && !(shownStep(add) instanceof DeviceDetailFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(shownStep(add) instanceof DeviceDetailFragment);
        NET_IN_INIT_DEVICE_ACCESS chosen = (NET_IN_INIT_DEVICE_ACCESS) PlayTestSteps.keptByDevice("ipc1", "InitDevAccess");
        // the device's flags: 2 on, 1 off
        assertEquals(2, chosen.byNetAccess);
        assertEquals(1, chosen.byUpgradeCheck);
    }

    @Test
    public void cloudAccessThatTheDeviceRefusesIsNotReportedAsSetUp() throws Exception {
        setWifi(true);
        ActivityController<AddDeviceActivity> add = startAdd(102);
        DeviceAddManager.getConfig().setSn(IPC_SN);
        DeviceAddManager.getConfig().setDeviceType(DeviceAddManager.WIRED_CAMERA_TYPE);
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.wiredAction));
        Thread.sleep(600);
        shownStep(add).getView().findViewById(R.id.wired_step1_next).performClick();
        Thread.sleep(600);
        shownStep(add).getView().findViewById(R.id.wired_step2_next).performClick();
        for (int round = 0; round < 8 && !(shownStep(add) instanceof InitPwdFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Fragment init = shownStep(add);
        assertTrue(init instanceof InitPwdFragment);
        Thread.sleep(600);
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        for (int round = 0; round < 20 && !(shownStep(add) instanceof InitCloudAccessFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(shownStep(add) instanceof InitCloudAccessFragment);

        // meanwhile the device's password was changed on the device itself: it refuses the access
        // settings
        Field devices = INetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        for (Object device : (List<?>) devices.get(null)) {
            if ("ipc1".equals(field(device, "name").get(device))) {
                field(device, "password").set(device, "other123");
            }
        }
        int shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
        Thread.sleep(600);
        shownStep(add).getView().findViewById(R.id.confirm).performClick();
        for (int round = 0; round < 20 && !(shownStep(add) instanceof DeviceDetailFragment); round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(shownStep(add) instanceof DeviceDetailFragment);

        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (Toast toast : toasts.subList(shown, toasts.size())) {
            TextView text = toast.getView() == null ? null : toast.getView().findViewById(R.id.toast_text);
            assertNotEquals(add.get().getString(R.string.device_init_succeed), text == null ? null : text.getText().toString());
        }
    }

    /** The new device passwords the flow tells the other modules of. */
    public static class PasswordsHeard {
        final List<String> passwords = new ArrayList<>();

        @Subscribe
        public void on(DMSSCommonEvent event) {
            if (DMSSCommonEvent.DEVICE_PWD_MODIFY.equals(event.getCode())) {
                passwords.add(event.getBundle().getString("devPassword"));
            }
        }
    }

    @Test
    public void settingAnOfflineDeviceUpAgainOverTheWireKeepsThePasswordTheFlowSet() throws Exception {
        setWifi(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // the device's Wi-Fi page sets the offline recorder up again (addWay 104)
        DeviceEntity recorder = new DeviceEntity();
        recorder.setSN(NVR_SN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("addWay", 104).putExtra("deviceEntity", recorder);
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        // the user name and password that setting the device's password earlier in the flow leaves
        DeviceAddManager.getConfig().setUserName("admin");
        DeviceAddManager.getConfig().setPwd("abc12345");
        PasswordsHeard heard = new PasswordsHeard();
        EventBus.getDefault().register(heard);
        try {
            toWiredSearch(add);
            for (int round = 0; round < 8 && !add.get().isFinishing(); round++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            }
            // the set-up recorder is found on the network: the flow ends and the phone keeps that password
            assertTrue(add.get().isFinishing());
            assertEquals(301, shadowOf(add.get()).getResultCode());
            assertEquals(java.util.Collections.singletonList("abc12345"), heard.passwords);
        } finally {
            EventBus.getDefault().unregister(heard);
        }
    }
}
