package com.mm.android.devicemodule;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAboutDoorBellActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDoorBellConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.BellConfigActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import cloudserver.CloudServer;

/**
 * A doorbell's linked chimes and ring tune (device settings > about doorbell): the chime and tune
 * picked in the bottom sheets are saved to the cloud stand-in, and the screen opened again reads
 * them back; a chime's about page lists the doorbells that link it.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellLinksCloudTest {
    /** Devices connected to the cloud stand-in (stubs/cloudserver/cloud-devices.properties). */
    private static final String[] DEVICES = {"5B01234PAZ00002", "4K01234PAZ00001"};

    private Application app;
    private CloudServer server;
    private String door;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        // the doorbell tunes the sound sheet plays (res/raw), one second each
        AppHost.giveMediaTheirLength();
    }

    /** The stand-in serves every test of the run: the device is given back (unbound) for the next account. */
    @After
    public void tearDown() throws Exception {
        if (door != null) {
            ProviderFactory.getSaasProvider().updateSummerTime(door, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void chimeLinkAndRingTuneAreSavedAndReadBack() throws Exception {
        signInAsNewAccount(server, "doorbell@example.com");
        door = bindFreeDevice("Front door", "admin", DEVICES);
        // two chimes of the account, as the device list stores them (type 6)
        DeviceDao dao = DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3));
        dao.add(chime("CH01234PAZ00011", "Hall chime"));
        dao.add(chime("CH01234PAZ00012", "Kitchen chime"));

        // nothing linked yet, the doorbell plays its first tune
        ActivityController<AboutDoorBellConfigActivity> screen = open();
        assertEquals(View.GONE, screen.get().findViewById(ResourceIds.Id.about_bell_ds_selected).getVisibility());
        assertEquals(View.VISIBLE, screen.get().findViewById(ResourceIds.Id.about_bell_add).getVisibility());
        assertEquals("Ringtone 1", text(screen.get(), ResourceIds.Id.about_sound_name));

        // the chime sheet: a mechanical chime, and the kitchen chime linked
        screen.get().findViewById(ResourceIds.Id.about_bell_add).performClick();
        ActivityController<BellConfigActivity> sheet = sheet(screen.get());
        sheet.get().findViewById(ResourceIds.Id.bellconfig_about_mechanical_chime).performClick();
        ListView chimes = sheet.get().findViewById(ResourceIds.Id.bellconfig_about_list);
        assertEquals(2, chimes.getAdapter().getCount());
        chimes.getAdapter().getView(1, null, chimes).findViewById(ResourceIds.Id.check_icon).performClick();
        sheet.get().findViewById(ResourceIds.Id.save_btn).performClick();
        sheet.pause().stop().destroy();
        assertEquals(View.VISIBLE, screen.get().findViewById(ResourceIds.Id.about_bell_ds_selected).getVisibility());
        assertEquals(getString(ResourceIds.DeviceModuleStrings.device_manager_mechanical_chime),
                text(screen.get(), ResourceIds.Id.about_bell_third_name));

        // the tune sheet: the third tune
        screen.get().findViewById(ResourceIds.Id.about_sound_selected).performClick();
        sheet = sheet(screen.get());
        ListView tunes = sheet.get().findViewById(ResourceIds.Id.bellconfig_sound_list);
        assertEquals(3, tunes.getAdapter().getCount());
        tunes.getAdapter().getView(2, null, tunes).findViewById(ResourceIds.Id.bellconfig_item_root).performClick();
        sheet.get().findViewById(ResourceIds.Id.save_btn).performClick();
        sheet.pause().stop().destroy();
        assertEquals("Ringtone 3", text(screen.get(), ResourceIds.Id.about_sound_name));

        // saved: the screen closes once the cloud has taken all of it
        screen.get().findViewById(ResourceIds.Id.title_right_text).performClick();
        final AboutDoorBellConfigActivity saving = screen.get();
        waitUntil(saving::isFinishing);
        screen.pause().stop().destroy();

        // opened again: the kitchen chime is linked and the third tune in use
        ActivityController<AboutDoorBellConfigActivity> again = open();
        assertEquals(View.VISIBLE, again.get().findViewById(ResourceIds.Id.about_bell_ds_selected).getVisibility());
        ListView linked = again.get().findViewById(ResourceIds.Id.about_bell_ds_list);
        assertEquals(1, linked.getAdapter().getCount());
        assertEquals("Kitchen chime", linked.getAdapter().getItem(0));
        assertEquals("Ringtone 3", text(again.get(), ResourceIds.Id.about_sound_name));
        again.pause().stop().destroy();
    }

    @Test
    public void aChimesAboutPageListsTheDoorbellsLinkedToIt() throws Exception {
        signInAsNewAccount(server, "chime@example.com");
        door = bindFreeDevice("Front door", "admin", DEVICES);
        // the doorbell links the hall chime, as the doorbell's about screen saves it
        assertTrue(ProviderFactory.getSaasProvider().updateDeviceList(door, Collections.singletonList("CH01234PAZ00021"), -5));

        ActivityController<DeviceAboutDoorBellActivity> linked = about("CH01234PAZ00021");
        ListView doors = linked.get().findViewById(R.id.about_doorbell_list);
        assertEquals(1, doors.getAdapter().getCount());
        assertEquals(door, doors.getAdapter().getItem(0));
        assertEquals(View.GONE, linked.get().findViewById(R.id.about_doorbell_empty).getVisibility());

        // a chime no doorbell links shows the empty page
        ActivityController<DeviceAboutDoorBellActivity> alone = about("CH01234PAZ00022");
        assertEquals(0, ((ListView) alone.get().findViewById(R.id.about_doorbell_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, alone.get().findViewById(R.id.about_doorbell_empty).getVisibility());
    }

    /** The about page the device settings open for a device (its serial as "devSN"), once it has read the links. */
    private ActivityController<DeviceAboutDoorBellActivity> about(String serial) throws Exception {
        Intent intent = new Intent(app, DeviceAboutDoorBellActivity.class).putExtra("devSN", serial);
        final ActivityController<DeviceAboutDoorBellActivity> page = Robolectric.buildActivity(DeviceAboutDoorBellActivity.class, intent).setup();
        waitUntil(() -> ((ListView) page.get().findViewById(R.id.about_doorbell_list)).getAdapter() != null);
        return page;
    }

    /** Opens the screen as the device settings do for a doorbell (type 5) and waits until its links and tunes are read. */
    private ActivityController<AboutDoorBellConfigActivity> open() throws Exception {
        DeviceEntity device = new DeviceEntity();
        device.setSN(door);
        device.setDeviceType(5);
        Intent intent = new Intent(app, AboutDoorBellConfigActivity.class).putExtra("deviceEntity", device);
        final ActivityController<AboutDoorBellConfigActivity> screen = Robolectric.buildActivity(AboutDoorBellConfigActivity.class, intent).setup();
        waitUntil(() -> screen.get().findViewById(ResourceIds.Id.about_sound_selected).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The bottom sheet the screen started, opened. */
    private static ActivityController<BellConfigActivity> sheet(Activity from) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(BellConfigActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(BellConfigActivity.class, started).setup();
    }

    private static DeviceEntity chime(String serial, String name) {
        DeviceEntity chime = new DeviceEntity();
        chime.setSN(serial);
        chime.setDeviceName(name);
        chime.setDeviceType(6);
        chime.setUserName("admin");
        chime.setPort("37777");
        chime.setIsShared(0);
        return chime;
    }

    private String getString(int id) {
        return app.getString(id);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
