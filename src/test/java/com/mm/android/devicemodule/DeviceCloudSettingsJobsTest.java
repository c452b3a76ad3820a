package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signIn;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.AppHost;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceStreamConfigActivity;
import com.mm.android.devicemodule.devicemanager_base.views.VideoEncryDialogFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.EncryptionPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceModifyPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.messagemodule.MessageModuleResources;
import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.cloud.SharedAccountEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.WheelPicker;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * The cloud settings of a bound cloud device, reached from its settings hub
 * (DeviceFunctionCombineActivity) as the device lists open it: sharing, message receive switch,
 * streams, video encryption, the device's Wi-Fi and the cloud firmware check, against the cloud
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCloudSettingsJobsTest {
    /** A device connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00002";
    /** The video encryption password the tests set. */
    private static final String KEY = "Secret-key1";

    private Application app;
    private CloudServer server;
    private String owner;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (owner != null) {
            switchTo(owner);
            // a video encryption key set by the test goes too
            VerifyEncryptInfo key = ProviderFactory.getSaasProvider().getVerifyEncryptInfo(DEVICE,
                    StringUtils.getRTSPAuthPassword(KEY, DEVICE), 10000);
            if (key.isValid()) {
                ProviderFactory.getSaasProvider().closeVideoEncryption(DEVICE, key.getAccessToken(), 10000);
            }
            ProviderFactory.getSaasProvider().updateSummerTime(DEVICE, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    /** Signs in a new account, binds the device to it and lists the account's devices, as the app does. */
    private void signInAndBind(String name) throws Exception {
        owner = signInAsNewAccount(server, name);
        bindFreeDevice("Gate", "admin", DEVICE);
        listDevices();
    }

    /** Signs out and in as another account; its own device store is opened, as the app's sign-out does. */
    private static void switchTo(String email) throws Exception {
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        signIn(email);
    }

    private void listDevices() throws Exception {
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
    }

    private static DeviceDao dao() {
        return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3));
    }

    /**
     * The listed device stands for one of another access type or with more abilities than the
     * stand-in's camera reports (a PaaS device is platform 2; "WLAN" joins Wi-Fi networks).
     */
    private static void listedAs(int platform, String ability) {
        DeviceEntity entity = dao().getDeviceBySN(DEVICE);
        entity.setDevPlatform(platform);
        entity.setAbility(ability);
        dao().updateDevice(entity);
    }

    /** The settings hub of the listed cloud device, opened as the device lists open it. */
    private DeviceFunctionCombineActivity<?> openHub() {
        Device device = dao().getDeviceBySN(DEVICE).toDevice();
        Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    /** Taps a row of the screen and opens the screen it starts, with the intent it was given. */
    private static <A extends Activity> ActivityController<A> follow(Activity from, int row, Class<A> screen) {
        assertEquals(View.VISIBLE, from.findViewById(row).getVisibility());
        from.findViewById(row).performClick();
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** Confirms the question dialog (confirm / cancel) the screen shows last. */
    private static void confirmLatestDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View confirm = shown.get(i).findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm);
            if (shown.get(i).isShowing() && confirm != null) {
                confirm.performClick();
                return;
            }
        }
        throw new AssertionError("no question asked");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Registers the account to share with, then signs in the owner and binds the device; the friend's e-mail. */
    private String friendThenOwner() throws Exception {
        String friend = signInAsNewAccount(server, "friend@example.com");
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        signInAndBind("sharer@example.com");
        return friend;
    }

    /** The owner shares the device from its (empty) share list; the list as the add screen leaves it. */
    private ActivityController<DeviceShareListActivity> shareWith(DeviceFunctionCombineActivity<?> hub, String friend) throws Exception {
        ActivityController<DeviceShareListActivity> list = follow(hub, R.id.device_function_share, DeviceShareListActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals(sharedUsers(list.get(), 0), text(list.get(), R.id.share_shared_user));
        ActivityController<DeviceAddShareActivity> add = follow(list.get(), R.id.title_right_image, DeviceAddShareActivity.class);
        ((EditText) add.get().findViewById(R.id.add_share_account)).setText(friend);
        add.get().findViewById(R.id.add_share_submit).performClick();
        confirmLatestDialog();
        waitUntil(add.get()::isFinishing);
        ShadowActivity added = shadowOf(add.get());
        assertEquals(20000, added.getResultCode());
        shadowOf(list.get()).receiveResult(shadowOf(list.get()).getNextStartedActivityForResult().intent,
                added.getResultCode(), added.getResultIntent());
        return list;
    }

    private static String sharedUsers(Activity list, int count) {
        return list.getString(R.string.device_function_shared_user) + "(" + count + "/6)";
    }

    @Test
    public void aDeviceSharedWithAnotherAccountIsListedForItAndInTheShareList() throws Exception {
        String friend = friendThenOwner();
        DeviceFunctionCombineActivity<?> hub = openHub();
        ActivityController<DeviceShareListActivity> list = shareWith(hub, friend);
        assertEquals(sharedUsers(list.get(), 1), text(list.get(), R.id.share_shared_user));

        // the list read again from the cloud names the friend
        ActivityController<DeviceShareListActivity> again = follow(hub, R.id.device_function_share, DeviceShareListActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        assertEquals(sharedUsers(again.get(), 1), text(again.get(), R.id.share_shared_user));
        ListView accounts = again.get().findViewById(R.id.share_list);
        assertEquals(friend.toLowerCase(), ((SharedAccountEntity) accounts.getAdapter().getItem(0)).getToAccount().toLowerCase());

        // the friend signs in and sees the device among theirs, as shared to them
        switchTo(friend);
        listDevices();
        DeviceEntity seen = dao().getDeviceBySN(DEVICE);
        assertNotNull(seen);
        assertEquals(1, seen.getIsShared());
    }

    @Test
    public void aShareTakenBackRightAfterItWasAddedIsGoneForTheFriend() throws Exception {
        String friend = friendThenOwner();
        ActivityController<DeviceShareListActivity> list = shareWith(openHub(), friend);
        ListView accounts = list.get().findViewById(R.id.share_list);
        assertEquals(1, accounts.getAdapter().getCount());

        // the new row is taken back at once
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.share_list_item_rl_cancel).performClick();
        confirmLatestDialog();
        waitUntil(() -> ShadowToast.showedToast(list.get().getString(R.string.device_function_share_cancel_success)));
        assertEquals(sharedUsers(list.get(), 0), text(list.get(), R.id.share_shared_user));

        switchTo(friend);
        listDevices();
        assertEquals(null, dao().getDeviceBySN(DEVICE));
    }

    @Test
    public void theAddScreenRefusesAnAccountTheListedShareGoesTo() throws Exception {
        String friend = friendThenOwner();
        ActivityController<DeviceShareListActivity> list = shareWith(openHub(), friend);

        // the same friend again, from the list the add left
        ActivityController<DeviceAddShareActivity> add = follow(list.get(), R.id.title_right_image, DeviceAddShareActivity.class);
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) add.get().findViewById(R.id.add_share_account)).setText(friend.toUpperCase());
        add.get().findViewById(R.id.add_share_submit).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.showedToast(list.get().getString(R.string.device_function_add_shared_account)));
        // nothing is asked and the screen stays
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void theSubscribeRowOfACameraWithMotionDetectionOpensItsCloudPushSwitches() throws Exception {
        // the camera reports motion detection (AlarmMD) in its cloud ability list; listed as a cloud
        // platform device, the row opens the switches without a device login (the camera is not
        // initialised on the device SDK stand-in)
        signInAndBind("subscribe@example.com");
        listedAs(2, dao().getDeviceBySN(DEVICE).getAbility());
        DeviceFunctionCombineActivity<?> hub = openHub();
        waitUntil(() -> hub.findViewById(R.id.device_function_subscribe).isEnabled());
        hub.findViewById(R.id.device_function_subscribe).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        waitUntil(() -> started.updateAndGet(i -> i != null ? i : shadowOf(hub).getNextStartedActivity()) != null);
        assertEquals(PushCloudEnableConfigActivity.class.getName(), started.get().getComponent().getClassName());
        PushCloudEnableConfigActivity<?> switches = Robolectric.buildActivity(PushCloudEnableConfigActivity.class, started.get()).setup().get();
        assertEquals(View.VISIBLE, switches.findViewById(MessageModuleResources.Id.push_enable_config_motion_layout).getVisibility());
    }

    @Test
    public void streamsPickedAreKeptForTheDevice() throws Exception {
        signInAndBind("streams@example.com");
        DeviceFunctionCombineActivity<?> hub = openHub();
        ActivityController<DeviceStreamConfigActivity> first = follow(hub, R.id.device_function_stream_config, DeviceStreamConfigActivity.class);
        String main = first.get().getString(R.string.dev_stream_main);
        String extra = first.get().getString(R.string.dev_stream_extra);
        String preview = text(first.get(), R.id.device_function_preview_stream_config_value);
        String playback = text(first.get(), R.id.device_function_playback_stream_config_value);
        String otherPreview = preview.equals(main) ? extra : main;
        String otherPlayback = playback.equals(main) ? extra : main;
        pick(first.get(), R.id.device_function_preview_stream_config, otherPreview.equals(main) ? 0 : 1);
        pick(first.get(), R.id.device_function_playback_stream_config, otherPlayback.equals(main) ? 0 : 1);
        assertEquals(otherPreview, text(first.get(), R.id.device_function_preview_stream_config_value));
        assertEquals(otherPlayback, text(first.get(), R.id.device_function_playback_stream_config_value));
        first.get().finish();
        ShadowActivity.IntentForResult back = shadowOf(hub).getNextStartedActivityForResult();
        shadowOf(hub).receiveResult(back.intent, Activity.RESULT_CANCELED, null);

        // the device's stream settings opened again from the hub show what was picked
        ActivityController<DeviceStreamConfigActivity> again = follow(hub, R.id.device_function_stream_config, DeviceStreamConfigActivity.class);
        assertEquals(otherPreview, text(again.get(), R.id.device_function_preview_stream_config_value));
        assertEquals(otherPlayback, text(again.get(), R.id.device_function_playback_stream_config_value));
    }

    @Test
    public void aStreamPickerOpenWhenTheScreenTurnsIsClosedAndPicksWhenOpenedAgain() throws Exception {
        signInAndBind("turn@example.com");
        DeviceFunctionCombineActivity<?> hub = openHub();
        ActivityController<DeviceStreamConfigActivity> screen = follow(hub, R.id.device_function_stream_config, DeviceStreamConfigActivity.class);
        String main = screen.get().getString(R.string.dev_stream_main);
        String extra = screen.get().getString(R.string.dev_stream_extra);
        String other = text(screen.get(), R.id.device_function_preview_stream_config_value).equals(main) ? extra : main;
        screen.get().findViewById(R.id.device_function_preview_stream_config).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog"));

        // the phone turns: the screen is made again from its saved state
        screen.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog"));
        pick(screen.get(), R.id.device_function_preview_stream_config, other.equals(main) ? 0 : 1);
        assertEquals(other, text(screen.get(), R.id.device_function_preview_stream_config_value));
    }

    @Test
    public void videoEncryptionIsSwitchedOnWithAPasswordAndOffWithIt() throws Exception {
        signInAndBind("encryption@example.com");
        listedAs(2, "");
        DeviceFunctionCombineActivity<?> hub = openHub();
        ActivityController<VideoEncryptionActivity> screen = follow(hub, R.id.device_custom_video_encryption, VideoEncryptionActivity.class);
        View switchView = screen.get().findViewById(R.id.device_custom_video_switch);
        assertFalse(switchView.isSelected());

        // on: the risk is confirmed, then a password is set for the device
        switchOn(screen.get(), KEY);
        assertTrue(switchView.isSelected());

        // the hub shows it on when the screen returns
        screen.get().finish();
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(hub.getString(R.string.common_button_open), text(hub, R.id.device_function_encryption));

        // opened again, the screen shows it on; off: a wrong password is refused, the right one switches it off
        VideoEncryptionActivity<?> again = follow(hub, R.id.device_custom_video_encryption, VideoEncryptionActivity.class).get();
        View switchAgain = again.findViewById(R.id.device_custom_video_switch);
        assertTrue(switchAgain.isSelected());
        switchAgain.performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) again.getSupportFragmentManager()
                .findFragmentByTag(VideoEncryDialogFragment.class.getName());
        ((EditText) ask.getView().findViewById(R.id.pwd_edit)).setText("Wrong-key1");
        Thread.sleep(510); // two taps within half a second count as one double tap
        ask.getView().findViewById(R.id.pwd_confirm_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast(again.getString(R.string.login_psw_error)));
        assertTrue(switchAgain.isSelected());

        ((EditText) ask.getView().findViewById(R.id.pwd_edit)).setText(KEY);
        Thread.sleep(510);
        ask.getView().findViewById(R.id.pwd_confirm_btn).performClick();
        waitUntil(() -> !switchAgain.isSelected());
        assertEquals(0, dao().getDeviceBySN(DEVICE).getEncryptMode());
    }

    /** Switches video encryption on from its screen: the risk is confirmed and the password set. */
    private static void switchOn(VideoEncryptionActivity<?> screen, String key) throws Exception {
        screen.findViewById(R.id.device_custom_video_switch).performClick();
        confirmLatestDialog();
        ShadowActivity.IntentForResult passwordScreen = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity();
        ActivityController<EncryptionPasswordActivity> password =
                Robolectric.buildActivity(EncryptionPasswordActivity.class, passwordScreen.intent).setup();
        ((EditText) password.get().findViewById(R.id.input_psw_et)).setText(key);
        password.get().findViewById(R.id.title_right_text).performClick();
        waitUntil(password.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(password.get()).getResultCode());
        shadowOf(screen).receiveResult(passwordScreen.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void aForgottenEncryptionPasswordSendsAResetCodeAndKeepsTheAccount() throws Exception {
        signInAndBind("forget@example.com");
        listedAs(2, "");
        DeviceFunctionCombineActivity<?> hub = openHub();
        VideoEncryptionActivity<?> screen = follow(hub, R.id.device_custom_video_encryption, VideoEncryptionActivity.class).get();
        switchOn(screen, KEY);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.device_custom_video_encryption_forget).getVisibility());

        screen.findViewById(R.id.device_custom_video_encryption_forget).performClick();
        confirmLatestDialog();
        waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(EncryptionPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("ForgetPassword", reset.getStringExtra("password_type"));
        assertNotNull(server.lastCodeSentTo(owner));
        // the account is still there: it signs in again
        switchTo(owner);
    }

    @Test
    public void theDeviceJoinsAnotherWifiNetworkWithItsPassword() throws Exception {
        signInAndBind("wifi@example.com");
        listedAs(0, "WLAN");
        DeviceFunctionCombineActivity<?> hub = openHub();
        // the hub is titled with the device's name; the Wi-Fi row is for the network's
        String name = dao().getDeviceBySN(DEVICE).getDeviceName();
        assertEquals(name, text(hub, R.id.title_center));
        assertFalse(name.equals(text(hub, R.id.device_function_wifi_setting_value)));
        ActivityController<DeviceWifiConfigListActivity> list = follow(hub, R.id.device_function_wifi_setting, DeviceWifiConfigListActivity.class);
        ListView networks = list.get().findViewById(R.id.select_wifi_list);
        waitUntil(() -> networks.getAdapter() != null);
        // the network the device is on heads the screen; the others are listed
        assertEquals("Home", text(list.get(), R.id.selected_wifi_name));
        assertEquals(2, networks.getAdapter().getCount());
        int office = ((WifiInfo) networks.getAdapter().getItem(0)).getSSID().equals("Office") ? 0 : 1;
        networks.performItemClick(null, office, office);
        ShadowActivity.IntentForResult pwdScreen = shadowOf(list.get()).getNextStartedActivityForResult();
        ActivityController<DeviceWifiPwdActivity> pwd = Robolectric.buildActivity(DeviceWifiPwdActivity.class, pwdScreen.intent).setup();
        assertEquals("Office", text(pwd.get(), R.id.set_wifi_cur_wifi));

        ((EditText) pwd.get().findViewById(R.id.set_wifi_pwd)).setText("wrong-pass1");
        pwd.get().findViewById(R.id.title_right_join).performClick();
        waitUntil(() -> ShadowToast.showedToast(pwd.get().getString(R.string.login_psw_error)));
        assertFalse(pwd.get().isFinishing());

        ((EditText) pwd.get().findViewById(R.id.set_wifi_pwd)).setText("office-pass1");
        pwd.get().findViewById(R.id.title_right_join).performClick();
        waitUntil(pwd.get()::isFinishing);
        ShadowActivity joined = shadowOf(pwd.get());
        shadowOf(list.get()).receiveResult(pwdScreen.intent, joined.getResultCode(), joined.getResultIntent());
        assertTrue(list.get().isFinishing());
        ShadowActivity listed = shadowOf(list.get());
        shadowOf(hub).receiveResult(shadowOf(hub).getNextStartedActivityForResult().intent, listed.getResultCode(), listed.getResultIntent());
        assertEquals("Office", text(hub, R.id.device_function_wifi_setting_value));

        // the device reports the new network when the list is opened again
        ActivityController<DeviceWifiConfigListActivity> again = follow(hub, R.id.device_function_wifi_setting, DeviceWifiConfigListActivity.class);
        ListView networksAgain = again.get().findViewById(R.id.select_wifi_list);
        waitUntil(() -> networksAgain.getAdapter() != null);
        assertEquals("Office", text(again.get(), R.id.selected_wifi_name));
    }

    @Test
    public void theCloudUpgradeCheckTellsTheDeviceRunsTheLatestVersion() throws Exception {
        signInAndBind("upgrade@example.com");
        listedAs(2, "");
        DeviceFunctionCombineActivity<?> hub = openHub();
        TextView state = hub.findViewById(R.id.device_function_cloud_upgrade_value);
        waitUntil(() -> hub.getString(R.string.device_function_upgrade_no_new).equals(state.getText().toString()));

        hub.findViewById(R.id.device_function_cloud_upgrade).performClick();
        waitUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent latest = shadowOf(hub).getNextStartedActivity();
        assertEquals(CloudUpgradeLatestActivity.class.getName(), latest.getComponent().getClassName());
        assertEquals("2.800.0000000.1", latest.getStringExtra("currentVersion"));
    }

    @Test
    public void theRestartRowRestartsTheCameraWhichIsOfflineMeanwhile() throws Exception {
        // the cloud-platform camera that restarts on command (ipc2 of the cloud stand-in)
        String camera = "5B01234PAZ00007";
        signInAsNewAccount(server, "restart@example.com");
        bindFreeDevice("Porch", "admin123", camera);
        try {
            listDevices();
            Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", dao().getDeviceBySN(camera).toDevice());
            DeviceFunctionCombineActivity<?> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
            assertEquals(View.VISIBLE, hub.findViewById(R.id.device_function_reboot).getVisibility());
            hub.findViewById(R.id.device_function_reboot).performClick();
            confirmLatestDialog();
            waitUntil(() -> ShadowToast.showedToast(hub.getString(R.string.device_function_reboot_success)));
            // restarting, it is listed offline
            listDevices();
            assertEquals("false", dao().getDeviceBySN(camera).getIsOnline());
        } finally {
            ProviderFactory.getSaasProvider().updateSummerTime(camera, "retain", 10000);
        }
    }

    /** Taps a row that opens the wheel picker, turns the wheel to the index and confirms. */
    private static void pick(DeviceStreamConfigActivity<?> screen, int row, int index) throws Exception {
        screen.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        WheelPicker wheel = picker.getView().findViewById(com.mm.android.mobilecommon.R.id.wheel_vertical_view);
        wheel.setCurrentPosition(index, false);
        Thread.sleep(510); // two confirms within half a second count as one double tap
        picker.getView().findViewById(com.mm.android.mobilecommon.R.id.confirm_btn).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The recorder of both stand-ins, reached over P2P by its serial (nvr1: 127.0.0.1:37777, admin/admin123). */
    private static final String RECORDER = "4K01234PAZ00001";

    /** Whether the recorder takes a login with the password. */
    private static boolean recorderTakes(String password) {
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", password, 0, null, new NET_DEVICEINFO_Ex(), 0);
        if (handle != 0) {
            INetSDK.Logout(handle);
        }
        return handle != 0;
    }

    /** The login the login component holds for a serial, as the phone last handed it over ("" for none). */
    private static String registeredLogin(String serial) {
        try {
            java.lang.reflect.Field devices = com.lorreno.common.login.LoginManager.class.getDeclaredField("mDevices");
            devices.setAccessible(true);
            com.lorreno.common.login.LoginManager logins = com.lorreno.common.login.LoginManager.getInstance();
            synchronized (logins) {
                String login = ((java.util.Map<String, String>) devices.get(logins)).get(serial);
                return login == null ? "" : login;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends the phone's sessions with the recorder, as removing its login does. */
    private static void endSessions() {
        List<DeviceEntity> bound = Collections.singletonList(dao().getDeviceBySN(RECORDER));
        LoginSAASModule.instance().delDevices(LoginSAASModule.instance().getDeviceLoginParams(bound,
                ProviderFactory.getAccountProvider().getToken()));
    }

    /** The recorder bound to a new account and listed, its settings hub open and the edit screen opened from it. */
    private ActivityController<CloudDeviceEditActivity> recorderEdit(String account) throws Exception {
        signInAsNewAccount(server, account);
        // what the main screen does after sign-in: token and servers to the cloud library
        SdkConfigurator.getInstance().loginAndConnect(app, false);
        bindFreeDevice("Yard", "admin123", RECORDER);
        listDevices();
        Device recorder = dao().getDeviceBySN(RECORDER).toDevice();
        Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", recorder);
        DeviceFunctionCombineActivity<?> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        return follow(hub, R.id.device_function_edit, CloudDeviceEditActivity.class);
    }

    @Test
    public void aP2pRecordersPasswordIsChangedOnTheDeviceWithTheRightOldOne() throws Exception {
        try {
            ActivityController<CloudDeviceEditActivity> edit = recorderEdit("password@example.com");
            // a wrong old password is refused
            ActivityController<CloudDeviceModifyPwdActivity> refused = follow(edit.get(), R.id.modify_pwd, CloudDeviceModifyPwdActivity.class);
            ((EditText) refused.get().findViewById(R.id.password_old_text)).setText("wrong-pass1");
            ((EditText) refused.get().findViewById(R.id.password_new_text)).setText("NewPass123");
            refused.get().findViewById(R.id.title_right_text).performClick();
            String wrong = refused.get().getString(R.string.common_msg_pwd_modify_pwd_error);
            waitUntil(() -> { ShadowLooper.idleMainLooper(); return wrong.equals(ShadowToast.getTextOfLatestToast()); });
            assertTrue(recorderTakes("admin123"));

            // the right one: the page closes, the device keeps the new password and takes a login with it
            ActivityController<CloudDeviceModifyPwdActivity> screen = follow(edit.get(), R.id.modify_pwd, CloudDeviceModifyPwdActivity.class);
            ((EditText) screen.get().findViewById(R.id.password_old_text)).setText("admin123");
            ((EditText) screen.get().findViewById(R.id.password_new_text)).setText("NewPass123");
            // no session of the device is kept: the change logs in with the password the phone keeps
            endSessions();
            screen.get().findViewById(R.id.title_right_text).performClick();
            waitUntil(() -> { ShadowLooper.idleMainLooper(); return screen.get().isFinishing(); });
            assertTrue(recorderTakes("NewPass123"));
            assertFalse(recorderTakes("admin123"));
            // the phone keeps it for the device's next login
            assertTrue(LoginModule.instance().getLoginCloudHandle(dao().getDeviceBySN(RECORDER),
                    ProviderFactory.getAccountProvider().getToken()).handle != 0);
            // and the login it hands the login component again for the device's connections carries it
            waitUntil(() -> registeredLogin(RECORDER).contains("\"Pwd\":\"NewPass123\""));
        } finally {
            // the stand-in serves every test of the run: the recorder gets its password back
            long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "NewPass123", 0, null, new NET_DEVICEINFO_Ex(), 0);
            if (handle != 0) {
                USER_INFO_NEW back = new USER_INFO_NEW();
                back.passWord = StringUtility.StringToCharArray("admin123", "UTF-8");
                USER_INFO_NEW me = new USER_INFO_NEW();
                me.name = StringUtility.StringToCharArray("admin", "UTF-8");
                me.passWord = StringUtility.StringToCharArray("NewPass123", "UTF-8");
                INetSDK.OperateUserInfoNew(handle, 6, back, me, 5000);
                INetSDK.Logout(handle);
            }
            endSessions();
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        }
    }

    @Test
    public void aP2pRecordersNewNameIsKeptByTheCloudAndShown() throws Exception {
        signInAsNewAccount(server, "rename@example.com");
        bindFreeDevice("Yard", "admin123", RECORDER);
        try {
            // from the launcher: Home > the recorder's card > more > device details > Edit > Name
            ActivityController<? extends Activity> hub = HomeSteps.settingsFromHome("Yard");
            tap(hub.get().findViewById(R.id.device_function_edit));
            ActivityController<? extends Activity> edit = AppHost.follow(hub);
            tap(edit.get().findViewById(R.id.name_text_layout));
            ActivityController<? extends Activity> name = AppHost.follow(edit);
            ((EditText) name.get().findViewById(R.id.name_text)).setText("Porch");
            tap(name.get().findViewById(R.id.title_right_text));
            // the edit screen, the hub's title and Home show it; the cloud keeps it: a new listing names the device so
            assertEquals("Porch", text(AppHost.follow(name).get(), R.id.name_text));
            assertEquals("Porch", text(AppHost.back(edit).get(), R.id.title_center));
            HomeSteps.card(AppHost.back(hub).get(), "Porch");
            dao().updateDeviceName(RECORDER, "Yard");
            listDevices();
            assertEquals("Porch", dao().getDeviceBySN(RECORDER).getDeviceName());
        } finally {
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        }
    }
}
