/*
 * Drives the device settings hub, the alarm outputs page and the local upgrade pages under
 * Robolectric against devices that INetSDK answers for at 127.0.0.1. A test stores a device in the
 * phone database with stored(), opens the hub (or a page directly) with an intent carrying it, and
 * catches the screen the hub starts by draining Robolectric's started-activity queue in started().
 * Answers that arrive off the main thread are awaited with waitFor, which idles the main looper
 * between checks. setUp opens the database before each test and tearDown closes it afterwards, and
 * each test ends by logging out of its device. The upgrade-state test edits the settings map
 * INetSDK keeps for "xvr1" through reflection, holding that map's lock while it changes it.
 */
package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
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
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The alarm horns of a recorder's alarm outputs page and the local firmware upgrade of a door
 * device, both reached from the device settings hub (DeviceFunctionCombineActivity) of a stored
 * local device, over the device SDK stand-in's "xvr1" (127.0.0.1:37786, admin/admin123: a horn
 * behind the wireless gateway of channel 2, set to off; firmware 4.000 with 4.001 offered).
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHornsLocalUpgradeJobsTest {

    @Before
    public void setUp() {
        // The database is opened on the application context, so DeviceManager and
        // AlarmChannelManager have a database to read and write in every test; tearDown closes the
        // same DBHelper instance.
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static Device stored(Device device, int type) {
        // Every test but the one on "nvr1" reaches xvr1 through this default port.
        return stored(device, type, "37786");
    }

    private static Device stored(Device device, int type, String port) {
        device.setType(type);
        device.setDeviceName("Shed");
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(2);
        // Asserting here stops the test at a failed insert instead of at the get(0) below.
        assertTrue(DeviceManager.instance().addDevice(device));
        // The device is read back rather than returned as given, so callers get the stored copy
        // with its database id, which logOut and the page intents use; get(0) takes the first
        // device of that type, so only one device of the type should be stored.
        return DeviceManager.instance().getAllDevice(type).get(0);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds; a condition that only becomes true after that fails the
        // test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // The looper is idled before each check, so work posted to the main thread by
            // background threads runs first, even when the condition already holds on the first
            // pass.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable of this method.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the queue: intents for other screens are dropped and cannot be
            // found by a later call, and each queued intent is expected to name its component
            // class.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static ActivityController<DeviceFunctionCombineActivity> hub(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
        // setup() takes the hub through create, start and resume, which is when it begins reading
        // the device.
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup();
    }

    /** The alarm outputs page as the hub's "remote alarm out" row opens it. */
    private static ActivityController<AlarmOutActivity> alarmOuts(Device device) throws Exception {
        ActivityController<DeviceFunctionCombineActivity> settings = hub(device);
        settings.get().findViewById(R.id.device_function_cloud_alarm_out).performClick();
        // Building the page from the hub's own intent gives it exactly the extras the hub put in.
        Intent page = started(settings.get(), AlarmOutActivity.class);
        // The hub's lifecycle ends before the page's begins.
        settings.pause().stop().destroy();
        return Robolectric.buildActivity(AlarmOutActivity.class, page).setup();
    }

    private static View row(ListActivity page, int position, int id) {
        ListView rows = page.getListView();
        // A fresh row view is built with no view to recycle, so it reflects the adapter's current
        // data at any position, on screen or not, and a click on it reaches the listeners the
        // adapter set while building it.
        return rows.getAdapter().getView(position, null, rows).findViewById(id);
    }

    private static String name(ListActivity page, int position) {
        return ((TextView) row(page, position, R.id.device_alarm_name)).getText().toString();
    }

    @Test
    public void aHornBehindTheGatewayIsListedAndItsModeIsReadBackFromTheDevice() throws Exception {
        Device device = stored(new Device(), 0);
        // the local group and its output, then the horn group: the horn of channel 2, off
        final ActivityController<AlarmOutActivity> page = alarmOuts(device);
        String horn = page.get().getString(R.string.alarm_out_horn);
        assertEquals(4, page.get().getListView().getAdapter().getCount());
        assertEquals(horn, name(page.get(), 2));
        // The horn's name is the group title followed by its channel in two digits: channel 2
        // gives horn + "02".
        assertEquals(horn + "02", name(page.get(), 3));
        assertTrue(row(page.get(), 3, R.id.device_alarm_trigger_off).isSelected());

        // switched to manual: the page waits for the device to take it
        row(page.get(), 3, R.id.device_alarm_trigger_manual).performClick();
        // Taken right after the click, the latest dialog is the busy dialog the page shows while
        // the device takes the mode.
        final Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        waitFor(() -> !busy.isShowing());
        // Read from a newly built row, so this checks the adapter's data, not just the state of
        // the view that was clicked.
        assertTrue(row(page.get(), 3, R.id.device_alarm_trigger_manual).isSelected());
        // The page is destroyed before reopening, so the second pass through the hub reads the
        // mode back from the device rather than from this page.
        page.pause().stop().destroy();

        // opened again, the device reports the horn manual
        ActivityController<AlarmOutActivity> again = alarmOuts(device);
        assertEquals(horn + "02", name(again.get(), 3));
        assertTrue(row(again.get(), 3, R.id.device_alarm_trigger_manual).isSelected());
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void aDoorDeviceUpgradedLocallyShowsTheNewVersionAndTheSettingsCheckItAgain() throws Exception {
        Device door = stored(new DoorDevice(), 1);
        ActivityController<DeviceFunctionCombineActivity> settings = hub(door);
        final TextView upgradeValue = settings.get().findViewById(R.id.device_function_cloud_upgrade_value);
        final String hasNew = settings.get().getString(R.string.device_function_upgrade_has_new);
        // The hub asks the device for an upgrade asynchronously; the row's value only reads "has
        // new" once that answer arrives.
        waitFor(() -> hasNew.contentEquals(upgradeValue.getText()));

        // the upgrade row: the device's check says a version is offered, so the upgrade page opens
        View upgradeRow = settings.get().findViewById(R.id.device_function_cloud_upgrade);
        assertEquals(View.VISIBLE, upgradeRow.getVisibility());
        upgradeRow.performClick();
        Intent intent = started(settings.get(), LocalUpgradeActivity.class);
        final ActivityController<LocalUpgradeActivity> screen = Robolectric.buildActivity(LocalUpgradeActivity.class, intent).setup();
        final LocalUpgradeActivity<?> upgrade = screen.get();
        TextView current = upgrade.findViewById(R.id.current_version);
        assertEquals("4.000.0000000.1", current.getText().toString());
        assertEquals("4.001.0000000.2", ((TextView) upgrade.findViewById(R.id.latest_version)).getText().toString());
        assertEquals("Motion detection fixes", ((TextView) upgrade.findViewById(R.id.upgrage_description)).getText().toString());
        final View button = upgrade.findViewById(R.id.upgrade);
        assertTrue(button.isShown());

        // confirmed: the device is told to upgrade and reports it done; the new version shows
        button.performClick();
        // The confirm button of the alert dialog that the upgrade button opens starts the upgrade
        // on the device.
        ShadowDialog.getLatestDialog().findViewById(R.id.common_alertdialog_confirm).performClick();
        final String done = upgrade.getString(R.string.device_settings_cloud_upgrade_complete);
        final TextView progressText = upgrade.findViewById(R.id.progress_text);
        waitFor(() -> done.contentEquals(progressText.getText()));
        assertEquals("4.001.0000000.2", current.getText().toString());
        // Once done, the upgrade button is hidden, not just disabled.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(upgrade.getString(R.string.device_settings_cloud_upgrade_success), ShadowToast.getTextOfLatestToast());

        // told of the upgrade, the settings check the device again: it runs the offered version now
        final String noNew = settings.get().getString(R.string.device_function_upgrade_no_new);
        // The hub was left running behind the upgrade page, so it can update its row while the
        // upgrade page is still open.
        waitFor(() -> noNew.contentEquals(upgradeValue.getText()));

        screen.pause().stop().destroy();
        settings.pause().stop().destroy();
        LoginModule.instance().logOut(door.getId());
    }

    /** What the device SDK stand-in's "xvr1" keeps as set on it since its settings were read. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> keptByXvr1() throws Exception {
        INetSDK.standInDeviceBySerial(""); // the stand-in reads its devices file
        // "devices" is read as a static field, so the list and each device's map belong to the
        // process and keep their changes from one test to the next.
        Field devices = INetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        for (Object device : (List<?>) devices.get(null)) {
            Field name = device.getClass().getDeclaredField("name");
            name.setAccessible(true);
            if ("xvr1".equals(name.get(device))) {
                Field configs = device.getClass().getDeclaredField("configs");
                configs.setAccessible(true);
                // The map itself is returned, not a copy, so entries put into it change what the
                // SDK answers for xvr1.
                return (Map<String, Object>) configs.get(device);
            }
        }
        throw new AssertionError("no xvr1");
    }

    /** The device's upgrader reports the state (5 upgrading, 8 done) at the percent. */
    private static void upgraderAt(Map<String, Object> kept, int state, int percent) {
        NET_OUT_GET_CLOUD_UPGRADER_STATE now = new NET_OUT_GET_CLOUD_UPGRADER_STATE();
        now.emState = state;
        now.nProgress = percent;
        synchronized (kept) {
            // Replaces any earlier state under this key, so the app's next state query sees only
            // this one.
            kept.put("GetCloudUpgraderState", now);
        }
    }

    @Test
    public void aDoorDeviceUpgradingPast99PercentIsShownDoneOnItsUpgradePage() throws Exception {
        Map<String, Object> kept = keptByXvr1();
        synchronized (kept) {
            kept.remove("CheckCloudUpgrader"); // its check offers 4.001, as its settings say
        }
        // the device is upgrading already, at 98 percent when the settings ask
        upgraderAt(kept, 5, 98);
        Device door = stored(new DoorDevice(), 1);
        ActivityController<DeviceFunctionCombineActivity> settings = hub(door);
        final TextView upgradeValue = settings.get().findViewById(R.id.device_function_cloud_upgrade_value);
        final String hasNew = settings.get().getString(R.string.device_function_upgrade_has_new);
        waitFor(() -> hasNew.contentEquals(upgradeValue.getText()));
        settings.get().findViewById(R.id.device_function_cloud_upgrade).performClick();
        Intent intent = started(settings.get(), LocalUpgradeActivity.class);

        // the upgrade page follows the device: 99 percent, then done
        upgraderAt(kept, 5, 99);
        final ActivityController<LocalUpgradeActivity> screen = Robolectric.buildActivity(LocalUpgradeActivity.class, intent).setup();
        final LocalUpgradeActivity<?> upgrade = screen.get();
        final TextView progressText = upgrade.findViewById(R.id.progress_text);
        // The expected text is the upgrading label, a space, the percent and a percent sign: 99
        // gives "<label> 99%".
        final String at99 = upgrade.getString(R.string.device_settings_cloud_upgrade_upgrading) + " 99%";
        waitFor(() -> at99.contentEquals(progressText.getText()));
        upgraderAt(kept, 8, 100);
        final String done = upgrade.getString(R.string.device_settings_cloud_upgrade_complete);
        waitFor(() -> done.contentEquals(progressText.getText()));
        assertEquals(upgrade.getString(R.string.device_settings_cloud_upgrade_success), ShadowToast.getTextOfLatestToast());

        screen.pause().stop().destroy();
        settings.pause().stop().destroy();
        LoginModule.instance().logOut(door.getId());
        // Removing the state keeps later tests in this process from finding xvr1 still reporting
        // an upgrade.
        synchronized (kept) {
            kept.remove("GetCloudUpgraderState");
        }
    }

    @Test
    public void aDoorDeviceOnTheOfferedVersionOpensTheLatestVersionPage() throws Exception {
        // "nvr1" (37777): its upgrade check offers nothing beyond its firmware 4.001.0000000.1
        Device door = stored(new DoorDevice(), 1, "37777");
        ActivityController<DeviceFunctionCombineActivity> settings = hub(door);
        final TextView upgradeValue = settings.get().findViewById(R.id.device_function_cloud_upgrade_value);
        final String noNew = settings.get().getString(R.string.device_function_upgrade_no_new);
        waitFor(() -> noNew.contentEquals(upgradeValue.getText()));

        settings.get().findViewById(R.id.device_function_cloud_upgrade).performClick();
        Intent latest = started(settings.get(), CloudUpgradeLatestActivity.class);
        // The hub passes the device's current firmware to the latest version page as the
        // "currentVersion" extra.
        assertEquals("4.001.0000000.1", latest.getStringExtra("currentVersion"));
        settings.pause().stop().destroy();
        LoginModule.instance().logOut(door.getId());
    }

    @Test
    public void theHornStaysListedWhenALocalOutputIsSwitchedOn() throws Exception {
        Device device = stored(new Device(), 0);
        Context context = RuntimeEnvironment.getApplication();
        String horn = context.getString(R.string.alarm_out_horn);
        // as the hub opens the page of a device whose local output is switched on and off, and a horn
        AlarmChannel output = new AlarmChannel();
        output.setNum(0);
        output.setState(0);
        // The one-element list is copied into an ArrayList, which can be modified, and stored
        // under the remote alarm out title.
        AlarmChannelManager.instance().updateAlarmChannlsByDev(device.getId(),
                new ArrayList<>(Collections.singletonList(output)), context.getString(R.string.remote_alarm_out));
        ArrayList<AlarmHornInfo> horns = new ArrayList<>();
        // One horn on channel 2, named as the page names it when read from the device.
        horns.add(new AlarmHornInfo(1, horn + "02", 2));
        // The cast to Serializable selects the putExtra overload that takes a Serializable for the
        // list read back from the database.
        Intent intent = new Intent(context, AlarmOutActivity.class)
                .putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(device.getId()))
                .putExtra("alarmstate", "alarmstate")
                .putExtra("alarmlightout_channel", horns)
                .putExtra("alarmstate_light", "alarmlightmode")
                .putExtra("deviceId", device.getId())
                .putExtra("device", device);
        ActivityController<AlarmOutActivity> page = Robolectric.buildActivity(AlarmOutActivity.class, intent).setup();
        // The same four rows as when the page is opened through the hub: the output group, its
        // output, the horn group and the horn.
        assertEquals(4, page.get().getListView().getAdapter().getCount());

        // the local output switched on: the device takes it, and the horn is still listed
        row(page.get(), 1, R.id.device_push_icon).performClick();
        final Dialog busy = ShadowDialog.getLatestDialog();
        // The busy dialog closing means the device has answered the switch.
        waitFor(() -> !busy.isShowing());
        assertEquals(4, page.get().getListView().getAdapter().getCount());
        assertEquals(horn + "02", name(page.get(), 3));
        LoginModule.instance().logOut(device.getId());
    }
}
