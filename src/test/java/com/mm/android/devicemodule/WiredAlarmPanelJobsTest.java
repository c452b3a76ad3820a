/*
 * Robolectric tests that drive the wired alarm panel's screens end to end and check that what is
 * set on the panel is read back into the lists. Each test stores one panel with storedPanel(),
 * opens the alarm-hub tab from Home or the device-settings zone page, moves between screens with
 * tap and AppHost.follow, then asserts. Reads from the panel arrive asynchronously, so every check
 * on loaded data goes through waitFor, which runs the main looper between polls. setUp opens the
 * phone database before each test and tearDown closes it afterwards, so storedPanel always has a
 * store to write to.
 */
package com.mm.android.devicemodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.mm.android.playphone.PlayTestSteps.fragment;
import static com.mm.android.playphone.PlayTestSteps.seen;
import static com.mm.android.playphone.PlayTestSteps.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AppHost;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.SecurityAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.ZonesAboutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;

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
import java.util.concurrent.Callable;

/**
 * The wired alarm panel as the alarm-hub tab shows it for a stored panel (type 3): its areas and
 * zones, a zone bypassed from the zone screen, an output switched from the PGM page; areas armed and
 * disarmed from the zone settings of the device settings. The device SDK
 * stand-in answers for "panel1" (127.0.0.1:37779, admin/admin123; area 1 with zones 1-3, area 2
 * with zones 4-5, zone 2 open; one siren output and two plain outputs) and keeps what is set.
 */
@RunWith(RobolectricTestRunner.class)
public class WiredAlarmPanelJobsTest {

