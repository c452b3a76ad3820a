package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.GlobalCommonProviderData;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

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

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Motion detection in the remote configuration of a stored local device (TeleConfigListActivity), as the device
 * settings screen opens it; the device SDK stand-in answers for "nvr1" (127.0.0.1:37777,
 * admin/admin123, four channels, four alarm inputs) and keeps what is written to it.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigMotionTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        GlobalCommonProviderData.getInstance().setContext(context);
        GlobalCommonProviderData.getInstance().setCountryInfo("");
        DBHelper.instance().close();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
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

    /** The extras the device settings screen puts when it opens the remote configuration of channel 0. */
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

    /** Taps "motion detect" (under "video detect", row 0) and returns the editor the list starts once the device answered. */
    private static Intent openMotionEditor(final ActivityController<TeleConfigListActivity> list) throws Exception {
        tapRow(list.get(), 1);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(list.get()).getNextStartedActivity()) != null);
        assertEquals(MotionDetectConfigActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void motionDetectIsReadFromTheDeviceAndWrittenBack() throws Exception {
        Device device = storedNvr();
        ActivityController<TeleConfigListActivity> list = configList(device);

        tapRow(list.get(), 0);
        Intent editorIntent = openMotionEditor(list);
        CFG_MOTION_INFO read = (CFG_MOTION_INFO) editorIntent.getSerializableExtra("motionDetect");
        assertNotNull(read);
        assertFalse(read.bEnable);

        final ActivityController<MotionDetectConfigActivity> editor =
                Robolectric.buildActivity(MotionDetectConfigActivity.class, editorIntent).setup();
        assertFalse(editor.get().findViewById(ResourceIds.Id.enable_btn).isSelected());
        editor.get().findViewById(ResourceIds.Id.motion_enable_layout).performClick();
        assertTrue(editor.get().findViewById(ResourceIds.Id.enable_btn).isSelected());
        editor.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        final String saved = editor.get().getString(ResourceIds.DeviceModuleStrings.common_msg_save_cfg_success);
        waitFor(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        editor.pause().stop().destroy();

        // the list reads the channel's motion detection again: the device kept it switched on
        CFG_MOTION_INFO again = (CFG_MOTION_INFO) openMotionEditor(list).getSerializableExtra("motionDetect");
        assertTrue(again.bEnable);
        LoginModule.instance().logOut(device.getId());
    }
}
