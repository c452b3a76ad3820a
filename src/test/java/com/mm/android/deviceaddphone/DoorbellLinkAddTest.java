package com.mm.android.deviceaddphone;

import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutBellActivity;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cloudserver.CloudServer;

/**
 * The end of adding a doorbell (the cloud stand-in's doorbell "db1" and chime "ds1"): once its time
 * zone is saved, the doorbell is linked to a chime of the account, and the cloud keeps the link.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorbellLinkAddTest {
    private static final String DOORBELL_SN = "8D01234PAZ00004";
    private static final String CHIME_SN = "9E01234PAZ00005";

    private Application app;
    private boolean bound;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The stand-in serves every test of the run: the doorbell is given back (unbound). */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(DOORBELL_SN, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aDoorbellJustAddedIsLinkedToAChimeOfTheAccount() throws Exception {
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "doorbell-add@example.com");
        CloudServerSetting.bindFreeDevice("Front door", "admin123", DOORBELL_SN);
        bound = true;
        DeviceEntity doorbell = new DeviceEntity();
        doorbell.setSN(DOORBELL_SN);
        doorbell.setDeviceName("Front door");
        // the account's chime, as the device list stores it (type 6)
        DeviceEntity chime = new DeviceEntity();
        chime.setSN(CHIME_SN);
        chime.setDeviceName("Hall chime");
        chime.setDeviceType(6);
        chime.setUserName("admin");
        chime.setPort("37777");
        chime.setIsShared(0);
        DeviceDao.getInstance(app, ProviderFactory.getAccountCustomProvider().getUsername(3)).add(chime);

        // the time zone step the detail step opens for a doorbell (type 5): saved, it goes on to the chimes
        doorbell.setDeviceType(5);
        Intent intent = new Intent(app, TimeZoneConfigActivity.class).putExtra("deviceEntity", doorbell);
        ActivityController<TimeZoneConfigActivity> timeZone = Robolectric.buildActivity(TimeZoneConfigActivity.class, intent).setup();
        // its button reads Next
        TextView word = timeZone.get().findViewById(R.id.add_device_time_zone_save_text);
        assertEquals(timeZone.get().findViewById(R.id.add_device_tiem_zone_preview), word.getParent());
        assertEquals("Next", word.getText().toString());
        timeZone.get().findViewById(R.id.add_device_tiem_zone_preview).performClick();
        waitUntil(() -> shadowOf(timeZone.get()).peekNextStartedActivity() != null);
        Intent next = shadowOf(timeZone.get()).getNextStartedActivity();
        assertEquals(AddAboutBellActivity.class.getName(), next.getComponent().getClassName());

        // the chime page lists the account's chime; it is checked, a mechanical chime chosen, and saved
        ActivityController<AddAboutBellActivity> chimes = Robolectric.buildActivity(AddAboutBellActivity.class, next).setup();
        ListView list = chimes.get().findViewById(R.id.add_about_bell_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hall chime", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.bellconfig_about_item_name)).getText().toString());
        list.getAdapter().getView(0, null, list).findViewById(R.id.check_icon).performClick();
        chimes.get().findViewById(R.id.add_about_mechanical_chime).performClick();
        chimes.get().findViewById(R.id.add_about_ds_save).performClick();
        final AddAboutBellActivity saving = chimes.get();
        waitUntil(saving::isFinishing);

        // the cloud links the chime to the doorbell
        List<RelateChimeInfo> linked = ProviderFactory.getSaasProvider().getRelateChimeList(DOORBELL_SN, 10000);
        assertEquals(1, linked.size());
        assertEquals(CHIME_SN, linked.get(0).getBellSN());
    }
}
