/*
 * Drives the device-settings and access-control screens under Robolectric against devices stored
 * in the phone database and reached through the device SDK at 127.0.0.1. Each test stores one or
 * more devices the way an add leaves them, then opens a screen with the device as an intent extra
 * or fragment argument. It acts on the views and polls the main looper with waitFor until the
 * worker-thread SDK replies have reached the UI. Results are checked in three places: the local
 * channel table, what the SDK reports back (titleOnDevice, keptByDevice) and what the views show.
 * Each test that logs into a device ends by logging it out through LoginModule, and every test
 * gets a freshly opened database that is closed afterwards.
 */
package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.company.NetSDK.AV_CFG_ChannelName;
import com.company.NetSDK.NET_CTRL_ACCESS_OPEN;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.NET_RECORDSET_ACCESS_CTL_CARDREC;
import com.company.NetSDK.INetSDK;
import com.google.gson.Gson;
import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.ModifyChannelNameActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.OpenDetectTimeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Device settings that go to a stored local device over the device SDK (its stand-in answers for
 * "nvr1", 127.0.0.1:37777, admin/admin123): the channel rename screen and the disable-linkage
 * schedule of the remote configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The database is opened before any DeviceManager or ChannelManager call, since storedNvr
        // and stored write through them at the start of each test.
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        // Closes the same helper PhoneDatabase.open set up, so the next test opens it again from
        // scratch.
        DBHelper.instance().close();
    }

    /** Stores nvr1 with the given password and four channels, as an add would have left it. */
    private static Device storedNvr(String password) {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Yard");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord(password);
        device.setDeviceType(1);
        device.setChannelCount(4);
        // The add takes no id back, so the row is read again below to get the copy carrying the id
        // the store assigned.
        DeviceManager.instance().addDevice(device);
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        // The four names go to channel numbers 0 to 3 in order, so channel 1 is "Back" and channel
        // 2 is "Side", as the rename tests expect.
        ChannelManager.instance().insertChannelsByDid(stored.getId(),
                new String[]{"Front", "Back", "Side", "Roof"});
        return stored;
    }

    /** Runs the main looper until the condition holds; the screens' SDK work runs on worker threads. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10 seconds; with a 20 ms sleep per round that is roughly 500 rounds at
        // most, fewer when idling or the condition takes time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Idling first lets posted results from the worker threads reach the views before the
            // condition reads them.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // Reaching the deadline fails the calling test instead of letting it carry on with a
        // half-finished screen.
        throw new AssertionError("condition not reached");
    }

    private static ActivityController<ModifyChannelNameActivity> renameScreen(Device device, int channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyChannelNameActivity.class);
        intent.putExtra("device", device);
        intent.putExtra("channelNum", channel);
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        return Robolectric.buildActivity(ModifyChannelNameActivity.class, intent).setup();
    }

    /** The title the device answers for a channel, read the way the app reads channel titles. */
    private static String titleOnDevice(int channel) {
        // Logs in with the known good password on its own handle, independent of the screen's own
        // session, so the check reads what the device holds rather than what the app cached.
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex(), 0);
        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "ChannelTitle";
        in.nChannelID = channel;
        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = new AV_CFG_ChannelName();
        // The reply is filled into the AV_CFG_ChannelName set on out.outData above, which is why
        // that object is created before the call.
        boolean read = ConfigManager.instance().getNewDevConfig(handle, in, out);
        INetSDK.Logout(handle);
        // Returns null when the read fails, so a caller comparing against a name also passes when
        // the device cannot be read.
        return read ? StringUtility.byteArray2String(((AV_CFG_ChannelName) out.outData).szName) : null;
    }

    @Test
    public void renamedChannelIsSetOnTheDeviceAndKeptLocally() throws Exception {
        Device device = storedNvr("admin123");
        final ActivityController<ModifyChannelNameActivity> screen = renameScreen(device, 1);
        // The edit field is read right after setup, so the stored name must be loaded
        // synchronously on create and not after an SDK round trip.
        EditText name = screen.get().findViewById(ResourceIds.Id.area_name_edit);
        // the screen opens with the stored name of the channel
        assertEquals("Back", name.getText().toString());

        name.setText("Gate");
        // The right-hand title text acts as the save button; the screen finishes only after the
        // device has accepted the new title.
        screen.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        waitFor(() -> screen.get().isFinishing());

        // Only the edited channel changes locally: channel 0 keeps "Front", which shows the update
        // is keyed by both device id and channel number.
        assertEquals("Gate", ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 1).getName());
        assertEquals("Front", ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 0).getName());
        assertEquals("Gate", titleOnDevice(1));
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void renameIsNotKeptWhenTheDeviceRefusesTheStoredPassword() throws Exception {
        // The stored password differs from the one the device accepts, so the screen's login or
        // set call fails.
        Device device = storedNvr("wrong-pass1");
        final ActivityController<ModifyChannelNameActivity> screen = renameScreen(device, 2);
        EditText name = screen.get().findViewById(ResourceIds.Id.area_name_edit);

        name.setText("Garage");
        screen.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        // the failure is told in a toast once the device has answered
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // On failure the screen stays open and neither the local name ("Side") nor the device
        // title takes the new value.
        assertFalse(screen.get().isFinishing());
        assertEquals("Side", ChannelManager.instance().getChannelByDIDAndNum(device.getId(), 2).getName());
        assertFalse("Garage".equals(titleOnDevice(2)));
    }

    private static ActivityController<OpenDetectTimeActivity> scheduleScreen(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenDetectTimeActivity.class);
        intent.putExtra("device", device);
        // Only the device is passed; the screen reads the current schedule from the device itself
        // after opening.
        return Robolectric.buildActivity(OpenDetectTimeActivity.class, intent).setup();
    }

    @Test
    public void disableLinkageScheduleIsWrittenToTheDeviceAndReadBack() throws Exception {
        Device device = storedNvr("admin123");
        final ActivityController<OpenDetectTimeActivity> first = scheduleScreen(device);
        // The switch's state is checked through its tag, "on" or "off", which the screen sets once
        // the device reply has been applied.
        final View switchView = first.get().findViewById(ResourceIds.Id.iv_open_detect_time);
        final View timeRow = first.get().findViewById(ResourceIds.Id.rl_show_detect_time);
        // read from the device: the schedule is off, its week rows hidden
        waitFor(() -> "off".equals(switchView.getTag()) && timeRow.getVisibility() == View.GONE);

        // Clicking writes the new state to the device; the tag turns "on" only after that, and the
        // week rows become visible with it.
        switchView.performClick();
        waitFor(() -> "on".equals(switchView.getTag()));
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        // The first screen is taken down before the second opens, so the second can only learn the
        // state by reading the device again.
        first.pause().stop().destroy();

        // a new screen reads what the device kept
        final ActivityController<OpenDetectTimeActivity> second = scheduleScreen(device);
        final View switchAgain = second.get().findViewById(ResourceIds.Id.iv_open_detect_time);
        waitFor(() -> "on".equals(switchAgain.getTag()));
        // Besides the tag, the switch's selected state shows "on" as well.
        assertTrue(switchAgain.isSelected());

        // and switching it off is kept as well
        switchAgain.performClick();
        waitFor(() -> "off".equals(switchAgain.getTag()));
        second.pause().stop().destroy();
        final ActivityController<OpenDetectTimeActivity> third = scheduleScreen(device);
        final View switchThird = third.get().findViewById(ResourceIds.Id.iv_open_detect_time);
        // The third screen must show the switch "off" and the week rows hidden again, proving the
        // second write was kept too.
        waitFor(() -> "off".equals(switchThird.getTag()) && third.get().findViewById(ResourceIds.Id.rl_show_detect_time).getVisibility() == View.GONE);
        // The screens log in through LoginModule; logging out here leaves no session to the device
        // for later tests.
        LoginModule.instance().logOut(device.getId());
    }

    /** A local device of the given type, stored as an add leaves it, at a port of the device SDK stand-in. */
    private static Device stored(Device device, int type, String name, String port, String password, int channels) {
        device.setType(type);
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord(password);
        device.setDeviceType(1);
        device.setChannelCount(channels);
        DeviceManager.instance().addDevice(device);
        // The device is found by name among all devices of its type, so several devices of one
        // type can be stored in a test and each gets its stored copy back.
        for (Device d : DeviceManager.instance().getAllDevice(type)) {
            if (name.equals(d.getDeviceName())) {
                return d;
            }
        }
        throw new AssertionError(name + " not stored");
    }

    @Test
    public void deviceDetailsOfARecorderACameraAndADoorOpenWithTheirRowsAndNoPicker() throws Exception {
        // Each device answers on its own port; the camera is stored with an empty password, the
        // door as a DoorDevice of type 1.
        Device recorder = stored(new Device(), 0, "Yard", "37777", "admin123", 4);
        Device camera = stored(new Device(), 0, "Porch", "37778", "", 1);
        Device door = stored(new DoorDevice(), 1, "Gate", "37781", "admin123", 1);
        for (Device device : new Device[]{recorder, camera, door}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
            ActivityController<DeviceFunctionCombineActivity> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup();
            // the device's answers are in once the wait dialog of the start has gone
            Thread.sleep(2000);
            ShadowLooper.idleMainLooper();
            // Drains every activity the hub started, so a picker screen started at any point
            // during the start fails the test.
            for (Intent next; (next = shadowOf(hub.get()).getNextStartedActivity()) != null; ) {
                assertFalse(CommonSpinnerActivity.class.getName().equals(next.getComponent().getClassName()));
            }
            assertFalse(hub.get().isFinishing());
            // rows of the cloud and of the doorbell are not a local device's
            assertEquals(View.GONE, hub.get().findViewById(R.id.device_function_msg_receive).getVisibility());
            assertEquals(View.GONE, hub.get().findViewById(R.id.device_function_bell_setting).getVisibility());
            assertEquals(View.GONE, hub.get().findViewById(R.id.device_function_share).getVisibility());
            // a recorder or camera has its remote configuration, a door its upgrade
            int own = device.getType() == 1 ? R.id.device_function_cloud_upgrade : R.id.device_function_cloud_remote_config;
            assertEquals(View.VISIBLE, hub.get().findViewById(own).getVisibility());
            hub.pause().stop().destroy();
            LoginModule.instance().logOut(device.getId());
        }
    }

    @Test
    public void theAccessTabOpensTheControllersDoor() throws Exception {
        // "db1" (127.0.0.1:37781) stands as the access controller
        Device controller = stored(new Device(), 4, "Lobby", "37781", "admin123", 1);
        // as a Home card of an access controller opens the access tab: the device in its arguments
        Bundle args = new Bundle();
        // The device travels as a Serializable argument, the way the tab expects it.
        args.putSerializable("device", controller);
        AccessControlFragment<?> tab = new AccessControlFragment<>();
        tab.setArguments(args);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow runs the fragment up to a created view at once, so getView() is not null on
        // the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals("Lobby", ((TextView) tab.getView().findViewById(R.id.access_device_name)).getText().toString());

        // The object the device holds under this key before the click is kept to compare by
        // identity afterwards.
        final Object before = keptByDevice("db1", "control.254");
        tab.getView().findViewById(R.id.access_open_door).performClick();
        final String opened = host.get().getString(R.string.open_access_success);
        // The success toast is the point where the open request has been answered, so the device's
        // record is read only after it.
        waitFor(() -> opened.equals(ShadowToast.getTextOfLatestToast()));
        Object told = keptByDevice("db1", "control.254");
        // A different object than before shows the click sent a new open request rather than
        // leaving an older one in place.
        assertTrue(told instanceof NET_CTRL_ACCESS_OPEN && told != before);
        // The request targets channel 0, the controller's single channel as stored above.
        assertEquals(0, ((NET_CTRL_ACCESS_OPEN) told).nChannelID);
        LoginModule.instance().logOut(controller.getId());
    }

    private static Calendar daysAgo(int n) {
        Calendar day = Calendar.getInstance();
        // Counts back from the current date and time, so the day is relative to when the test
        // runs.
        day.add(Calendar.DAY_OF_MONTH, -n);
        return day;
    }

    /** How the app shows the device time of noon on that day: read as GMT, "MM/dd HH:mm:ss" in the phone's zone. */
    private static String shownNoon(Calendar day) {
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // clear() zeroes the milliseconds and other fields so only the date and 12:00:00 GMT
        // remain.
        gmt.clear();
        gmt.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
        // The formatter uses the phone's default zone, so the hour shown shifts with it: noon GMT
        // on 03/05 shows "03/05 20:00:00" in a zone eight hours ahead and "03/05 12:00:00" in GMT.
        return new SimpleDateFormat("MM/dd HH:mm:ss").format(gmt.getTime());
    }

    /** Gives the access controller ac1 card unlocks at noon of those days (findRecord.16 of the stand-in's devices file). */
    private static void unlockRecordsOfAc1(Calendar... times) throws Exception {
        List<NET_RECORDSET_ACCESS_CTL_CARDREC> records = new ArrayList<>();
        for (Calendar at : times) {
            NET_RECORDSET_ACCESS_CTL_CARDREC r = new NET_RECORDSET_ACCESS_CTL_CARDREC();
            // Calendar.MONTH counts from 0 while this time takes months from 1, hence the +1: a
            // March date gives 2 from Calendar and 3 here. The hour is noon, matching shownNoon.
            r.stuTime.setTime(at.get(Calendar.YEAR), at.get(Calendar.MONTH) + 1, at.get(Calendar.DAY_OF_MONTH), 12, 0, 0);
            r.bStatus = true;
            r.emMethod = 2;
            // The user id counts up with the list, giving user0, user1 and so on, so each record
            // is distinct.
            r.szUserID = ("user" + records.size()).getBytes();
            r.szCardName = "Ann".getBytes();
            records.add(r);
        }
        // Makes the SDK load its device table, so the reflective read below finds it filled.
        INetSDK.standInDeviceBySerial(""); // the stand-in reads its devices file
        // The static device list and each entry's settings are private, so reflection opens them;
        // the first device entry is the one whose settings hold the ac1 keys.
        Field devices = INetSDK.class.getDeclaredField("devices");
        devices.setAccessible(true);
        Object device = ((List<?>) devices.get(null)).get(0);
        Field settings = device.getClass().getDeclaredField("settings");
        settings.setAccessible(true);
        ((Properties) settings.get(device)).setProperty("ac1.findRecord.16", new Gson().toJson(records));
    }

    /** What the rows of a record list show: "MM/dd HH:mm:ss" under a day header, "HH:mm:ss" else, or Load more. */
    private static List<String> shownRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView day = row.findViewById(R.id.item_access_control_tv_year_month);
            TextView time = row.findViewById(R.id.item_access_control_tv_date);
            // A record row has the day view; the day text is added only when the header is
            // visible, so a record under an earlier record of the same day shows just "HH:mm:ss".
            if (day != null) {
                rows.add((day.getVisibility() == View.VISIBLE ? day.getText() + " " : "") + time.getText());
            } else if (row.findViewById(R.id.access_control_ll_load_more) != null) {
                // The Load more row shows its label in the first child of its container.
                rows.add(((TextView) ((ViewGroup) row.findViewById(R.id.access_control_ll_load_more)).getChildAt(0)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void theAccessTabShowsTheDoorStateAndTheRecentUnlocksByDayAndLoadMoreOpensTheLastDay() throws Exception {
        // The port differs from the one the earlier access test uses for its controller.
        stored(new Device(), 4, "Front gate", "37788", "admin123", 1);
        Calendar yesterday = daysAgo(1);
        Calendar threeDaysAgo = daysAgo(3);
        // kept oldest first, with one of ten days ago that the tab's seven days leave out
        unlockRecordsOfAc1(daysAgo(10), threeDaysAgo, yesterday);

        // from the launcher: the controller's card on Home opens the access tab
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        // tap and follow go through the Home screen like a user would, so the tab is reached by
        // its real launch path and not by building it directly.
        tap(HomeSteps.card(main.get(), "Front gate").findViewById(R.id.item_rl_access_container));
        ActivityController<? extends Activity> tabScreen = AppHost.follow(main);
        Activity screen = tabScreen.get();
        TextView state = screen.findViewById(R.id.access_status);
        ListView recent = screen.findViewById(R.id.access_recent_records);
        // the state the device reports, its unlocks newest first under their days, then Load more
        waitFor(() -> screen.getString(R.string.access_door_always_open).contentEquals(state.getText())
                && shownRows(recent).size() == 3);
        // Newest first: yesterday's unlock tops the list, then the one of three days ago.
        assertEquals(shownNoon(yesterday), shownRows(recent).get(0));
        assertEquals(shownNoon(threeDaysAgo), shownRows(recent).get(1));
        assertEquals(screen.getString(R.string.access_load_more), shownRows(recent).get(2));

        // Load more: the records page on the last day listed, with that day's unlock only
        tap(recent.getChildAt(2).findViewById(R.id.access_control_ll_load_more));
        // Load more opens a new activity, which follow picks up from the tab screen.
        ActivityController<? extends Activity> page = AppHost.follow(tabScreen);
        assertTrue(page.get() instanceof AccessControlOpenRecordActivity);
        AccessControlOpenRecordFragment<?> records = fragment((FragmentActivity) page.get(), AccessControlOpenRecordFragment.class);
        Date opened = (Date) records.getArguments().getSerializable("open_record_time");
        // The first five characters of the shown noon are its "MM/dd", so the date passed to the
        // page must fall on the last day the tab listed, three days ago.
        assertEquals(shownNoon(threeDaysAgo).substring(0, 5), new SimpleDateFormat("MM/dd").format(opened));
        ListView rows = records.getView().findViewById(android.R.id.list);
        // The page lists that day only, so one row is expected: the unlock of three days ago, and
        // neither yesterday's nor the ten-day-old one.
        waitFor(() -> shownRows(rows).size() == 1);
        assertEquals(shownNoon(threeDaysAgo), shownRows(rows).get(0));
        // This test stored a single type 4 device, so the first entry of that type is the
        // controller to log out.
        LoginModule.instance().logOut(DeviceManager.instance().getAllDevice(4).get(0).getId());
    }
}
