/*
 * Robolectric tests that sign a new account in to a local CloudServer and bind one camera to it.
 * They list the camera into the account's device DAO, then drive its siren, white light,
 * searchlight, PIR area, schedule and message-receive screens, checking each written value by
 * reopening the screen or reading it through the SaaS provider. Calls must run in order:
 * signInAndBind first, then listedWith to rewrite the stored abilities, then openHub, which builds
 * its Device from that stored row. The `bound` flag tells tearDown whether to unbind. The solar
 * test instead stores a local recorder in PhoneDatabase and reads the result back through INetSDK.
 */
package com.mm.android.devicemodule;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_SCADA_CONTROLLER_SITE_INFO;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.MsgReceiveActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.PIRAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SearchlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemSettingActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ChannelsElement;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Siren, light and message receive settings of a bound cloud camera, reached from its settings hub
 * (DeviceFunctionCombineActivity) as the device lists open it, against the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLightsSirenJobsTest {
    /** A single-channel camera of the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String DEVICE = "5B01234PAZ00002";

    /**
     * The Robolectric application, used as the context of every intent and of DeviceListTask.
     */
    private Application app;
    private CloudServer server;
    /**
     * Set only after bindFreeDevice returns, so tearDown unbinds only when a bind took place;
     * JUnit 4 builds a new instance for each test, so it starts false every time.
     */
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Initialises ARouter with the application before any screen is built.
        ARouter.init(app);
        // Grants fine location on the shadowed application, so permission checks made by the
        // screens see it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        // Clears any account and cached database helper left by an earlier test, so each sign-in
        // starts from an empty device table.
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    /** The stand-in serves every test of the run: the device is given back by its owner. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            // unbinds the device (the provider names it updateSummerTime)
            ProviderFactory.getSaasProvider().updateSummerTime(DEVICE, "retain", 10000);
        }
        // Logs out only after the unbind above, which runs while the owner's account is still
        // signed in.
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
    }

    /** Signs in a new account, binds the camera to it and lists the account's devices, as the app does. */
    private void signInAndBind(String name) throws Exception {
        signInAsNewAccount(server, name);
        // The device gets the name "Yard", the name the Home tests look it up by.
        CloudServerSetting.bindFreeDevice("Yard", "admin", DEVICE);
        bound = true;
        AtomicReference<Integer> listed = new AtomicReference<>();
        // The same username that dao() keys on, so the listed devices land in the table the tests
        // read back.
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        // The task reports through listed::set, so the wait ends once its callback has run at all.
        waitUntil(() -> listed.get() != null);
        // The callback's integer must be 20000; any other value fails the test before a screen
        // opens.
        assertEquals(20000, (int) listed.get());
    }

    private static DeviceDao dao() {
        // Keyed by the app context and the signed-in username, so each call reaches the current
        // account's device table; every test signs in before calling it.
        return DeviceDao.getInstance(ProviderFactory.getAppProvider().getContext(),
                ProviderFactory.getAccountCustomProvider().getUsername(3));
    }

    /** The listed camera stands for one reporting more abilities than the stand-in's camera. */
    private static void listedWith(String ability) {
        // Read, change and write back, so only the ability string differs from what DeviceListTask
        // stored.
        DeviceEntity entity = dao().getDeviceBySN(DEVICE);
        entity.setAbility(ability);
        dao().updateDevice(entity);
    }

    private DeviceFunctionCombineActivity<?> openHub() {
        // Read afresh on each call, so an ability set by listedWith just before is carried in the
        // "device" extra.
        Device device = dao().getDeviceBySN(DEVICE).toDevice();
        Intent intent = new Intent(app, DeviceFunctionCombineActivity.class).putExtra("device", device);
        // setup() runs the activity through create, start and resume, so its first device reads
        // begin here.
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    /** Taps a row of the screen and opens the screen it starts, with the intent it was given. */
    private static <A extends Activity> ActivityController<A> follow(Activity from, int row, Class<A> screen) {
        // A hidden row could still be clicked by performClick, so this check makes the test fail
        // when the screen does not offer the row.
        assertEquals(View.VISIBLE, from.findViewById(row).getVisibility());
        from.findViewById(row).performClick();
        // Takes and removes the recorded intent, so each follow sees only the activity started by
        // its own click; null fails the next line.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Builds a new activity from the captured intent each time, so a second follow from the
        // same row gives a fresh screen that must read its state from the device again.
        return Robolectric.buildActivity(screen, started).setup();
    }

    @Test
    public void sirenAlarmLinkIsWrittenAndReadBack() throws Exception {
        signInAndBind("siren@example.com");
        listedWith("CustomRing");
        DeviceFunctionCombineActivity<?> hub = openHub();
        // The hub stays alive, so the same hub is followed again below for the read-back screen.
        SirenConfigActivity<?> first = follow(hub, R.id.device_function_bell_setting, SirenConfigActivity.class).get();
        CheckBox siren = first.findViewById(R.id.siren_switch);
        // nothing set yet: the link is not read
        waitUntil(() -> ShadowToast.showedToast(first.getString(R.string.device_config_load_failed)));
        // With no link set on the device, the switch starts unchecked.
        assertFalse(siren.isChecked());

        siren.performClick();
        // Polls until the switch reads checked after the click.
        waitUntil(siren::isChecked);

        // A new screen whose switch can only be checked if the value was written to the device and
        // read back.
        SirenConfigActivity<?> again = follow(hub, R.id.device_function_bell_setting, SirenConfigActivity.class).get();
        CheckBox read = again.findViewById(R.id.siren_switch);
        waitUntil(read::isChecked);

    }

    @Test
    public void whiteLightSwitchIsWrittenAndReadBackWithItsBrightness() throws Exception {
        signInAndBind("whitelight@example.com");
        listedWith("WhiteLight");
        // Brightness is written directly before the hub opens, while the light itself stays off.
        assertTrue(ProviderFactory.getSaasProvider().setDeviceSwitch(DEVICE, "bright", 60, 10000));
        DeviceFunctionCombineActivity<?> hub = openHub();
        WhitelightConfigActivity<?> first = follow(hub, R.id.device_function_whitelight_setting, WhitelightConfigActivity.class).get();
        TextView brightness = first.findViewById(R.id.whitelight_brightness);
        // the gear is shown in its step of four: 60 reads as 75
        waitUntil(() -> first.getString(R.string.whitelight_brightness, 75).equals(brightness.getText().toString()));
        CheckBox light = first.findViewById(R.id.whitelight_switch);
        // The brightness write does not switch the light on.
        assertFalse(light.isChecked());

        light.performClick();
        waitUntil(light::isChecked);

        // Followed again from the same hub, giving a new screen that reads the switch from the
        // device.
        WhitelightConfigActivity<?> again = follow(hub, R.id.device_function_whitelight_setting, WhitelightConfigActivity.class).get();
        CheckBox read = again.findViewById(R.id.whitelight_switch);
        waitUntil(read::isChecked);
    }

    @Test
    public void searchlightModeAndLightTimeAreWrittenAndReadBack() throws Exception {
        signInAndBind("searchlight@example.com");
        listedWith("SearchLight");
        // the light as another test may have left it: by hand, lit for its first duration
        assertTrue(ProviderFactory.getSaasProvider().setModeIndex(DEVICE, 0, 10000));
        assertTrue(ProviderFactory.getSaasProvider().setSelectionIndex(DEVICE, 0, 10000));
        DeviceFunctionCombineActivity<?> hub = openHub();
        SearchlightConfigActivity<?> first = follow(hub, R.id.device_function_searchlight_setting, SearchlightConfigActivity.class).get();
        TextView mode = first.findViewById(R.id.searchlight_mode);
        // the light works by hand
        waitUntil(() -> first.getString(R.string.device_function_manual).equals(mode.getText().toString()));
        // In manual mode the light-time row is hidden.
        assertEquals(View.GONE, first.findViewById(R.id.device_function_light_time).getVisibility());

        // motion activation, which shows the light-on time, then its third duration (5 minutes)
        pick(first, R.id.device_function_searchlight_mode, 2);
        // The mode write is confirmed by its success toast before the label is checked.
        waitUntil(() -> ShadowToast.showedToast(first.getString(R.string.device_function_setmode_success)));
        assertEquals(first.getString(R.string.device_function_motion_activation), mode.getText().toString());
        TextView time = first.findViewById(R.id.lighttime_value);
        // After motion activation is chosen the light time reads one minute, built from "1" and
        // the localised minute word.
        String oneMinute = "1" + first.getString(R.string.common_minute);
        waitUntil(() -> oneMinute.equals(time.getText().toString()));
        // Index 2 of the light-time wheel is the duration the read-back below expects as five
        // minutes.
        pick(first, R.id.device_function_light_time, 2);
        waitUntil(() -> ShadowToast.showedToast(first.getString(R.string.device_function_settime_success)));

        SearchlightConfigActivity<?> again = follow(hub, R.id.device_function_searchlight_setting, SearchlightConfigActivity.class).get();
        TextView readMode = again.findViewById(R.id.searchlight_mode);
        TextView readTime = again.findViewById(R.id.lighttime_value);
        String fiveMinutes = "5" + again.getString(R.string.common_minute);
        // The reopened screen shows both values only if both writes reached the device.
        waitUntil(() -> fiveMinutes.equals(readTime.getText().toString()));
        assertEquals(again.getString(R.string.device_function_motion_activation), readMode.getText().toString());
    }

    @Test
    public void pirAreaOfTheSearchlightIsWrittenAndReadBack() throws Exception {
        signInAndBind("pirarea@example.com");
        listedWith("SearchLight");
        // the light works by motion, so its screen offers the PIR area
        assertTrue(ProviderFactory.getSaasProvider().setModeIndex(DEVICE, 2, 10000));
        // Keys 0, 1 and 2 are set true, so three entries are written along with the range 100.
        SparseBooleanArray rings = new SparseBooleanArray();
        for (int i = 0; i < 3; i++) {
            rings.put(i, true);
        }
        assertTrue(ProviderFactory.getSaasProvider().setPirAreaInfo(DEVICE, 100, rings, 10000));
        DeviceFunctionCombineActivity<?> hub = openHub();
        SearchlightConfigActivity<?> light = follow(hub, R.id.device_function_searchlight_setting, SearchlightConfigActivity.class).get();
        // Polls until the PIR row is shown, which follows the device's mode being read as motion.
        waitUntil(() -> light.findViewById(R.id.device_function_pir_setting).getVisibility() == View.VISIBLE);

        // Opened from the searchlight screen, not the hub, since the PIR row lives there.
        PIRAreaActivity first = follow(light, R.id.device_function_pir_setting, PIRAreaActivity.class).get();
        TextView range = first.findViewById(R.id.pir_current_progress);
        // the sensor's whole range
        waitUntil(() -> "100%".equals(range.getText().toString()));
        ((SeekBar) first.findViewById(R.id.pir_area_range)).setProgress(60);
        // The 60 set on the seek bar is written only by this save button.
        first.findViewById(R.id.pir_area_setting_save_btn).performClick();
        waitUntil(() -> ShadowToast.showedToast(first.getString(R.string.device_function_setpirdata_success)));

        // A fresh PIR screen shows 60% only if the saved range was read back from the device.
        PIRAreaActivity again = follow(light, R.id.device_function_pir_setting, PIRAreaActivity.class).get();
        TextView read = again.findViewById(R.id.pir_current_progress);
        waitUntil(() -> "60%".equals(read.getText().toString()));
    }

    @Test
    public void searchlightSchedulePeriodEditedOnItsListIsSavedOnTheDevice() throws Exception {
        signInAndBind("lightschedule@example.com");
        listedWith("SearchLight");
        // the light works by schedule: on Sundays from 08:00 to 17:00
        assertTrue(ProviderFactory.getSaasProvider().setModeIndex(DEVICE, 3, 10000));
        // This channel keeps ChannelsElement's default id; only the second test sets an id, to 1.
        ChannelsElement channel = new ChannelsElement();
        channel.setRules(Collections.singletonList(new TimeSlice("Sunday", "T080000", "T170000")));
        LightTimeSectionInfo schedule = new LightTimeSectionInfo();
        schedule.getChannels().add(channel);
        // The schedule is written before any screen opens, so the list screen starts with one
        // Sunday period.
        assertTrue(ProviderFactory.getSaasProvider().setLightTimeSection(DEVICE, schedule, 10000));

        // the camera's settings as the device lists open them, its searchlight, its schedule row
        ActivityController<? extends Activity> hub = AppHost.start(new Intent(app, DeviceFunctionCombineActivity.class)
                .putExtra("device", dao().getDeviceBySN(DEVICE).toDevice()), null);
        // Unlike follow, AppHost.start and AppHost.follow take the started activity through
        // AppHost, and tap acts on the shown view.
        tap(hub.get().findViewById(R.id.device_function_searchlight_setting));
        ActivityController<? extends Activity> light = AppHost.follow(hub);
        View row = light.get().findViewById(R.id.device_time_section_setting);
        // Polls until seen reports the schedule row, which is only true once the searchlight
        // screen shows it.
        waitUntil(() -> seen(row));
        tap(row);
        ActivityController<? extends Activity> periods = AppHost.follow(light);
        assertTrue(periods.get() instanceof ScheduleTimeListActivity);
        // Writes a screenshot of the period list to target; nothing in the test reads it back.
        AppHost.writePng(periods.get(), new File("target/searchlight-schedule.png"));
        assertTrue(seen(periods.get().findViewById(R.id.iv_add_new_detect_time)));

        // Sunday's period ends at 19:00 instead, saved on its screen, then on the list
        RecyclerView rows = periods.get().findViewById(R.id.rv_period);
        // The first row's time text opens the period editor for Sunday's slice.
        tap(rows.getChildAt(0).findViewById(R.id.detect_time));
        ActivityController<? extends Activity> period = AppHost.follow(periods);
        ((TimePicker) period.get().findViewById(R.id.timePicker2)).setCurrentHour(19);
        // Saving the period screen must return to the same periods controller, not start a new
        // one, as the identity check asserts.
        tap(period.get().findViewById(R.id.title_right_text));
        assertTrue(AppHost.follow(period) == periods);
        // The begin stays 08:00; only the end hour changed to 19.
        assertEquals("08:00 - 19:00", ((TextView) rows.getChildAt(0).findViewById(R.id.detect_time)).getText().toString());
        // Saving the list is what sends the schedule to the device and returns to the searchlight
        // screen.
        tap(periods.get().findViewById(R.id.title_right_text));
        assertTrue(AppHost.follow(periods) == light);

        // Read straight from the provider with the list [0], taking the first returned channel's
        // rules.
        List<TimeSlice> kept = ProviderFactory.getSaasProvider().getLightTimeSection(DEVICE, Collections.singletonList(0), 10000)
                .getChannels().get(0).getRules();
        assertEquals(1, kept.size());
        assertEquals("Sunday", kept.get(0).getPeriod());
        assertEquals("T080000", kept.get(0).getBeginTime());
        // "T190000" is the end time shown as 19:00 on the list, so the edit reached the device.
        assertEquals("T190000", kept.get(0).getEndTime());
    }

    @Test
    public void searchlightScheduleSavedOnItsListKeepsAnotherChannelsPeriodsOutOfItsOwn() throws Exception {
        signInAndBind("lightchannels@example.com");
        listedWith("SearchLight");
        // the light works by schedule: on Sundays from 08:00 to 17:00; the device's channel 1 on Mondays
        assertTrue(ProviderFactory.getSaasProvider().setModeIndex(DEVICE, 3, 10000));
        ChannelsElement channel = new ChannelsElement();
        channel.setRules(Collections.singletonList(new TimeSlice("Sunday", "T080000", "T170000")));
        ChannelsElement second = new ChannelsElement();
        // Channel 1 holds a Monday slice that must not appear among the first channel's rules.
        second.setChannelId(1);
        second.setRules(Collections.singletonList(new TimeSlice("Monday", "T090000", "T100000")));
        LightTimeSectionInfo schedule = new LightTimeSectionInfo();
        schedule.getChannels().add(channel);
        schedule.getChannels().add(second);
        assertTrue(ProviderFactory.getSaasProvider().setLightTimeSection(DEVICE, schedule, 10000));

        // the camera's settings, its searchlight, its schedule row, saved as it is
        ActivityController<? extends Activity> hub = AppHost.start(new Intent(app, DeviceFunctionCombineActivity.class)
                .putExtra("device", dao().getDeviceBySN(DEVICE).toDevice()), null);
        tap(hub.get().findViewById(R.id.device_function_searchlight_setting));
        ActivityController<? extends Activity> light = AppHost.follow(hub);
        View row = light.get().findViewById(R.id.device_time_section_setting);
        waitUntil(() -> seen(row));
        tap(row);
        ActivityController<? extends Activity> periods = AppHost.follow(light);
        assertTrue(periods.get() instanceof ScheduleTimeListActivity);
        // The list is saved unchanged, so any change in the read-back comes from the save itself.
        tap(periods.get().findViewById(R.id.title_right_text));
        assertTrue(AppHost.follow(periods) == light);

        List<TimeSlice> kept = ProviderFactory.getSaasProvider().getLightTimeSection(DEVICE, Collections.singletonList(0), 10000)
                .getChannels().get(0).getRules();
        // Exactly one rule: the Monday slice of channel 1 was not folded into this channel.
        assertEquals(1, kept.size());
        assertEquals("Sunday", kept.get(0).getPeriod());
    }

    @Test
    public void messageReceiveIsSwitchedOnFromTheCamerasSettingsOnHome() throws Exception {
        signInAndBind("receive@example.com");
        // from the launcher: the camera's settings on Home, its message receive row
        ActivityController<? extends Activity> hub = HomeSteps.settingsFromHome("Yard");
        // HomeSteps found the hub by the name "Yard" given at bind time.
        tap(hub.get().findViewById(R.id.device_function_msg_receive));
        ActivityController<? extends Activity> receive = AppHost.follow(hub);
        assertTrue(receive.get() instanceof MsgReceiveActivity);
        View receiveSwitch = receive.get().findViewById(R.id.msg_receive_switch);
        // The switch reports its state as the view's selected flag, not a checked flag.
        assertFalse(receiveSwitch.isSelected());
        tap(receiveSwitch);
        waitUntil(receiveSwitch::isSelected);
        tap(receive.get().findViewById(R.id.title_left_image));
        // The back arrow must return to the same hub controller.
        assertTrue(AppHost.follow(receive) == hub);
        // the cloud keeps it: the row opened again reads it on; off again, as the device is given back for the tests that follow
        tap(hub.get().findViewById(R.id.device_function_msg_receive));
        View again = AppHost.follow(hub).get().findViewById(R.id.msg_receive_switch);
        // A new receive screen, so selected here means the value came back from the cloud.
        waitUntil(again::isSelected);
        tap(again);
        waitUntil(() -> !again.isSelected());
    }

    @Test
    public void solarControllerRenameIsWrittenToTheDeviceAndShownInTheList() throws Exception {
        // a recorder stored on the phone (the device SDK stand-in's nvr1), with its solar controllers
        Context context = RuntimeEnvironment.getApplication();
        // Opened before the recorder is stored; the finally block closes DBHelper even when an
        // assertion fails.
        PhoneDatabase.open(context);
        try {
            // Address, port and credentials match the INetSDK login below, which reads the same
            // device.
            Device nvr = new Device();
            nvr.setType(0);
            nvr.setDeviceName("Yard");
            nvr.setIp("127.0.0.1");
            nvr.setPort("37777");
            nvr.setUserName("admin");
            nvr.setPassWord("admin123");
            nvr.setDeviceType(1);
            nvr.setChannelCount(4);
            DeviceManager.instance().addDevice(nvr);

            // from the launcher: the recorder's settings on Home, its solar controllers, each a row seen on the list
            ActivityController<? extends Activity> hub = HomeSteps.settingsFromHome("Yard");
            tap(hub.get().findViewById(R.id.device_function_other_parameters));
            ActivityController<? extends Activity> list = AppHost.follow(hub);
            assertTrue(list.get() instanceof SolarSystemActivity);
            ListView rows = list.get().findViewById(R.id.solar_list);
            // The recorder reports two solar controllers, so the list waits for two rows.
            waitUntil(() -> rows.getChildCount() == 2);
            assertEquals("Roof panel", ((TextView) rows.getChildAt(0).findViewById(R.id.solar_name)).getText().toString());
            // Both rows are seen and the empty-list view is not.
            assertTrue(seen(rows.getChildAt(1)) && !seen(list.get().findViewById(R.id.solar_list_empty_list)));
            AppHost.writePng(list.get(), new java.io.File("target/solar-list.png"));
            tap(rows.getChildAt(0));
            ActivityController<? extends Activity> detail = AppHost.follow(list);
            assertTrue(detail.get() instanceof SolarSystemDetailActivity);
            TextView solarId = detail.get().findViewById(R.id.solar_id);
            // The detail screen shows the controller's name in its id field once loaded.
            waitUntil(() -> "Roof panel".equals(solarId.getText().toString()));
            // its statistics, then its real-time readings again, from the two mode buttons
            tap(detail.get().findViewById(R.id.solar_st_btn));
            waitUntil(() -> detail.get().findViewById(R.id.solar_tj).isShown());
            tap(detail.get().findViewById(R.id.solar_rt_btn));
            waitUntil(() -> detail.get().findViewById(R.id.solar_rt).isShown());

            View settings = detail.get().findViewById(R.id.title_right_image);
            // The settings icon is identified by its content description before it is tapped.
            assertEquals(context.getString(R.string.common_button_setting), settings.getContentDescription());
            tap(settings);
            ActivityController<? extends Activity> setting = AppHost.follow(detail);
            assertTrue(setting.get() instanceof SolarSystemSettingActivity);
            ((EditText) setting.get().findViewById(R.id.solar_name_editview)).setText("Pump panel");
            tap(setting.get().findViewById(R.id.title_right_text));
            // Saving finishes the setting screen, and it only returns to detail after that.
            waitUntil(setting.get()::isFinishing);
            assertTrue(AppHost.follow(setting) == detail);
            tap(detail.get().findViewById(R.id.title_left_image));
            assertTrue(AppHost.follow(detail) == list);
            // The list's adapter already holds the new name when detail is left, without reopening
            // the list.
            assertEquals("Pump panel", ((SolarSystemItem) rows.getAdapter().getItem(0)).getName());

            // read back from the device: the other controller keeps its name
            long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", "admin123", 0, null, new NET_DEVICEINFO_Ex(), 0);
            // The site info is filled in by GetConfig and the session is closed before the names
            // are checked.
            NET_CFG_SCADA_CONTROLLER_SITE_INFO site = new NET_CFG_SCADA_CONTROLLER_SITE_INFO();
            assertTrue(INetSDK.GetConfig(handle, 1802, -1, site, 5000, null));
            INetSDK.Logout(handle);
            // szDevName is a fixed byte array; trim removes its padding, since String.trim strips
            // every char up to U+0020, NUL included.
            assertEquals("Pump panel", new String(site.stuControllerInfo[0].szDevName).trim());
            assertEquals("Barn panel", new String(site.stuControllerInfo[1].szDevName).trim());
            // Logs the app's own session out of the recorder, found as the first stored device of
            // type 0.
            LoginModule.instance().logOut(DeviceManager.instance().getAllDevice(0).get(0).getId());
        } finally {
            DBHelper.instance().close();
        }
    }

    /** Taps a row that opens the wheel picker, turns the wheel to the index and confirms. */
    private static void pick(FragmentActivity screen, int row, int index) throws Exception {
        // The click only queues the picker dialog; idling the main looper commits it so the tag
        // lookup finds it.
        screen.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        // Looked up by the tag the picker is shown under; a missing picker fails on the next line
        // with a null pointer.
        Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        WheelPicker<?> wheel = picker.getView().findViewById(com.mm.android.mobilecommon.R.id.wheel_vertical_view);
        wheel.setCurrentPosition(index, false);
        Thread.sleep(510); // two confirms within half a second count as one double tap
        picker.getView().findViewById(com.mm.android.mobilecommon.R.id.confirm_btn).performClick();
        // Idles again so the write started by the confirm runs before the caller waits on its
        // toast.
        ShadowLooper.idleMainLooper();
    }
}
