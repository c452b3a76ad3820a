package com.mm.android.phone.storage;

import static com.mm.android.usermodule.CloudServerSetting.bindFreeDevice;
import static com.mm.android.usermodule.CloudServerSetting.signInAsNewAccount;
import static com.mm.android.usermodule.CloudServerSetting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.adapter.PlaybackRecordAdapter;
import com.mm.android.base.devicemain.SdkConfigurator;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.cloud2.ProviderFactory;
import com.mm.android.direct.toughdogphone.R;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.CalendarAdapterItemBean;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.phone.cloudstorage.RecordCalendarFragment;
import com.mm.android.phone.main.ContainActivity;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cloudserver.CloudServer;

/**
 * Cloud storage of a signed-in account with a cloud-platform recorder: the create page (11) offers
 * its channels for purchase; the storage page (5) lists the channels whose package runs, read from
 * the cloud library's package query; a channel's row opens its cloud records of the day (page 12),
 * and the record calendar marks the days with records.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageRecordsTest {
    /** A two-channel recorder on the cloud platform (stubs/cloudserver/cloud-devices.properties). */
    private static final String RECORDER = "6C01234PAZ00003";

    private Application app;
    private CloudServer server;
    private boolean bound;
    /** The screens a test opens, closed after it: their pages leave the app's event bus. */
    private final List<ActivityController<ContainActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        server = CloudServerSetting.start();
        ProviderFactory.getAccountProvider().logoutAndClear();
        signInAsNewAccount(server, "records@example.com");
        bindRecorder();
        // what the main screen does after sign-in: token and servers to the cloud library
        SdkConfigurator.getInstance().loginAndConnect(app, false);
    }

    /** The stand-in serves every test of the run: the device is given back for the next account. */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<ContainActivity> screen : opened) {
            screen.pause().stop().destroy();
        }
        if (bound) {
            ProviderFactory.getSaasProvider().updateSummerTime(RECORDER, "retain", 10000);
        }
        ProviderFactory.getAccountProvider().logoutAndClear();
    }

    @Test
    public void aChannelWithStorageListsItsRecordsOfTheDay() throws Exception {
        server.buyCloudStorage(RECORDER, 1, 30);
        // the channel stores a clip of the last 20 seconds in the cloud
        long stored = System.currentTimeMillis();
        server.leaveVideoMessage(RECORDER, "1", "Motion", 20);
        listDevices();

        FragmentActivity storage = open(5, new Bundle());
        GridView grid = storage.findViewById(R.id.cloud_storage_gv);
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);

        // only the channel with a running package is offered
        ListAdapter channels = grid.getAdapter();
        assertEquals(1, channels.getCount());
        ChannelEntity channel = (ChannelEntity) channels.getItem(0);
        assertEquals(1, channel.getNum());
        assertEquals(2, channel.getCloudState());
        View row = channels.getView(0, null, grid);
        assertEquals("CNVR2", ((TextView) row.findViewById(R.id.device_name)).getText().toString());

        row.findViewById(R.id.channel_fl).performClick();
        Intent next = shadowOf(storage).getNextStartedActivity();
        assertEquals(12, next.getIntExtra("index_type", -1));
        FragmentActivity records = show(next);
        CloudRecordQueryFragment list = fragment(records, CloudRecordQueryFragment.class);
        PlaybackRecordAdapter adapter = list.adapter;
        waitUntil(() -> adapter.getPublicCount() > 0);

        // an AP alarm test of the run may have stored a clip of this channel too: ours is the newest,
        // which the adapter lists first
        RecordInfo record = adapter.getRecordInfo2(0);
        assertEquals(RECORDER, record.getDeviceSnCode());
        assertEquals("1", record.getChannelIndex());
        assertEquals(stored / 1000 - 20, record.getStartTime() / 1000, 1);
        assertEquals("CNVR2", ((TextView) records.findViewById(R.id.title_center)).getText().toString());
    }

    @Test
    public void aCloudPlatformRecorderIsOfferedAndAChannelOpensItsPurchasePage() throws Exception {
        listDevices();

        FragmentActivity create = open(11, new Bundle());
        ExpandableListView devices = create.findViewById(R.id.cloud_storage_elv);
        assertEquals(1, devices.getExpandableListAdapter().getGroupCount());
        assertEquals(2, devices.getExpandableListAdapter().getChildrenCount(0));

        devices.expandGroup(0);
        int row = devices.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        devices.performItemClick(null, row, devices.getExpandableListAdapter().getChildId(0, 1));
        Intent purchase = shadowOf(create).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), purchase.getComponent().getClassName());
        assertTrue(purchase.getStringExtra("URL").contains("&device=" + RECORDER + "&channel=1&"));
    }

    @Test
    public void aPackageThatRanOutIsNotOffered() throws Exception {
        server.buyCloudStorage(RECORDER, 0, 0);
        listDevices();

        FragmentActivity storage = open(5, new Bundle());
        // both show until the channel list arrives
        waitUntil(() -> storage.findViewById(R.id.gridview_sv).getVisibility() == View.GONE);

        assertEquals(View.VISIBLE, storage.findViewById(R.id.new_cloud_storage_rl).getVisibility());
    }

    @Test
    public void theRecordCalendarMarksTheDaysWithRecordsAndShowsThePickedOne() throws Exception {
        server.buyCloudStorage(RECORDER, 0, 30);
        server.leaveVideoMessage(RECORDER, "0", "Motion", 20);
        listDevices();
        Bundle channel = new Bundle();
        channel.putString("DEVICE_SNCODE", RECORDER);
        channel.putString("CHANNEL_INDEX", "0");
        FragmentActivity records = open(12, channel);
        CloudRecordQueryFragment list = fragment(records, CloudRecordQueryFragment.class);
        waitUntil(() -> list.adapter.getPublicCount() == 1);
        // the day before holds none
        records.findViewById(R.id.tv_last_day).performClick();
        waitUntil(() -> app.getString(R.string.pb_no_record).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.adapter.getPublicCount());

        records.findViewById(R.id.tv_choose_date).performClick();
        ShadowLooper.idleMainLooper();
        RecordCalendarFragment calendar = fragment(records, RecordCalendarFragment.class);
        GridView days = calendar.getView().findViewById(R.id.grid_date);
        Calendar today = Calendar.getInstance();
        int[] marked = new int[1];
        waitUntil(() -> (marked[0] = markedDay(days.getAdapter(), today)) >= 0);
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            Object item = days.getAdapter().getItem(i);
            if (item != null && i != marked[0]) {
                assertEquals(2, ((CalendarAdapterItemBean) item).getType());
            }
        }

        days.getAdapter().getView(marked[0], null, days).findViewById(R.id.root_layout).performClick();
        waitUntil(() -> list.adapter.getPublicCount() == 1);
        assertTrue(list.isSameDay(today));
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

    private FragmentActivity open(int page, Bundle params) {
        Intent intent = new Intent(app, ContainActivity.class)
                .putExtra("index_type", page).putExtra("index_params", params);
        return show(intent);
    }

    private FragmentActivity show(Intent intent) {
        ActivityController<ContainActivity> screen = Robolectric.buildActivity(ContainActivity.class, intent).setup();
        opened.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The account's device list as the main screen fetches it (stored locally, query marked over). */
    private void listDevices() throws Exception {
        String user = ProviderFactory.getAccountCustomProvider().getUsername(3);
        AtomicReference<Integer> listed = new AtomicReference<>();
        new DeviceListTask(app, user, ProviderFactory.getAccountProvider().getToken(), listed::set).execute();
        waitUntil(() -> listed.get() != null);
        assertEquals(20000, (int) listed.get());
    }

    private void bindRecorder() throws Exception {
        bindFreeDevice("CNVR2", "admin123", RECORDER);
        bound = true;
    }
}
