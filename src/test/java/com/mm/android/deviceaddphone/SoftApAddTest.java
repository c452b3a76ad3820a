package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.event.DeviceAddEvent;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2AutoWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiErrorFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep4WifiConfigFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.direct.toughdogphone.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The device-hotspot (soft AP) steps of the add flow against the device SDK stand-in's recorder
 * "nvr1" (127.0.0.1:37777, admin/admin123): the phone joins the device's hotspot by hand, the
 * device is found at the hotspot's gateway, its account is entered, and the login over the hotspot
 * refuses a wrong password before the device's Wi-Fi list is reached; a network of that list is
 * given to the device, with its password, before the last step, after which the device, reached
 * by its serial, is added.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApAddTest {
    private static final String NVR_SN = "4K01234PAZ00001";
    /** The stand-in's camera "ipc1", which has no password yet. */
    private static final String IPC_SN = "5B01234PAZ00002";

    private Application app;
    private final List<ActivityController<AddDeviceActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The screens stay open (destroying one crashes in BaseFragment.onDetach); they stop listening to the flow's events. */
    @After
    public void tearDown() {
        for (ActivityController<AddDeviceActivity> add : started) {
            EventBus.getDefault().unregister(add.get());
        }
        DBHelper.instance().close();
    }

    @Test
    public void aRecorderIsReachedOverItsHotspotAndAWrongPasswordIsRefused() throws Exception {
        // a recorder's hotspot is joined by hand in the system's Wi-Fi settings
        ActivityController<AddDeviceActivity> add = hotspotSteps(NVR_SN, DeviceAddManager.NVR_DEVICES_TYPE);
        Fragment manual = shownStep(add);

        // back from the settings still on the home Wi-Fi: the device cannot be reached
        returnFromWifiSettings(add, manual);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep2ManualWifiErrorFragment);

        // on the device's hotspot: the device is found at the hotspot's gateway, and is set up already
        add.get().getSupportFragmentManager().popBackStackImmediate();
        assertTrue(shownStep(add) instanceof SoftAPStep2ManualWifiFragment);
        onWifi("Device-" + NVR_SN);
        returnFromWifiSettings(add, manual);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep3EditInfoFragment);
        assertEquals("127.0.0.1", DeviceAddManager.getConfig().getIp());

        // its account
        Fragment account = shownStep(add);
        assertEquals(NVR_SN, text(account, R.id.deivce_soft_ap_step3_editinfo_edit_sn));
        assertEquals("admin", text(account, R.id.deivce_soft_ap_step3_editinfo_edit_user_name));
        assertFalse(account.getView().findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn).isEnabled());
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_password, "wrong-pass1");
        // a user name is needed
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_user_name, "");
        ShadowToast.reset();
        click(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);
        assertEquals(add.get().getString(R.string.dev_msg_username_null), latestToast());
        assertTrue(shownStep(add) instanceof SoftAPStep3EditInfoFragment);
        type(account, R.id.deivce_soft_ap_step3_editinfo_edit_user_name, "admin");
        click(account, R.id.deivce_soft_ap_step3_editinfo_next_btn);

        // the login over the hotspot refuses the password: back to the account step
        Fragment connect = shownStep(add);
        assertTrue(connect instanceof SoftAPStep4WifiConfigFragment);
        waitUntil(() -> connect.getView().findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility() == android.view.View.VISIBLE);
        click(connect, R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        assertTrue(shownStep(add) instanceof SoftAPStep3EditInfoFragment);

        type(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        click(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_next_btn);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep5ShowWifiListFragment);
        assertEquals("admin", DeviceAddManager.getConfig().getUserName());
        assertEquals("admin123", DeviceAddManager.getConfig().getPwd());
        // the networks the recorder sees are listed
        Fragment networks = shownStep(add);
        waitUntil(() -> networks.getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list).getVisibility() == android.view.View.VISIBLE);
    }

    @Test
    public void aRecorderIsGivenTheHomeWifiThroughItsHotspotAndAddedByItsSerial() throws Exception {
        // its serial typed or scanned (addWay 100), signed out (no account name kept either: the
        // add flow counts a kept name as signed in)
        ProviderFactory.getAccountProvider().logoutAndClear();
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", "");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<AddDeviceActivity> add = hotspotSteps(100, NVR_SN, DeviceAddManager.NVR_DEVICES_TYPE);
        // the model, as the device's QR code gives it
        DeviceAddManager.getConfig().setDeviceModel("NVR4104");
        onWifi("Device-" + NVR_SN);
        returnFromWifiSettings(add, shownStep(add));
        waitUntil(() -> shownStep(add) instanceof SoftAPStep3EditInfoFragment);
        type(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        click(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_next_btn);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep5ShowWifiListFragment);

        // step 5: the device's Wi-Fi list, the secured network first, the open one without a lock
        Fragment networks = shownStep(add);
        ListView list = networks.getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        View home = list.getAdapter().getView(0, null, list);
        assertEquals("Home", ((TextView) home.findViewById(R.id.device_soft_ap_step5_show_wifi_list_text)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock).getVisibility());
        View guest = list.getAdapter().getView(1, null, list);
        assertEquals(View.INVISIBLE, guest.findViewById(R.id.device_soft_ap_step5_show_wifi_list_lock).getVisibility());

        // step 6: the secured network asks for its password, which cannot be left empty
        list.performItemClick(home, 0, 0);
        ShadowLooper.idleMainLooper();
        Fragment password = shownStep(add);
        assertTrue(password instanceof SoftAPStep6EditSSIDFragment);
        assertEquals("Home", text(password, R.id.deivce_soft_ap_step6_edit_ssid_name));
        ShadowToast.reset();
        click(password, R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        assertEquals(add.get().getString(R.string.common_msg_pwd_modify_pwd_not_null), latestToast());
        type(password, R.id.deivce_soft_ap_step6_edit_ssid_password, "home-pass1");
        click(password, R.id.deivce_soft_ap_step6_edit_ssid_next_btn);

        // step 7: the recorder was given the network and its key
        waitUntil(() -> shownStep(add) instanceof SoftAPStep7ConfirmNetFragment);
        CFG_NETAPP_WLAN given = deviceWlan();
        assertEquals("Home", new String(given.stuWlanInfo[0].szSSID, StandardCharsets.UTF_8).trim());
        assertEquals("home-pass1", new String(given.stuWlanInfo[0].szKeys[0], StandardCharsets.UTF_8).trim());
        assertTrue(given.stuWlanInfo[0].bConnectEnable);

        // the last step asks to confirm that the device is on the network
        View yes = shownStep(add).getView().findViewById(R.id.deivce_soft_ap_step7_confirm_net_yes);
        assertEquals(View.VISIBLE, yes.getVisibility());

        // yes: the recorder is reached by its serial, and the detail step adds it by serial
        click(shownStep(add), R.id.deivce_soft_ap_step7_confirm_net_yes);
        waitUntil(() -> shownStep(add) instanceof DeviceDetailFragment);
        Fragment detail = shownStep(add);
        assertEquals(DeviceAddManager.KIND_3, DeviceAddManager.getConfig().getAddWay());
        assertEquals(NVR_SN, text(detail, R.id.device_edit_sn));
        type(detail, R.id.device_edit_name, "Porch");
        type(detail, R.id.device_edit_password, "admin123");
        detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
        waitUntil(() -> DeviceManager.instance().getAllDeviceCount() == 1);
        List<Device> listed = DeviceManager.instance().getAllDevice(0);
        assertEquals("Porch", listed.get(0).getDeviceName());
        assertEquals(NVR_SN, listed.get(0).getIp());
        assertEquals(0, listed.get(0).getDeviceType());
    }

    @Test
    public void aDeviceWithoutPasswordFoundOnItsHotspotIsGivenOneFirst() throws Exception {
        ActivityController<AddDeviceActivity> add = hotspotSteps(IPC_SN, DeviceAddManager.WIRED_CAMERA_TYPE);
        Fragment manual = shownStep(add);
        onWifi("Device-" + IPC_SN);
        returnFromWifiSettings(add, manual);
        waitUntil(() -> shownStep(add) instanceof InitPwdFragment);
        assertTrue(DeviceAddManager.getConfig().isNeedInit());
    }

    @Test
    public void aCameraOfTheHotspotFamilyIsJoinedByThePhoneItselfAndFound() throws Exception {
        onWifi("Home");
        ActivityController<AddDeviceActivity> add = guideStep(IPC_SN, DeviceAddManager.IPC_L26_MODEL);
        click(shownStep(add), R.id.deivce_soft_ap_step_prepare_next);
        assertTrue(shownStep(add) instanceof SoftAPStep2AutoWifiFragment);

        // the phone leaves the home Wi-Fi and joins the camera's hotspot by its name
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        List<String> joined = new ArrayList<>();
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            joined.add(network.SSID);
        }
        assertTrue(joined.toString(), joined.contains("\"Camera_" + IPC_SN + "\""));
        onWifi("Camera_" + IPC_SN);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));

        // found at the hotspot without a password: it is given one first
        waitUntil(() -> shownStep(add) instanceof InitPwdFragment);
        assertTrue(DeviceAddManager.getConfig().isNeedInit());

        // a hotspot that never comes up: after fifteen seconds the page says so
        onWifi("Home");
        ActivityController<AddDeviceActivity> again = guideStep(IPC_SN, DeviceAddManager.IPC_L26_MODEL);
        click(shownStep(again), R.id.deivce_soft_ap_step_prepare_next);
        assertTrue(shownStep(again) instanceof SoftAPStep2AutoWifiFragment);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(shownStep(again) instanceof SoftAPStep2AutoWifiErrorFragment);
    }

    @Test
    public void leavingTheHotspotJoinBeforeItsTimeoutLeavesTheGuideShown() throws Exception {
        onWifi("Home");
        ActivityController<AddDeviceActivity> add = guideStep(IPC_SN, DeviceAddManager.IPC_L26_MODEL);
        click(shownStep(add), R.id.deivce_soft_ap_step_prepare_next);
        assertTrue(shownStep(add) instanceof SoftAPStep2AutoWifiFragment);

        // back to the guide while the phone still waits for the camera's hotspot
        click(shownStep(add), R.id.title_left_image);
        assertTrue(shownStep(add) instanceof SoftAPStep1GuideFragment);
        // the fifteen seconds pass: the page left behind opens no error page
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(shownStep(add) instanceof SoftAPStep1GuideFragment);
    }

    /** The Wi-Fi settings the recorder holds now, read with its own account. */
    private static CFG_NETAPP_WLAN deviceWlan() {
        long login = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 20, null, new NET_DEVICEINFO_Ex(), 0);
        assertTrue(login != 0);
        try {
            char[] json = new char[1048576];
            assertTrue(INetSDK.GetNewDevConfig(login, "WLan", -1, json, json.length, 0, 5000));
            CFG_NETAPP_WLAN wlan = new CFG_NETAPP_WLAN();
            assertTrue(INetSDK.ParseData("WLan", json, wlan, null));
            return wlan;
        } finally {
            INetSDK.Logout(login);
        }
    }

    // ---------------------------------------------------------------- steps

    /**
     * The add screen with that device being added (as a typed or scanned serial leaves it), moved
     * to the hotspot steps by the "more" menu, at the step where the phone joins the hotspot by hand.
     */
    private ActivityController<AddDeviceActivity> hotspotSteps(String serial, String type) throws Exception {
        return hotspotSteps(102, serial, type);
    }

    private ActivityController<AddDeviceActivity> hotspotSteps(int addWay, String serial, String type) throws Exception {
        onWifi("Home");
        ActivityController<AddDeviceActivity> add = guideStep(addWay, serial, type);
        click(shownStep(add), R.id.deivce_soft_ap_step_prepare_next);
        assertTrue(shownStep(add) instanceof SoftAPStep2ManualWifiFragment);
        return add;
    }

    /** The add screen with that device being added, moved to the hotspot guide by the "more" menu. */
    private ActivityController<AddDeviceActivity> guideStep(String serial, String type) {
        return guideStep(102, serial, type);
    }

    private ActivityController<AddDeviceActivity> guideStep(int addWay, String serial, String type) {
        Intent intent = new Intent(app, AddDeviceActivity.class).putExtra("addWay", addWay);
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        DeviceAddManager.getConfig().setSn(serial);
        DeviceAddManager.getConfig().setDeviceType(type);
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.apAction));
        assertTrue(shownStep(add) instanceof SoftAPStep1GuideFragment);
        return add;
    }

    /** The phone is on that Wi-Fi, whose gateway is this machine. */
    private void onWifi(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        // 127.0.0.1, lowest byte first
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** "Go to Wi-Fi settings", and back from them. */
    private static void returnFromWifiSettings(ActivityController<AddDeviceActivity> add, Fragment manual) throws Exception {
        click(manual, R.id.deivce_soft_ap_step2_setwifi_go_wifi_config);
        ShadowActivity.IntentForResult settings = shadowOf(add.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
        shadowOf(add.get()).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // the page gives the phone three seconds to settle on the network
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    private static Fragment shownStep(ActivityController<AddDeviceActivity> add) {
        ShadowLooper.idleMainLooper();
        return add.get().getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    /** Taps it (the steps ignore a tap within half a second of the previous one). */
    private static void click(Fragment step, int id) throws InterruptedException {
        Thread.sleep(600);
        step.getView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Fragment step, int id, String text) {
        ((EditText) step.getView().findViewById(id)).setText(text);
    }

    private static String text(Fragment step, int id) {
        return ((TextView) step.getView().findViewById(id)).getText().toString();
    }

    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static void waitUntil(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void aWifiPassphraseLongerThanThirtyTwoBytesIsGivenToTheDeviceWhole() throws Exception {
        ActivityController<AddDeviceActivity> add = hotspotSteps(NVR_SN, DeviceAddManager.NVR_DEVICES_TYPE);
        DeviceAddManager.getConfig().setDeviceModel("NVR4104");
        onWifi("Device-" + NVR_SN);
        returnFromWifiSettings(add, shownStep(add));
        waitUntil(() -> shownStep(add) instanceof SoftAPStep3EditInfoFragment);
        type(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_edit_password, "admin123");
        click(shownStep(add), R.id.deivce_soft_ap_step3_editinfo_next_btn);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep5ShowWifiListFragment);
        ListView list = shownStep(add).getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();

        // a WPA passphrase may have up to 63 characters
        String key = "the-home-network-passphrase-of-40-chars!";
        type(shownStep(add), R.id.deivce_soft_ap_step6_edit_ssid_password, key);
        click(shownStep(add), R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        waitUntil(() -> shownStep(add) instanceof SoftAPStep7ConfirmNetFragment);
        assertEquals(key, new String(deviceWlan().stuWlanInfo[0].szKeys[0], StandardCharsets.UTF_8).trim());
    }
}
