/*
 * Drives the remote configuration screens of recorders kept in the phone database, building each
 * activity with Robolectric and handing intents and results between them, either by hand or
 * through AppHost and the Home steps. Most tests write a setting on an editor, wait for the
 * save-success toast, then reopen the screen and check that the values read back from the device
 * match. Shared helpers store a four-channel recorder, build the configuration list with the
 * extras the settings screen passes, tap list rows past the list's double-tap guard, and poll for
 * the next started activity while running the main looper. setUp opens the phone database and
 * tearDown closes it. The single cloud test also sets signedIn, so tearDown unbinds its recorder,
 * logs the account out and clears the cloud database helper.
 */
package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.keptByDevice;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.google.gson.Gson;
import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmboxin.AlarmboxInActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmnet.AlarmNetActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutline.AlarmIpcOutlineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir.LightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan.RecordPlanSettingActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Remote configuration of a stored local device from TeleConfigListActivity, as the device
 * settings screen opens it; the device SDK stand-in answers for "nvr1" (127.0.0.1:37777,
 * admin/admin123, four channels, four alarm inputs) and keeps what is written to it; a bound cloud
 * recorder of the same serial reaches it by its serial from the device settings hub.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigJobsTest {
    /** The recorder of both stand-ins (cloud-devices.properties and netsdk-devices.properties). */
    private static final String RECORDER = "4K01234PAZ00001";

    /**
     * Set only by the cloud-recorder test, and only after sign-in returns; if sign-in throws,
     * tearDown skips the cloud clean-up.
     */
    private boolean signedIn;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The store helpers below call DeviceManager and ChannelManager, which need this database
        // open; the cloud test opens it again after clearing the cloud helper.
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() throws Exception {
        // Local-device tests leave the flag false, so they skip the unbinding and logout.
        if (signedIn) {
            // unbinds the device (the provider names it updateSummerTime)
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
            ProviderFactory.getAccountProvider().logoutAndClear();
            DatabaseHelper.clearHelper();
        }
        // Runs after every test, cloud or not, pairing with the open in setUp.
        DBHelper.instance().close();
    }

    private static Device storedNvr() {
        // The recorder named "Yard" on port 37777, which most tests here and the Home steps open
        // by that name.
        return storedRecorder("Yard", "37777");
    }

    private static Device storedRecorder(String name, String port) {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        // Takes the first type-0 device as the one just added, so this assumes no other type-0
        // device is in the store.
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        // Four names to match setChannelCount(4); "Back", at index 1, is the channel
        // motionFromHome picks as the second row.
        ChannelManager.instance().insertChannelsByDid(stored.getId(),
                new String[]{"Front", "Back", "Side", "Roof"});
        return stored;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Same polling as the other device tests but with a 10-second deadline: the main looper is
        // idled before each check so posted callbacks run, 20 ms pass between checks, and
        // AssertionError is thrown on timeout.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The extras the device settings screen puts when it opens the remote configuration of channel 0. */
    private static ActivityController<TeleConfigListActivity> configList(Device device, boolean hasFlash) {
        // Defaults to four alarm inputs, the ioCount the hub itself passes for this recorder in
        // everyOpeningOfTheRemoteConfigurationListsTheAlarmRows.
        return configList(device, hasFlash, 4);
    }

    private static ActivityController<TeleConfigListActivity> configList(Device device, boolean hasFlash, int alarmInputs) {
        // setup() takes the list through create, start and resume, so its rows exist before any
        // tap.
        return Robolectric.buildActivity(TeleConfigListActivity.class, configIntent(device, hasFlash, alarmInputs)).setup();
    }

    private static Intent configIntent(Device device, boolean hasFlash, int alarmInputs) {
        // The list edits channel 0. ioCount decides whether the alarm group is listed: with 0 it
        // is left out, so the list has one row fewer. The alarm box counts are zero with empty
        // arrays; a caller may put new values under the same keys afterwards, and those replace
        // these in the intent's extras.
        return new Intent(RuntimeEnvironment.getApplication(), TeleConfigListActivity.class)
                .putExtra("id", device.getId())
                .putExtra("device", device)
                .putExtra("channelNum", 0)
                .putExtra("ioCount", alarmInputs)
                .putExtra("hasFlash", hasFlash)
                .putExtra("alarmBoxInCount", 0)
                .putExtra("alarmBoxOutCount", 0)
                .putIntegerArrayListExtra("alarmBoxInArr", new ArrayList<Integer>())
                .putIntegerArrayListExtra("alarmBoxOutArr", new ArrayList<Integer>());
    }

    /** Taps a row; the list ignores taps within 500 ms of the previous one. */
    private static void tapRow(Activity screen, int position) throws InterruptedException {
        // Both the wall clock and the paused main looper's clock are moved 600 ms forward, past
        // the list's 500 ms guard against repeated taps, whichever clock that guard reads.
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(ResourceIds.Id.list);
        // Clicks by position with no row view; the position doubles as the item id.
        list.performItemClick(null, position, position);
    }

    /** Waits until the screen has started an activity of the given class and returns its intent; others are passed over. */
    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand the matching intent back to this method.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Drains the started intents in order. Every non-matching intent taken here is
            // consumed, so a later call cannot find it.
            for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        // Not null on return, because waitFor throws if no match appears in time.
        return found[0];
    }

    @Test
    public void flashLightIsReadFromTheDeviceAndWrittenBack() throws Exception {
        Device device = storedNvr();
        // hasFlash true adds the flash light entry to the alarm group, where the next two taps
        // find it.
        ActivityController<TeleConfigListActivity> list = configList(device, true);
        // "alarm" (row 1) opens to "flash light" (row 2)
        tapRow(list.get(), 1);
        tapRow(list.get(), 2);
        Intent editorIntent = started(list.get(), FlashlightConfigActivity.class);
        // The list reads the flash light config from the device and passes it to the editor as a
        // serializable extra; at first it is switched off.
        CFG_FLASH_LIGHT read = (CFG_FLASH_LIGHT) editorIntent.getSerializableExtra("flashLightInfo");
        assertFalse(read.bEnable);

        ActivityController<FlashlightConfigActivity> editor = Robolectric.buildActivity(FlashlightConfigActivity.class, editorIntent).setup();
        View enable = editor.get().findViewById(ResourceIds.Id.enable_btn);
        assertFalse(enable.isSelected());
        // Tapping the enable row toggles the selected state of the switch inside it.
        editor.get().findViewById(ResourceIds.Id.enable_layout).performClick();
        assertTrue(enable.isSelected());

        // its days come from the weekday picker: Monday and Wednesday (rows 2 and 4 under "every day")
        editor.get().findViewById(ResourceIds.Id.date_choose).performClick();
        Intent pickerIntent = started(editor.get(), WeekdayChooseActivity.class);
        ActivityController<WeekdayChooseActivity> picker = Robolectric.buildActivity(WeekdayChooseActivity.class, pickerIntent).setup();
        ListView days = picker.get().getListView();
        for (int row : new int[]{2, 4}) {
            // The adapter builds a fresh row view for each click; rows 2 and 4 follow the "every
            // day" row at 0 and Sunday at 1.
            days.performItemClick(days.getAdapter().getView(row, null, days), row, row);
        }
        picker.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        assertTrue(picker.get().isFinishing());
        // Activities built separately are not linked, so the picker's result is delivered to the
        // editor by hand, as onActivityResult would receive it.
        shadowOf(editor.get()).receiveResult(pickerIntent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());

        // its hours: 08:30 to 17:45, confirmed under the two time pickers
        editor.get().findViewById(ResourceIds.Id.time_choose).performClick();
        Intent hoursIntent = started(editor.get(), DateSettingActivity.class);
        ActivityController<DateSettingActivity> hours = Robolectric.buildActivity(DateSettingActivity.class, hoursIntent).setup();
        ((TimePicker) hours.get().findViewById(ResourceIds.Id.timePicker)).setHour(8);
        ((TimePicker) hours.get().findViewById(ResourceIds.Id.timePicker)).setMinute(30);
        ((TimePicker) hours.get().findViewById(ResourceIds.Id.timePicker2)).setHour(17);
        ((TimePicker) hours.get().findViewById(ResourceIds.Id.timePicker2)).setMinute(45);
        View confirm = hours.get().findViewById(ResourceIds.Id.date_ok);
        // The confirm button must be on screen below the two time pickers, not just present in the
        // layout.
        assertTrue(confirm.isShown());
        confirm.performClick();
        assertTrue(hours.get().isFinishing());
        // Hands the chosen hours back to the editor, in the same way as the picker's days.
        shadowOf(editor.get()).receiveResult(hoursIntent, shadowOf(hours.get()).getResultCode(), shadowOf(hours.get()).getResultIntent());

        editor.get().findViewById(ResourceIds.Id.title_right_image).performClick();
        final String saved = editor.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        // The save goes to the device in the background, so success shows only as a later toast.
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // The editor is torn down before the list resumes, so only the list is active when it
        // reads the config again.
        editor.pause().stop().destroy();

        // back on the list, the flash light is read again: the device kept it switched on
        list.pause().resume();
        // The alarm group is still expanded from the first two taps, so row 2 is the flash light
        // again without reopening row 1.
        tapRow(list.get(), 2);
        CFG_FLASH_LIGHT again = (CFG_FLASH_LIGHT) started(list.get(), FlashlightConfigActivity.class).getSerializableExtra("flashLightInfo");
        assertTrue(again.bEnable);
        int[] dayMasks = new int[7];
        for (int day = 0; day < 7; day++) {
            dayMasks[day] = again.stuTimeSection[day][0].dwRecordMask;
        }
        // The first section's mask of each day, indexed Sunday 0 to Saturday 6: only Monday (1)
        // and Wednesday (3) are set, the two days picked.
        assertArrayEquals(new int[]{0, 1, 0, 1, 0, 0, 0}, dayMasks);
        assertEquals(8, again.stuTimeSection[1][0].nBeginHour);
        // From 08:30 to 17:45, Monday's first section begins at hour 8 and ends at minute 45.
        assertEquals(45, again.stuTimeSection[1][0].nEndMin);
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void alarmEntriesFollowTheDeviceAlarmInputs() throws Exception {
        Device device = storedNvr();
        // without alarm inputs the "alarm" group is left out: video detect, encode, preview, record plan,
        // disk, account, linkage schedule
        ActivityController<TeleConfigListActivity> without = configList(device, false, 0);
        ListView rows = without.get().findViewById(ResourceIds.Id.list);
        // Seven rows, one for each group named in the comment above.
        assertEquals(7, rows.getAdapter().getCount());
        // row 1 is then "encode", which opens to its one entry
        tapRow(without.get(), 1);
        // Expanding "encode" inserts its single entry under it: 7 rows plus 1 gives 8.
        assertEquals(8, rows.getAdapter().getCount());
        without.pause().stop().destroy();

        // with four inputs, "local alarm" offers them numbered from 01
        ActivityController<TeleConfigListActivity> with = configList(device, false, 4);
        tapRow(with.get(), 1);
        // Row 1 expands the alarm group, and row 2 inside it, "local alarm", asks for an input
        // through the channel chooser.
        tapRow(with.get(), 2);
        Intent chooser = started(with.get(), ChannelChooseActivity.class);
        String label = with.get().getString(ResourceIds.DeviceModuleStrings.remote_alarm_in);
        // The chooser's names are the input label followed by a two-digit number from 01 up to the
        // ioCount of 4.
        assertArrayEquals(new String[]{label + " 01", label + " 02", label + " 03", label + " 04"},
                chooser.getStringArrayExtra("channelNames"));
    }

    @Test
    public void recordPlanOfADayIsWrittenAndReadBack() throws Exception {
        Device device = storedNvr();
        ActivityController<TeleConfigListActivity> list = configList(device, false);
        // "record plan" is a top-level row: video detect, alarm, encode, preview, record plan
        tapRow(list.get(), 4);
        Intent planIntent = started(list.get(), RecordPlanConfigActivity.class);
        CFG_RECORD_INFO read = (CFG_RECORD_INFO) planIntent.getSerializableExtra("recordPlan");
        // Index 3 is Wednesday; its first section starts with no recording flags.
        assertEquals(0, read.stuTimeSection[3][0].dwRecordMask);

        ActivityController<RecordPlanConfigActivity> plan = Robolectric.buildActivity(RecordPlanConfigActivity.class, planIntent).setup();
        // The title's right image opens the plan setting screen.
        plan.get().findViewById(ResourceIds.Id.title_right_image).performClick();
        Intent settingIntent = started(plan.get(), RecordPlanSettingActivity.class);
        ActivityController<RecordPlanSettingActivity> setting = Robolectric.buildActivity(RecordPlanSettingActivity.class, settingIntent).setup();

        // Wednesday (row 3 of the day picker), first section: normal and motion recording
        setting.get().findViewById(ResourceIds.Id.detect_date_layout).performClick();
        Intent pickerIntent = started(setting.get(), WeekdayChooseActivity.class);
        ActivityController<WeekdayChooseActivity> picker = Robolectric.buildActivity(WeekdayChooseActivity.class, pickerIntent).setup();
        ListView days = picker.get().getListView();
        // Here the picker finishes after a single tap, so it picks one day, and row 3 is
        // Wednesday, the same index as stuTimeSection[3].
        days.performItemClick(days.getAdapter().getView(3, null, days), 3, 3);
        assertTrue(picker.get().isFinishing());
        shadowOf(setting.get()).receiveResult(pickerIntent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        setting.get().findViewById(ResourceIds.Id.time1_normal).performClick();
        // The normal and motion switches of section 1 set the two recording flags checked below.
        setting.get().findViewById(ResourceIds.Id.time1_motion).performClick();

        setting.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        final String saved = setting.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        setting.pause().stop().destroy();
        plan.pause().stop().destroy();

        // the list reads the plan again: the device kept Wednesday's section and left the other days
        list.pause().resume();
        tapRow(list.get(), 4);
        CFG_RECORD_INFO again = (CFG_RECORD_INFO) started(list.get(), RecordPlanConfigActivity.class).getSerializableExtra("recordPlan");
        // Normal and motion recording together give the mask 0x4 | 0x1 = 5 on Wednesday's first
        // section.
        assertEquals(0x4 | 0x1, again.stuTimeSection[3][0].dwRecordMask);
        // Tuesday, at index 2, stays empty, so the write touched only the chosen day.
        assertEquals(0, again.stuTimeSection[2][0].dwRecordMask);
        LoginModule.instance().logOut(device.getId());
    }

    /** The motion detection screen of the recorder's remote configuration, from the launcher ("motion detect" under "video detect"), of channel "Back". */
    private static ActivityController<? extends Activity> motionFromHome() throws Exception {
        // Goes from Home through the recorder's settings to its remote configuration, following
        // each started screen with AppHost.
        ActivityController<? extends Activity> settings = HomeSteps.settingsFromHome("Yard");
        tap(settings.get().findViewById(R.id.device_function_cloud_remote_config));
        ActivityController<? extends Activity> list = AppHost.follow(settings);
        tapRow(list.get(), 0);
        // Row 0, "video detect", expands, and its entry at row 1, "motion detect", opens the
        // channel chooser.
        tapRow(list.get(), 1);
        // it asks for the channel first: "Back", saved
        ActivityController<? extends Activity> chooser = AppHost.follow(list);
        ListView channels = ((ChannelChooseActivity) chooser.get()).getListView();
        // The second channel row is "Back"; its arrow picks it, and the title's right text saves
        // the choice.
        tap(channels.getChildAt(1).findViewById(ResourceIds.Id.device_arrow));
        tap(chooser.get().findViewById(ResourceIds.Id.title_right_text));
        ActivityController<? extends Activity> editor = AppHost.follow(chooser);
        // Returns the editor still active, with the three screens under it, so callers go back
        // three times to reach Home again.
        assertTrue(editor.get() instanceof MotionDetectConfigActivity);
        return editor;
    }

    @Test
    public void motionDetectIsReadFromTheDeviceAndWrittenBack() throws Exception {
        Device device = storedNvr();
        ActivityController<? extends Activity> editor = motionFromHome();
        // The four switches start off on the device and are each switched on, saved, then checked
        // after reopening.
        int[] switches = {ResourceIds.Id.enable_btn, ResourceIds.Id.record_enable_btn, ResourceIds.Id.alarmout_enable_btn, ResourceIds.Id.snapt_enable};
        // each switch, scrolled into sight below the screen's end, is tapped where it is seen
        for (int id : switches) {
            View shown = editor.get().findViewById(id);
            assertFalse(shown.isSelected());
            tap(shown);
            assertTrue(shown.isSelected());
        }
        tap(editor.get().findViewById(ResourceIds.Id.title_right_text));
        final String saved = editor.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Three steps back undo the three follows in motionFromHome, so the next call starts again
        // from the recorder's settings.
        AppHost.back(AppHost.back(AppHost.back(editor)));

        // opened again, the screen reads from the device what it kept: all four on
        ActivityController<? extends Activity> again = motionFromHome();
        for (int id : switches) {
            assertTrue(again.get().findViewById(id).isSelected());
        }
        LoginModule.instance().logOut(device.getId());
    }

    /**
     * Switches Monday's first period over on the period list, saves the list, then the screen it
     * returns to; whether the period is now on.
     */
    private static boolean switchMondaysFirstPeriodAndSave(ActivityController<? extends Activity> periods,
            ActivityController<? extends Activity> editor) throws Exception {
        // Index 1 is Monday; the first child of its period list holds the check of the first
        // period.
        View first = periodsOf(periods.get(), 1).getChildAt(0).findViewById(R.id.detect_time_check);
        // The expected state is the opposite of the current one, so the test holds whether the
        // device starts with the period on or off.
        boolean on = !first.isSelected();
        tap(first);
        tap(periods.get().findViewById(ResourceIds.Id.title_right_text));
        // Saving the period list must return to the very editor that opened it, compared by
        // identity.
        assertTrue(AppHost.follow(periods) == editor);
        tap(editor.get().findViewById(ResourceIds.Id.title_right_text));
        final String saved = editor.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        // Returns the state expected after reopening; the save toast has already shown, so the
        // device has taken it.
        return on;
    }

    /** The period rows of the weekday tapped on the period list (Sunday to Saturday, 0 to 6), each laid out. */
    private static RecyclerView periodsOf(Activity list, int day) {
        RecyclerView days = list.findViewById(ResourceIds.Id.rv_detect_time_week);
        // Taps the day's word to show that day's periods.
        tap(days.getChildAt(day).findViewById(R.id.rtv_week));
        // the tapped day stands out in colour from the other days (a pixel clear of its word)
        for (int other = 0; other < 7; other++) {
            // Each day's pixel at (1, 1) is compared with the pixel of the next day, (day + 1) %
            // 7, which is not tapped. For day 1 the reference is day 2: only day 1 itself differs,
            // so the check is true there and false for the six others.
            assertEquals(other == day, AlarmHubArmingTest.colourAt(days.getChildAt(other), 1, 1)
                    != AlarmHubArmingTest.colourAt(days.getChildAt((day + 1) % 7), 1, 1));
        }
        RecyclerView rows = list.findViewById(ResourceIds.Id.rv_period);
        // Every day lists six periods, all of them laid out as children.
        assertEquals(6, rows.getChildCount());
        return rows;
    }

    @Test
    public void motionDetectionPeriodsEditedOnTheirListAreSavedOnTheDevice() throws Exception {
        Device device = storedNvr();
        ActivityController<? extends Activity> editor = motionFromHome();
        tap(editor.get().findViewById(ResourceIds.Id.detect_time_layout));
        ActivityController<? extends Activity> list = AppHost.follow(editor);
        assertTrue(list.get() instanceof WeekDetectTimeListActivity);
        // Saves a picture of the period list under target for a person to look at; nothing is
        // asserted on it.
        AppHost.writePng(list.get(), new File("target/detect-periods.png"));
        // Monday's first period switched over, saved on the list, then on the motion screen
        boolean on = switchMondaysFirstPeriodAndSave(list, editor);
        // Three steps back, as in the motion detection test, so motionFromHome can start from the
        // settings again.
        AppHost.back(AppHost.back(AppHost.back(editor)));

        // opened again, the list reads from the device what it kept
        ActivityController<? extends Activity> again = motionFromHome();
        tap(again.get().findViewById(ResourceIds.Id.detect_time_layout));
        // Reopening the editor and its period list reads the periods from the device again, not
        // from the earlier screens.
        RecyclerView monday = periodsOf(AppHost.follow(again).get(), 1);
        assertEquals(on, monday.getChildAt(0).findViewById(R.id.detect_time_check).isSelected());
        LoginModule.instance().logOut(device.getId());
    }

    /** Taps the top-level row of the remote configuration list that reads the given text; returns its position. */
    private static int tapRowNamed(Activity screen, int text) throws InterruptedException {
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = screen.findViewById(ResourceIds.Id.list);
        // Builds each row's view from the adapter and compares its label with the string resource;
        // the first match is clicked.
        for (int row = 0; row < rows.getAdapter().getCount(); row++) {
            if (screen.getString(text).contentEquals(((TextView) rows.getAdapter().getView(row, null, rows)
                    .findViewById(R.id.changel_item_cname)).getText())) {
                rows.performItemClick(null, row, row);
                return row;
            }
        }
        // The message names the missing text, so a change in the list's wording shows at once.
        throw new AssertionError("no row " + screen.getString(text));
    }

    @Test
    public void anAlarmBoxInputsScheduleEditedOnThePeriodListIsSavedOnTheDevice() throws Exception {
        // gw1 of the device SDK stand-in: a recorder with an alarm box of one input
        Device device = storedRecorder("Garage", "37780");
        ActivityController<? extends Activity> settings = HomeSteps.settingsFromHome("Garage");
        tap(settings.get().findViewById(R.id.device_function_cloud_remote_config));
        ActivityController<? extends Activity> list = AppHost.follow(settings);
        // "alarm box" opens to its one entry, the alarm box input, whose input is chosen first
        int box = tapRowNamed(list.get(), R.string.remote_config_alarmbox);
        tapRow(list.get(), box + 1);
        ActivityController<? extends Activity> chooser = AppHost.follow(list);
        // The first input row's arrow picks the box's only input.
        tap(((ChannelChooseActivity) chooser.get()).getListView().getChildAt(0).findViewById(ResourceIds.Id.device_arrow));
        tap(chooser.get().findViewById(ResourceIds.Id.title_right_text));
        ActivityController<? extends Activity> editor = AppHost.follow(chooser);
        assertTrue(editor.get() instanceof AlarmboxInActivity);

        // its schedule, under the details: Monday's first period switched over, saved on the list, then on the input's screen
        tap(editor.get().findViewById(ResourceIds.Id.alarm_detail_layout));
        // Gives the detail panel a second of looper time to open before the schedule row inside it
        // is tapped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(editor.get().findViewById(ResourceIds.Id.alarm_detect_layout));
        ActivityController<? extends Activity> periods = AppHost.follow(editor);
        boolean on = switchMondaysFirstPeriodAndSave(periods, editor);

        // the device keeps the input's schedule with that period
        CFG_LOCAL_EXT_ALARME_INFO kept = new Gson().fromJson((String) keptByDevice("gw1", "json.LocalExtAlarm.0"), CFG_LOCAL_EXT_ALARME_INFO.class);
        // Monday's first section carries mask 1 when the period was switched on and 0 when it was
        // switched off.
        assertEquals(on ? 1 : 0, kept.stuEventHandler.stuTimeSection.stuTimeSection[1][0].dwRecordMask);
        LoginModule.instance().logOut(device.getId());
    }

    private static ActivityController<DeviceFunctionCombineActivity> hub(Device device) {
        // Builds the settings hub for the device with the same "device" extra the tests pass
        // elsewhere.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup();
    }

    @Test
    public void everyOpeningOfTheRemoteConfigurationListsTheAlarmRows() throws Exception {
        Device device = storedNvr();
        ActivityController<DeviceFunctionCombineActivity> settings = hub(device);
        View remoteConfig = settings.get().findViewById(R.id.device_function_cloud_remote_config);
        // Five openings from the same hub check that every opening reports the alarm inputs, not
        // just the first.
        for (int opening = 0; opening < 5; opening++) {
            remoteConfig.performClick();
            Intent listIntent = started(settings.get(), TeleConfigListActivity.class);
            // the recorder's four alarm inputs: the list offers its alarm group
            assertEquals(4, listIntent.getIntExtra("ioCount", 0));
            ActivityController<TeleConfigListActivity> list = Robolectric.buildActivity(TeleConfigListActivity.class, listIntent).setup();
            // A copy of the same intent with ioCount 0 is the baseline; the list with inputs must
            // have exactly one row more, the alarm group.
            ActivityController<TeleConfigListActivity> without = Robolectric.buildActivity(TeleConfigListActivity.class,
                    new Intent(listIntent).putExtra("ioCount", 0)).setup();
            ListView rows = list.get().findViewById(ResourceIds.Id.list);
            ListView rowsWithout = without.get().findViewById(ResourceIds.Id.list);
            assertEquals(rowsWithout.getAdapter().getCount() + 1, rows.getAdapter().getCount());
            // Both lists are torn down before the next opening so their activities do not pile up.
            list.pause().stop().destroy();
            without.pause().stop().destroy();
        }
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void aBoundCloudRecordersRemoteConfigReadsTheRecordPlanOfAChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter needs initialising before the sign-in and binding helpers run.
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        // Clears any earlier account and its cloud database, then reopens the phone database, so
        // the new account starts from empty tables.
        DatabaseHelper.clearHelper();
        PhoneDatabase.open(app);
        signInAsNewAccount(server, "recorder@example.com");
        // Set right after sign-in, so tearDown unbinds and logs out even if a later step fails.
        signedIn = true;
        // as the sign-in screen does once signed in: the config screens read the account's key from it
        ProviderFactory.getAppProvider().onLoginFinished();
        bindFreeDevice("Yard", "admin123", RECORDER);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, ProviderFactory.getAccountCustomProvider().getUsername(3),
                ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        // The listing must report 20000 before the device is read from the account's device table.
        assertEquals(20000, (int) listed.get());
        // The device table is chosen per account by user name; the bound recorder is found by its
        // serial.
        Device recorder = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3))
                .getDeviceBySN(RECORDER).toDevice();

        ActivityController<DeviceFunctionCombineActivity> settings = hub(recorder);
        View remoteConfig = settings.get().findViewById(R.id.device_function_cloud_remote_config);
        // The hub must offer remote configuration for this cloud recorder.
        assertEquals(View.VISIBLE, remoteConfig.getVisibility());
        remoteConfig.performClick();
        Intent listIntent = started(settings.get(), TeleConfigListActivity.class);
        ActivityController<TeleConfigListActivity> list = Robolectric.buildActivity(TeleConfigListActivity.class, listIntent).setup();

        // "record plan" is a top-level row (where it stands depends on the alarm group the device
        // reports); it asks for the channel first
        Thread.sleep(600);
        // Same 600 ms wait as tapRow, past the list's guard against repeated taps.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView rows = list.get().findViewById(ResourceIds.Id.list);
        String recordPlan = list.get().getString(R.string.video_planned);
        int row = 0;
        // Walks the rows until one is labelled with the record plan text.
        while (!recordPlan.contentEquals(((TextView) rows.getAdapter().getView(row, null, rows)
                .findViewById(R.id.changel_item_cname)).getText())) {
            row++;
        }
        rows.performItemClick(null, row, row);
        Intent chooser = started(list.get(), ChannelChooseActivity.class);
        String[] channels = chooser.getStringArrayExtra("channelNames");
        assertNotNull(channels);
        // The chooser offers all four of the recorder's channels.
        assertEquals(4, channels.length);

        // Plays the chooser's part by delivering RESULT_OK with channel 0, which makes the list
        // read that channel's plan.
        shadowOf(list.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("channelNum", 0));
        Intent planIntent = started(list.get(), RecordPlanConfigActivity.class);
        CFG_RECORD_INFO read = (CFG_RECORD_INFO) planIntent.getSerializableExtra("recordPlan");
        assertNotNull(read);
        // Sunday's first section is empty before anything is written.
        assertEquals(0, read.stuTimeSection[0][0].dwRecordMask);

        // the plan screens find the cloud device by its id (its password kept under the account key) and write a section back
        ActivityController<RecordPlanConfigActivity> plan = Robolectric.buildActivity(RecordPlanConfigActivity.class, planIntent).setup();
        plan.get().findViewById(ResourceIds.Id.title_right_image).performClick();
        Intent settingIntent = started(plan.get(), RecordPlanSettingActivity.class);
        ActivityController<RecordPlanSettingActivity> setting = Robolectric.buildActivity(RecordPlanSettingActivity.class, settingIntent).setup();
        setting.get().findViewById(ResourceIds.Id.time1_normal).performClick();
        setting.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        final String saved = setting.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        // Waits with the cloud helper's waitUntil; the success toast means the plan screens found
        // the device by its id and the write went through.
        waitUntil(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        LoginModule.instance().logOut(recorder.getId());
    }

    @Test
    public void alarmDetailSwitchShowsAndHidesTheDetailRowsOfEachAlarmInput() throws Exception {
        Device device = storedNvr();
        // a recorder with an alarm box of one input, as the device settings screen reports it
        ArrayList<Integer> boxInputs = new ArrayList<>();
        boxInputs.add(0);
        Intent listIntent = configIntent(device, false, 4)
                .putExtra("alarmBoxInCount", 1).putIntegerArrayListExtra("alarmBoxInArr", boxInputs);
        ActivityController<TeleConfigListActivity> list = Robolectric.buildActivity(TeleConfigListActivity.class, listIntent).setup();
        // "alarm" (row 1) opens to local (2), network (3), outside (4) and outline (5) inputs; the alarm
        // box (12, once alarm is open) to its inputs (13); local, network and alarm box inputs are chosen first
        tapRow(list.get(), 1);
        // With the alarm group open, the alarm box row is at 12 and its one input appears at 13
        // once it is expanded.
        tapRow(list.get(), 12);
        Object[][] screens = {{2, AlarmMotionActivity.class}, {3, AlarmNetActivity.class}, {4, AlarmIpcOutsideActivity.class},
                {5, AlarmIpcOutlineActivity.class}, {13, AlarmboxInActivity.class}};
        for (Object[] screen : screens) {
            int row = (Integer) screen[0];
            tapRow(list.get(), row);
            // Outside and outline inputs, rows 4 and 5, open their editor directly; the other rows
            // first ask for an input, answered here with index 0.
            if (row != 4 && row != 5) {
                Intent chooser = started(list.get(), ChannelChooseActivity.class);
                shadowOf(list.get()).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("channelNum", 0));
            }
            Class<? extends Activity> type = (Class<? extends Activity>) screen[1];
            // Builds the editor from the intent the list started for that class, so the list's
            // extras reach it unchanged.
            ActivityController<? extends Activity> editor = Robolectric.buildActivity(type, started(list.get(), type)).setup();
            // the detail switch opens the panel of linked actions (record among them) and closes it again
            View record = editor.get().findViewById(ResourceIds.Id.alarm_record_layout);
            assertFalse(record.isShown());
            editor.get().findViewById(ResourceIds.Id.alarm_detail_layout).performClick();
            // Each toggle gets a second of looper time so the panel has finished opening or
            // closing before record is checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertTrue(record.isShown());
            editor.get().findViewById(ResourceIds.Id.alarm_detail_layout).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(record.isShown());
            // Each editor is torn down before the next row is tapped.
            editor.pause().stop().destroy();
        }
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void theKeptWeekdayStaysChosenWhenEveryDayIsUnticked() throws Exception {
        // as a schedule's time setting opens the picker once days were chosen: all seven, Wednesday its own day
        ArrayList<Integer> all = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        // type 2 with the keep-week flag opens the picker as a schedule's time setting does, with
        // all seven days and Wednesday (3) as the current day.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeekdayChooseActivity.class)
                .putExtra("more_type_keep_week", true).putExtra("type", 2)
                .putExtra("currentWeek", 3).putIntegerArrayListExtra("usefulDays", all);
        ActivityController<WeekdayChooseActivity> picker = Robolectric.buildActivity(WeekdayChooseActivity.class, intent).setup();
        ListView days = picker.get().getListView();
        // "every day" unticked, then saved: Wednesday stays
        days.performItemClick(days.getAdapter().getView(0, null, days), 0, 0);
        picker.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        // The result holds Wednesday alone, not an empty list.
        assertEquals(Collections.singletonList(3), shadowOf(picker.get()).getResultIntent().getIntegerArrayListExtra("usefulDays"));
    }

    @Test
    public void anAlarmBoxInputOfADeviceNoLongerStoredOpensWithTheTimeoutNotice() throws Exception {
        // the list's device is gone from the store when its alarm box input opens
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmboxInActivity.class)
                .putExtra("deviceId", 404)
                .putExtra("alarmInCount", 1)
                .putExtra("alamrNetInfo", new CFG_LOCAL_EXT_ALARME_INFO());
        // No device is stored in this test, so id 404 is not found when the screen opens.
        ActivityController<AlarmboxInActivity> editor = Robolectric.buildActivity(AlarmboxInActivity.class, intent).setup();
        // The missing device shows the connection-timeout notice as a toast.
        assertEquals(editor.get().getString(R.string.common_msg_connect_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLightScreenOfACoaxialCameraLeavesItsPirRowsAlone() {
        // Stored only to give the screen a real device id.
        Device device = storedNvr();
        // as TeleConfigListActivity opens it for a coaxial (CVI) light
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightConfigActivity.class)
                .putExtra("deviceId", device.getId()).putExtra("channelID", 0)
                .putExtra("isCVI", true).putExtra("LightPara", new NET_CFG_COAXIAL_LIGHT_INFO());
        ActivityController<LightConfigActivity> light = Robolectric.buildActivity(LightConfigActivity.class, intent).setup();
        for (int row : new int[]{ResourceIds.Id.mode_layout, ResourceIds.Id.dejitter_layout,
                ResourceIds.Id.level_layout, ResourceIds.Id.record_enable_btn}) {
            // Taps the mode, dejitter and level rows and the record switch in turn.
            light.get().findViewById(row).performClick();
        }
        // None of the taps opened another screen or closed this one.
        assertNull(shadowOf(light.get()).getNextStartedActivity());
        assertFalse(light.get().isFinishing());
    }
}
