/*
 * Robolectric tests over devices stored in the phone database: the home search screen, the
 * device-manager list and its device-card mode, the home tab, the card export path and the
 * synchronize dialog's worker. setUp opens PhoneDatabase and empties the search history, and
 * tearDown closes DBHelper. Each test stores devices through `stored`, which returns the stored
 * copy with its generated id. Screens are then driven by clicks, with waitFor or explicit looper
 * idling to let posted work run. resultRows lays the nested search RecyclerViews out so their row
 * views exist. Three tests also sign in to CloudServer and clear the account in a finally block.
 */
package com.mm.android.devicemodule;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AppHost;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.usermodule.CloudServerSetting;
import cloudserver.CloudServer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerSynchronizeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceSearchActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.GenerateDevicecardActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.PhoneDatabase;
import com.mm.android.mobilecommon.mm.db.dao.SearchHistoryDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.utils.AppConstant;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The device lists of the device module over the phone's stored devices: the home search
 * (HomeDeviceSearchActivity, opened from the home tab with the listed devices) and the device
 * manager tab (DeviceListFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListsJobsTest {

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Opened before each test and closed in tearDown, so every test starts by opening the
        // database anew.
        PhoneDatabase.open(context);
        // the search history lives in a helper kept for the whole run
        SearchHistoryDao.getInstance(context).deleteAllHistory();
    }

    @After
    public void tearDown() {
        // Runs after every test, also one whose assertions failed, so the next setUp can open the
        // database again.
        DBHelper.instance().close();
    }

    /**
     * addDevice gives back no id, so the stored copy is found by name among type-0 devices; with
     * duplicate names the first match is returned, and with none the test fails.
     */
    private static Device stored(String name, int channels) {
        Device device = new Device();
        // Type 0 is also the type passed to getAllDevice below, which is how the stored copy is
        // found.
        device.setType(0);
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setDeviceType(1);
        device.setChannelCount(channels);
        DeviceManager.instance().addDevice(device);
        for (Device d : DeviceManager.instance().getAllDevice(0)) {
            if (name.equals(d.getDeviceName())) {
                return d;
            }
        }
        throw new AssertionError(name + " not stored");
    }

    /**
     * Polls for up to 10000 ms; an exception thrown by the condition ends the wait at once.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            // Idles the main looper before each check, so posted UI work has run when the
            // condition is read.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            // Sleeps 20 ms between checks so background threads can progress.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    /** The rows of the search result sections, each the row view of one found item. */
    private static ArrayList<View> resultRows(HomeDeviceSearchActivity<?> screen) {
        ArrayList<View> rows = new ArrayList<>();
        RecyclerView sections = screen.findViewById(ResourceIds.Id.rv_search_result);
        // A RecyclerView has no child views until it is measured and laid out; 480 by 800 pixels
        // is enough for the sections these tests create.
        sections.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sections.layout(0, 0, 480, 800);
        for (int i = 0; i < sections.getChildCount(); i++) {
            // Each section holds its own inner list under the same id, laid out by the outer
            // layout, so its rows are read from there.
            RecyclerView items = sections.getChildAt(i).findViewById(ResourceIds.Id.rv_search_result);
            for (int j = 0; j < items.getChildCount(); j++) {
                rows.add(items.getChildAt(j));
            }
        }
        return rows;
    }

    private static String rowName(View row) {
        // The row's tv_text holds the found device or channel name.
        return ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void homeSearchFindsADeviceOpensItAndKeepsItInTheHistory() throws Exception {
        Device yard = stored("Yard", 1);
        ChannelManager.instance().insertChannelsByDid(yard.getId(), new String[]{"Gate"});
        Device hall = stored("Hall", 1);
        ChannelManager.instance().insertChannelsByDid(hall.getId(), new String[]{"Stairs"});
        // Copied into an ArrayList so it can go into the Bundle as a Serializable.
        ArrayList<Device> listed = new ArrayList<>(DeviceManager.instance().getAllDevice(0));

        Bundle bundle = new Bundle();
        // The list travels under "DEVICES_LIST" inside a bundle stored under
        // AppConstant.BUNDLE_KEY, the same shape the home tab sends in the test further down.
        bundle.putSerializable("DEVICES_LIST", listed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDeviceSearchActivity.class)
                .putExtra(AppConstant.BUNDLE_KEY, bundle);
        final ActivityController<HomeDeviceSearchActivity> controller =
                Robolectric.buildActivity(HomeDeviceSearchActivity.class, intent).setup();
        final HomeDeviceSearchActivity<?> screen = controller.get();
        // nothing searched yet and no history: the tip shows
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.Id.ll_default_tip).getVisibility());

        ((EditText) screen.findViewById(ResourceIds.Id.device_search_search_edit)).setText("yar");
        // Idles the main looper so the search caused by the text change has shown its results
        // before the rows are read.
        ShadowLooper.idleMainLooper();
        ArrayList<View> rows = resultRows(screen);
        assertEquals(1, rows.size());
        assertEquals("Yard", rowName(rows.get(0)));
        // A search result has its delete icon hidden; history rows show it.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.iv_delete).getVisibility());

        // a channel name is found as well, and named with the device it is on
        ((EditText) screen.findViewById(ResourceIds.Id.device_search_search_edit)).setText("stair");
        ShadowLooper.idleMainLooper();
        rows = resultRows(screen);
        assertEquals(1, rows.size());
        assertEquals("Stairs", rowName(rows.get(0)));
        // The extra text of a channel row names the device it is on, here "Hall".
        assertTrue(((TextView) rows.get(0).findViewById(R.id.tv_text_extra_channel)).getText().toString().contains("Hall"));

        // picking the device opens its live view
        ((EditText) screen.findViewById(ResourceIds.Id.device_search_search_edit)).setText("yar");
        ShadowLooper.idleMainLooper();
        resultRows(screen).get(0).performClick();
        // Advances the main looper by 200 ms so delayed work posted by the click runs.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // A one-slot array lets the lambda hand the intent out, since lambdas can only read
        // effectively final locals.
        final Intent[] started = new Intent[1];
        // Started from the application context, so the application's shadow records the intent.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent play = started[0];
        Bundle params = play.getBundleExtra("play_param");
        // For a channel device, gIds is a list with one entry, the id of Yard's only channel.
        assertEquals(1, params.getIntegerArrayList("gIds").size());
        assertEquals(ChannelManager.instance().getChannelsByDid(yard.getId()).get(0).getId(),
                (int) params.getIntegerArrayList("gIds").get(0));
        assertTrue(params.getBoolean("play_with_single_window"));

        // with the query cleared the pick is listed as history, with its delete button
        ((EditText) screen.findViewById(ResourceIds.Id.device_search_search_edit)).setText("");
        // An empty query switches the list to the search history, where the device picked above
        // appears.
        ShadowLooper.idleMainLooper();
        rows = resultRows(screen);
        assertEquals(1, rows.size());
        assertEquals("Yard", rowName(rows.get(0)));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.iv_delete).getVisibility());

        // deleting it leaves no history: the tip shows again
        rows.get(0).findViewById(R.id.iv_delete).performClick();
        // Once the only history row is deleted, the default tip shows again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(ResourceIds.Id.ll_default_tip).getVisibility());
    }

    @Test
    public void homeSearchOpensTheDoorOfAFoundDoorChannel() throws Exception {
        // A DoorDevice of type 1, listed by getAllDevice(1) rather than the type-0 query used by
        // stored.
        Device door = new DoorDevice();
        door.setType(1);
        door.setDeviceName("Front");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setDeviceType(1);
        door.setChannelCount(1);
        DeviceManager.instance().addDevice(door);
        ArrayList<Device> listed = new ArrayList<>(DeviceManager.instance().getAllDevice(1));
        assertEquals(1, listed.size());
        int doorId = listed.get(0).getId();
        // The channel is added under the stored door's id, read back after addDevice.
        ChannelManager.instance().insertChannelsByDid(doorId, new String[]{"Porch"});

        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICES_LIST", listed);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDeviceSearchActivity.class)
                .putExtra(AppConstant.BUNDLE_KEY, bundle);
        HomeDeviceSearchActivity<?> screen = Robolectric.buildActivity(HomeDeviceSearchActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(ResourceIds.Id.device_search_search_edit)).setText("porc");
        ShadowLooper.idleMainLooper();
        ArrayList<View> rows = resultRows(screen);
        assertEquals(1, rows.size());
        assertEquals("Porch", rowName(rows.get(0)));

        // picking the door's channel starts the door's playback
        rows.get(0).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(AppDefine.PlayType.door.ordinal(), started[0].getIntExtra("play_type", -1));
        // For a door, gIds is a single int holding the door device's id, not a list of channel
        // ids.
        assertEquals(doorId, started[0].getBundleExtra("play_param").getInt("gIds"));
    }

    /**
     * Linear scan of the adapter; null items are skipped and -1 means not found; the index is used
     * as the row position of performItemClick.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Device d = (Device) list.getAdapter().getItem(i);
            if (d != null && name.equals(d.getDeviceName())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void deviceManagerListOpensADeviceAndSelectsDevicesForTheCard() throws Exception {
        stored("Yard", 4);
        stored("Hall", 1);
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final DeviceListFragment tab = new DeviceListFragment();
        // commitNow adds the fragment at once, so getView is not null on the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = tab.getView().findViewById(ResourceIds.Id.device_listview);
        // Waits until both devices are in the adapter, which fills after the fragment loads them.
        waitFor(() -> list.getAdapter() != null && rowOf(list, "Yard") >= 0 && rowOf(list, "Hall") >= 0);

        // a tap opens the device's settings hub
        int yardRow = rowOf(list, "Yard");
        list.performItemClick(null, yardRow, list.getAdapter().getItemId(yardRow));
        // The intent is recorded on the host activity, where the fragment starts it.
        Intent opened = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(DeviceFunctionCombineActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Yard", ((Device) opened.getSerializableExtra("device")).getDeviceName());

        // in device-card mode a tap checks the device instead, and the title counts the checked ones
        tab.getView().findViewById(ResourceIds.Id.device_export_img).performClick();
        // The device_export_img click switched the list to card mode.
        TextView title = tab.getView().findViewById(ResourceIds.Id.title_center);
        View card = tab.getView().findViewById(ResourceIds.Id.device_manager_device_card);
        assertTrue(title.getText().toString().endsWith("(0)"));
        // The card button stays disabled until at least one device is checked.
        assertFalse(card.isEnabled());

        yardRow = rowOf(list, "Yard");
        list.performItemClick(null, yardRow, list.getAdapter().getItemId(yardRow));
        assertTrue(title.getText().toString().endsWith("(1)"));
        assertTrue(card.isEnabled());
        assertTrue(((Device) list.getAdapter().getItem(rowOf(list, "Yard"))).isCheck());
        assertFalse(((Device) list.getAdapter().getItem(rowOf(list, "Hall"))).isCheck());
        assertEquals(null, shadowOf(host.get()).getNextStartedActivity());

        // a second tap unchecks it
        list.performItemClick(null, yardRow, list.getAdapter().getItemId(yardRow));
        // Unchecking drops the count back to 0 and disables the card button again.
        assertTrue(title.getText().toString().endsWith("(0)"));
        assertFalse(card.isEnabled());
    }

    @Test
    public void homeSearchHistoryKeepsTheSixLatestPicks() throws Exception {
        for (int i = 1; i <= 7; i++) {
            // Seven devices with no channels give seven distinct picks for the history.
            stored("Cam" + i, 0);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("DEVICES_LIST", new ArrayList<>(DeviceManager.instance().getAllDevice(0)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDeviceSearchActivity.class)
                .putExtra(AppConstant.BUNDLE_KEY, bundle);
        HomeDeviceSearchActivity<?> screen = Robolectric.buildActivity(HomeDeviceSearchActivity.class, intent).setup().get();
        EditText query = screen.findViewById(ResourceIds.Id.device_search_search_edit);
        for (int i = 1; i <= 7; i++) {
            query.setText("cam" + i);
            ShadowLooper.idleMainLooper();
            // The first result row for "camN" is picked, which records it in the history.
            resultRows(screen).get(0).performClick();
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            // Keeps consecutive picks at least 5 ms apart in wall-clock time.
            Thread.sleep(5);
        }
        query.setText("");
        ShadowLooper.idleMainLooper();
        ArrayList<String> names = new ArrayList<>();
        for (View row : resultRows(screen)) {
            names.add(rowName(row));
        }
        // Seven picks leave six in the history: the oldest, Cam1, is dropped and the latest, Cam7,
        // kept.
        assertEquals(6, names.size());
        assertFalse(names.contains("Cam1"));
        assertTrue(names.contains("Cam7"));
    }

    @Test
    public void deviceCardTakesAtMostTenDevices() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Names are zero-padded to Cam01 through Cam11.
            stored(String.format("Cam%02d", i), 1);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final DeviceListFragment tab = new DeviceListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = tab.getView().findViewById(ResourceIds.Id.device_listview);
        // Waits for the last device, Cam11, to be listed before card mode is entered.
        waitFor(() -> list.getAdapter() != null && rowOf(list, "Cam11") >= 0);
        tab.getView().findViewById(ResourceIds.Id.device_export_img).performClick();
        TextView title = tab.getView().findViewById(ResourceIds.Id.title_center);
        String limit = host.get().getString(ResourceIds.DeviceModuleStrings.dev_ouput_max);

        // "select all" is refused for eleven devices
        tab.getView().findViewById(ResourceIds.Id.title_leftex_txt).performClick();
        // Selecting all eleven is refused with the limit toast, and nothing is checked.
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        assertTrue(title.getText().toString().endsWith("(0)"));

        for (int i = 1; i <= 10; i++) {
            int row = rowOf(list, String.format("Cam%02d", i));
            list.performItemClick(null, row, list.getAdapter().getItemId(row));
        }
        // Ten single taps fill the card to its limit.
        assertTrue(title.getText().toString().endsWith("(10)"));
        // the eleventh stays unchecked
        ShadowToast.reset();
        // Toasts are reset first, so the check below sees only the toast of this tap.
        int eleventh = rowOf(list, "Cam11");
        list.performItemClick(null, eleventh, list.getAdapter().getItemId(eleventh));
        assertEquals(limit, ShadowToast.getTextOfLatestToast());
        assertFalse(((Device) list.getAdapter().getItem(eleventh)).isCheck());
        // The refused tap leaves the count at 10.
        assertTrue(title.getText().toString().endsWith("(10)"));
        // while a checked one can still be unchecked
        int first = rowOf(list, "Cam01");
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        // Unchecking is still allowed at the limit, giving 9.
        assertTrue(title.getText().toString().endsWith("(9)"));
    }

    @Test
    public void uncheckingADeviceOfAFullCardShowsNoLimitToast() throws Exception {
        for (int i = 1; i <= 10; i++) {
            // Exactly ten devices fill the card without going over.
            stored(String.format("Cam%02d", i), 1);
        }
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        final DeviceListFragment tab = new DeviceListFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final ListView list = tab.getView().findViewById(ResourceIds.Id.device_listview);
        waitFor(() -> list.getAdapter() != null && rowOf(list, "Cam10") >= 0);
        tab.getView().findViewById(ResourceIds.Id.device_export_img).performClick();
        for (int i = 1; i <= 10; i++) {
            int row = rowOf(list, String.format("Cam%02d", i));
            list.performItemClick(null, row, list.getAdapter().getItemId(row));
        }
        // Clears the toasts of the ten checking taps so that only the unchecking tap's toast, if
        // any, is checked.
        ShadowToast.reset();
        int first = rowOf(list, "Cam01");
        list.performItemClick(null, first, list.getAdapter().getItemId(first));
        assertFalse(((Device) list.getAdapter().getItem(first)).isCheck());
        // No toast at all is shown for an uncheck on a full card.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void homeTabListsTheStoredDevicesAndSearchesAmongThem() throws Exception {
        Device yard = stored("Yard", 1);
        ChannelManager.instance().insertChannelsByDid(yard.getId(), new String[]{"Gate"});
        Device hall = stored("Hall", 4);
        ChannelManager.instance().insertChannelsByDid(hall.getId(), new String[]{"A", "B", "C", "D"});
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        HomeFragment tab = new HomeFragment();
        // as the main screen opens it before its device lists are read
        Bundle args = new Bundle();
        // Both lists are passed as null, so the tab has to read the stored devices itself.
        args.putSerializable("topDevices", null);
        args.putSerializable("originalDevices", null);
        tab.setArguments(args);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final RecyclerView cards = tab.getView().findViewById(ResourceIds.Id.rv_devices_list);
        // Two stored devices must give exactly two cards.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
        // a one-channel device gets the single picture card, a four-channel one the channel strip
        ArrayList<Integer> types = new ArrayList<>();
        // View types are read from the adapter, since cards are only created at layout.
        for (int i = 0; i < 2; i++) {
            types.add(cards.getAdapter().getItemViewType(i));
        }
        assertTrue(types.contains(1));
        assertTrue(types.contains(2));
        // Lays the list out 1600 pixels high, tall enough to hold both cards as children.
        cards.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 480, 1600);
        assertEquals(2, cards.getChildCount());

        // the search icon opens the search over the listed devices
        tab.getView().findViewById(ResourceIds.Id.title_right_image2).performClick();
        // The search icon starts the search activity from the host activity.
        Intent search = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(HomeDeviceSearchActivity.class.getName(), search.getComponent().getClassName());
        // The tab sends its listed devices under the same keys the search tests build by hand.
        ArrayList<Device> listed = (ArrayList<Device>) search.getBundleExtra(AppConstant.BUNDLE_KEY).getSerializable("DEVICES_LIST");
        assertEquals(2, listed.size());
    }

    @Test
    public void homeSearchIsLeftByItsCancel() throws Exception {
        // Starts the main screen through AppHost as the launcher would.
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        tap(main.get().findViewById(ResourceIds.Id.title_right_image2));
        ActivityController<? extends Activity> search = AppHost.follow(main);
        assertEquals(HomeDeviceSearchActivity.class, search.get().getClass());
        TextView cancel = search.get().findViewById(ResourceIds.Id.tv_cancel);
        assertEquals(search.get().getString(R.string.common_cancel), cancel.getText().toString());
        tap(cancel);
        // Cancel returns to the same main controller and destroys the search screen.
        assertTrue(AppHost.follow(search) == main && search.get().isDestroyed());
    }

    @Test
    public void homeShowsEachCloudRecorderOfTheAccountOnOneScreen() throws Exception {
        // Sets up the cloud session inside the test, since this class's setUp opens only the phone
        // database.
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        signInAsNewAccount(server, "recorders@example.com");
        // Both binds run before the try, so the finally block unbinds exactly the serials they
        // returned.
        String[] recorders = {bindFreeDevice("Yard", "admin123", "4K01234PAZ00001"), bindFreeDevice("Shop", "admin123", "6C01234PAZ00003")};
        try {
            // the app from the launcher: its home lists both recorders, each a card with its channel strip
            ActivityController<? extends Activity> main = AppHost.startMainScreen();
            final RecyclerView cards = main.get().findViewById(ResourceIds.Id.rv_devices_list);
            waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);
            // Runs pending work until idle so the two cards are laid out before their children are
            // counted.
            AppHost.runUntilIdle();
            assertEquals(2, cards.getChildCount());
            for (int i = 0; i < 2; i++) {
                // each card is named and its channel strip is seen whole
                View card = cards.getChildAt(i);
                assertTrue(Arrays.asList("Yard", "Shop").contains(
                        ((TextView) card.findViewById(ResourceIds.Id.item_tv_device_name)).getText().toString()));
                RecyclerView channels = card.findViewById(ResourceIds.Id.item_rv_device_channel);
                android.graphics.Rect seen = new android.graphics.Rect();
                // The visible rect equals the strip's full height and is not empty, so the strip
                // is neither clipped nor zero-sized.
                assertTrue(channels.getGlobalVisibleRect(seen) && seen.height() == channels.getHeight() && seen.height() > 0);
                assertTrue(channels.getChildCount() > 0);
            }
        } finally {
            for (String serial : recorders) {
                // unbinds the device (the provider names it updateSummerTime)
                ProviderFactory.getSaasProvider().updateSummerTime(serial, "retain", 10000);
            }
            // Logs out and drops the database helper after the unbinds, whatever the assertions
            // did.
            ProviderFactory.getAccountProvider().logoutAndClear();
            DatabaseHelper.clearHelper();
        }
    }

    @Test
    public void homeListModeExportsTheCheckedDevicesAsAPasswordedCard() throws Exception {
        stored("Yard", 1);
        stored("Hall", 4);
        // the app from the launcher: its home lists both devices
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> main = AppHost.startMainScreen();
        HomeFragment tab = null;
        // Finds the home tab among the main screen's fragments; if several match, the last one
        // wins.
        for (androidx.fragment.app.Fragment f : ((FragmentActivity) main.get()).getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                tab = (HomeFragment) f;
            }
        }
        final RecyclerView cards = tab.getView().findViewById(ResourceIds.Id.rv_devices_list);
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2);

        // the title's mode button puts home in list mode, which offers the export of a device card; its word follows
        View mode = tab.getView().findViewById(ResourceIds.Id.title_left_image);
        // The mode button's description changes after a tap, from one string resource to another.
        assertEquals(app.getString(R.string.layout_alarm_hub_list), mode.getContentDescription());
        tap(mode);
        assertEquals(app.getString(R.string.localfile_image_tab), mode.getContentDescription());
        tap(tab.getView().findViewById(ResourceIds.Id.device_export_img));
        // The intent recorded on the main screen is started through AppHost with main as its
        // parent.
        ActivityController<? extends Activity> picker = AppHost.start(shadowOf(main.get()).getNextStartedActivity(), main);
        assertTrue(picker.get() instanceof GenerateDevicecardActivity);
        RecyclerView rows = picker.get().findViewById(ResourceIds.Id.device_listview);
        AppHost.runUntilIdle();
        // both devices are seen in the picker, a row each
        assertEquals(2, rows.getChildCount());
        // The second row's bottom lies within the list, so both rows are fully seen.
        assertTrue(rows.getChildAt(1).getBottom() <= rows.getHeight());
        tap(rows.getChildAt(0).findViewById(ResourceIds.Id.root));
        AppHost.runUntilIdle();
        TextView title = picker.get().findViewById(ResourceIds.Id.title_center);
        // One tapped row makes the title count end in "(1)".
        assertTrue(title.getText().toString().endsWith("(1)"));
        View exportCard = picker.get().findViewById(ResourceIds.Id.device_manager_device_card);
        assertTrue(exportCard.isEnabled());
        tap(exportCard);
        // The card export asks for confirmation in a dialog first; its confirm button goes on to
        // the password screen.
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_confirm).performClick();
        Intent passwordIntent = shadowOf(picker.get()).getNextStartedActivity();

        // the card's password: Save is offered once one is typed, and encodes the card for its QR code
        ActivityController<DeviceManagerDeviceCardPwdActivity> password =
                Robolectric.buildActivity(DeviceManagerDeviceCardPwdActivity.class, passwordIntent).setup();
        TextView save = password.get().findViewById(ResourceIds.Id.title_right_text);
        assertEquals(password.get().getString(ResourceIds.DeviceModuleStrings.common_save), save.getText().toString());
        // Save is shown but disabled while the password is empty.
        assertFalse(save.isEnabled());
        ((EditText) password.get().findViewById(ResourceIds.Id.password_old_text)).setText("Card1234");
        // Typing a password enables Save.
        assertTrue(save.isShown() && save.isEnabled());
        save.performClick();
        Intent qr = shadowOf(password.get()).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        // The QR screen receives a non-empty encodeResult extra.
        assertTrue(qr.getStringExtra("encodeResult").length() > 0);
    }

    /** The worker of the open synchronize dialog; what it throws is added to crashes. */
    private static Thread syncWorker(DeviceManagerSynchronizeFragment dialog, List<Throwable> crashes) throws Exception {
        // The worker is read by reflection from the dialog's private syncThread field.
        java.lang.reflect.Field field = DeviceManagerSynchronizeFragment.class.getDeclaredField("syncThread");
        field.setAccessible(true);
        Thread worker = (Thread) field.get(dialog);
        // An uncaught exception on the worker is added to crashes rather than reaching the default
        // handler, so the test can assert on it.
        worker.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        return worker;
    }

    @Test
    public void theSynchronizeDialogLeftOrStoppedWhileUploadingEndsItsUploadsWithoutACrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudServer server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        DatabaseHelper.clearHelper();
        signInAsNewAccount(server, "sync@example.com");
        // A synchronized list, since workers add to it from their own threads while the test
        // thread reads it.
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        try {
            // Twenty stored devices give the synchronize dialog uploads to work through.
            for (int i = 1; i <= 20; i++) {
                stored("Cam" + i, 1);
            }
            ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
            final DeviceListFragment tab = new DeviceListFragment();
            host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

            // the dialog is left with back while it uploads
            tab.showSynchronizeDialog();
            // Runs the pending fragment transaction so the dialog can be found by its tag.
            host.get().getSupportFragmentManager().executePendingTransactions();
            DeviceManagerSynchronizeFragment left = (DeviceManagerSynchronizeFragment)
                    host.get().getSupportFragmentManager().findFragmentByTag("deviceManagerSynchronizeFragment");
            Thread worker = syncWorker(left, crashes);
            left.getDialog().onBackPressed();
            // Waits until the worker thread has ended after back was pressed.
            waitFor(() -> !worker.isAlive());
            ShadowLooper.idleMainLooper();
            // No exception was thrown on the worker once it ended.
            assertEquals(Collections.emptyList(), crashes);

            // the dialog is stopped with its button and the stop confirmed
            tab.showSynchronizeDialog();
            // A second dialog, opened on the same tab after the first was left.
            host.get().getSupportFragmentManager().executePendingTransactions();
            DeviceManagerSynchronizeFragment stopped = (DeviceManagerSynchronizeFragment)
                    host.get().getSupportFragmentManager().findFragmentByTag("deviceManagerSynchronizeFragment");
            Thread stoppedWorker = syncWorker(stopped, crashes);
            stopped.getView().findViewById(ResourceIds.Id.stop_synchronize_btn).performClick();
            // Clicks the latest dialog's common_alertdialog_cancel button, which ends the stop
            // prompt here.
            ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.common_alertdialog_cancel).performClick();
            // The worker must end once the stop is confirmed.
            waitFor(() -> !stoppedWorker.isAlive());
            ShadowLooper.idleMainLooper();
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            // The account is cleared even when an assertion fails, so later tests start signed
            // out.
            ProviderFactory.getAccountProvider().logoutAndClear();
            DatabaseHelper.clearHelper();
        }
    }
}
