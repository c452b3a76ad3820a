package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

import com.mm.android.AppHost;
import com.mm.android.direct.toughdogphone.R;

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

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The disk and account entries of the remote configuration (TeleConfigListActivity) of a stored
 * local device, and its alarm outputs page from the device settings, over the device SDK stand-in
 * ("nvr1", 127.0.0.1:37777, admin/admin123, a running disk of 1907729 MB with 1200000 MB free and a
 * faulty one of 953869 MB with 400000 MB free, two alarm outputs): the disks formatted and read again, the device password changed, an output set to manual.
 */
@RunWith(RobolectricTestRunner.class)
public class DiskPasswordAlarmOutJobsTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    private static Device storedNvr() {
        Device device = new Device();
        device.setType(0);
        device.setDeviceName("Yard");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(4);
        DeviceManager.instance().addDevice(device);
        Device stored = DeviceManager.instance().getAllDevice(0).get(0);
        ChannelManager.instance().insertChannelsByDid(stored.getId(),
                new String[]{"Front", "Back", "Side", "Roof"});
        return stored;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The remote configuration list as the device settings open it (four alarm inputs). */
    private static ActivityController<TeleConfigListActivity> configList(Device device) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeleConfigListActivity.class)
                .putExtra("id", device.getId())
                .putExtra("device", device)
                .putExtra("channelNum", 0)
                .putExtra("ioCount", 4)
                .putExtra("hasFlash", false)
                .putExtra("alarmBoxInCount", 0)
                .putExtra("alarmBoxOutCount", 0)
                .putIntegerArrayListExtra("alarmBoxInArr", new ArrayList<Integer>())
                .putIntegerArrayListExtra("alarmBoxOutArr", new ArrayList<Integer>());
        return Robolectric.buildActivity(TeleConfigListActivity.class, intent).setup();
    }

    /** Taps a row; the list ignores taps within 500 ms of the previous one. */
    private static void tapRow(Activity screen, int position) throws InterruptedException {
        Thread.sleep(600);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ListView list = screen.findViewById(ResourceIds.Id.list);
        list.performItemClick(null, position, position);
    }

    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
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

    /** Types a password into the format dialog and confirms it. */
    private static void confirmFormat(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(ResourceIds.Id.pwd_edit)).setText(password);
        dialog.findViewById(ResourceIds.Id.pwd_confirm_btn).performClick();
    }

    @Test
    public void disksAreFormattedAfterThePasswordAndReadAgainEmpty() throws Exception {
        Device device = storedNvr();
        ActivityController<TeleConfigListActivity> list = configList(device);
        // rows: video detect, alarm, encode, preview, record plan, disk
        tapRow(list.get(), 5);
        Intent diskIntent = started(list.get(), DiskStateActivity.class);
        SDK_HARDDISK_STATE read = (SDK_HARDDISK_STATE) diskIntent.getSerializableExtra("disk_info");
        assertEquals(2, read.dwDiskNum);

        // a row a disk, with its own number and state
        final ActivityController<DiskStateActivity> disk = Robolectric.buildActivity(DiskStateActivity.class, diskIntent).setup();
        final LinearLayout rows = disk.get().findViewById(ResourceIds.Id.disk_layout_parent);
        assertEquals(2, rows.getChildCount());
        final TextView free = rows.getChildAt(0).findViewById(ResourceIds.Id.disk_item_free_value);
        final TextView total = rows.getChildAt(0).findViewById(ResourceIds.Id.disk_item_total_value);
        final TextView secondFree = rows.getChildAt(1).findViewById(ResourceIds.Id.disk_item_free_value);
        assertEquals("1171.88 G", free.getText().toString());
        assertEquals("1863.02 G", total.getText().toString());
        assertEquals("390.63 G", secondFree.getText().toString());
        String[] names = new String[2];
        for (int row = 0; row < 2; row++) {
            names[row] = ((TextView) rows.getChildAt(row).findViewById(ResourceIds.Id.disk_item_name_value)).getText().toString();
        }
        assertTrue(names[0], names[0].endsWith(" 01"));
        assertTrue(names[1], names[1].endsWith(" 02"));
        assertEquals(disk.get().getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_running),
                ((TextView) rows.getChildAt(0).findViewById(ResourceIds.Id.disk_item_status_value)).getText().toString());
        assertEquals(disk.get().getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_other),
                ((TextView) rows.getChildAt(1).findViewById(ResourceIds.Id.disk_item_status_value)).getText().toString());

        // a wrong password is refused before the device is asked
        disk.get().findViewById(ResourceIds.Id.rtv_format).performClick();
        confirmFormat(ShadowDialog.getLatestDialog(), "wrong-pass1");
        assertEquals(disk.get().getString(ResourceIds.DeviceModuleStrings.mobile_common_bec_account_password_error),
                ShadowToast.getTextOfLatestToast());
        assertEquals("1171.88 G", free.getText().toString());

        // the device password formats both disks: their free space becomes their size
        disk.get().findViewById(ResourceIds.Id.rtv_format).performClick();
        confirmFormat(ShadowDialog.getLatestDialog(), "admin123");
        final String formatted = disk.get().getString(ResourceIds.DeviceModuleStrings.dev_sdcard_format_success);
        waitFor(() -> formatted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1863.02 G", free.getText().toString());
        assertEquals("931.51 G", secondFree.getText().toString());
        disk.pause().stop().destroy();

        // the list reads the disks again: the device reports each of them empty
        list.pause().resume();
        tapRow(list.get(), 5);
        SDK_HARDDISK_STATE again = (SDK_HARDDISK_STATE) started(list.get(), DiskStateActivity.class).getSerializableExtra("disk_info");
        assertEquals(again.stDisks[0].dwVolume, again.stDisks[0].dwFreeSpace);
        assertEquals(again.stDisks[1].dwVolume, again.stDisks[1].dwFreeSpace);
        LoginModule.instance().logOut(device.getId());
    }

    /** The password screen from the list's "account" row (row 6, opened), which shows "password" under it; its fields say which is which. */
    private static ActivityController<? extends Activity> passwordScreen(ActivityController<? extends Activity> list) throws Exception {
        tapRow(list.get(), 7);
        ActivityController<? extends Activity> screen = AppHost.follow(list);
        assertTrue(screen.get() instanceof ModifyPasswordActivity);
        EditText old = screen.get().findViewById(ResourceIds.Id.password_old_text);
        EditText typed = screen.get().findViewById(ResourceIds.Id.password_new_text);
        assertTrue(seen(old) && seen(typed) && old.getBottom() <= typed.getTop());
        assertEquals(screen.get().getString(R.string.layout_old_password), old.getHint().toString());
        assertEquals(screen.get().getString(R.string.layout_new_password), typed.getHint().toString());
        return screen;
    }

    /** Types both passwords and taps Save; returns the screen shown then. */
    private static ActivityController<? extends Activity> submit(ActivityController<? extends Activity> screen, String oldPassword, String newPassword) throws Exception {
        ((EditText) screen.get().findViewById(ResourceIds.Id.password_old_text)).setText(oldPassword);
        ((EditText) screen.get().findViewById(ResourceIds.Id.password_new_text)).setText(newPassword);
        tap(screen.get().findViewById(ResourceIds.Id.title_right_text));
        waitFor(() -> ShadowToast.getLatestToast() != null || screen.get().isFinishing());
        return AppHost.follow(screen);
    }

    private static boolean deviceTakes(String password) {
        long handle = INetSDK.LoginEx2("127.0.0.1", 37777, "admin", password, 0, null, new NET_DEVICEINFO_Ex(), 0);
        if (handle != 0) {
            INetSDK.Logout(handle);
        }
        return handle != 0;
    }

    @Test
    public void devicePasswordIsChangedOnTheDeviceAndKeptLocally() throws Exception {
        final Device device = storedNvr();
        // from the launcher: the recorder's settings on Home, its remote configuration
        ActivityController<? extends Activity> settings = HomeSteps.settingsFromHome("Yard");
        tap(settings.get().findViewById(R.id.device_function_cloud_remote_config));
        ActivityController<? extends Activity> list = AppHost.follow(settings);
        assertTrue(list.get() instanceof TeleConfigListActivity);
        // rows: video detect, alarm, encode, preview, record plan, disk, account
        tapRow(list.get(), 6);

        // a wrong old password: the device refuses, nothing changes
        ShadowToast.reset();
        ActivityController<? extends Activity> refused = submit(passwordScreen(list), "wrong-pass1", "Newpass123");
        assertTrue(refused.get() instanceof ModifyPasswordActivity);
        assertEquals("admin123", DeviceManager.instance().getDeviceByID(device.getId()).getPassWord());
        assertTrue(deviceTakes("admin123"));
        AppHost.writePng(refused.get(), new File("target/device-password.png"));
        tap(refused.get().findViewById(ResourceIds.Id.title_left_image));
        assertTrue(AppHost.follow(refused) == list);

        // the right one: the device takes the new password and the stored device keeps it
        assertTrue(submit(passwordScreen(list), "admin123", "Newpass123") == list);
        assertEquals("Newpass123", DeviceManager.instance().getDeviceByID(device.getId()).getPassWord());
        assertTrue(deviceTakes("Newpass123"));
        assertFalse(deviceTakes("admin123"));

        // given back, through the same screen, for the tests that follow
        assertTrue(submit(passwordScreen(list), "Newpass123", "admin123") == list);
        assertTrue(deviceTakes("admin123"));
        LoginModule.instance().logOut(device.getId());
    }

    /** The alarm outputs page the device settings open ("remote alarm out"), as read from the device. */
    private static ActivityController<AlarmOutActivity> alarmOuts(Device device) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
        ActivityController<DeviceFunctionCombineActivity> settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup();
        settings.get().findViewById(R.id.device_function_cloud_alarm_out).performClick();
        Intent page = started(settings.get(), AlarmOutActivity.class);
        settings.pause().stop().destroy();
        return Robolectric.buildActivity(AlarmOutActivity.class, page).setup();
    }

    /** A trigger-mode button of a row of the page (auto, manual or off), as the list draws it. */
    private static View button(ListActivity page, int row, int id) {
        ListView rows = page.getListView();
        return rows.getAdapter().getView(row, null, rows).findViewById(id);
    }

    @Test
    public void anAlarmOutputSetToManualIsReadBackFromTheDevice() throws Exception {
        Device device = storedNvr();
        // the local group (its header row), then the device's two alarm outputs, both off
        final ActivityController<AlarmOutActivity> page = alarmOuts(device);
        assertEquals(3, page.get().getListView().getAdapter().getCount());
        assertTrue(button(page.get(), 1, R.id.device_alarm_trigger_off).isSelected());
        assertTrue(button(page.get(), 2, R.id.device_alarm_trigger_off).isSelected());

        // the second output is switched to manual (on)
        button(page.get(), 2, R.id.device_alarm_trigger_manual).performClick();
        waitFor(() -> button(page.get(), 2, R.id.device_alarm_trigger_manual).isSelected());
        assertFalse(button(page.get(), 2, R.id.device_alarm_trigger_off).isSelected());
        assertTrue(button(page.get(), 1, R.id.device_alarm_trigger_off).isSelected());
        page.pause().stop().destroy();

        // opened again, the device reports it manual, the first one still off
        final ActivityController<AlarmOutActivity> again = alarmOuts(device);
        assertTrue(button(again.get(), 2, R.id.device_alarm_trigger_manual).isSelected());
        assertTrue(button(again.get(), 1, R.id.device_alarm_trigger_off).isSelected());
        // and switched off again for the tests that follow
        button(again.get(), 2, R.id.device_alarm_trigger_off).performClick();
        waitFor(() -> button(again.get(), 2, R.id.device_alarm_trigger_off).isSelected());
        LoginModule.instance().logOut(device.getId());
    }

    @Test
    public void aDiskInAStateWithoutItsOwnWordIsListedAsOther() throws Exception {
        Device device = storedNvr();
        ActivityController<TeleConfigListActivity> list = configList(device);
        tapRow(list.get(), 5);
        Intent diskIntent = started(list.get(), DiskStateActivity.class);
        // the second disk reports state 3
        SDK_HARDDISK_STATE read = (SDK_HARDDISK_STATE) diskIntent.getSerializableExtra("disk_info");
        read.stDisks[1].dwStatus = 3;
        diskIntent.putExtra("disk_info", read);
        ActivityController<DiskStateActivity> disk = Robolectric.buildActivity(DiskStateActivity.class, diskIntent).setup();
        LinearLayout rows = disk.get().findViewById(ResourceIds.Id.disk_layout_parent);
        assertEquals(disk.get().getString(ResourceIds.DeviceModuleStrings.hdd_report_disk_status_other),
                ((TextView) rows.getChildAt(1).findViewById(ResourceIds.Id.disk_item_status_value)).getText().toString());
        LoginModule.instance().logOut(device.getId());
    }
}
