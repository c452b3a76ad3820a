package com.mm.android.phone.storage;

import static com.mm.android.playphone.PlayTestSteps.tap;
import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.AppHost;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.usermodule.CloudServerSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import cloudserver.CloudServer;

/**
 * Cloud storage of a signed-in account with a cloud-platform recorder, from the launcher (Home >
 * Cloud): the storage page lists the channels whose package runs, read through the cloud library's
 * package query; a channel's row opens its cloud records of the day, whose calendar marks the days
 * with records; with no running package the page offers to create one, whose list opens a channel's
 * purchase page.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageRecordsTest {
    /** A two-channel recorder on the cloud platform (stubs/cloudserver/cloud-devices.properties). */
    private static final String RECORDER = "6C01234PAZ00003";

    private Application app;
    private CloudServer server;
    private boolean bound;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "records@example.com");
        bindFreeDevice("CNVR2", "admin123", RECORDER);
        bound = true;
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aChannelWithStorageListsItsRecordsAndTheCalendarMarksTheirDay() throws Exception {
        server.buyCloudStorage(RECORDER, 1, 30);
        // the channel stores a clip of the last 20 seconds in the cloud, all of one day with its list and calendar
        awayFromMidnight();
        long stored = System.currentTimeMillis();
        server.leaveVideoMessage(RECORDER, "1", "Motion", 20);

        ActivityController<? extends Activity> storage = openCloud();
        GridView grid = storage.get().findViewById(R.id.cloud_storage_gv);
        waitUntil(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        // only the channel with a running package is offered
        ListAdapter channels = grid.getAdapter();
        assertEquals(1, channels.getCount());
        assertEquals(1, ((ChannelEntity) channels.getItem(0)).getNum());
        View row = grid.getChildAt(0);
        assertEquals("CNVR2", ((TextView) row.findViewById(R.id.device_name)).getText().toString());
        assertEquals(app.getString(R.string.phone_cloud_storage_renew), row.findViewById(R.id.purchase_info).getContentDescription());
        // Search, seen with the channels, opens its field in place of the title bar; Cancel brings the bar back
        Activity page = storage.get();
        tap(page.findViewById(R.id.device_search_normal));
        assertTrue(page.findViewById(R.id.device_search_search_edit).isShown());
        assertFalse(page.findViewById(R.id.cloud_storage_layout_title).isShown());
        tap(page.findViewById(R.id.device_search_cancel));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(page.findViewById(R.id.title_left_image).isShown());

        tap(grid.getChildAt(0).findViewById(R.id.channel_fl));
        FragmentActivity records = (FragmentActivity) AppHost.follow(storage).get();
        CloudRecordQueryFragment list = fragment(records, CloudRecordQueryFragment.class);
        waitUntil(() -> list.adapter.getPublicCount() > 0);
        // the only clip of this channel in the run (other tests store clips of channel 0)
        RecordInfo record = list.adapter.getRecordInfo2(0);
        assertEquals(RECORDER, record.getDeviceSnCode());
        assertEquals("1", record.getChannelIndex());
        assertEquals(stored / 1000 - 20, record.getStartTime() / 1000, 1);
        assertEquals("CNVR2", ((TextView) records.findViewById(R.id.title_center)).getText().toString());

        // the day before holds none
        tap(records.findViewById(R.id.tv_last_day));
        waitUntil(() -> app.getString(R.string.pb_no_record).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.adapter.getPublicCount());
        // the calendar marks today alone, and today picked lists the record again
        tap(records.findViewById(R.id.tv_choose_date));
        GridView days = fragment(records, RecordCalendarFragment.class).getView().findViewById(R.id.grid_date);
        Calendar today = Calendar.getInstance();
        int[] marked = new int[1];
        waitUntil(() -> (marked[0] = markedDay(days.getAdapter(), today)) >= 0);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            Object item = days.getAdapter().getItem(i);
            if (item != null && i != marked[0]) {
                assertEquals(2, ((CalendarAdapterItemBean) item).getType());
            }
        }
        tap(days.getChildAt(marked[0] - days.getFirstVisiblePosition()).findViewById(R.id.root_layout));
        waitUntil(() -> list.adapter.getPublicCount() > 0);
        assertTrue(list.isSameDay(today));
    }

    @Test
    public void withAPackageThatRanOutTheCreatePageOpensAChannelsPurchasePage() throws Exception {
        server.buyCloudStorage(RECORDER, 0, 0);

        ActivityController<? extends Activity> storage = openCloud();
        // both show until the channel list arrives
        waitUntil(() -> storage.get().findViewById(R.id.gridview_sv).getVisibility() == View.GONE);
        tap(storage.get().findViewById(R.id.create_cloud_storage_tv));
        ActivityController<? extends Activity> create = AppHost.follow(storage);

        // the recorder is offered with its two channels; the second one tapped
        ExpandableListView devices = create.get().findViewById(R.id.cloud_storage_elv);
        assertEquals(1, devices.getExpandableListAdapter().getGroupCount());
        assertEquals(2, devices.getExpandableListAdapter().getChildrenCount(0));
        tap(devices.getChildAt(0));
        AppHost.runUntilIdle();
        int row = devices.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        tap(devices.getChildAt(row - devices.getFirstVisiblePosition()));
        Activity purchase = AppHost.follow(create).get();
        assertEquals(CommonWebViewActivity.class, purchase.getClass());
        assertTrue(purchase.getIntent().getStringExtra("URL").contains("&device=" + RECORDER + "&channel=1&"));
    }

    /**
     * From the launcher: Home's Cloud shortcut; the cloud storage page it opens. The Application turns
     * cloud storage off at start (ActivityStyler.refresh, in every edition), and Home then offers no
     * Cloud shortcut; it is turned on here as in a build that offers it.
     */
    private static ActivityController<? extends Activity> openCloud() throws Exception {
        OEMMoudle.instance().setNeedCloudStorage(true);
        ActivityController<? extends Activity> home = AppHost.startMainScreen();
        RecyclerView shortcuts = home.get().findViewById(R.id.rv_menus);
        waitUntil(() -> shortcuts.getAdapter() != null && shortcuts.getAdapter().getItemCount() > 0);
        HomeMenuAdapter menu = (HomeMenuAdapter) shortcuts.getAdapter();
        int cloud = 0;
        while (menu.getItem(cloud).getIndex() != 4) {
            cloud++;
        }
        shortcuts.scrollToPosition(cloud);
        ShadowLooper.idleMainLooper();
        View shortcut = shortcuts.getLayoutManager().findViewByPosition(cloud);
        assertEquals("Cloud", ((TextView) shortcut.findViewById(R.id.text)).getText().toString());
        tap(shortcut);
        return AppHost.follow(home);
    }

    /** Waits out a day's last two minutes and the next day's first half minute. */
    private static void awayFromMidnight() throws InterruptedException {
        Calendar now = Calendar.getInstance();
        int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        if (second < 30 || second >= 24 * 3600 - 120) {
            Thread.sleep((24 * 3600 + 30 - second) % (24 * 3600) * 1000L);
        }
    }

    /** The position of the given day when the calendar marks it as a day with records, else -1. */
    private static int markedDay(ListAdapter days, Calendar day) {
        for (int i = 0; i < days.getCount(); i++) {
            Object item = days.getItem(i);
            if (item != null) {
                Calendar c = ((CalendarAdapterItemBean) item).getCalendar();
                if (c.get(Calendar.YEAR) == day.get(Calendar.YEAR) && c.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
                        && ((CalendarAdapterItemBean) item).getType() == 1) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static <F extends Fragment> F fragment(FragmentActivity host, Class<F> type) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
