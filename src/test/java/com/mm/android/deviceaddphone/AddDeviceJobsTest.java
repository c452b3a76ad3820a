/*
 * Drives the device-adding screens end to end under Robolectric, on the main looper of the test.
 * Each test opens AddDeviceActivity through the add-device provider, the router or Home's "+"
 * menu. It then walks the steps by clicking views of whatever fragment sits in the add container
 * and asserting which one follows. The private helpers share that walk: openThroughProvider drains
 * and reads the application's started intents, shownStep idles the looper before reading the
 * container, and typeSerial and pickType act on the scan page and the type grid. setUp and
 * tearDown bracket every test with an open phone database, granted permissions and a connected
 * Wi-Fi network. Cloud tests sign in a fresh account and give the bound serial back in a finally
 * block; GalleryProvider answers an image pick with one file path.
 */
package com.mm.android.deviceaddphone;

import static com.mm.android.usermodule.CloudServerSetting.signIn;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddbase.service.DeviceAddManager;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_qrcard.ImportQRCodeDePwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.MD5Utility;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.playphone.PlayTestSteps;
import com.mm.android.usermodule.CloudServerSetting;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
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

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;

/**
 * The add-device jobs as the add-device provider opens AddDeviceActivity: a serial typed by hand
 * and bound in the cloud stand-in (addWay 100), a new camera taken through the smart-config steps
 * to its initial password, the device type grid (101), re-configuring the Wi-Fi of a device (104)
 * and a device card picked from the gallery as a QR image.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    /** The camera the cloud stand-in and the device SDK stand-in both know (ipc1). */
    private static final String CAMERA_SN = "5B01234PAZ00002";
    /** The recorder the stand-ins know (nvr1); no other test binds it in the cloud. */
    private static final String NVR_SN = "4K01234PAZ00001";

    /**
     * Fetched anew in each setUp; permissions, network state, preferences and the queue of started
     * intents are all set or read on this application.
     */
    private Application app;
    /**
     * Every AddDeviceActivity controller a test builds, so tearDown can unregister each from the
     * EventBus; JUnit makes a new test instance per test, so the list starts empty each time.
     */
    private final List<ActivityController<AddDeviceActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Opened here and closed through DBHelper.instance() in tearDown, so every test runs with
        // the phone database open.
        PhoneDatabase.open(app);
        // Granted before any screen opens, so no step stops at a request for them; the gallery
        // test grants storage on its own.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected network of type TYPE_WIFI, so screens that check connectivity see
        // the phone online; homeWifi adds the SSID separately.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The screens stay open (destroying one crashes in BaseFragment.onDetach); they stop listening to the flow's events. */
    @After
    public void tearDown() {
        // Unregistering instead of destroying keeps the activities alive while cutting them off
        // from events a later test posts on the shared default bus.
        for (ActivityController<AddDeviceActivity> add : started) {
            EventBus.getDefault().unregister(add.get());
        }
        // Pairs with PhoneDatabase.open in setUp.
        DBHelper.instance().close();
    }

    @Test
    public void aSerialTypedByHandIsCheckedWithTheCloudAndBoundToTheSignedInAccount() throws Exception {
        CloudServer server = CloudServerSetting.start();
        // Drops any account an earlier test left signed in, so signInAsNewAccount starts from no
        // session.
        ProviderFactory.getAccountProvider().logoutAndClear();

        // The returned owner is used twice: the second account's bind text must contain it, and
        // the finally block signs in as it again.
        String owner = signInAsNewAccount(server, "typed@example.com");
        try {
            // addWay 100 opens on the scan page, which offers typing the serial.
            ActivityController<AddDeviceActivity> add = openThroughProvider(100);
            assertTrue(shownStep(add) instanceof AddScanFragment);
            // Typed in lower case while the config is then asserted to hold NVR_SN as written, so
            // the flow must upper-case the serial before it checks it.
            Fragment edit = typeSerial(add, NVR_SN.toLowerCase());
            // the cloud knows the serial and nobody has bound it: the type of the device is asked for
            waitUntil(() -> !(shownStep(add) instanceof AddEditFragment));
            assertTrue(shownStep(add) instanceof AddDeviceTypeSelectFragment);
            // The config the flow keeps in DeviceAddManager already holds the serial and the cloud
            // flag before any type is picked.
            assertEquals(NVR_SN, DeviceAddManager.getConfig().getSn());
            assertTrue(DeviceAddManager.getConfig().isCloud());

            // the cloud has the device online: the detail step, by serial, binds it on saving
            pickType(shownStep(add), DeviceAddManager.NVR_DEVICES_TYPE);
            // shownStep idles the main looper on every poll, which lets the transactions posted by
            // the cloud check run.
            waitUntil(() -> shownStep(add) instanceof DeviceDetailFragment);
            Fragment detail = shownStep(add);
            // The serial field comes prefilled from the config, so only the name and password are
            // typed.
            assertEquals(NVR_SN, ((TextView) detail.getView().findViewById(R.id.device_edit_sn)).getText().toString());
            ((EditText) detail.getView().findViewById(R.id.device_edit_name)).setText("Garage");
            ((EditText) detail.getView().findViewById(R.id.device_edit_password)).setText("admin123");
            // The save button sits in the activity's title bar, outside the fragment's view, hence
            // the lookup from the root view.
            detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
            // A finishing activity is the sign the save went through; the bind status is then read
            // straight from the SaaS provider rather than from any screen.
            waitUntil(() -> add.get().isFinishing());
            assertEquals("bindByMe", ProviderFactory.getSaasProvider()
                    .getDeviceInfoForAdd(NVR_SN, "", "", "", "", 10000).getBindStatus());

            // another account typing the same serial is told whose it is
            ProviderFactory.getAccountProvider().logoutAndClear();

            signInAsNewAccount(server, "second@example.com");
            // A second activity from the same provider; openThroughProvider records it in started,
            // so tearDown unregisters both.
            ActivityController<AddDeviceActivity> again = openThroughProvider(100);
            typeSerial(again, NVR_SN);
            waitUntil(() -> shownStep(again) instanceof BindByOtherFragment);
            // The page shown for a serial bound elsewhere must name the account that
            // signInAsNewAccount returned for the owner.
            assertTrue(((TextView) shownStep(again).getView().findViewById(R.id.bind_text)).getText().toString().contains(owner));
        } finally {
            // the stand-in serves every test of the run: the owner gives the recorder back
            ProviderFactory.getAccountProvider().logoutAndClear();
            // The recorder is given back under the owner's session, so the account is switched
            // back first; this runs even when an assertion above failed.
            signIn(owner);
            ProviderFactory.getSaasProvider().updateSummerTime(NVR_SN, "retain", 10000);
        }
    }

    @Test
    public void aCloudPlatformRecorderAddedFromHomeIsListedThereWhenTheFlowEnds() throws Exception {
        // "cnvr1" of the cloud stand-in reaches only the cloud platform (PaaS)
        final String recorder = "6C01234PAZ00003";
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        // A fresh account keeps Home's device list empty, which the zero count below relies on.
        signInAsNewAccount(server, "platform@example.com");
        try {
            // Starts the real Home screen, so the adding is entered the way a user reaches it
            // rather than through the provider.
            ActivityController<? extends Activity> main = AppHost.startMainScreen();
            RecyclerView cards = main.get().findViewById(R.id.rv_devices_list);
            // Zero here lets the later count of one prove the added recorder shows up without a
            // refresh.
            assertEquals(0, cards.getAdapter().getItemCount());

            // Home's "+", then "scan" (its page offers typing the serial)
            main.get().findViewById(R.id.title_right_image).performClick();
            // The "+" menu opens as a popup; idling lets it show before getLatestPopupWindow reads
            // it.
            ShadowLooper.idleMainLooper();
            View scan = shadowOf(app).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.device_manager_add_device_type_scan);
            scan.performClick();
            // AppHost.follow gives a controller for the activity Home started; it is cast for the
            // helpers and recorded in started by hand because openThroughProvider is not used
            // here.
            ActivityController<AddDeviceActivity> add = (ActivityController<AddDeviceActivity>) AppHost.follow(main);
            started.add(add);
            typeSerial(add, recorder);
            waitUntil(() -> shownStep(add) instanceof AddDeviceTypeSelectFragment);
            pickType(shownStep(add), DeviceAddManager.NVR_DEVICES_TYPE);
            waitUntil(() -> shownStep(add) instanceof DeviceDetailFragment);
            Fragment detail = shownStep(add);
            ((EditText) detail.getView().findViewById(R.id.device_edit_name)).setText("Store");
            ((EditText) detail.getView().findViewById(R.id.device_edit_password)).setText("admin123");
            detail.getView().getRootView().findViewById(R.id.title_right_text).performClick();
            // bound, the flow asks for the device's time zone, and saving it ends the adding
            ActivityController<? extends Activity> zoneStep = AppHost.follow(add);
            assertTrue(zoneStep.get() instanceof TimeZoneConfigActivity);
            // The cloud binding is checked before the zone is saved, so it must not depend on that
            // save.
            assertEquals("bindByMe", ProviderFactory.getSaasProvider()
                    .getDeviceInfoForAdd(recorder, "", "", "", "", 10000).getBindStatus());
            // its two switches show each state in their picture; its button reads Save
            for (int id : new int[]{R.id.add_device_summer_time_switch, R.id.add_device_def_switch}) {
                ImageView shown = zoneStep.get().findViewById(id);
                boolean was = shown.isSelected();
                // getCurrent gives the drawable a state list shows for the current state, so a
                // different object means the picture followed the selected flag.
                Drawable before = shown.getDrawable().getCurrent();
                PlayTestSteps.tap(shown);
                // Both must change: a flipped flag with the same picture fails, as does a new
                // picture with the same flag.
                assertTrue(was != shown.isSelected() && before != shown.getDrawable().getCurrent());
                PlayTestSteps.tap(shown);
            }
            TextView save = zoneStep.get().findViewById(R.id.add_device_time_zone_save_text);
            // The save text must sit directly inside the preview container, checked through its
            // parent.
            assertEquals(zoneStep.get().findViewById(R.id.add_device_tiem_zone_preview), save.getParent());
            assertEquals("Save", save.getText().toString());
            PlayTestSteps.tap(save);
            // Saving opens the next screen; by then the add activity must already be finishing.
            ActivityController<? extends Activity> live = AppHost.follow(zoneStep);
            assertTrue(add.get().isFinishing());
            // the adding ends on the recorder's live view; Home below lists it already, with no pull
            assertEquals(1, cards.getAdapter().getItemCount());
            // Going back from the live view must return the very same Home controller.
            assertEquals(main, AppHost.back(live));
            // The name typed on the detail step is read back from the device table of the
            // signed-in account.
            assertEquals("Store", DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3))
                    .getDeviceBySN(recorder).getDeviceName());
        } finally {
            // No account switch is needed here: the account that bound the recorder is still
            // signed in.
            ProviderFactory.getSaasProvider().updateSummerTime(recorder, "retain", 10000);
        }
    }

    @Test
    public void aNewCameraIsBroughtOntoWifiAndAWrongInitialPasswordIsRefused() throws Exception {
        // No account and no kept user name; isCloud is then asserted false once the serial is
        // checked.
        signedOut();
        // Sets the phone's SSID to "Home", which step 1 must show.
        homeWifi();
        // nothing reaches the camera through P2P yet (the P2P client starts afresh)
        LoginSAASModule.instance().uninit();
        ActivityController<AddDeviceActivity> add = openThroughProvider(100);
        typeSerial(add, CAMERA_SN);
        waitUntil(() -> shownStep(add) instanceof AddDeviceTypeSelectFragment);
        assertTrue(!DeviceAddManager.getConfig().isCloud());

        // a wireless camera that is not on the network yet: the smart-config steps
        pickType(shownStep(add), DeviceAddManager.WIRELESS_CAMERA_TYPE);
        // Waits for either step, so reaching the detail page instead fails on the assertion below
        // rather than by timing out.
        waitUntil(() -> shownStep(add) instanceof SmartConfigStep0Fragment || shownStep(add) instanceof DeviceDetailFragment);
        assertTrue(shownStep(add) instanceof SmartConfigStep0Fragment);
        // Step 0 to step 1 needs no wait: the idle inside shownStep is enough for the new step to
        // show.
        shownStep(add).getView().findViewById(R.id.wifi_step0_next).performClick();
        Fragment step1 = shownStep(add);
        assertTrue(step1 instanceof SmartConfigStep1Fragment);
        assertEquals("Home", ((TextView) step1.getView().findViewById(R.id.ssid)).getText().toString());
        ((EditText) step1.getView().findViewById(R.id.wifi_pwd)).setText("home-pass1");
        step1.getView().findViewById(R.id.next).performClick();
        // the device turns up on the network without a password: the next step sets one
        for (int round = 0; round < 15 && !(shownStep(add) instanceof InitPwdFragment); round++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Fragment init = shownStep(add);
        // Failing here means the device was not found within the rounds.
        assertTrue(init instanceof InitPwdFragment);

        // letters only
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("abcdefgh");
        // "abcdefgh" has no digit or capital letter and is refused with the length-rule message;
        // latestToast reads the text of the app's own toast layout.
        init.getView().findViewById(R.id.device_init_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(add.get().getString(R.string.device_password_rule_length), latestToast());
        // a good password, but the reset contact is no e-mail address
        Thread.sleep(600);
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abcd12345");
        ((EditText) init.getView().findViewById(R.id.device_init_contact)).setText("not-an-address");
        // The password now passes, so only the contact check is left to refuse.
        init.getView().findViewById(R.id.device_init_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(add.get().getString(R.string.ddns_invalid_email), latestToast());

        // Both refusals leave the flow on the password page.
        assertTrue(shownStep(add) instanceof InitPwdFragment);
        // The device SDK is asked directly, with the refused password, and the test expects
        // LoginEx2 to give 0.
        assertEquals(0, INetSDK.LoginEx2("127.0.0.1", 37778, "admin", "Abcd12345", 0, null, new NET_DEVICEINFO_Ex(), 0));
    }

    @Test
    public void theTypeGridOfAddWay101LeadsToAddingByAddressWithItsModeChoice() throws Exception {
        // Signed out, since this way of opening is checked without an account.
        signedOut();
        ActivityController<AddDeviceActivity> add = openThroughProvider(101);
        Fragment types = shownStep(add);
        assertTrue(types instanceof AddDeviceTypeSelectFragment);
        // the local types only: no doorbells, chimes or alarm devices
        GridView grid = types.getView().findViewById(R.id.add_select_type_grid);
        // Reads the tiles through the adapter in order, so the list comparison also checks their
        // order.
        List<Object> offered = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            offered.add(grid.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList(DeviceAddManager.WIRED_CAMERA_TYPE, DeviceAddManager.NVR_DEVICES_TYPE,
                DeviceAddManager.DVR_XVR_DEVICES_TYPE, DeviceAddManager.IVSS_TYPE,
                DeviceAddManager.WIRELESS_CAMERA_TYPE, DeviceAddManager.DOOR_DEVICES_TYPE), offered);

        // Only shownStep's idle follows the tap; the detail page must be there at once, with no
        // wait.
        pickType(types, DeviceAddManager.WIRELESS_CAMERA_TYPE);
        Fragment detail = shownStep(add);
        assertTrue(detail instanceof DeviceDetailFragment);
        assertEquals(DeviceAddManager.WIRELESS_CAMERA_TYPE, DeviceAddManager.getConfig().getDeviceType());
        // added by address and port
        assertEquals(View.GONE, detail.getView().findViewById(R.id.sn_row).getVisibility());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.address_row).getVisibility());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.port_row).getVisibility());
        assertEquals(add.get().getString(R.string.ip_domian),
                ((TextView) detail.getView().findViewById(R.id.register_mode_text)).getText().toString());

        // the mode choice offers IP, the brand's DDNS and quick DDNS, not P2P
        detail.getView().findViewById(R.id.register_mode_row).performClick();
        ShadowLooper.idleMainLooper();
        // Looked up by the tag the detail step shows the dialog under; null means it never opened.
        DialogFragment modes = (DialogFragment) add.get().getSupportFragmentManager().findFragmentByTag("DeviceAddModeDialogFragment");
        assertNotNull(modes);
        View choices = modes.getView();
        assertEquals(View.GONE, choices.findViewById(R.id.addmode_p2p).getVisibility());
        assertEquals(View.VISIBLE, choices.findViewById(R.id.addmode_quick).getVisibility());
        // Quick DDNS must set the add way in the config to KIND_2, relabel the mode and hide the
        // port row, checked below.
        choices.findViewById(R.id.addmode_quick).performClick();
        ShadowLooper.idleMainLooper();
        // quick DDNS: an address without a port
        assertEquals(DeviceAddManager.KIND_2, DeviceAddManager.getConfig().getAddWay());
        assertEquals(add.get().getString(R.string.quick_ddns),
                ((TextView) detail.getView().findViewById(R.id.register_mode_text)).getText().toString());
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.address_row).getVisibility());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.port_row).getVisibility());
    }

    @Test
    public void reconfiguringTheWifiOfADeviceEndsWhenTheDeviceIsBackOnTheNetwork() throws Exception {
        homeWifi();
        // Only the serial and type 0 are set, which is all this path is asserted to use.
        DeviceEntity device = new DeviceEntity();
        device.setSN(NVR_SN);
        device.setDeviceType(0);
        // A plain activity launches the router with request code 300, so the started intent is
        // caught on its shadow rather than the application's.
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        // as the device's Wi-Fi settings open it
        ARouter.getInstance().build("/deviceaddmodule/activity/AddDeviceActivity").withInt("addWay", 104)
                .withSerializable("deviceEntity", device).navigation(settings, 300);
        // The router can start the screen later than the call returns, so this polls the
        // activity's shadow.
        waitUntil(() -> shadowOf(settings).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(settings).getNextStartedActivityForResult().intent;
        // Built from the caught intent, so addWay and the entity reach the new activity as extras.
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);

        // straight to the wireless steps, for that device
        assertTrue(shownStep(add) instanceof SmartConfigStep0Fragment);
        // getAddType holds the 104 given to the router.
        assertEquals(104, DeviceAddManager.getConfig().getAddType());
        assertEquals(NVR_SN, DeviceAddManager.getConfig().getSn());
        shownStep(add).getView().findViewById(R.id.wifi_step0_next).performClick();
        Fragment step1 = shownStep(add);
        assertTrue(step1 instanceof SmartConfigStep1Fragment);
        ((EditText) step1.getView().findViewById(R.id.wifi_pwd)).setText("new-home-pass");
        step1.getView().findViewById(R.id.next).performClick();

        // the device (already set up) answers on the network: the screen closes with 301
        for (int round = 0; round < 15 && !add.get().isFinishing(); round++) {
            Thread.sleep(200);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(add.get().isFinishing());
        // The result code the screen must finish with once the device answers again.
        assertEquals(301, shadowOf(add.get()).getResultCode());
    }

    @Test
    public void aDeviceCardPickedFromTheGalleryIsDecodedAndImportedWithItsPassword() throws Exception {
        signedOut();
        // Needed only here, to read the picked image file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a device card as another phone exports it: the devices, packed and locked with a password
        Device shop = new Device();
        shop.setDeviceName("Shop");
        shop.setIp("127.0.0.1");
        shop.setPort("37777");
        shop.setUserName("admin");
        shop.setPassWord("admin123");
        shop.setChannelCount(4);
        JSONArray devices = new JSONArray();
        devices.put(StringUtility.deviceToJsonObject(shop));
        // The card joins with colons the prefix, the MD5 of the card password and the Base64 of
        // the compressed JSON list of devices.
        String card = "DMSS:" + MD5Utility.getMD5("Card2026") + ":"
                + Base64Utils.encode(StringUtility.compress(devices.toString().getBytes("UTF-8")));
        // Static field read by GalleryProvider.query; set before the provider is registered.
        GalleryProvider.path = qrImage(card).getAbsolutePath();
        // Registers the provider under its authority, so the content URI handed back below
        // resolves to it.
        Robolectric.setupContentProvider(GalleryProvider.class, GalleryProvider.AUTHORITY);

        ActivityController<AddDeviceActivity> add = openThroughProvider(100);
        View album = shownStep(add).getView().findViewById(R.id.title_right_image);
        // The album button is identified by its content description, which must read as the album
        // label.
        assertEquals(add.get().getString(R.string.words_deviceadd_album), album.getContentDescription());
        PlayTestSteps.tap(album);
        // The tap must start a pick for result; its result is handed back at once with an image
        // URI of the test authority, so no gallery app runs.
        ShadowActivity.IntentForResult pick = shadowOf(add.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(add.get()).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + GalleryProvider.AUTHORITY + "/images/1")));
        // Decoding the QR image leaves the scan page; at most 30 rounds of 100 ms sleep and one
        // second of looper time each.
        for (int round = 0; round < 30 && shownStep(add) instanceof AddScanFragment; round++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Fragment password = shownStep(add);
        assertTrue(password instanceof ImportQRCodeDePwdFragment);
        // the password step says what it is for and what the field takes
        assertEquals(add.get().getString(R.string.dev_import_device_list),
                ((TextView) password.getView().findViewById(R.id.title_center)).getText().toString());
        EditText field = password.getView().findViewById(R.id.password_new_text);
        assertEquals(add.get().getString(R.string.layout_card_password), field.getHint().toString());
        View confirm = password.getView().findViewById(R.id.title_right_text);

        // A wrong card password must be refused with the password-error toast and add nothing, so
        // the device count stays 0.
        field.setText("Wrong2026");
        PlayTestSteps.tap(confirm);
        ShadowLooper.idleMainLooper();
        assertEquals(add.get().getString(R.string.login_psw_error), latestToast());
        assertEquals(0, DeviceManager.instance().getAllDeviceCount());

        // The password whose MD5 the card carries unlocks it, and the one device is stored with
        // its name and address.
        field.setText("Card2026");
        PlayTestSteps.tap(confirm);
        ShadowLooper.idleMainLooper();
        List<Device> imported = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, imported.size());
        assertEquals("Shop", imported.get(0).getDeviceName());
        assertEquals("127.0.0.1", imported.get(0).getIp());
    }

    @Test
    public void aCardDeviceWithoutZeroChannelPreviewIsReadBackWithoutIt() {
        // Checks the JSON helpers alone: the channel count and a false preview flag must survive
        // deviceToJsonObject followed by jsonToDevice.
        Device shop = new Device();
        shop.setDeviceName("Shop");
        shop.setIp("127.0.0.1");
        shop.setPort("37777");
        shop.setUserName("admin");
        shop.setPassWord("admin123");
        shop.setChannelCount(4);
        shop.setSupportPreview(false);

        Device read = StringUtility.jsonToDevice(StringUtility.deviceToJsonObject(shop));

        assertEquals(4, read.getChannelCount());
        assertFalse(read.isSupportPreview());
    }

    // ---------------------------------------------------------------- steps

    /** From the scan page: "enter the serial", type it, next. */
    private static Fragment typeSerial(ActivityController<AddDeviceActivity> add, String serial) {
        // The scan page's button switches to the typing page, which the fragment check right after
        // requires.
        shownStep(add).getView().findViewById(R.id.input_sn_btn).performClick();
        Fragment edit = shownStep(add);
        assertTrue(edit instanceof AddEditFragment);
        ((EditText) edit.getView().findViewById(R.id.enter_code)).setText(serial);
        edit.getView().findViewById(R.id.enter_code_next).performClick();
        // Returns right after "next"; callers wait for whichever page the check leads to.
        return edit;
    }

    /**
     * No account: signed out, and the account name the app keeps for the next sign-in is gone too
     * (the add flow counts a kept name as signed in).
     */
    private void signedOut() {
        ProviderFactory.getAccountProvider().logoutAndClear();
        // The kept name is blanked with an empty string rather than removed.
        PreferencesHelper.getInstance(app).set("USER_NAME_HELP", "");
    }

    /** The phone is on the Wi-Fi "Home" and can play the pairing sound. */
    private void homeWifi() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // The SSID carries the quotes Android puts around a plain name; step 1 must show it as
        // Home without them.
        shadowOf(home).setSSID("\"Home\"");
        shadowOf(wifi).setConnectionInfo(home);
        AppHost.giveMediaTheirLength();
    }

    private static String latestToast() {
        // Null when no toast was shown; otherwise the text comes from the toast's own toast_text
        // view.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** A PNG of the QR code of that text, as a photo of a code would be. */
    private File qrImage(String text) throws Exception {
        // Encoded at 400 by 400 pixels, then copied one matrix cell per bitmap pixel, black where
        // set and white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // Written as card.png in the app's cache, replacing any earlier file; the caller passes
        // its path to GalleryProvider.
        File file = new File(app.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The gallery: answers the picked image's file path. */
    public static class GalleryProvider extends ContentProvider {
        static final String AUTHORITY = "test.gallery";
        /**
         * Static, so the test can set it before Robolectric creates the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Any query, whatever its URI or projection, gets one row whose DATA column holds
            // path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- steps

    private ActivityController<AddDeviceActivity> openThroughProvider(int addWay) throws Exception {
        // Drains the queue of started intents, so the one read below is the one openTarget starts,
        // not one an earlier step left.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens an earlier step opened
        }
        ProviderFactory.getDeviceAddProvider().openTarget(app, addWay);
        // the router runs its interceptors on a worker thread before it starts the screen
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // get, not peek, takes the intent off the queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(AddDeviceActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the first step is attached before the controller
        // is returned.
        ActivityController<AddDeviceActivity> add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup();
        started.add(add);
        return add;
    }

    /** Taps the tile of that type in the type grid. */
    private static void pickType(Fragment typeSelect, String type) {
        GridView grid = typeSelect.getView().findViewById(R.id.add_select_type_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The adapter's items are the type strings, so the tile is matched by equality with
            // the type.
            if (type.equals(grid.getAdapter().getItem(i))) {
                // performItemClick with a freshly built tile view fires the grid's item listener
                // as a tap would.
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, grid.getAdapter().getItemId(i));
                return;
            }
        }
        // A type the grid does not offer fails the test here.
        throw new AssertionError("no tile " + type);
    }

    private static Fragment shownStep(ActivityController<AddDeviceActivity> add) {
        // Idles first, so pending fragment transactions are committed; findFragmentById then
        // returns the fragment in the add container, or null if none.
        ShadowLooper.idleMainLooper();
        return add.get().getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }
}