    @Before
    public void setUp() {
        // The database must be open before storedPanel calls DeviceManager.addDevice.
        Context context = RuntimeEnvironment.getApplication();
        PhoneDatabase.open(context);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /**
     * Polls for up to 10 seconds (10000 ms), checking the condition once per pass and sleeping 20
     * ms between passes so background work can progress; an exception thrown by the condition
     * propagates immediately, and a timeout fails the test with an AssertionError.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Runs tasks queued on the main looper before each check, so results posted there by
            // background reads are applied before the condition reads them.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Builds the panel from the address and credentials the panel answers for, stores it, then
     * returns the copy read back from DeviceManager rather than the local object; the tests pass
     * that copy's getId() to logOut.
     */
    private static AlarmBoxDevice storedPanel() {
        AlarmBoxDevice panel = new AlarmBoxDevice();
        panel.setType(3);
        panel.setDeviceName("Shop panel");
        panel.setIp("127.0.0.1");
        panel.setPort("37779");
        panel.setUserName("admin");
        panel.setPassWord("admin123");
        panel.setDeviceType(1);
        DeviceManager.instance().addDevice(panel);
        // get(0) takes the first stored type-3 device, so this relies on it being the only one in
        // the store.
        return (AlarmBoxDevice) DeviceManager.instance().getAllDevice(3).get(0);
    }

    /** Waits until the screen has started an activity of the given class and returns its intent. */
    private static Intent started(final Activity from, final Class<?> screen) throws Exception {
        // A one-slot array lets the lambda hand the matching intent back, because a lambda can
        // only capture effectively final locals.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes an intent from the queue, so non-matching
            // intents are discarded and later polls see only newly started activities.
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

    /**
     * area and zone are zero-based positions: zone(areas, 0, 1) is the second zone of the first
     * area, "Zone2".
     */
    private static DataBean.ChildBean zone(SecurityAdapter areas, int area, int zone) {
        return ((DataBean) areas.getItem(area)).getChildBeanArrayList().get(zone);
    }

    @Test
    public void zoneBypassAndOutputSwitchReachThePanelAndReadBack() throws Exception {
        AlarmBoxDevice panel = storedPanel();
        // from the launcher: the panel's card on Home opens the alarm-hub tab on the panel's security page
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        tap(HomeSteps.card(main.get(), "Shop panel").findViewById(ResourceIds.Id.item_rl_alarmbox_container));
        // The rest of the test works on the controller that follow returns for the screen the tap
        // opened.
        final ActivityController<? extends Activity> hub = AppHost.follow(main);
        final Fragment tab = fragment((FragmentActivity) hub.get(), AlarmBoxFragment.class);
        final Context context = hub.get();
        final SecurityFragment security = (SecurityFragment) tab.getChildFragmentManager().findFragmentById(ResourceIds.Id.wired_content);
        RecyclerView list = security.getView().findViewById(ResourceIds.Id.wired_device_list);
        final SecurityAdapter areas = (SecurityAdapter) list.getAdapter();
        // The adapter stays empty until the panel's areas arrive, so two areas mark the end of the
        // first read.
        waitFor(() -> areas.getDataSize() == 2);

        // area 1: three zones, zone 2 open, all disarmed and not bypassed
        DataBean first = (DataBean) areas.getItem(0);
        assertEquals("Area1", first.getParentAreaName());
        assertEquals(3, first.getParentTotalZoneNum());
        assertEquals(1, first.getParentZoneOpenNum());
        // 6 is the disarmed state, the same value the third test reads for an area that has never
        // been armed.
        assertEquals(6, first.getParentArmingState());
        assertEquals(2, ((DataBean) areas.getItem(1)).getParentTotalZoneNum());
        // Labels come from resources, so the comparisons hold in whatever locale the test runs
        // under.
        final String active = context.getString(ResourceIds.DeviceModuleStrings.bypass_state_active);
        final String bypassed = context.getString(ResourceIds.DeviceModuleStrings.bypass_state_bypassed);
        assertEquals("Zone2", zone(areas, 0, 1).getChildZoneName());
        assertEquals(context.getString(ResourceIds.DeviceModuleStrings.zone_state_open), zone(areas, 0, 1).getChildZoneState());
        assertEquals(active, zone(areas, 0, 1).getChildZoneBypassState());

        // the PGM page lists the siren output, then the two plain outputs, all closed, each a row seen
        tap(tab.getView().findViewById(ResourceIds.Id.pgm_rb));
        // After the PGM tab is tapped, the same container holds a new fragment, which is looked up
        // again here.
        final Fragment pgm = tab.getChildFragmentManager().findFragmentById(ResourceIds.Id.wired_content);
        assertTrue(pgm instanceof PGMFragment);
        final ListView outputs = pgm.getView().findViewById(ResourceIds.Id.pgm_list);
        // Counts laid-out rows rather than adapter items, so the wait also covers the rows being
        // drawn.
        waitFor(() -> outputs.getChildCount() == 3);
        assertEquals("Siren output 1", ((TextView) outputs.getChildAt(0).findViewById(ResourceIds.Id.siren_output_name_tv)).getText().toString());
        assertEquals("close", ((TextView) outputs.getChildAt(1).findViewById(ResourceIds.Id.siren_output_state)).getText().toString());
        // The third row must be visible and the list must begin within one row's height of its
        // parent's top, so all three outputs fit on screen.
        assertTrue(seen(outputs.getChildAt(2)) && outputs.getTop() < outputs.getChildAt(0).getHeight());
        AppHost.writePng(hub.get(), new File("target/wired-pgm.png"));

        // plain output 1 is switched on from its screen (ModifyPGMConfigActivity)
        tap(outputs.getChildAt(1));
        ActivityController<? extends Activity> outputScreen = AppHost.follow(hub);
        assertTrue(outputScreen.get() instanceof ModifyPGMConfigActivity);
        tap(outputScreen.get().findViewById(ResourceIds.Id.switch_btn));
        // Each poll calls getSecondOutputState() and then reads the static secondOutputState,
        // whose first entry is plain output 1 here.
        waitFor(() -> WiredDeviceManager.getInstance().getSecondOutputState() && WiredDeviceManager.secondOutputState.arrStates[0]);

        // back on the page, the outputs are read again: only plain output 1 is open
        tap(outputScreen.get().findViewById(ResourceIds.Id.title_left_image));
        assertTrue(AppHost.follow(outputScreen) == hub);
        // Checks adapter items rather than rows, waiting until the reloaded data shows output 1
        // open.
        waitFor(() -> outputs.getAdapter().getCount() == 3 && "open".equals(((PGMDataBean) outputs.getAdapter().getItem(1)).getRemark()));
        assertEquals("close", ((PGMDataBean) outputs.getAdapter().getItem(0)).getRemark());
        assertEquals("close", ((PGMDataBean) outputs.getAdapter().getItem(2)).getRemark());

        // back on the security page, area 1's screen lists its zones; zone 2's screen bypasses it on the panel
        tap(tab.getView().findViewById(ResourceIds.Id.security_rb));
        // The fragment is fetched again instead of reusing security, because the container now
        // holds whatever the tab switch put there.
        final SecurityFragment securityAgain = (SecurityFragment) tab.getChildFragmentManager().findFragmentById(ResourceIds.Id.wired_content);
        list = securityAgain.getView().findViewById(ResourceIds.Id.wired_device_list);
        final SecurityAdapter areasAgain = (SecurityAdapter) list.getAdapter();
        waitFor(() -> areasAgain.getDataSize() == 2);
        // RecyclerView binds view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ActivityController<? extends Activity> areaScreen = AppHost.follow(hub);
        assertTrue(areaScreen.get() instanceof ZonesAboutActivity);
        ListView zones = areaScreen.get().findViewById(ResourceIds.Id.zones_list);
        assertEquals(3, zones.getAdapter().getCount());
        // Position 1 is Zone2, the open zone; the view argument is null because only the list's
        // item-click handling is exercised.
        zones.performItemClick(null, 1, 1);
        ActivityController<? extends Activity> zoneScreen = AppHost.follow(areaScreen);
        assertTrue(zoneScreen.get() instanceof ModifyZoneConfigActivity);
        View bypass = zoneScreen.get().findViewById(ResourceIds.Id.bypass_btn);
        assertTrue(bypass.isShown());
        bypass.performClick();

        // the tab's list is read from the panel again once the zone screen has it confirmed
        waitFor(() -> areasAgain.getDataSize() == 2 && bypassed.equals(zone(areasAgain, 0, 1).getChildZoneBypassState()));
        // The other zones must still read active, so the bypass reached only the chosen zone.
        assertEquals(active, zone(areasAgain, 0, 0).getChildZoneBypassState());
        assertEquals(active, zone(areasAgain, 1, 0).getChildZoneBypassState());
        LoginModule.instance().logOut(panel.getId());
    }

    @Test
    public void aRenamedAreaReadsItsNewNameInThePanelsList() throws Exception {
        AlarmBoxDevice panel = storedPanel();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        tap(HomeSteps.card(main.get(), "Shop panel").findViewById(ResourceIds.Id.item_rl_alarmbox_container));
        final ActivityController<? extends Activity> hub = AppHost.follow(main);
        Fragment tab = fragment((FragmentActivity) hub.get(), AlarmBoxFragment.class);
        SecurityFragment security = (SecurityFragment) tab.getChildFragmentManager().findFragmentById(ResourceIds.Id.wired_content);
        RecyclerView list = security.getView().findViewById(ResourceIds.Id.wired_device_list);
        // Waits for two laid-out child rows, because the first row's view is tapped directly
        // below.
        waitFor(() -> list.getChildCount() == 2);

        // area 1's screen, its settings, its name: "Shop floor", saved
        tap(list.getChildAt(0));
        ActivityController<? extends Activity> area = AppHost.follow(hub);
        // The area screen's right title icon opens its settings, and the area_name_row there opens
        // the name editor.
        tap(area.get().findViewById(ResourceIds.Id.title_right_image));
        ActivityController<? extends Activity> settings = AppHost.follow(area);
        tap(settings.get().findViewById(R.id.area_name_row));
        ActivityController<? extends Activity> name = AppHost.follow(settings);
        ((TextView) name.get().findViewById(ResourceIds.Id.area_name_edit)).setText("Shop floor");
        tap(name.get().findViewById(ResourceIds.Id.title_right_text));
        // Saving the name returns to the settings screen.
        assertTrue(AppHost.follow(name) == settings);
        // The inner back leaves the settings for the area screen, and the outer back returns from
        // there to the hub.
        AppHost.back(AppHost.back(settings));

        // back on the panel's list, area 1 reads its new name
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("Shop floor", ((TextView) list.getChildAt(0).findViewById(ResourceIds.Id.tv_name)).getText().toString());
        LoginModule.instance().logOut(panel.getId());
    }

    /** The zone settings the device settings open for the panel (DefenceSettingActivity), once the areas are read. */
    private static SecurityAdapter defenceAreas(ActivityController<DefenceSettingActivity> screen) throws Exception {
        SecurityFragment security = (SecurityFragment) screen.get().getSupportFragmentManager()
                .findFragmentById(R.id.defence_setting_container);
        RecyclerView list = security.getView().findViewById(ResourceIds.Id.wired_device_list);
        final SecurityAdapter areas = (SecurityAdapter) list.getAdapter();
        waitFor(() -> areas.getDataSize() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return areas;
    }

    private static ActivityController<DefenceSettingActivity> defenceSetting(AlarmBoxDevice panel) {
        // Opens the zone settings screen directly with the panel as its "device" extra; setup()
        // takes the activity through create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefenceSettingActivity.class).putExtra("device", panel);
        return Robolectric.buildActivity(DefenceSettingActivity.class, intent).setup();
    }

    @Test
    public void anAreaArmedInPartsIsReadBackAsBothPartsAndDisarmedWithTheOthers() throws Exception {
        AlarmBoxDevice panel = storedPanel();
        ActivityController<DefenceSettingActivity> settings = defenceSetting(panel);
        SecurityAdapter areas = defenceAreas(settings);
        RecyclerView list = settings.get().findViewById(ResourceIds.Id.wired_device_list);

        // area 2's screen arms PA1, then PA2: the area shows both parts armed
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Because the settings screen was built outside AppHost, the started intent is captured
        // and the area screen is built from it by hand.
        final ActivityController<ZonesAboutActivity> area = Robolectric.buildActivity(ZonesAboutActivity.class,
                started(settings.get(), ZonesAboutActivity.class)).setup();
        assertTrue(area.get().findViewById(ResourceIds.Id.p1_btn).isShown());
        area.get().findViewById(ResourceIds.Id.p1_btn).performClick();
        // The button becomes selected only after the arm request has completed, so each part is
        // waited on before the next click.
        waitFor(() -> area.get().findViewById(ResourceIds.Id.p1_btn).isSelected());
        area.get().findViewById(ResourceIds.Id.p2_btn).performClick();
        waitFor(() -> area.get().findViewById(ResourceIds.Id.p2_btn).isSelected());
        assertTrue(area.get().findViewById(ResourceIds.Id.p1_btn).isSelected());
        assertFalse(area.get().findViewById(ResourceIds.Id.disarm_btn).isSelected());
        // Both screens are destroyed so that the next screen has to read the areas from the panel
        // again.
        area.pause().stop().destroy();
        settings.pause().stop().destroy();

        // read from the panel again: area 2 is armed in both parts (4), area 1 still disarmed (6)
        ActivityController<DefenceSettingActivity> again = defenceSetting(panel);
        final SecurityAdapter read = defenceAreas(again);
        assertEquals(6, ((DataBean) read.getItem(0)).getParentArmingState());
        assertEquals(4, ((DataBean) read.getItem(1)).getParentArmingState());

        // all armed from the page; PA1 is then refused on an area's screen until it is disarmed
        again.get().findViewById(ResourceIds.Id.rtv_arm_all).performClick();
        // The page updates the adapter it already holds, so read reflects the all-arm once both
        // areas reach state 1.
        waitFor(() -> ((DataBean) read.getItem(0)).getParentArmingState() == 1 && ((DataBean) read.getItem(1)).getParentArmingState() == 1);
        RecyclerView againList = again.get().findViewById(ResourceIds.Id.wired_device_list);
        againList.measure(0, 0);
        againList.layout(0, 0, 1000, 2000);
        againList.findViewHolderForAdapterPosition(0).itemView.performClick();
        final ActivityController<ZonesAboutActivity> first = Robolectric.buildActivity(ZonesAboutActivity.class,
                started(again.get(), ZonesAboutActivity.class)).setup();
        // total_btn selected shows that area 1 is armed in full.
        assertTrue(first.get().findViewById(ResourceIds.Id.total_btn).isSelected());
        first.get().findViewById(ResourceIds.Id.p1_btn).performClick();
        // Arming one part of an area that is already fully armed is refused with the tip toast,
        // and p1 stays unselected.
        assertEquals(first.get().getString(ResourceIds.DeviceModuleStrings.alarm_disalarm_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(first.get().findViewById(ResourceIds.Id.p1_btn).isSelected());
        first.pause().stop().destroy();

        // disarmed all from the page
        again.get().findViewById(ResourceIds.Id.rtv_disarm_all).performClick();
        // Both areas return to 6, the disarmed value read earlier for area 1.
        waitFor(() -> ((DataBean) read.getItem(0)).getParentArmingState() == 6 && ((DataBean) read.getItem(1)).getParentArmingState() == 6);
        again.pause().stop().destroy();
        LoginModule.instance().logOut(panel.getId());
    }
}
